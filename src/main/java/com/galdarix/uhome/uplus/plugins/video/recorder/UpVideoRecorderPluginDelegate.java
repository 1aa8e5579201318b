/*
 * Contract for the recorder's camera work: preview, choosing and switching cameras, recording,
 * pictures, tap focus, playback and release. Each method reports its outcome through an
 * UpBaseCallback instead of a return value.
 */
package com.galdarix.uhome.uplus.plugins.video.recorder;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

/**
 * 录像插件代理接口：the recorder page, and the camera preview, recording, picture, focus and playback
 * it is built on.
 */
public interface UpVideoRecorderPluginDelegate {

    // 打开录像页面，返回拍摄的图片或视频
    void openRecorder(UpBaseCallback<UpVideoRecorderResult> callback);

    void startPreview(SurfaceHolder holder, float expectedAspectRatio, UpBaseCallback<String> callback);

    void stopPreview(UpBaseCallback<String> callback);

    void openCamera(int id, UpBaseCallback<String> callback);

    void switchCamera(UpBaseCallback<String> callback);

    void startVideoRecorder(Surface surface, float expectedAspectRatio, UpBaseCallback<String> callback);

    void stopVideoRecorder(boolean isDeleteFile, UpBaseCallback<String> callback);

    /**
     * Answers with an UpVideoRecorderPictureInfo, which holds the bitmap plus its orientation
     * flag.
     */
    void takePicture(UpBaseCallback<UpVideoRecorderPictureInfo> callback);

    /**
     * Takes the same context and screen coordinates that UpVideoRecorderHelper.calculateTapArea
     * uses to build a focus area.
     */
    void autoFocus(Context context, float x, float y, UpBaseCallback<String> callback);

    void playVideo(Surface surface, String videoUri, UpBaseCallback<String> callback);

    void stopVideo(UpBaseCallback<String> callback);

    void release(UpBaseCallback<String> callback);
}
