/*
 * Runs a camera code scanner from the Alipay scan SDK behind a view contract, and decodes codes
 * from picked images. The constructor hands itself to the view and has it initialise.
 * `initMPScanner` builds one scanner whose listener binds the texture view, sets the scan region
 * on the UI thread once scanning starts, and sends the first decoded text to
 * `view.showScanResult`. The start, restart and stop methods wrap scanner calls and only log
 * failures. `destory` releases and clears the scanner, so every later call that goes through `?.`
 * does nothing until `initMPScanner` runs again.
 */
package com.galdarix.uhome.uplus.upscan.common

import android.app.Activity
import android.content.Context
import android.graphics.Matrix
import android.graphics.Rect
import android.hardware.Camera
import android.net.Uri
import android.view.WindowManager
import com.alipay.android.phone.scancode.export.adapter.MPRecognizeType
import com.alipay.android.phone.scancode.export.adapter.MPScanError
import com.alipay.android.phone.scancode.export.adapter.MPScanResult
import com.alipay.android.phone.scancode.export.adapter.MPScanner
import com.alipay.android.phone.scancode.export.listener.MPScanListener
import com.alipay.mobile.scansdk.ui.APTextureView
import com.galdarix.uhome.uplus.log.Log
import com.galdarix.uhome.uplus.upscan.util.ScanUtil
import java.util.concurrent.Executors

class UpScanPresenter(private val view: UpScanContract.View,private val activity: Activity) : UpScanContract.Presenter {




    /**
     * Crop region in camera-preview coordinates. Once it is non-null, `initScanRect` reuses it and
     * skips recomputing it and the preview transform.
     */
    private var scanRect: Rect? = null

    /**
     * The view receives its presenter before `initView` runs.
     */
    init {
        view.setPresenter(this)
        view.initView()
    }

    /**
     * Null until `initMPScanner` runs and again after `destory`.
     */
    @JvmField
    var mpScanner: MPScanner? = null



    override fun initMPScanner(apTextureView: APTextureView?) {

        // Repeat calls do nothing, so a different texture view passed later is ignored until
        // `destory` clears the scanner.
        if(mpScanner != null){
            return
        }

        mpScanner = MPScanner(activity.applicationContext)
        // Only these four symbologies are decoded.
        mpScanner?.setRecognizeType(MPRecognizeType.QR_CODE,
                MPRecognizeType.BAR_CODE,
                MPRecognizeType.DM_CODE,
                MPRecognizeType.PDF417_CODE)

        mpScanner?.setMPScanListener(object : MPScanListener{

            override fun onConfiguration() {
                try {
                    // With a null texture view no display view is set.
                    if(apTextureView != null && mpScanner != null){
                        mpScanner?.setDisplayView(apTextureView)
                    }
                } catch (e: Exception) {
                    Log.logger().error("MPScanListener onConfiguration error=$e")
                }
            }

            override fun onStart() {
                // `initScanRect` is posted to the UI thread because it reads view geometry and
                // sets a transform on the view.
                activity.runOnUiThread(object : Runnable {
                    override fun run() {

                        try {
                            Log.logger().debug("MPScanListener initScanRect")

                            initScanRect()
                        } catch (e: Exception) {
                            Log.logger().error("MPScanListener onStart error=$e")
                        }
                    }
                })
            }

            override fun onSuccess(result: MutableList<MPScanResult>?) {
                activity.runOnUiThread(object : Runnable {
                    override fun run() {
                        // Only the first result is used; a null or empty list reports nothing.
                        if (!result.isNullOrEmpty()) {

                            Log.logger().debug("MPScanListener onSuccess result: " + result[0].text)

                            view.showScanResult(result[0].text)
                        }
                    }
                })

            }

            // Errors are only logged; the view is not told.
            override fun onError(mpScanError: MPScanError) {

                Log.logger().error("MPScanListener error: " + mpScanError.msg)

            }

        })
    }

    override fun start() {
    }

    /**
     * Opens the camera as well; `restartScan` only calls `startScan`.
     */
    override fun startScan(){
        try {
            mpScanner?.openCameraAndStartScan()
        } catch (e: Exception) {
            Log.logger().error("startScan error=$e")
        }
    }

    override fun restartScan(){
        try {
            mpScanner?.startScan()
        } catch (e: Exception) {
            Log.logger().error("restartScan error=$e")
        }
    }

    override fun stopScan(){
        try {
            mpScanner?.closeCameraAndStopScan()
        } catch (e: Exception) {
            Log.logger().error("stopScan error=$e")
        }
    }

    /**
     * After release the field is nulled, so `initMPScanner` can build a fresh scanner.
     */
    override fun destory(){
        if (mpScanner != null) {
            mpScanner!!.release()
            mpScanner = null
        }
    }

    override fun scanFromUri(uri: Uri){

        // A new single-thread executor is created on each call. `showScanResult` is called from
        // that worker thread, not posted to the UI thread.
        val singThreadScheduler = Executors.newSingleThreadScheduledExecutor()
        singThreadScheduler?.execute(object :Runnable{
            override fun run() {
                try{
                    val bitMap = ScanUtil.uri2Bitmap(activity,uri)
                    // An unreadable image reports an empty string, as any exception does below.
                    // With no scanner, nothing is reported.
                    if(bitMap == null){
                        view.showScanResult("")
                        return
                    }
                    mpScanner?.let { scanner ->
                        val result = scanner.scanFromBitmap(bitMap)
                        Log.logger().debug("scanFromUri result: " + result.text)
                        view.showScanResult(result.text ?: "")
                    }
                }catch (e:Exception){
                    Log.logger().debug("scanFromUri error is " + e)
                    view.showScanResult("")
                }
            }
        })
    }



