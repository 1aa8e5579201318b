/*
 * Opens UpZcodeActivity for the one scan page URL registered under the https scheme. It passes
 * along the page's userFamilyName query parameter, its intent flags and its VDN bundle. launchPage
 * does nothing when the context or the page is null.
 */
package com.galdarix.uhome.uplus.upscan.launcher

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.galdarix.uhome.uplus.upscan.upzcode.UpZcodeActivity
import com.galdarix.uhome.vdn.launcher.PageLauncher
import com.galdarix.uhome.vdn.navigator.Page
import com.galdarix.uhome.vdn.util.VdnHelper

/**
 * 描述: 扫码page
 *
 * */
class UpZcodePageLauncher : PageLauncher {

    override fun launchPage(context: Context?, page: Page?) {
        if (page != null && context != null) {
            context.startActivity(createIntent(context, page))
        }
    }

    override fun getHandledPaths(): MutableMap<String, MutableList<String>> {
        return mutableMapOf(
            "https" to mutableListOf(TARGET_URL)
        )
    }

    private fun createIntent(context: Context, page: Page): Intent {
        val intent = Intent(context, UpZcodeActivity::class.java)
        // A missing originUrl is parsed as an empty string, so the URL carries no query at all.
        val uri = Uri.parse(page.originUrl ?: "")
        // When the parameter is absent this is null, and a null extra is stored under the key.
        val userFamilyName = uri.getQueryParameter("userFamilyName")
        intent.putExtra("userFamilyName", userFamilyName)
        intent.addFlags(page.intentFlag)
        VdnHelper.setVdnBundle(intent, page.toVdnBundle())
        return intent
    }

    companion object {
        private const val TARGET_URL = "https://app.vendor.example/uplusapp/scan/homescanpage.html"
    }
}
