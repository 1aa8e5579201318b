/*
 * Drives the recording screen by forwarding camera work to a PreviewHelperForCamera1 and telling
 * the view which controls to show or hide. start() begins a chain of permission requests: camera,
 * then audio, then write storage, each granted callback opening the next dialog. A finished
 * recording or a chosen local file goes through checkVideo, which enforces the duration limits and
 * restores the idle controls on failure. Only a video that passes, with isJump set, opens the
 * preview page.
 */
package com.galdarix.uhome.uplus.videorecord.record

import android.content.Context
import android.net.Uri
import android.view.TextureView

import java.io.File

/**
 *@description：视频录制Presenter
 */
class RecordPresenter(
    private val context: Context,
    private val view: RecordContract.View,
    textureView: TextureView
):RecordContract.Presenter {
    private var preview:PreviewHelperForCamera1? = null
    /**
     * The granted callbacks form the request chain, so audio is only asked for after camera is
     * granted, and write storage only after audio.
     */
    private val cameraGranted: () -> Unit = {
        view.showAudioPermissionDialog(audioGranted,denied,custom,process)
    }
    private val audioGranted:() -> Unit = {
        view.showWritePhotoPermissionDialog(writeGranted,denied,custom,process)
    }
    private val readGranted:() -> Unit = {
        view.jumpAlbumPage()
    }
    private val writeGranted: () -> Unit = {
        // 业务无操作
    }
    private val denied: () -> Unit = {
        // 只操作权限，用户不做其它动作
    }

    /**
     * Always true, so each refusal shows the custom explanation dialog instead of calling denied
     * directly.
     */
    private val custom: () -> Boolean = {
        true
    }

    private val process: () -> Unit = {
        view.jumpApplyPermissionsPage()
    }

    override fun start() {
        view.showCameraPermissionDialog(cameraGranted,denied,custom,process)
    }

    override fun startPreview() {
        preview?.startPreview()
        view.showHintActionView()
        view.showBackActionView()
        view.showAlbumActionView()
        view.showFacingActionView()
    }

    override fun stopPreview() {
        preview?.stopPreview()
    }

    override fun startRecord() {
        preview?.startRecord()
        view.hideBackActionView()
        view.hideAlbumActionView()
        view.hideFacingActionView()
        view.hideHintActionView()
    }

    override fun stopRecord(isJump: Boolean) {
        // stopRecord only acts while a recording is running; otherwise the call does nothing and
        // the controls stay hidden.
        if (preview != null && preview?.isRecordStarted()!!){
            preview?.stopRecord {
                checkVideo(it,isJump)
            }
        }
    }

    override fun checkLocalVideo(uri:Uri) {
        val audioPath = FileHelper.getPath(context, uri)
        // An unresolved path shows a toast and returns before any duration check.
        audioPath ?: let {
            view.showAudioPathErrorToast()
            return
        }
        // Local picks always pass isJump as true, so a valid file always opens the preview.
        checkVideo(Uri.fromFile(File(audioPath)),true)
    }

    /**
     *	判断本地视频是否符合要求
     *  @param uri：       录制的视频或者本地选择的视频的Uri
     *  @param isJump：    是否在校验通过的情况下跳转页面
     */
    private fun checkVideo(uri:Uri?,isJump: Boolean){
        // A null result from stopRecord is treated like a failed check: the four controls hidden
        // by startRecord are shown again.
        if (uri == null){
            view.showHintActionView()
            view.showBackActionView()
            view.showAlbumActionView()
            view.showFacingActionView()
        }else{
            // 判断视频的时长，规定视频的时长是3～60秒
            val videoLength = FileHelper.getVideoLength(context, uri)
            // The limits are inclusive. A 60-second video passes and a 61-second one fails; a
            // 3-second video passes and a 2-second one fails.
            if (videoLength > 60){
                view.showDurationUpperLimitToast()
                // 视频的时长大于60秒，恢复录制前的界面
                view.showHintActionView()
                view.showBackActionView()
                view.showAlbumActionView()
                view.showFacingActionView()
                return
            }
            if (videoLength < 3){
                view.showDurationLowerLimitToast()
                // 视频的时长小于3秒，恢复录制前的界面
                view.showHintActionView()
                view.showBackActionView()
                view.showAlbumActionView()
                view.showFacingActionView()
                return
            }
            if (isJump){
                // 跳转到预览页面
                view.jumpPreviewPage(uri)
            }
        }
    }

    override fun selectLocalVideo() {
        view.showReadPhotoPermissionDialog(readGranted,denied,custom,process)
    }

    override fun switchCamera() {
        preview?.switchCamera()
    }

    /**
     * This block sits after every callback field, so all of them are set before setPresenter hands
     * this object to the view. The preview helper is created last and is null until then.
     */
    init {
        view.setPresenter(this)
        preview = PreviewHelperForCamera1(context,textureView)
    }
}
