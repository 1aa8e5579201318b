/*
 * Routes the record page's http and https addresses to RecordActivity. Launching builds an
 * explicit intent, copies the page's intent flags and attaches the page data as a bundle.
 */
package com.galdarix.uhome.uplus.videorecord.record

import android.content.Context
import android.content.Intent

import com.galdarix.uhome.vdn.launcher.PageLauncher
import com.galdarix.uhome.vdn.navigator.Page
import com.galdarix.uhome.vdn.util.VdnHelper

/**
 *@description：录制页面Launcher
 */
class RecordLauncher : PageLauncher {
    companion object {
        const val TARGET_URL_HTTP = "http://video-app.example/app/video/record.html"
        const val TARGET_URL_HTTPS = "https://video-app.example/app/video/record.html"
    }

    override fun launchPage(context: Context?, page: Page?) {
        // A missing context or page is ignored silently, so no activity starts.
        if(page == null || context == null) {
            return
        }
        context.startActivity(createIntent(context, page))
    }

    override fun getHandledPaths(): MutableMap<String, MutableList<String>> {
        // Each scheme maps to a single URL, so only that exact address on that scheme is claimed.
        return mutableMapOf(Pair("http", mutableListOf(TARGET_URL_HTTP)),Pair("https", mutableListOf(TARGET_URL_HTTPS)))
    }

    private fun createIntent(context: Context, page: Page): Intent {
        val intent = Intent(context, RecordActivity::class.java)
        intent.addFlags(page.intentFlag)
        VdnHelper.setVdnBundle(intent, page.toVdnBundle())
        return intent
    }
}