    /**
     * If the camera is not yet available, `getScanRect` returns null and the region stays unset,
     * so the next call tries again. The preview is scaled by screen width over crop width, clamped
     * to 1..1.5 about the screen centre. For example, a 1080 screen with a 900 line view gives
     * crop 990 and scale ≈1.09. A 600 line view gives crop 660, so 1080 / 660 ≈ 1.64, clamped to
     * 1.5.
     */
    fun initScanRect() {
        if (activity.isFinishing) return

        if (this.scanRect == null) {
            val c = mpScanner?.camera
            scanRect = getScanRect(c, view.getScanViewWidth(), view.getScanViewHeight())
            val cropWidth = getCropWidth()
            Log.logger().debug("cropWidth: " + cropWidth)

            if (cropWidth > 0) {
                val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val width = wm.defaultDisplay.width.toFloat()
                val height = wm.defaultDisplay.height.toFloat()
                var previewScale = width / cropWidth
                if (previewScale < 1) {
                    previewScale = 1f
                }
                if (previewScale > 1.5f) {
                    previewScale = 1.5f
                }
                Log.logger().debug("previewScale: " + previewScale)
                val transform = Matrix()
                transform.setScale(previewScale, previewScale, width / 2.toFloat(), height / 2.toFloat())
                view.setTransform(transform)
            }
        }
        mpScanner?.setScanRegion(scanRect)

    }

    /**
     * 10% wider than the scan line view, e.g. 600 → 660.
     */
    private fun getCropWidth(): Float {
        return view.getLineViewWidth() * 1.1f
    }


    /**
     * Maps the scan frame to preview pixels, pairing preview height with view width and preview
     * width with view height. The preview is therefore treated as rotated a quarter turn from the
     * view. Returns null if there is no camera or no readable preview size.
     */
    private fun getScanRect(camera: Camera?, previewWidth: Int, previewHeight: Int): Rect? {
        if (camera == null) {
            return null
        }
        var location = IntArray(2)
        view.getLocationOnScreen(location)
        // The origin is the view's screen location, and the size is the line view's width and
        // height.
        var frame = Rect(location[0], location[1], location[0] + view.getLineViewWidth(), location[1] + view.getLineViewHeigh())

        var previewSizeParameters: Camera.Size
        try {
            previewSizeParameters = camera.getParameters().getPreviewSize()
        } catch (e: Exception) {
            return null
        }

        if (previewSizeParameters == null) {
            return null
        }

        // E.g. preview 1920x1080 over a 1080x1920 view gives scaleX = 1080/1080 = 1 and scaleY =
        // 1920/1920 = 1.
        var scaleX = previewSizeParameters.height.toDouble() / previewWidth
        var scaleY = previewSizeParameters.width.toDouble() / previewHeight

        val extendTimes = 0.05

        // Each side grows by 5% of the line view, e.g. 600 → 30 px.
        var extendWidth = (extendTimes * view.getLineViewWidth()).toInt()
        var extendHeight = (extendTimes * view.getLineViewHeigh()).toInt()

        // Vertical view coordinates become preview left/right and horizontal ones become
        // top/bottom, matching the swapped scales.
        var rectOnPreview = Rect(((frame.top - extendHeight) * scaleY).toInt(), ((frame.left - extendWidth) * scaleX).toInt(), ((frame.bottom + extendHeight) * scaleY).toInt(), ((frame.right + extendWidth) * scaleX).toInt())

        // 限制裁剪区域不超出预览尺寸
        rectOnPreview = Rect(if (rectOnPreview.left < 0) 0 else rectOnPreview.left,
                if (rectOnPreview.top < 0) 0 else rectOnPreview.top,
                if (rectOnPreview.width() > previewSizeParameters.width) previewSizeParameters.width else rectOnPreview.width(),
                if (rectOnPreview.height() > previewSizeParameters.height) previewSizeParameters.height else rectOnPreview.height())

        // Each edge is rounded down to a multiple of 4 by integer division, e.g. 135 → 132.
        var finalCropRect = Rect(rectOnPreview.left / 4 * 4, rectOnPreview.top / 4 * 4, rectOnPreview.right / 4 * 4,
                rectOnPreview.bottom / 4 * 4)

        // Squares the rect on the larger of right and bottom, shifting the other axis by half the
        // gap rounded down to a multiple of 4. E.g. right 700 and bottom 500 give diffYx = 200/8*4
        // = 100, so top moves up by 100 and right = bottom = 700.
        val max = Math.max(finalCropRect.right, finalCropRect.bottom)
        val diffYx = Math.abs(finalCropRect.right - finalCropRect.bottom) / 8 * 4
        if (finalCropRect.right > finalCropRect.bottom) {
            finalCropRect = Rect(finalCropRect.left, finalCropRect.top - diffYx, max, max)
        } else {
            finalCropRect = Rect(finalCropRect.left - diffYx, finalCropRect.top, max, max)
        }

        return finalCropRect
    }

}
