/*
 * Shows a camera scan screen, set up from intent extras, and returns the decoded text through
 * VirtualDomain.goBackWithResult when it passes an optional regex rule. onCreate reads the extras,
 * creates the presenter and then fills the views from the stored values. Scanning follows the
 * lifecycle: it starts in onResume once camera permission is held, stops in onPause and is
 * released in onDestroy. A gallery image can also be scanned: its picked Uri reaches the presenter
 * through onActivityResult. Results from either source arrive in showScanResult, while the two
 * optional buttons open their links only after a network check.
 */
package com.galdarix.uhome.uplus.upscan.common

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Matrix
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alipay.mobile.scansdk.ui.APTextureView
import com.growingio.android.sdk.autotrack.inject.ActivityInjector
import com.galdarix.uhome.uplus.log.Log
import com.galdarix.uhome.uplus.net.NetInjection
import com.galdarix.uhome.uplus.ui.widget.MToast
import com.galdarix.uhome.uplus.upscan.R
import com.galdarix.uhome.uplus.upscan.provider.ScanManager
import com.galdarix.uhome.uplus.upscan.util.ScanUtil
import com.galdarix.uhome.uplus.upscan.widget.FinderView
import com.galdarix.uhome.uplus.upscan.widget.ScanLineView
import com.galdarix.uhome.uppermission.Permission
import com.galdarix.uhome.uppermission.PermissionManager
import com.galdarix.uhome.uppermission.util.NativeConvertUtil
import com.galdarix.uhome.uppermission.util.PermissionUtil
import com.galdarix.uhome.vdn.VirtualDomain

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.EnumSet

class UpScanActivity : Activity(), UpScanContract.View {
    private lateinit var surfaceView: APTextureView
    private lateinit var scanLineView: ScanLineView

//    扫码区域
    private lateinit var scanView: RelativeLayout
    private lateinit var ivAlbum: ImageView
    private lateinit var btnLeft: TextView
    private lateinit var btnRight: TextView
    private lateinit var scanTvTitle: TextView
    private lateinit var scanTvTip: TextView
    private lateinit var ivBack: ImageView

    /**
     * Filled in through setPresenter. Every use is null-safe, so scanner calls do nothing until a
     * presenter has registered itself.
     */
    private var presenter: UpScanContract.Presenter? = null
    /**
     * Stays false until the first onResume finishes. Because of this, only the first resume asks
     * for camera permission; later resumes without it neither ask again nor start the scanner.
     */
    private var isStarted: Boolean = false

    /**
     * Default background for both custom buttons. setParam may swap it for the drawable that
     * ScanManager names.
     */
    private var scanButtonBackground: Int = R.drawable.default_upscan_bg_bt

    /**
     * Raw intent extras filled by initIntentParam. Each is null when the caller leaves out its
     * key.
     */
    private var scanErrorToast: String? = null
    /**
     * A regex that the whole scan result must match. Null or empty turns the check off.
     */
    private var scanRule: String? = null
    private var scantTip: String? = null
    /**
     * Only the exact string "1" makes the album icon visible.
     */
    private var showAlbum: String? = null
    private var btnLeftLink: String? = null
    private var btnLeftTitle: String? = null
    private var btnRightLink: String? = null
    private var btnRightTitle: String? = null
    private var scanTitle: String? = null

    companion object {
        const val BUTTON_LEFT_LINK = "btn1_Link"
        const val BUTTON_LEFT_TITLE = "btn1_Title"
        const val BUTTON_RIGHT_LINK = "btn2_Link"
        const val BUTTON_RIGHT_TITLE = "btn2_Title"

        const val SCAN_Error_TOAST = "scanError"
        const val SCAN_CONTENT_TIP = "scanContent"
        const val SCAN_RULE = "scanRules"
        const val SHOW_ALBUM = "showAlbum"

        const val SCAN_TITLE = "scanTitle"

        /**
         * Identifies the gallery pick when its result returns in onActivityResult.
         */
        const val REQUEST_CODE_PHOTO = 2

    }

