/*
 * The presenter is also the decoder's DecodeInterface: DecodeManager reports every decoded text
 * through decode, which routes it on the main thread. Scanning needs both the camera permission
 * and a surface. startScan opens the camera when a surface exists and otherwise calls
 * decodeManager.create, after which surfaceCreated opens it; stopScan quits decoding and closes
 * the camera. The flags hasSurface, scanning and torchOn carry this state between the surface
 * callbacks and the page's lifecycle calls. All server calls go through requestServer, whose
 * subscriptions onDestory clears.
 */
package com.galdarix.uhome.uplus.upscan.upzcode

import android.Manifest
import android.app.Activity
import android.net.Uri
import android.view.SurfaceHolder

import com.galdarix.uhome.uplus.DecodeInterface
import com.galdarix.uhome.uplus.DecodeManager
import com.galdarix.uhome.uplus.camera.CameraManager
import com.galdarix.uhome.uplus.log.Log
import com.galdarix.uhome.uplus.net.NetInjection
import com.galdarix.uhome.uplus.upscan.Constants
import com.galdarix.uhome.uplus.upscan.tool.CustomPermissionTool
import com.galdarix.uhome.uplus.upscan.usecase.GetLongLink
import com.galdarix.uhome.uplus.upscan.usecase.ScanJoinFamily

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

/**
 * Home scan presenter: runs the camera and the zxing decoder (DecodeManager) on the view's surface
 * and resolves each scanned code: a short link is turned into its long link by the server, a
 * join-family link joins the family, a login link opens QR login, a device code opens device
 * binding and any other web link is opened.
 */
