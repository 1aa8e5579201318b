/*
 * MVP contract for the scan screen. The Presenter receives scan commands tied to the preview
 * SurfaceHolder together with user actions, and the View exposes the display and navigation
 * callbacks the presenter uses to report results, errors and permission needs.
 */
package com.galdarix.uhome.uplus.upscan.upzcode

import android.app.Activity
import android.net.Uri
import android.view.SurfaceHolder

import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView

interface UpZcodeContract {

    public interface Presenter : BasePresenter {

        /**
         * The activity calls this from onStart with the aperture side and corner values, before
         * startScan runs in onResume.
         */
        fun initScanModel(holder: SurfaceHolder, apertureSide: Int, apertureAcme: Int)

        fun startScan(holder: SurfaceHolder)

        fun stopScan(holder: SurfaceHolder)

        fun reStartScan(holder: SurfaceHolder)

        fun onDestory()

        fun selectPhoto(activity: Activity)

        fun openCamera(activity: Activity)

        fun toggleTorch(activity: Activity)

        fun scanNativeFile(uri: Uri)
    }


    public interface View : BaseView<Presenter> {

        fun dismissProgressDialog()

        fun showPhotoPage()

        fun showCameraPage()

        fun showTorchView(isTorch: Boolean)

        fun applyCameraPermission()

        fun showNoPermissionsView()

        fun jumpApplyPermissionsPage()

        fun showNetworkErrorDialog()

        fun showFamilyNonexistDialog()

        fun showCodeInvalidDialog()

        fun showNetUnConnectDialog()

        fun showJoinSuccessToast()

        fun showUnacquaintedDialog()

        fun showLoadingDialog(isShow: Boolean)

        fun showSurfaceView(x: Int, y: Int)

        fun jumpTargetPage(url: String)
    }
}
