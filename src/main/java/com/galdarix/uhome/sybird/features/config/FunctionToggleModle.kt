/*
 * Fetches the "FunctionToggle" config-file resource on an IO thread, reads the file at its path
 * and passes the text to UpConfigManager.saveFunctionToggle. The path can arrive in two ways: as
 * the synchronous return of getCommonResource, or through the result callback. Both routes go
 * through getResourcePath. There, atomicPath lets only the first non-null path be read and saved
 * for each instance, and failures are logged rather than thrown.
 */
package com.galdarix.uhome.sybird.features.config

import android.text.TextUtils
import android.util.Log

import com.galdarix.uhome.upconfig.UpConfigManager
import com.galdarix.uhome.uplus.resource.UpResourceCallback
import com.galdarix.uhome.uplus.resource.UpResourceInjection
import com.galdarix.uhome.uplus.resource.UpResourcePrompter
import com.galdarix.uhome.uplus.resource.UpResourceResult
import com.galdarix.uhome.uplus.resource.UpResourceSelector
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo
import com.galdarix.uhome.uplus.resource.domain.UpResourceType

import com.galdarix.uhome.sybird.utils.SimpleObserver

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

class FunctionToggleModle {
    companion object {
        private const val TAG = "FunctionToggleModle"
        private const val FUNCTION_TOGGLE = "FunctionToggle"
    }

    /**
     * This becomes true for the first non-null path and is never reset. After that, later calls on
     * the same instance save nothing.
     */
    private val atomicPath = AtomicBoolean(false)

    fun saveFunctionToggle() {
        // Just(0) emits a single item, and with subscribeOn(io) the doOnNext work runs off the
        // calling thread. Anything thrown in doOnNext reaches onError.
        Observable.just(0).observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io()).doOnNext {

                val info = downResource(UpResourceType.CONFIG_FILE, FUNCTION_TOGGLE)
                // The synchronous result may be null if the resource only arrives later through
                // onResult.
                getResourcePath(info)
            }.subscribe(object : SimpleObserver<Int>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    Log.w(TAG, "onError: " + "saveFunctionToggle", e)
                }

                override fun onComplete() {
                    super.onComplete()
                    Log.d(TAG, "onComplete: " + "saveFunctionToggle")
                }
            })
    }

    private fun getResourcePath(info: UpResourceInfo?) {
        runCatching {
            val path: String? = info?.path
            if (path == null) {
                Log.d(TAG, "getResourcePath: UpResourceInfo path is null")
            } else {
                // The first caller wins. If both the return value and onResult bring a path, only
                // the first one reads the file. The flag is set before the read, so a read that
                // fails is not retried.
                if (atomicPath.compareAndSet(false, true)) {
                    Log.d(TAG, "getResourcePath " + path)
                    // 处理文件
                    val readText = File(path).readText()
                    UpConfigManager.getInstance().saveFunctionToggle(readText)

                }
            }
        }.onFailure {
            Log.w(TAG, "getResourcePath: ", it)
        }
    }

    private fun downResource(
        resourceType: UpResourceType,
        resourceName: String
    ): UpResourceInfo? {
        val manager = UpResourceInjection.provideManager()
        val info = manager.getCommonResource(
            resourceType,
            resourceName,
            object : UpResourceSelector {
                // The selector returns the first entry whose name equals resourceName and whose
                // type equals resourceType.text. Entries with an empty name or type are skipped,
                // and a null or empty list yields null.
                override fun selectFrom(list: List<UpResourceInfo>?): UpResourceInfo? {
                    if (list == null || list.isEmpty()) {
                        return null
                    }
                    for (bean in list) {
                        val name = bean.name
                        val type = bean.type
                        if (TextUtils.isEmpty(name)) {
                            continue
                        }
                        if (name != resourceName) {
                            continue
                        }
                        if (TextUtils.isEmpty(type)) {
                            continue
                        }
                        if (type != resourceType.text) {
                            continue
                        }
                        return bean
                    }
                    return null
                }
            },
            object : UpResourceCallback {
                override fun onResult(resourceResult: UpResourceResult<UpResourceInfo?>?) {
                    // A null result or null extraData passes null on, and getResourcePath only
                    // logs it.
                    val info = resourceResult?.extraData
                    getResourcePath(info)
                }

                override fun onPrompt(promptAction: UpResourcePrompter.PromptAction?) {
                }
            }
        ) { resInfo, process, progress -> }
        return info
    }
}
