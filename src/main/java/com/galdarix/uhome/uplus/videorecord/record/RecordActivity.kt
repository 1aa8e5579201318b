/*
 * Full-screen recording screen that serves as the View of RecordContract. It turns button presses
 * into presenter calls and offers show/hide, toast, permission-dialog and navigation methods for
 * the presenter to drive. The presenter field is filled only by setPresenter, and every call goes
 * through presenter?., so those calls do nothing until it is set. onStart starts the presenter.
 * onResume starts the preview only when camera, audio and storage-write permissions are all held,
 * and onPause halts the ring, the recording and the preview. Holding the record button records;
 * lifting the finger, a cancelled gesture or the end of the 61-second ring stops recording.
 */
package com.galdarix.uhome.uplus.videorecord.record

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alipay.mobile.framework.app.ui.BaseActivity
import com.galdarix.uhome.uplus.ui.widget.MToast
import com.galdarix.uhome.uplus.videorecord.R
import com.galdarix.uhome.uplus.videorecord.preview.PreviewActivity
import com.galdarix.uhome.uplus.videorecord.tool.CustomPermissionTool

/**
 * 录相主界面
 */
class RecordActivity: BaseActivity(), RecordContract.View {

    private var presenter: RecordContract.Presenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //隐藏状态栏
        val decorView = window.decorView
        // The flags go on the decor view before the layout is inflated; with IMMERSIVE_STICKY,
        // bars shown by a swipe hide again by themselves.
        val hideSystemBarsOption = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        decorView.systemUiVisibility = hideSystemBarsOption