class UpZcodePresenter(
    private val activity: Activity,
    private val view: UpZcodeContract.View,
    private val userFamilyName: String?
) : UpZcodeContract.Presenter, DecodeInterface {

    private val cameraManager = CameraManager(activity)
    private val decodeManager = DecodeManager(cameraManager, this)
    private val disposables = CompositeDisposable()
    /**
     * True from surfaceCreated until surfaceDestroyed, and it decides whether startScan can open
     * the camera right away.
     */
    private var hasSurface = false
    /**
     * True from decodeManager.start until quitSynchronously, so stopping and restarting quit the
     * decoder only while it runs.
     */
    private var scanning = false
    /**
     * Mirrors the light state shown by the view, and is reset in stopScan when the camera closes.
     */
    private var torchOn = false
    /**
     * Limits the permission request to once per presenter, so a refusal is not asked again each
     * time the page resumes.
     */
    private var permissionAsked = false

    init {
        view.setPresenter(this)
    }

    override fun start() {
        view.showTorchView(torchOn)
    }

    override fun initScanModel(holder: SurfaceHolder, apertureSide: Int, apertureAcme: Int) {
        // Only the framing rectangle is set here; holder is not used.
        cameraManager.setFramingRect(apertureSide, apertureAcme)
    }

    /**
     * Without the camera permission it is asked for once; the page resumes, and so comes back
     * here, when the user has answered.
     */
    override fun startScan(holder: SurfaceHolder) {
        if (!CustomPermissionTool.isGranted(activity, Manifest.permission.CAMERA)) {
            if (!permissionAsked) {
                permissionAsked = true
                view.applyCameraPermission()
            }
            return
        }
        // This call goes to the private overload that takes a SurfaceHolder, not to the public one
        // that shows the camera page.
        if (hasSurface) {
            openCamera(holder)
        } else {
            // The camera opens once the surface exists (surfaceCreated).
            decodeManager.create(holder)
        }
    }

    override fun stopScan(holder: SurfaceHolder) {
        if (scanning) {
            // The decoder is stopped before the camera it reads from is closed.
            decodeManager.quitSynchronously()
            scanning = false
        }
        cameraManager.closeDriver()
        if (torchOn) {
            torchOn = false
            view.showTorchView(false)
        }
        // Without a surface, the setup done by startScan's create branch is undone with destroy.
        if (!hasSurface) {
            decodeManager.destroy(holder)
        }
    }

    override fun reStartScan(holder: SurfaceHolder) {
        if (scanning) {
            // Quitting and then starting resumes decoding on the camera that is already open,
            // without reopening it.
            decodeManager.quitSynchronously()
            decodeManager.start()
        } else {
            // Not scanning means the camera is not running, so the full start path runs again,
            // permission check included.
            startScan(holder)
        }
    }

    override fun onDestory() {
        // clear disposes pending requests so that no result reaches the view after destruction,
        // while the container stays usable.
        disposables.clear()
        cameraManager.closeDriver()
    }

    override fun selectPhoto(activity: Activity) {
        view.showPhotoPage()
    }

    /**
     * This public overload takes an Activity and only asks the view for the camera page; it does
     * not touch the CameraManager.
     */
    override fun openCamera(activity: Activity) {
        view.showCameraPage()
    }

    override fun toggleTorch(activity: Activity) {
        // With the camera closed there is no light to switch, so the flag and the view stay
        // unchanged.
        if (!cameraManager.isOpen) {
            return
        }
        torchOn = !torchOn
        cameraManager.setTorch(torchOn)
        view.showTorchView(torchOn)
    }

    override fun scanNativeFile(uri: Uri) {
        // The result arrives through decode, just as a camera scan's does.
        decodeManager.decodeFile(activity, uri)
    }

    private fun openCamera(holder: SurfaceHolder) {
        // Both surfaceCreated and startScan can reach this method, and this check keeps the driver
        // from being opened twice.
        if (cameraManager.isOpen) {
            return
        }
        try {
            cameraManager.openDriver(holder)
        } catch (e: IOException) {
            Log.logger().error("UpZcode openCamera error=$e")
            return
        }
        // For example, a 1920x1080 preview on a 1080-wide screen gives a height of 1080*1920/1080
        // = 1920. Multiplying before the integer division keeps precision.
        val preview = cameraManager.cameraResolution
        val screen = cameraManager.screenResolution
        // The preview lies turned on a portrait screen: it fills the width and keeps its ratio.
        view.showSurfaceView(screen.x, screen.x * preview.x / preview.y)
        // scanning is set only after decoding has started, so stopScan quits only a running
        // decoder.
        decodeManager.start()
        scanning = true
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // Repeated calls are ignored while the surface already exists.
        if (!hasSurface) {
            hasSurface = true
            openCamera(holder)
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Only the flag changes; closing the camera is left to stopScan.
        hasSurface = false
    }

    /**
     * From the decoder thread, or from the page's thread for a picked picture; null is a picture
     * with no code.
     */
    override fun decode(data: String?) {
        // Routing touches the view, so it always runs on the main thread whichever thread called.
        activity.runOnUiThread {
            Log.logger().debug("UpZcode scan result: $data")
            // An empty string is handled the same as null.
            if (data.isNullOrEmpty()) {
                view.showUnacquaintedDialog()
            } else if (isShortLink(data)) {
                // The long link goes straight to handleLink, so it is not checked for a short link
                // again.
                requestServer(GetLongLink().executeUseCase(data)) { handleLink(it) }
            } else {
                handleLink(data)
            }
        }
    }

    private fun isShortLink(code: String): Boolean {
        // Checks the http and https forms of two sets of short link constants; any other text is
        // handled as it is.
        return code.startsWith(Constants.URL_SHORT_LINK_HTTP)
                || code.startsWith(Constants.URL_SHORT_LINK_HTTPS)
                || code.startsWith(Constants.URL_SHORT_LINK_ZJ9_HTTP)
                || code.startsWith(Constants.URL_SHORT_LINK_ZJ9_HTTPS)
    }

    private fun handleLink(link: String) {
        // Branches are tried in order, so the join family and login prefixes win over the generic
        // web link rule. For example, URL_JOIN_FAMILY followed by abc calls joinFamily("abc").
        when {
            link.startsWith(Constants.URL_JOIN_FAMILY) ->
                joinFamily(link.substring(Constants.URL_JOIN_FAMILY.length))
            // The text after the login prefix is inserted into the URL_QR_LOGIN format.
            link.startsWith(Constants.URL_SCAN_LOGIN) ->
                view.jumpTargetPage(String.format(Constants.URL_QR_LOGIN, link.substring(Constants.URL_SCAN_LOGIN.length)))
            // These two checks match anywhere in the link, and the whole scanned link is put into
            // the binding target.
            link.contains(Constants.URL_DEVICE_BIND_OID) || link.contains(Constants.URL_DEVICE_BIND_BBQK) ->
                view.jumpTargetPage(String.format(Constants.URL_DEVICE_BIND_TARGET, link))
            // Only http and https links open as web pages; any other scheme shows the unrecognised
            // dialog.
            link.startsWith("http://") || link.startsWith("https://") -> view.jumpTargetPage(link)
            else -> view.showUnacquaintedDialog()
        }
    }

    private fun joinFamily(authCode: String) {
        // A missing family name is sent as an empty string.
        val request = ScanJoinFamily.RequestValues(authCode, userFamilyName ?: "")
        requestServer(ScanJoinFamily().executeUseCase(request)) {
            // Success is checked first. Only the two known retCodes get their own dialogs, and any
            // other code shows the network error.
            when {
                it.isSuccess -> view.showJoinSuccessToast()
                Constants.ERROR_FAMILY_NONEXIST == it.retCode -> view.showFamilyNonexistDialog()
                Constants.ERROR_CODE_INVALID == it.retCode -> view.showCodeInvalidDialog()
                else -> view.showNetworkErrorDialog()
            }
        }
    }

    /**
     * Checks the network first, then runs the request off the main thread with the loading dialog
     * shown, and hands its result to onResult on the main thread. Only an I/O failure is a network
     * error; a refusal of the server (GetLongLink raises it for an unknown short link) is a code
     * the page does not recognise.
     */
    private fun <T : Any> requestServer(request: Observable<T>, onResult: (T) -> Unit) {
        // Shown before subscribing; each subscriber branch hides it before showing anything else.
        view.showLoadingDialog(true)
        // RxJava 2 cannot emit null, so a missing network is sent as a Reply holding null, and the
        // request itself is then never subscribed.
        disposables.add(NetInjection.provideIsNetConnected().executeUseCase()
            .flatMap { connected ->
                if (connected) request.map { Reply(it) } else Observable.just(Reply<T>(null))
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view.showLoadingDialog(false)
                if (it.value == null) view.showNetUnConnectDialog() else onResult(it.value)
            }, {
                Log.logger().error("UpZcode server request failed", it)
                view.showLoadingDialog(false)
                // A timeout or a dropped connection arrives as an IOException and shows the
                // network error.
                if (it is IOException) view.showNetworkErrorDialog() else view.showUnacquaintedDialog()
            }))
    }

    /** A server reply, or none when there is no network. */
    private class Reply<T>(val value: T?)
}
