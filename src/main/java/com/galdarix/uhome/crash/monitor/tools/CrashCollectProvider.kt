/*
 * A content provider that hands a ToolsBinder to other processes through the cursor returned by
 * query. The framework calls attachInfo when it attaches the provider. That call stores the
 * application context in AppHolder, initializes the Retrofit client and starts LoopThread. The
 * lazy action and matcher read AppHolder's application, so they can only be used after attachInfo
 * has stored it. Only the "crash" path under the action authority receives the binder.
 */
package com.galdarix.uhome.crash.monitor.tools

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.net.Uri

import com.galdarix.uhome.crash.monitor.ipc.BinderCursor

import repackage.com.haier.uhome.crash.monitor.AppHolder
import repackage.com.haier.uhome.crash.monitor.Logger
import repackage.com.haier.uhome.crash.monitor.LoopThread
import repackage.com.haier.uhome.crash.monitor.RetrofitFactory
import repackage.com.haier.uhome.crash.monitor.ToolsBinder

class CrashCollectProvider : ContentProvider() {
    companion object {
        /**
         * The authority is built from the host package name. Because it is lazy, AppHolder is read
         * on first use, not when the class loads.
         */
        val action by lazy { "${AppHolder.instance.application.packageName}.crash.tools.crash.collect.provider.action" }
        private val matcher by lazy {
            UriMatcher(UriMatcher.NO_MATCH).apply {
                addURI(action, "crash", 100)
            }
        }
    }

    val binder by lazy { ToolsBinder() }

    private val tag = "CrashCollectProvider"
    override fun onCreate(): Boolean {
        return false
    }

    override fun attachInfo(context: Context?, info: ProviderInfo?) {
        super.attachInfo(context, info)
        Logger.info(tag, "attachInfo")
        // The application is stored before the other setup steps. If any step throws, the
        // remaining steps are skipped and the error is only logged.
        runCatching {
            // checkNotNull throws IllegalStateException on a null context, and that exception ends
            // up in onFailure.
            AppHolder.instance.setApplication(checkNotNull(context))
            RetrofitFactory.instance.initClient()
            LoopThread.instance.start()
        }.onFailure {
            Logger.error(tag, "attachInfo: ", it)
        }
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor {
        // The binder is only created and handed out for the "crash" path
        val match = if (matcher.match(uri) == 100) binder else null
        return BinderCursor(arrayOf(tag), match)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        TODO("Not yet implemented")
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        TODO("Not yet implemented")
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        TODO("Not yet implemented")
    }

    override fun getType(uri: Uri): String? {
        TODO("Not yet implemented")
    }
}