    override fun setPresenter(presenter: UpScanContract.Presenter) {
        this.presenter = presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.upscan_activity_common_page)
        // Must run before setParam, which reads the fields this method fills.
        initIntentParam()
        // The instance is not kept here; the activity holds it only through setPresenter.
        UpScanPresenter(this, this)
        // setCLickListener and setParam use views that are bound only in initView, so they rely on
        // initView having run by this point.
        setCLickListener()
        setParam()
        // With a null url this only checks connectivity and shows the offline toast when there is
        // none.
        isNetConnect(null)
        ScanUtil.upTrace("MB17693")
    }

    private fun initIntentParam() {
        intent?.let {
            btnLeftLink = it.getStringExtra(BUTTON_LEFT_LINK)
            btnLeftTitle = it.getStringExtra(BUTTON_LEFT_TITLE)

            btnRightLink = it.getStringExtra(BUTTON_RIGHT_LINK)
            btnRightTitle = it.getStringExtra(BUTTON_RIGHT_TITLE)

            scanErrorToast = it.getStringExtra(SCAN_Error_TOAST)
            scantTip = it.getStringExtra(SCAN_CONTENT_TIP)
            scanRule = it.getStringExtra(SCAN_RULE)
            showAlbum = it.getStringExtra(SHOW_ALBUM)
            scanTitle =  it.getStringExtra(SCAN_TITLE)

        }
    }

    override fun initView() {
        surfaceView = findViewById<APTextureView>(R.id.upscan_surface_view)
        scanLineView = findViewById<ScanLineView>(R.id.scan_ray_view)
        scanView = findViewById(R.id.scan_view)

        scanLineView.setFinderView(findViewById<FinderView>(R.id.scan_finder_view))

        ivAlbum = findViewById(R.id.right_iv)
        btnLeft = findViewById(R.id.scan_custom_btn_left)
        btnRight = findViewById(R.id.scan_custom_btn_right)
        scanTvTitle = findViewById(R.id.scan_title)
        scanTvTip = findViewById(R.id.scan_tip)
        ivBack = findViewById<ImageView>(R.id.scan_back)
    }

    private fun setParam() {
        val scan_drawable = ScanManager.getScanButtonBackground()
        // The current default is passed as the fallback when the configured drawable cannot be
        // resolved.
        scanButtonBackground = ScanUtil.getScanDrawableId(this, scan_drawable, scanButtonBackground)
        // A button is shown only when both its link and its title are non-empty. Otherwise it is
        // GONE and takes no layout space.
        if (btnLeftLink.isNullOrEmpty() || btnLeftTitle.isNullOrEmpty()) {
            btnLeft.visibility = View.GONE
        } else {
            btnLeft.visibility = View.VISIBLE
            btnLeft.text = btnLeftTitle
        }
        btnLeft.setBackgroundResource(scanButtonBackground)

        if (btnRightLink.isNullOrEmpty() || btnRightTitle.isNullOrEmpty()) {
            btnRight.visibility = View.GONE
        } else {
            btnRight.visibility = View.VISIBLE
            btnRight.text = btnRightTitle
        }
        btnRight.setBackgroundResource(scanButtonBackground)

        // A null or empty title falls back to the string resource. A longer title is cut to 8
        // characters, so "ABCDEFGHIJ" becomes "ABCDEFGH".
        val tempScanTitle: CharSequence = if(scanTitle.isNullOrEmpty()){
            getString(R.string.UpScan_common_title)
        } else if(scanTitle!!.length > 8){
            scanTitle!!.subSequence(0, 8)
        } else {
            scanTitle!!
        }
        scanTvTitle.text = tempScanTitle

        // No branch sets the tip VISIBLE, so a non-empty tip depends on the layout's default
        // visibility.
        if (scantTip.isNullOrEmpty()) {
            scanTvTip.visibility = View.GONE
        } else {
            scanTvTip.text = scantTip
        }

        // INVISIBLE rather than GONE keeps the icon's space in the layout.
        ivAlbum.visibility = if ("1".equals(showAlbum)) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    private fun setCLickListener() {
        ivAlbum.setOnClickListener {
            pickImageFromGallery()
        }

        // A click goes through the network check, which opens the link only when online.
        btnLeft.setOnClickListener {
            isNetConnect(btnLeftLink)
        }
        btnRight.setOnClickListener {
            isNetConnect(btnRightLink)
        }

        ivBack.setOnClickListener {
            finish()
        }
    }


    @SuppressLint("CheckResult")
    override fun showScanResult(scanResult: String?) {
        Log.logger().debug("scan result is ${scanResult ?: ""} scanRule is $scanRule")
        // The work is posted with runOnUiThread so that navigation, finish and the toast happen on
        // the main thread, whatever thread delivers the result.
        runOnUiThread {
            // A result is accepted when no rule is set or the result matches the rule. For
            // example, rule "\d+" accepts "12345" and rejects "12a".
            if (scanRule.isNullOrEmpty() || scanResultCompile(scanResult)) {
                val data = Bundle()
                data.putString("scanResult", scanResult ?: "")
                VirtualDomain.getInstance().goBackWithResult(data)
                finish()
                Log.logger().debug("scan result " + scanResult)
            } else {
                if (scanRule != null) {
                    // A rejected result restarts scanning and shows the caller's error toast.
                    presenter?.restartScan()
                    MToast(this, scanErrorToast)
                    Log.logger().debug("scan result error restartScan")
                }
            }
        }
    }

    /**
     * matches needs the whole string to fit the pattern. A null or empty result returns false, and
     * so does an invalid pattern because its exception is caught, which means a malformed rule
     * rejects every scan.
     */
    private fun scanResultCompile(result: String?): Boolean {
        if (result.isNullOrEmpty()) return false

        try {
            var regex = Regex(scanRule!!)
            return result.matches(regex)
        } catch (e: Exception){
            Log.logger().debug("scanResultCompile error=" + e)
            return false
        }
    }

    /**
     * 从相册中选择图片来扫码
     */
    @SuppressLint("CheckResult")
    private fun pickImageFromGallery() {
        // Storage read permission is requested before the picker opens.
        val permissionSet = NativeConvertUtil.getPermissionSet(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE))
        PermissionManager.getInstance().requestObserverPermission(this, permissionSet)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (result) {
                        val intent = Intent(Intent.ACTION_PICK)
                        intent.type = "image/*"
                        try {
                            startActivityForResult(intent, UpScanActivity.REQUEST_CODE_PHOTO)
                        } catch (e: Exception) {
                            Log.logger().error("pickImageFromGallery failed", e)
                        }

                    } else {
                        Log.logger().error("pickImageFromGallery failed not permission")
                    }
                }, {
                    Log.logger().error("UpScan pickImageFromGallery requestObserverPermission error", it)
                })

    }

    override fun onResume() {
        super.onResume()
        // The permission is checked on every resume because it can change while the activity is in
        // the background.
        val hasCameraPermission = PermissionUtil.isPermissionGranted(this, Permission.CAMERA)

        if (hasCameraPermission) {
            Log.logger().debug("onResume startScan")
            // The scanner is set up again on each resume, after onPause has stopped it.
            presenter?.initMPScanner(surfaceView)
            presenter?.startScan()
            scanLineView.startScanLineAnimation()
        } else if (!isStarted) {
            applyCameraPermission()
        }
        isStarted = true
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the start in onResume so the camera is not held while the screen is hidden.
        presenter?.stopScan()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick returns no data and is ignored.
        if (data != null && data.data != null) {
            Log.logger().debug("onActivityResult requestCode=" + requestCode + ", data=" + data.data)
            when (requestCode) {
                // Any other request code is ignored.
                REQUEST_CODE_PHOTO -> presenter?.scanFromUri(data.data!!)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter's scanner resources when the activity ends.
        presenter?.destory()
    }

    /**
     * The getters below report view sizes and the screen position so the presenter can work out
     * the scan area and the preview transform.
     */
    override fun getScanViewHeight(): Int {
        return scanView.height
    }

    override fun getScanViewWidth(): Int {
        return scanView.width
    }

    /**
     * Applies the presenter's matrix to the camera preview.
     */
    override fun setTransform(transform: Matrix) {
        surfaceView.setTransform(transform)
    }

    override fun getLineViewHeigh(): Int {
        return scanLineView.height
    }

    override fun getLineViewWidth(): Int {
        return scanLineView.width
    }

    override fun getLocationOnScreen(array: IntArray) {
        scanLineView.getLocationOnScreen(array)
    }

    /**
     * 判断是否联网，联网时打开url页面，否则提示未联网
     */
    @SuppressLint("CheckResult")
    private fun isNetConnect(url: String?) {
        // Observable.just("") starts a one-item chain so the connectivity use case runs on an io
        // thread, and the result is handled on the main thread.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap { NetInjection.provideIsNetConnected().executeUseCase() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            // When online with a null url, nothing happens, which is the case for
                            // the check made in onCreate.
                            if (it) {
                                url?.let {
                                    VirtualDomain.getInstance().goToPage(url)
                                }
                            } else {
                                MToast(this, R.string.UpScan_net_UnConnect)
                            }
                        },
                        {
                            // Errors are logged and shown as the offline message.
                            Log.logger().error("UpScan isNetConnect error", it)
                            MToast(this, R.string.UpScan_net_UnConnect)
                        })
    }

    /**
     * 申请相机权限
     */
    @SuppressLint("CheckResult")
    private fun applyCameraPermission() {
        val permissionSet = EnumSet.of(
                NativeConvertUtil.getPermissionGroup(Manifest.permission.CAMERA)
        )
        // Unlike the storage request, a denial or error here finishes the activity, since the
        // screen cannot scan without the camera.
        PermissionManager.getInstance().requestObserverPermission(this, permissionSet)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (result) {
                        // Same start sequence as onResume, run once the user grants permission.
                        presenter?.initMPScanner(surfaceView)
                        presenter?.startScan()
                        scanLineView.startScanLineAnimation()
                        Log.logger().debug("applyCameraPermission start scan")
                    } else {
                        Log.logger().error("applyCameraPermission Denied")
                        finish()
                    }
                }, {
                    Log.logger().error("UpScan applyCameraPermission error", it)
                    finish()
                })
    }

    override fun onNewIntent(intent: Intent) {
        // Forwards the new intent to GrowingIO's autotrack injector before the normal handling.
        ActivityInjector.onActivityNewIntent(this, intent)
        super.onNewIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Reports the menu selection to the autotrack injector and then defers to the default
        // handling.
        ActivityInjector.menuItemOnOptionsItemSelected(this, item)
        return super.onOptionsItemSelected(item)
    }
}
