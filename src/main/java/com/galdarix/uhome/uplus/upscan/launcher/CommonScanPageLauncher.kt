/*
 * Opens `UpScanActivity` for the single common-scan URL it registers. Query parameters from the
 * page URL are copied into intent extras as decoded strings. A null page does nothing. A null
 * context starts no activity, but the URL parameters are still logged.
 */
package com.galdarix.uhome.uplus.upscan.launcher

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.galdarix.uhome.uplus.log.Log
import com.galdarix.uhome.uplus.upscan.common.UpScanActivity
import com.galdarix.uhome.vdn.launcher.PageLauncher
import com.galdarix.uhome.vdn.navigator.Page
import com.galdarix.uhome.vdn.util.VdnHelper
import java.net.URLDecoder

/**
 *    desc   : 通用扫码页面跳转
 *
 */
class CommonScanPageLauncher :PageLauncher{
    companion object {
        /**
         * The only URL this launcher claims, listed under the "http" key.
         */
        private const val TARGET_URL = "http://vdn-host.example/uplusapp/scan/commonscanpage.html"
    }

    override fun launchPage(context: Context?, page: Page?) {

        if(page ==null)return
        // True exactly when a context exists; no activity state is checked.
        val startedActivity = context!=null

        val startIntent = if(startedActivity) createIntent(context!!,page) else null

        // `let` just yields `startIntent`, so the activity starts only when the intent was built,
        // i.e. when the context is non-null.
        startedActivity.let { startIntent }?.apply { context?.startActivity(this) }

        var vURL = Uri.parse(page.originUrl)

        //打印 url 参数
        vdnUrlToString(vURL)
    }

    /**
     * A new map on each call, holding one key, "http", mapped to a one-item list.
     */
    override fun getHandledPaths(): MutableMap<String, List<String>>? {
        var paths = mutableMapOf<String,List<String>>()
        paths.put("http", mutableListOf(TARGET_URL))
        return paths
    }

    /**
     * Every extra is stored as a string, with "" for a missing parameter. `showAlbum`, for
     * example, arrives as text, not as a boolean.
     */
    private fun createIntent(context: Context,page: Page): Intent{
        var intent = Intent(context, UpScanActivity::class.java)
        var vURL = Uri.parse(page.originUrl)

        intent.putExtra(UpScanActivity.BUTTON_LEFT_LINK, getDecodeString(vURL.getQueryParameter("btn1_Link")))
        intent.putExtra(UpScanActivity.BUTTON_LEFT_TITLE, getDecodeString(vURL.getQueryParameter("btn1_Title")))
        intent.putExtra(UpScanActivity.BUTTON_RIGHT_LINK, getDecodeString(vURL.getQueryParameter("btn2_Link")))
        intent.putExtra(UpScanActivity.BUTTON_RIGHT_TITLE, getDecodeString(vURL.getQueryParameter("btn2_Title")))

        intent.putExtra(UpScanActivity.SCAN_Error_TOAST, getDecodeString(vURL.getQueryParameter("scanError")))
        intent.putExtra(UpScanActivity.SCAN_CONTENT_TIP, getDecodeString(vURL.getQueryParameter("scanContent")))
        intent.putExtra(UpScanActivity.SCAN_TITLE, getDecodeString(vURL.getQueryParameter("scanTitle")))
        intent.putExtra(UpScanActivity.SCAN_RULE, getDecodeString(vURL.getQueryParameter("scanRules")))
        intent.putExtra(UpScanActivity.SHOW_ALBUM, getDecodeString(vURL.getQueryParameter("showAlbum")))


        // The page's flags and its VDN bundle are carried onto the intent.
        intent.addFlags(page.intentFlag)
        VdnHelper.setVdnBundle(intent,page.toVdnBundle())

        return intent
    }




    /**
     * Logs the raw URL and each parameter decoded exactly as `createIntent` decodes it.
     */
    private fun vdnUrlToString(uri: Uri){
        Log.logger().debug("UpScan common page vnd url $uri "
                            +" params->  btn1_Link: ${ getDecodeString(uri.getQueryParameter("btn1_Link"))}"
                                    + " ,btn1_Title: ${ getDecodeString(uri.getQueryParameter("btn1_Title"))}"
                                    + " ,btn2_Link: ${ getDecodeString(uri.getQueryParameter("btn2_Link"))}"
                                    + " ,btn2_Title: ${ getDecodeString(uri.getQueryParameter("btn2_Title"))}"
                                    + " ,scanError: ${ getDecodeString(uri.getQueryParameter("scanError"))}"
                                    + " ,scanContent: ${ getDecodeString(uri.getQueryParameter("scanContent"))}"
                                    + " ,scanTitle: ${ getDecodeString(uri.getQueryParameter("scanTitle"))}"
                                    + " ,scanRules: ${ getDecodeString(uri.getQueryParameter("scanRules"))}"
                                    + " ,showAlbum: ${ getDecodeString(uri.getQueryParameter("showAlbum"))}"
                                    + " "
        )
    }


    /**
     * Null or empty gives "". A value sent as "%2520" arrives from `getQueryParameter` as "%20"
     * and leaves here as a space. Any '+' left after the first decode also becomes a space.
     */
    private fun getDecodeString(param :String?):String{
        // The decoding is done here even though Uri.getQueryParameter has already decoded once, so
        // values that were encoded twice come out plain. A lone '%' or invalid escape throws
        // IllegalArgumentException, and then the value is kept as it was given.
        return if(param == null || param.isEmpty()) "" else try {
            URLDecoder.decode(param, "UTF-8")
        } catch (e: IllegalArgumentException) {
            param
        }
    }


}
