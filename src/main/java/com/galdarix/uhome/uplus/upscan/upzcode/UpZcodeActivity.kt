/*
 * Full-screen scan screen that shows a camera preview behind an aperture overlay and hands the
 * scanning work to a presenter through UpZcodeContract. The presenter field is filled only through
 * setPresenter, after the presenter is built in onCreate. onStart then initializes the scan model
 * with the surface holder and aperture geometry, onResume starts scanning and onPause stops it.
 * Results come back as View callbacks: single-button dialogs that restart scanning, toasts,
 * permission prompts, and VirtualDomain page jumps that finish the activity. Picked images go to
 * the presenter, while a camera capture is written to pictureFilePath and then placed into a web
 * page URL.
 */
package com.galdarix.uhome.uplus.upscan.upzcode

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import androidx.core.content.FileProvider

import com.galdarix.uhome.uplus.log.Log
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog
import com.galdarix.uhome.uplus.ui.widget.MToast
import com.galdarix.uhome.uplus.upscan.Environment
import com.galdarix.uhome.uplus.upscan.R
import com.galdarix.uhome.uplus.upscan.tool.CustomPermissionTool
import com.galdarix.uhome.uplus.widget.ApertureView
import com.galdarix.uhome.uplus.widget.BackgroundView
import com.galdarix.uhome.vdn.VirtualDomain

import java.io.File

class UpZcodeActivity : Activity(), UpZcodeContract.View {

    /**
     * The one alert dialog on screen; showSingleButtonDialog replaces it and onPause dismisses it.
     */
    private var dialog: MAlertDialog? = null
    private var back: ImageView? = null
    private var ivTorch: ImageView? = null
    private var surfaceView: SurfaceView? = null
    private var apertureView: ApertureView? = null
    private var backgroundView: BackgroundView? = null
    private var torch: View? = null
    private var imgAlbum: View? = null
    /**
     * Every use is null-guarded, so clicks or lifecycle calls made before setPresenter runs do
     * nothing.
     */
    private var presenter: UpZcodeContract.Presenter? = null
    private var progressDialog: MProgressDialog? = null
    private var userFamilyName: String? = null
    /**
     * Empty until showCameraPage builds it. It is saved under "pictureFilePath" so a camera result
     * that arrives after the activity is recreated still has the path.
     */
    private var pictureFilePath: String = ""

    override fun setPresenter(presenter: UpZcodeContract.Presenter?) {
        this.presenter = presenter
    }

    companion object {

        /**
         * Only REQUEST_PHOTO and REQUEST_CAMERA are handled in onActivityResult; the result for
         * the code used when opening the settings page is ignored.
         */
        private val REQUEST_PHOTO = 2000
        private val REQUEST_CAMERA = 2001
        private val REQUEST_CODE_PERMISSION_LOCATION = 3
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored first so the value is ready before any camera result is handled.
        savedInstanceState?.getString("pictureFilePath")?.let { pictureFilePath = it }
        val window = window
        val decorView = window.decorView
        // Lets content draw under the status bar; with the transparent bar set on API 21+, the
        // preview reaches the top edge.
        val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        decorView.systemUiVisibility = option
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.upscan_activity_zcode)
        surfaceView = findViewById(R.id.surfaceView)
        apertureView = findViewById(R.id.apertureView)
        backgroundView = findViewById(R.id.backgroundView)
        // Gives the background view the same aperture geometry as the overlay so the masked area
        // matches the cutout. Both calls throw if apertureView is missing from the layout.
        backgroundView?.let {
            it.setApertureSide(apertureView!!.getApertureSide())
        }
        backgroundView?.let {
            it.setApertureAcme(apertureView!!.getApertureAcme())
        }
        torch = findViewById(R.id.torch)
        ivTorch = findViewById(R.id.ivTorch)
        torch?.let {
            it.setOnClickListener {
                presenter?.let {
                    it.toggleTorch(this)
                }
            }
        }
        imgAlbum = findViewById<View>(R.id.img_album)
        imgAlbum?.let {
            it.setOnClickListener {
                presenter?.let {
                    it.selectPhoto(this)
                }
            }
        }
        back = findViewById<View>(R.id.scan_back) as ImageView?
        back?.let {
            it.setOnClickListener { finish() }
        }
        progressDialog = MProgressDialog(this)

        // Must run before the presenter is built, because userFamilyName is passed to its
        // constructor.
        getIntentData()

