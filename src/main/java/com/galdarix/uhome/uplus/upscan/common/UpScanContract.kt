/*
 * Defines the presenter and view interfaces that connect the scan screen to its scanning logic.
 * The presenter controls the scanner lifecycle on an APTextureView and can also scan an image from
 * a Uri. The view reports its own sizes and screen position, shows the scan result and applies a
 * transform matrix.
 */
package com.galdarix.uhome.uplus.upscan.common

import android.graphics.Matrix
import android.net.Uri
import com.alipay.mobile.scansdk.ui.APTextureView
import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView

class UpScanContract {

    interface Presenter : BasePresenter {
        fun destory()
        fun stopScan()
        fun restartScan()
        fun initMPScanner(textureView: APTextureView?)
        fun startScan()
        fun scanFromUri(uri: Uri)
    }

    interface View : BaseView<Presenter> {
        fun getScanViewWidth():Int
        fun getScanViewHeight():Int
        fun getLineViewWidth():Int
        fun getLineViewHeigh():Int
        fun getLocationOnScreen(des:IntArray)
        // 扫码结果
        fun showScanResult(result:String?)
        fun setTransform(matrix: Matrix)
        fun  initView()
    }

}