        setContentView(R.layout.activity_record)
        // The new presenter isn't kept here; it reaches the field only through setPresenter.
        RecordPresenter(this@RecordActivity, this@RecordActivity, findViewById<TextureView>(R.id.textureView))

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }

        //从相册选择视频
        findViewById<ImageView>(R.id.ivAlbum).setOnClickListener {
            presenter?.selectLocalVideo()
        }

        findViewById<ImageView>(R.id.ivFacing).setOnClickListener {
            presenter?.switchCamera()
        }

        //长按录制视频，松开结束录制
        findViewById<RecordActionView>(R.id.ivRecord).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // The listener is attached only to ivRecord, so the cast holds. Android skips
                // touch listeners while a view is disabled, which is how onResume blocks recording
                // without permissions.
                val recordAction = v as RecordActionView
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        //启动长按进度并启动录制
                        recordAction.start(61000, object : RecordActionView.OnFinishListener {
                            override fun onFinish() {
                                //结束录制
                                presenter?.stopRecord(true)
                            }
                        })
                        presenter?.startRecord()
                    }
                    // ACTION_UP and ACTION_CANCEL end recording; other actions are
                    // consumed without stopping.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        //结束进度并结束录制
                        recordAction.stop()
                        // If the ring completed first, stopRecord(true) has already run from
                        // onFinish and runs again here on lift.
                        presenter?.stopRecord(true)
                    }
                }
                // Returning true on ACTION_DOWN is what lets the view receive the later UP or
                // CANCEL of the same gesture.
                return true
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the album pick is handled. resultCode isn't checked, and the Uri passed on is
        // nullable.
        if (requestCode == VIDEO_REQUEST_CODE && data != null) {
            //验证选中的本地视频
            presenter?.checkLocalVideo(data.data)
        }
    }

    override fun onStart() {
        super.onStart()
        presenter?.start()
    }

    override fun onResume() {
        super.onResume()

        // Checked on every resume, so coming back from the settings page opened by
        // jumpApplyPermissionsPage enables the buttons once all three permissions are granted.
        val cameraGranted = CustomPermissionTool.isGranted(this@RecordActivity, Manifest.permission.CAMERA)
        val audioGranted = CustomPermissionTool.isGranted(this@RecordActivity, Manifest.permission.RECORD_AUDIO)
        val writeGranted = CustomPermissionTool.isGranted(this@RecordActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        //获取(相机+录音+存储)权限后，开启相机，并激活录制按钮
        if (cameraGranted && audioGranted && writeGranted) {
            presenter?.startPreview()
            findViewById<ImageView>(R.id.ivFacing).isEnabled = true
            findViewById<RecordActionView>(R.id.ivRecord).isEnabled = true
        } else {
            findViewById<ImageView>(R.id.ivFacing).isEnabled = false
            findViewById<RecordActionView>(R.id.ivRecord).isEnabled = false
        }
    }

    override fun onPause() {
        super.onPause()
        // The ring stops first, which clears its listener, so onFinish can't call stopRecord
        // during teardown.
        findViewById<RecordActionView>(R.id.ivRecord).stop()
        presenter?.stopRecord(false)
        presenter?.stopPreview()
    }

    override fun showBackActionView() {
        findViewById<ImageView>(R.id.ivBack).visibility = View.VISIBLE
    }

    override fun hideBackActionView() {
        findViewById<ImageView>(R.id.ivBack).visibility = View.INVISIBLE
    }

    override fun showAlbumActionView() {
        findViewById<ImageView>(R.id.ivAlbum).visibility = View.VISIBLE
    }

    override fun hideAlbumActionView() {
        findViewById<ImageView>(R.id.ivAlbum).visibility = View.INVISIBLE
    }

    override fun showFacingActionView() {
        findViewById<ImageView>(R.id.ivFacing).visibility = View.VISIBLE
    }

    override fun hideFacingActionView() {
        findViewById<ImageView>(R.id.ivFacing).visibility = View.INVISIBLE
    }

    override fun showHintActionView() {
        findViewById<TextView>(R.id.tvHint).visibility = View.VISIBLE
    }

    override fun hideHintActionView() {
        findViewById<TextView>(R.id.tvHint).visibility = View.INVISIBLE
    }

    override fun showDurationLowerLimitToast() {
        MToast(this@RecordActivity, R.string.videorecord_lower_limit_error)
    }

    override fun showDurationUpperLimitToast() {
        MToast(this@RecordActivity, R.string.videorecord_upper_limit_error)
    }

    override fun showAudioPathErrorToast() {
        MToast(this@RecordActivity, R.string.videoRecord_path_error)
    }

    override fun showCameraPermissionDialog(granted: () -> Unit, denied: () -> Unit, checked: () -> Boolean, negative: () -> Unit) {
        // Each permission dialog wraps one permission in a CustomPermissionTool, sets its title,
        // body, cancel and go-to-settings texts, and passes the presenter's four callbacks through
        // unchanged.
        val cameraTool = CustomPermissionTool(this@RecordActivity, Manifest.permission.CAMERA)
        cameraTool.initScheme(getString(R.string.videorecord_permission_camera_title),
                getString(R.string.videorecord_permission_camera_content),
                getString(R.string.videorecord_cancel),
                getString(R.string.videorecord_go_setting))
        cameraTool.applyPermission(granted, denied, checked, negative)
    }

    override fun showAudioPermissionDialog(granted: () -> Unit, denied: () -> Unit, checked: () -> Boolean, negative: () -> Unit) {
        val audioTool = CustomPermissionTool(this@RecordActivity, Manifest.permission.RECORD_AUDIO)
        audioTool.initScheme(getString(R.string.videorecord_permission_audio_title),
                getString(R.string.videorecord_permission_audio_content),
                getString(R.string.videorecord_cancel),
                getString(R.string.videorecord_go_setting))
        audioTool.applyPermission(granted, denied, checked, negative)
    }

    override fun showReadPhotoPermissionDialog(granted: () -> Unit, denied: () -> Unit, checked: () -> Boolean, negative: () -> Unit) {
        // The read and write storage dialogs share the same photo title and body strings; only the
        // permission differs.
        val photoTool = CustomPermissionTool(this@RecordActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
        photoTool.initScheme(getString(R.string.videorecord_permission_photo_title),
                getString(R.string.videorecord_permission_photo_content),
                getString(R.string.videorecord_cancel),
                getString(R.string.videorecord_go_setting))
        photoTool.applyPermission(granted, denied, checked, negative)
    }

    override fun showWritePhotoPermissionDialog(granted: () -> Unit, denied: () -> Unit, checked: () -> Boolean, negative: () -> Unit) {
        val photoTool = CustomPermissionTool(this@RecordActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        photoTool.initScheme(getString(R.string.videorecord_permission_photo_title),
                getString(R.string.videorecord_permission_photo_content),
                getString(R.string.videorecord_cancel),
                getString(R.string.videorecord_go_setting))
        photoTool.applyPermission(granted, denied, checked, negative)
    }

    override fun jumpAlbumPage() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "video/*"
        try {
            startActivityForResult(intent, VIDEO_REQUEST_CODE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun jumpPreviewPage(uri: Uri) {
        // Uses the Uri's raw path rather than resolving it; a null path skips navigation.
        val filename = uri.path
        if (filename != null) {
            // The name is the text after the last slash: "/sdcard/DCIM/a.mp4" gives "a.mp4". With
            // no slash, lastIndexOf returns -1, so the whole path is used.
            val name = filename.substring(filename.lastIndexOf("/")+1, filename.length)
            Intent().run {
                putExtra(FILE_PATH, filename)
                putExtra(FILE_NAME, name)
                setClass(this@RecordActivity, PreviewActivity::class.java)
                startActivity(this)
            }
        }
    }

    override fun jumpApplyPermissionsPage() {
        val intent = Intent()
        try {
            // Opens this app's details page in system settings. If that launch throws, the catch
            // opens the general settings screen with the same data.
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", packageName, null)
            // This request code has no branch in onActivityResult; the onResume check picks up any
            // change on return.
            startActivityForResult(intent, REQUEST_CODE_PERMISSION_LOCATION)
        } catch (e: Exception) {
            intent.action = Settings.ACTION_SETTINGS
            intent.data = Uri.fromParts("package", packageName, null)
            startActivityForResult(intent, REQUEST_CODE_PERMISSION_LOCATION)
        }
    }

    override fun setPresenter(presenter: RecordContract.Presenter) {
        this.presenter = presenter
    }

    companion object {
        /**
         * Matched in onActivityResult to recognise the album pick.
         */
        private const val VIDEO_REQUEST_CODE = 0x101
        private const val REQUEST_CODE_PERMISSION_LOCATION = 0x3
        /**
         * Extra keys that carry the full path and the file name to PreviewActivity.
         */
        private const val FILE_PATH = "file_path"
        private const val FILE_NAME = "file_name"
    }
}