        UpZcodePresenter(this, this, userFamilyName).start()
    }

    override fun onStart() {
        super.onStart()
        presenter?.let {
            // Runs in onStart, before onResume calls startScan, so the model exists with the
            // current aperture size before scanning begins.
            it.initScanModel(surfaceView!!.holder, apertureView!!.getApertureSide(), apertureView!!.getApertureAcme())
        }
    }

    override fun onResume() {
        super.onResume()
        scanServiceCanStart()
    }

    override fun onPause() {
        super.onPause()

        // The dialog is closed on pause, and scanning stops with it.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }

        scanServiceCanStop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK is handled, so a cancelled pick or capture is dropped, as is a photo
        // result with no data or no Uri.
        when {
            resultCode == Activity.RESULT_OK -> when {
                requestCode == REQUEST_PHOTO -> if (data != null) {
                    val mUri = data.data
                    if (mUri != null) {
                        presenter?.let {
                            it.scanNativeFile(mUri)
                        }
                    }
                }
                // The camera wrote its image to pictureFilePath through EXTRA_OUTPUT, so the
                // returned intent is not read.
                requestCode == REQUEST_CAMERA -> {
                    Log.logger().debug("REQUEST_CAMERA to jump cloudclothwash")
                    jumpCloudclothwash()
                }
            }
        }
    }

    /**
     * Chooses one of two URL templates from Environment.isYSEnvironment and puts pictureFilePath
     * into the single %s as wash_imgurl, unescaped; for example, a path ending in "/clothes.jpg"
     * appears verbatim in the query. jumpTargetPage then finishes this activity.
     */
    fun jumpCloudclothwash() {
        if (Environment.isYSEnvironment(this)) {
            val targetUrl = "https://wash-test.example:9413/cloudclothwash-wm/index.html?container_type=3&hidesBottomBarWhenPushed=1&wash_imgurl=%s&hybrid_navbar_hidden=true&#/imgRecognition"
            jumpTargetPage(String.format(targetUrl, pictureFilePath))
        } else {
            val targetUrl = "https://wash.example:9413/cloudclothwash-wm/index.html?container_type=3&hidesBottomBarWhenPushed=1&wash_imgurl=%s&hybrid_navbar_hidden=true&#/imgRecognition"
            jumpTargetPage(String.format(targetUrl, pictureFilePath))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("pictureFilePath", pictureFilePath)
    }

    override fun onDestroy() {
        super.onDestroy()

        presenter?.onDestory()
    }

    internal fun dismissAlertDialog() {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    /**
     * Posted to the UI thread. Scanning starts on the preview holder, then both overlays redraw.
     */
    private fun scanServiceCanStart() {
        this.runOnUiThread {
            presenter?.let {
                it.startScan(surfaceView!!.holder)
            }
            apertureView?.let {
                it.draw()
            }
            backgroundView?.let {
                it.draw()
            }
        }
    }

    private fun scanServiceCanStop() {
        this.runOnUiThread {
            presenter?.let {
                it.stopScan(surfaceView!!.holder)
            }
        }
    }

    /**
     * userFamilyName stays null when the extra is absent.
     */
    private fun getIntentData() {
        val intent = intent
        if (null != intent) {
            userFamilyName = intent.getStringExtra("userFamilyName")
        }
    }

    /**
     * 显示加载框
     * @param isShow boolean
     */
    override fun showLoadingDialog(isShow: Boolean) {
        // Showing always builds a new dialog and overwrites the reference. Hiding dismisses it and
        // clears the field, so a second hide does nothing.
        if (isShow) {
            progressDialog = MProgressDialog(this)
            progressDialog?.let {
                it.show(R.string.please_wait, false)
            }
        } else {
            if (null != progressDialog) {
                progressDialog!!.isShowing
                progressDialog?.let {
                    it.dismiss()
                }
                progressDialog = null
            }
        }
    }

    /**
     * Finishing right after the toast returns the user to the previous screen.
     */
    override fun showJoinSuccessToast() {
        MToast(this, getString(R.string.UpScan_join_family))
        finish()
    }

    override fun showNetUnConnectDialog() {
        showSingleButtonDialog(getString(R.string.UpScan_net_UnConnect))
    }

    override fun showCodeInvalidDialog() {
        showSingleButtonDialog(getString(R.string.UpScan_code_invalid))
    }

    override fun showFamilyNonexistDialog() {
        showSingleButtonDialog(getString(R.string.UpScan_family_dismiss))
    }

    override fun showUnacquaintedDialog() {
        showSingleButtonDialog(getString(R.string.UpScan_barcode_image_unrecognized_msg))
    }

    override fun showNetworkErrorDialog() {
        showSingleButtonDialog(getString(R.string.UpScan_network_error))
    }

        /**
         * Resizes the preview surface to the size the presenter reports. The params are assigned
         * back so the view lays itself out again; nothing happens when surfaceView or its params
         * are null.
         */
        override fun showSurfaceView(x: Int, y: Int) {
        val layoutParams = if (surfaceView != null) surfaceView!!.layoutParams else null
        layoutParams?.let {
            it.width = x
        }
        layoutParams?.let {
            it.height = y
        }
        surfaceView?.let {
            it.layoutParams = layoutParams
        }
    }

    override fun showNoPermissionsView() {
        MToast(this, R.string.UpScan_permission_camera_content)
    }

    /**
     * Opens this app's details page in system settings; if that launch throws, it retries with the
     * general settings action and the same package Uri.
     */
    override fun jumpApplyPermissionsPage() {
        val intent = Intent()
        try {
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", packageName, null)
            startActivityForResult(intent, REQUEST_CODE_PERMISSION_LOCATION)
        } catch (ignored: Exception) {
            intent.action = Settings.ACTION_SETTINGS
            intent.data = Uri.fromParts("package", packageName, null)
            startActivityForResult(intent, REQUEST_CODE_PERMISSION_LOCATION)
        }
    }

    /**
     * Can be called from any thread because the work is posted to the UI thread. The previous
     * dialog is dismissed first so only one is shown. The dialog cannot be cancelled, so its
     * button, which restarts scanning on the preview holder, is the only way out. Texts are set
     * after show().
     */
    private fun showSingleButtonDialog(content: String) {
        this.runOnUiThread {
            dismissAlertDialog()

            // 1: single-button dialog; clicking it restarts scanning
            dialog = MAlertDialog(this@UpZcodeActivity, MAlertDialog.SINGLE_BUTTON, MAlertDialog.DialogClickListener {
                presenter?.let {
                    it.reStartScan(surfaceView!!.holder)
                }
            }
            )
            dialog?.let {
                it.show()
            }
            dialog?.let {
                it.setCancelable(false)
            }
            dialog?.let {
                it.title?.let {
                    it.text = getString(R.string.UpScan_alert_title)
                }
            }
            dialog?.let {
                it.msg?.let {
                    it.text = content
                }
            }
            dialog?.let {
                it.rightButton?.let {
                    it.text = getString(R.string.UpScan_ok)
                }
            }
        }
    }

    /**
     * Asks for CAMERA with custom title, message and button texts. Granting does nothing here,
     * denial shows the no-permission toast, the custom listener returns true, and the process
     * listener opens the settings page.
     */
    override fun applyCameraPermission() {
        val customPermissionTool = CustomPermissionTool(this, *arrayOf(Manifest.permission.CAMERA))
        customPermissionTool.initScheme(
                getString(R.string.UpScan_permission_camera_title),
                getString(R.string.UpScan_permission_camera_content),
                getString(R.string.UpScan_cancel),
                getString(R.string.UpScan_settings)
        )
        customPermissionTool.applyPermissions(
                CustomPermissionTool.OnPermissionGrantedListener { },
                CustomPermissionTool.OnPermissionDeniedListener { showNoPermissionsView() },
                CustomPermissionTool.OnPermissionCustomListener { true },
                CustomPermissionTool.OnPermissionProcessListener { jumpApplyPermissionsPage() }
        )
    }

    /**
     * Switches the torch icon between its selected and default drawables.
     */
    override fun showTorchView(isTorch: Boolean) {
        if (isTorch) {
            ivTorch?.let {
                it.setImageResource(R.drawable.upscan_torch_selected)
            }
        } else {
            ivTorch?.let {
                it.setImageResource(R.drawable.upscan_torch_default)
            }
        }
    }

    /**
     * Opens any gallery or file app that handles ACTION_PICK for images. If none can be started,
     * the exception is only printed.
     */
    override fun showPhotoPage() {
        val innerIntent = Intent(Intent.ACTION_PICK)

        innerIntent.type = "image/*"

        //调用外部相册或者文件管理器
        try {
            startActivityForResult(innerIntent, REQUEST_PHOTO)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * The path is built once, as clothes.jpg in the app's external files dir, and reused on later
     * captures. If building it fails, a toast is shown and the camera is not launched.
     */
    override fun showCameraPage() {
        try {
            if (pictureFilePath.isEmpty()) {
                pictureFilePath = getExternalFilesDir("").toString() + File.separator + "clothes.jpg"
            }
        } catch (ex: Exception) {
            MToast(this,  R.string.UpScan_can_not_write_sd_card)
            Log.logger().error("showCameraPage error=$ex")
            return
        }

        try {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, packageName + ".upscan.fileProvider", File(pictureFilePath)))
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(File(pictureFilePath)))
            }
            startActivityForResult(intent, REQUEST_CAMERA)
        } catch (ex: Exception) {
            MToast(this,  R.string.UpScan_can_not_write_sd_card)
            Log.logger().error("showCameraPage error=$ex")
        }
    }

    /**
     * Unlike showLoadingDialog(false), this keeps the progressDialog reference after dismissing
     * it.
     */
    override fun dismissProgressDialog() {
        if (null != progressDialog) {
            if (progressDialog!!.isShowing) {
                progressDialog?.let {
                    it.dismiss()
                }
            }
        }
    }

    /**
     * Navigates through VirtualDomain, then finishes, so the scan screen is not left on the back
     * stack.
     */
    override fun jumpTargetPage(url: String) {
        // deep link
        VirtualDomain.getInstance()
                .goToPage(url)

        finish()
    }
}
