/*
 * Defines the view/presenter contract for the video recording screen. The view side lets the
 * presenter toggle the on-screen controls, open the preview, album or permission-settings pages,
 * show duration and path error toasts, and show four permission dialogs. The presenter side covers
 * preview, recording, camera switching and checking or picking a local video.
 */
package com.galdarix.uhome.uplus.videorecord.record

import android.net.Uri

import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView

/**
 *@description：录制协相关议
 */
class RecordContract {
    interface View : BaseView<Presenter> {
        fun showHintActionView()
        fun hideHintActionView()
        fun showBackActionView()
        fun hideBackActionView()
        fun showAlbumActionView()
        fun hideAlbumActionView()
        fun showFacingActionView()
        fun hideFacingActionView()

        fun jumpPreviewPage(uri:Uri)
        fun jumpAlbumPage()
        fun jumpApplyPermissionsPage()

        fun showAudioPathErrorToast()
        fun showDurationUpperLimitToast()
        fun showDurationLowerLimitToast()

        /**
         * The four permission dialogs share a callback shape: granted runs on approval, denied on
         * refusal without further action, custom decides whether a custom explanation dialog is
         * shown, and process handles its right-hand button.
         */
        fun showCameraPermissionDialog(
            granted: () -> Unit,
            denied: () -> Unit,
            custom: () -> Boolean,
            process: () -> Unit
        )

        fun showAudioPermissionDialog(
            granted: () -> Unit,
            denied: () -> Unit,
            custom: () -> Boolean,
            process: () -> Unit
        )

        fun showWritePhotoPermissionDialog(
            granted: () -> Unit,
            denied: () -> Unit,
            custom: () -> Boolean,
            process: () -> Unit
        )

        fun showReadPhotoPermissionDialog(
            granted: () -> Unit,
            denied: () -> Unit,
            custom: () -> Boolean,
            process: () -> Unit
        )
    }

    interface Presenter : BasePresenter {
        fun startPreview()
        fun stopPreview()
        fun startRecord()
        /**
         * isJump decides whether a recording that passes the duration check opens the preview
         * page.
         */
        fun stopRecord(isJump:Boolean)
        fun checkLocalVideo(uri: Uri)
        fun selectLocalVideo()
        fun switchCamera()
    }
}
