/*
 * Implements a camera plugin that takes still photos and MP4 clips with the legacy
 * android.hardware.Camera API, plays clips back, and opens a recording page whose result it
 * forwards to a caller. The constructor finds the back and front camera ids, selects the back one,
 * and starts listening to the accelerometer. The angle it derives from that sensor later decides
 * how photos are rotated and which orientation hint the recorder writes. A usual flow is
 * startPreview (which opens the camera if needed), then takePicture or startVideoRecorder and
 * stopVideoRecorder, then release. Preview frames are stored as they arrive so that recording can
 * build a frame image from the latest one, and results go back through UpBaseCallback, with
 * failures built here using code 900000.
 */
package com.galdarix.uhome.uplus.plugins.video.recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.plugins.core.UpPluginBase;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.vdn.PageResultListener;
import com.galdarix.uhome.vdn.VirtualDomain;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UpVideoRecorderPlugin extends UpPluginBase implements UpVideoRecorderPluginDelegate, Camera.PreviewCallback {

    /**
     * Created lazily by playVideo and reused through reset; stopVideo and release free it and set
     * it to null, so the next playVideo builds a new player.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Set to TYPE_VIDEO when a recording starts and to TYPE_PICTURE when a photo is taken; read
     * through getCurrentType and also writable from outside through setCurrentType.
     */
    public int currentType = TYPE_DEFAULT;

    /**
     * Type codes; getType maps TYPE_PICTURE to "image" and every other value to "video".
     */
    public final static int TYPE_PICTURE = 1;

    public final static int TYPE_VIDEO = 2;

    public final static int TYPE_SHORT = 3;

    public final static int TYPE_DEFAULT = 4;
    /**
     * 录屏视频路径
     */
    private String videoFileAbsPath;

    /**
     * Path of the last photo saved by takePicture, exposed by getImageSavePath; a new path is
     * generated for each shot.
     */
    private String imageSavePath;

    /**
     * Preview width and height chosen by the last startPreview; startVideoRecorder falls back to
     * them when the video size it picks is square.
     */
    private int previewWidth;

    private int previewHeight;

    // 以下是录像码率选项
    private int mediaQuality = MEDIA_QUALITY_MIDDLE;
    /**
     * Bit rates in bits per second for setVideoEncodingBitRate; the recorder here uses
     * mediaQuality, which starts at MEDIA_QUALITY_MIDDLE, 1.6 Mbit/s.
     */
    public static final int MEDIA_QUALITY_HIGH = 2000000;
    public static final int MEDIA_QUALITY_MIDDLE = 1600000;
    public static final int MEDIA_QUALITY_LOW = 1200000;
    public static final int MEDIA_QUALITY_POOR = 800000;
    public static final int MEDIA_QUALITY_FUNNY = 400000;
    public static final int MEDIA_QUALITY_DESPAIR = 200000;
    public static final int MEDIA_QUALITY_SORRY = 80000;

    // 当前选中的摄像头
    private int selectedCamera = -1;
    // 后置位置
    private int cameraPostPosition = -1;
    // 前置位置
    private int cameraFrontPosition = -1;
    // 摄像机角度
    private int cameraAngle = 90;

    /**
     * Latest preview frame, overwritten by every onPreviewFrame; getVideoFirstFrame reads it using
     * the camera's current preview format and size.
     */
    private byte[] firstFrameData;
    // 已经调用聚焦的次数，用于重新聚焦
    private int focusCount = 0;

    // 当前的角度
    private int angle = 0;

    // 旋转的角度，用于比较手机旋转的差
    private int rotation = 0;

    /**
     * Photo rotation computed in takePicture from the sensor angle and cameraAngle;
     * getVideoFirstFrame also uses the last computed value for the back camera.
     */
    private int nowAngle;

    /**
     * Used to reach the sensor service and to build the video and image save paths.
     */
    private Context context;

    private MediaRecorder mediaRecorder;

    /**
     * True only between a successful mediaRecorder.start() and stopVideoRecorder or release; it
     * blocks a second start and makes stopVideoRecorder return early when nothing is recording.
     */
    private boolean isRecorder = false;

    /**
     * Opened by openCamera, directly or through startPreview, and set back to null only by
     * releaseCamera.
     */
    private Camera camera;

    /**
     * Recording limits in milliseconds, 10 s and 3 s by default; here they are only stored and
     * exposed through getters and setters.
     */
    private long maxRecorderTime = 10 * 1000L;
    private long minRecorderTime = 3 * 1000L;

    /**
     * Looked up lazily by both registerSensorManager and unregisterSensorManager, so either one
     * can run first.
     */
    private SensorManager sm;

    /**
     * Optional listener; when set, it receives the previous and the new angle on each
     * accelerometer event.
     */
    private UpSensorListener sensorListener;

    /**
     * Page opened by openRecorder; its result Bundle is read with KEY_VIDEO_PATH and KEY_TYPE.
     */
    public static final String VIDEO_RECORDER_URL = "http://plugins.example/UpPlugin/videoRecording.html";

    public static final String KEY_VIDEO_PATH = "upplugins-video-path";
    public static final String KEY_TYPE = "upplugins-video-type";

    /**
     * Camera discovery must run before the selection is made, because it fills cameraPostPosition;
     * with no back camera the selection stays -1.
     */
    public UpVideoRecorderPlugin(Context context) {
        this.context = context;
        findAvailableCameras();
        selectedCamera = cameraPostPosition;
        // The accelerometer listener stays registered until release calls unregisterSensorManager.
        registerSensorManager(context);
    }

    /**
     * Navigates to the recording page and, when it returns, reports success in every case: a null
     * Bundle yields an empty result, otherwise the saved path and the type mapped through getType.
     */
    @Override
    public void openRecorder(final UpBaseCallback<UpVideoRecorderResult> callback) {

        VirtualDomain
        .getInstance()
        .goToPageForResult(VIDEO_RECORDER_URL, new PageResultListener() {
            @Override
            public void onPageResult(Bundle result) {
                UpVideoRecorderResult recorderResult = new UpVideoRecorderResult();
                if (result != null) {
                    String path = result.getString(KEY_VIDEO_PATH);
                    // getInt returns 0 when the key is absent, and getType turns 0 into "video".
                    int type = result.getInt(KEY_TYPE);
                    UpPluginLog.logger().info("data:{},type:{}", path, type);
                    recorderResult.setType(getType(type));
                    recorderResult.setData(path);
                }
                UpBaseResult upBaseResult = UpVideoRecorderPlugin.this.createSuccessResult(recorderResult);
                UpVideoRecorderPlugin.this.invokeCallback(upBaseResult, callback);
            }
        });
    }

    /**
     * Opens the selected camera on demand and picks preview and picture sizes close to
     * expectedAspectRatio, passing 1000 and 1200 to the size helper. It applies auto focus and
     * JPEG at quality 100 where supported, then starts the preview on holder with this object as
     * the frame callback.
     */
    @Override
    public void startPreview(SurfaceHolder holder, float expectedAspectRatio,
                             UpBaseCallback<String> callback) {
        if (camera == null) {
            // openCamera gets no callback here, so a failed open is reported only through the null
            // check that follows.
            openCamera(selectedCamera, null);
        }

        if (camera == null) {
            UpBaseResult upBaseResult = createFailureResult("900000", "操作失败: camera is Null");
            invokeCallback(upBaseResult, callback);
            return;
        }
        try {
            UpPluginLog.logger().info("initCamera");
            Camera.Parameters camPara = camera.getParameters();
            // 获取最合适的预览图片尺寸
            Camera.Size previewSize = UpCameraParamUtils.getInstance()
                                      .getPreviewSize(camPara.getSupportedPreviewSizes(), 1000, expectedAspectRatio);
            Camera.Size pictureSize = UpCameraParamUtils.getInstance()
                                      .getPictureSize(camPara.getSupportedPictureSizes(), 1200, expectedAspectRatio);

            // 设置预览尺寸
            camPara.setPreviewSize(previewSize.width, previewSize.height);
            // Kept for startVideoRecorder, which uses these values when its own size choice is
            // square.
            previewWidth = previewSize.width;
            previewHeight = previewSize.height;
            // 设置拍照尺寸
            camPara.setPictureSize(pictureSize.width, pictureSize.height);

            if (UpCameraParamUtils.getInstance().isSupportedFocusMode(
                        camPara.getSupportedFocusModes(), Camera.Parameters.FOCUS_MODE_AUTO)) {
                camPara.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }

            if (UpCameraParamUtils.getInstance().isSupportedPictureFormats(
                        camPara.getSupportedPictureFormats(), ImageFormat.JPEG)) {
                camPara.setPictureFormat(ImageFormat.JPEG);
                camPara.setJpegQuality(100);
            }

            camera.setParameters(camPara);
            camera.getParameters();
            camera.setPreviewDisplay(holder);
            // cameraAngle starts at 90, so the preview display is rotated a quarter turn
            // clockwise.
            camera.setDisplayOrientation(cameraAngle);
            // From here on each preview frame lands in onPreviewFrame, which keeps firstFrameData
            // current for startVideoRecorder.
            camera.setPreviewCallback(this);
            camera.startPreview();
            invokeSuccessCallback(callback);
        } catch (Exception e) {
            UpPluginLog.logger().info("initCamera error:{}", e.getMessage());
            invokeExceptionCallback(callback, e);
        }

    }

    /**
     * Clears the frame callback before stopping, so onPreviewFrame stops running, then detaches
     * the display; the camera itself stays open and locked to this object.
     */
    @Override
    public void stopPreview(final UpBaseCallback<String> callback) {
        if (camera == null) {
            UpBaseResult upBaseResult = createFailureResult("900000", "操作失败: camera is Null");
            invokeCallback(upBaseResult, callback);
            return;
        }
        try {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.setPreviewDisplay(null);
            invokeSuccessCallback(callback);
        } catch (Exception e) {
            UpPluginLog.logger().info("stop preview error:{}", e.getMessage());
            invokeExceptionCallback(callback, e);
        }

    }

    /**
     * If Camera.open throws, camera keeps its previous value and the failure goes to callback.
     */
    @Override
    public void openCamera(int id, UpBaseCallback<String> callback) {
        try {
            camera = Camera.open(id);
            invokeSuccessCallback(callback);
        } catch (Exception e) {
            UpPluginLog.logger().info("initCamera error:{}", e.getMessage());
            invokeExceptionCallback(callback, e);
        }
        // Shutter muting is tried only above JELLY_BEAN_MR1 and only with an open camera; a
        // failure there is logged and not reported.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && camera != null) {
            try {
                camera.enableShutterSound(false);
            } catch (Exception e) {
                UpPluginLog.logger().info("camera enableShutterSound error:{}", e.getMessage());
            }
        }
    }

    /**
     * Flips selectedCamera between the back and front ids, for example from 0 to 1 when the back
     * camera is 0 and the front is 1, then closes the current camera. Nothing is reopened here, so
     * the next startPreview opens the newly selected camera; with no open camera, releaseCamera
     * reports a failure although the selection has already changed.
     */
    @Override
    public void switchCamera(UpBaseCallback<String> callback) {
        if (selectedCamera == cameraPostPosition) {
            selectedCamera = cameraFrontPosition;
        } else {
            selectedCamera = cameraPostPosition;
        }
        releaseCamera(callback);
    }

    /**
     * 开启录像
     *
     * @param surface
     * @param expectedAspectRatio
     */
    @Override
    public void startVideoRecorder(final Surface surface, final float expectedAspectRatio, final UpBaseCallback<String> callback) {
        // The work runs on an io scheduler thread, so callback fires off the caller's thread;
        // anything thrown outside the inner try goes to throwableConsumer(callback).
        Observable
        .just(surface)
        .observeOn(Schedulers.io())
        .subscribe(new Consumer<Surface>() {
            @Override
            public void accept(Surface surface) throws Exception {
                try {
                    // A second start while recording only reports failure and leaves the running
                    // recorder untouched.
                    if (isRecorder) {
                        UpBaseResult upBaseResult = createFailureResult("900000", "操作失败: mediaRecorder is recording");
                        invokeCallback(upBaseResult,callback);
                        return;
                    }
                    currentType = TYPE_VIDEO;
                    // Removing the frame callback first stops firstFrameData from being replaced
                    // while the frame image is built from it.
                    camera.setPreviewCallback(null);
                    getVideoFirstFrame();
                    // One MediaRecorder is reused across recordings through reset, unless
                    // stopVideoRecorder or release has already set it to null.
                    if (mediaRecorder == null) {
                        mediaRecorder = new MediaRecorder();
                    } else {
                        mediaRecorder.reset();
                    }
                    Camera.Parameters params = camera.getParameters();
                    List<String> FocusModes = params.getSupportedFocusModes();
                    if (FocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    }
                    // Parameters are applied before unlock, because unlock hands camera access to
                    // the media recorder, which setCamera then receives.
                    camera.setParameters(params);
                    camera.unlock();
                    mediaRecorder.setCamera(camera);

                    // 视频源为摄像头，音频源为麦克风
                    mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                    // Audio and video sources must be set before setOutputFormat, and the encoders
                    // after it, or MediaRecorder throws IllegalStateException.
                    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    //mediaRecorder输出格式
                    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                    // 声音编码
                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

                    // The size is chosen with limit 600 from the supported video sizes, or from
                    // the preview sizes when getSupportedVideoSizes returns null because the
                    // device lists no separate video sizes.
                    Camera.Size videoSize;

                    //没有单独的录像尺寸时使用预览尺寸
                    if (params.getSupportedVideoSizes() == null) {
                        videoSize = UpCameraParamUtils.getInstance()
                                    .getPreviewSize(params.getSupportedPreviewSizes(),
                                                    600, expectedAspectRatio);
                    } else {
                        videoSize = UpCameraParamUtils.getInstance().getPreviewSize(
                                        params.getSupportedVideoSizes(),
                                        600, expectedAspectRatio);
                    }

                    // A square pick is replaced by the preview size from startPreview; for
                    // example, a 480x480 pick with a 1280x720 preview records at 1280x720.
                    if (videoSize.width == videoSize.height) {
                        mediaRecorder.setVideoSize(previewWidth, previewHeight);
                    } else {
                        mediaRecorder.setVideoSize(videoSize.width, videoSize.height);
                    }
                    // Must come after the size and before prepare; it reads the latest sensor
                    // angle.
                    setMediaRecorderOrientationHint();
                    mediaRecorder.setVideoEncodingBitRate(mediaQuality);
                    // 设置预览窗口
                    mediaRecorder.setPreviewDisplay(surface);
                    // 设置保存路径
                    videoFileAbsPath = UpVideoRecorderHelper.getVideoSavePath(context);
                    // 设置输出文件
                    mediaRecorder.setOutputFile(videoFileAbsPath);
                    // 准备录制
                    mediaRecorder.prepare();
                    // 开始录制
                    mediaRecorder.start();
                    // Set only after start succeeds, so any exception above leaves isRecorder
                    // false and is reported by the catch.
                    isRecorder = true;
                    invokeSuccessCallback(callback);
                } catch (Exception e) {
                    UpPluginLog.logger().info("startRecord error:{}", e.getMessage());
                    invokeExceptionCallback(callback, e);
                }
            }
        }, throwableConsumer(callback));
    }

    /**
     * degree is (angle + 90) mod 360, so angle 0 gives 90 and angle 270 gives 0. The back camera
     * uses degree as it is. The front camera with cameraAngle 270 maps 0 to 180, keeps 270, and
     * sends any other value to 90. Otherwise the front camera swaps 90 and 270 and passes 0 and
     * 180 through.
     */
    private void setMediaRecorderOrientationHint() {
        int degree = (angle + 90) % 360;
        if (selectedCamera == cameraFrontPosition) {
            if (cameraAngle == 270) {
                if (degree == 0) {
                    mediaRecorder.setOrientationHint(180);
                } else if (degree == 270) {
                    mediaRecorder.setOrientationHint(270);
                } else {
                    mediaRecorder.setOrientationHint(90);
                }
            } else {
                if (degree == 90) { // portrait
                    mediaRecorder.setOrientationHint(270);
                } else if (degree == 270) {
                    mediaRecorder.setOrientationHint(90);
                } else {
                    mediaRecorder.setOrientationHint(degree);
                }
            }
        } else {
            mediaRecorder.setOrientationHint(degree);
        }
    }

    /**
     * Wraps the latest preview frame in a YuvImage with the camera's preview format and size,
     * encodes it to JPEG at quality 100, decodes that into a Bitmap and rotates it by nowAngle for
     * the back camera or by 270 for the front one. It needs at least one preview frame to have
     * arrived.
     */
    private void getVideoFirstFrame() {
        Camera.Parameters parameters = camera.getParameters();
        int width = parameters.getPreviewSize().width; // 宽度
        int height = parameters.getPreviewSize().height;// 高度
        YuvImage yuv = new YuvImage(firstFrameData, parameters.getPreviewFormat(), width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        yuv.compressToJpeg(new Rect(0, 0, width, height), 100, out);
        byte[] bytes = out.toByteArray();
        Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // 通过 matrix 旋转图片
        Matrix matrix = new Matrix();
        if (selectedCamera == cameraPostPosition) {
            matrix.setRotate(nowAngle);
        } else if (selectedCamera == cameraFrontPosition) {
            matrix.setRotate(270);
        }
        Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    }

    /**
     * 停止录像
     */
    @Override
    public void stopVideoRecorder(boolean isDeleteFile, UpBaseCallback<String> callback) {
        // When no recording is active the method returns without invoking callback.
        if (!isRecorder) {
            return;
        }
        // Listeners and the preview display are cleared before stop. MediaRecorder.stop throws a
        // RuntimeException when no valid data was recorded, for example on a stop right after
        // start; either way, the finally block releases the recorder, sets it to null and clears
        // isRecorder, so the next start creates a fresh one.
        if (mediaRecorder != null) {
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setOnInfoListener(null);
            mediaRecorder.setPreviewDisplay(null);
            Exception stopException = null;
            try {
                mediaRecorder.stop();
            } catch (Exception e) {
                UpPluginLog.logger().info("stopRecord error:{}", e.getMessage());
                stopException = e;
                mediaRecorder.release();
                mediaRecorder = null;
                mediaRecorder = new MediaRecorder();
            } finally {
                if (mediaRecorder != null) {
                    mediaRecorder.release();
                }
                mediaRecorder = null;
                isRecorder = false;
            }
            // Deletion runs after the recorder has let go of the file, and the success result then
            // carries null instead of the path.
            if (isDeleteFile) {
                UpVideoRecorderHelper.deleteFile(videoFileAbsPath);
            }
            // The preview is stopped as well, with no callback; the camera stays open.
            stopPreview(null);
            // A stop failure is reported only after cleanup, so the recorder and the preview are
            // already torn down when the caller hears of it.
            if (stopException != null) {
                invokeExceptionCallback(callback, stopException);
                return;
            }
            invokeCallback(createSuccessResult(isDeleteFile ? null : videoFileAbsPath), callback);
        }
    }

    /**
     * 拍照
     *
     * @param callback
     */
    @Override
    public void takePicture(final UpBaseCallback<UpVideoRecorderPictureInfo> callback) {
        // On an io thread, nowAngle is derived from the sensor angle and cameraAngle. With 90 it
        // is (angle + 90) mod 360, so angle 270 gives 0; with 270 it is the absolute value of 270
        // - angle, so angle 90 gives 180; any other cameraAngle leaves nowAngle as it was. Without
        // a camera the method reports failure at once.
        if (camera != null) {
            Observable
            .just(cameraAngle)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer cameraAngle) throws Exception {
                    switch (cameraAngle) {
                    case 90:
                        nowAngle = Math.abs(UpVideoRecorderPlugin.this.angle + cameraAngle) % 360;
                        break;
                    case 270:
                        nowAngle = Math.abs(cameraAngle - UpVideoRecorderPlugin.this.angle);
                        break;
                    default:
                        break;
                    }
                    UpPluginLog.logger().info("angle:{},cameraAngle:{},nowAngle:{}",
                                              UpVideoRecorderPlugin.this.angle, cameraAngle, nowAngle);
                    currentType = TYPE_PICTURE;
                    camera.takePicture(null, null, new Camera.PictureCallback() {

                        @Override
                        public void onPictureTaken(byte[] data, Camera camera) {
                            // The JPEG is rotated by nowAngle for the back camera; for the front
                            // camera it is rotated by 360 - nowAngle and then mirrored
                            // horizontally, so nowAngle 90 becomes a 270 turn plus a flip.
                            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                            Matrix matrix = new Matrix();
                            if (selectedCamera == cameraPostPosition) {
                                matrix.setRotate(nowAngle);
                            } else if (selectedCamera == cameraFrontPosition) {
                                matrix.setRotate(360 - nowAngle);
                                matrix.postScale(-1, 1);
                            }
                            Bitmap dstBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            // Vertical means a quarter-turn rotation of 90 or 270; a back-camera
                            // shot with angle 0 and cameraAngle 90 gives nowAngle 90, which counts
                            // as vertical.
                            boolean bVertical = false;
                            if (nowAngle == 90 || nowAngle == 270) {
                                bVertical = true;
                            }

                            // Each shot gets a new path and is saved before the result goes out;
                            // the result carries the rotated Bitmap, while the path stays readable
                            // through getImageSavePath.
                            imageSavePath = UpVideoRecorderHelper.getImageSavePath(context);
                            UpVideoRecorderHelper.saveBitmap(context, dstBmp, imageSavePath);
                            UpVideoRecorderPictureInfo pictureInfo = new UpVideoRecorderPictureInfo();
                            pictureInfo.setBitmap(dstBmp);
                            pictureInfo.setVertical(bVertical);

                            UpBaseResult upBaseResult = createSuccessResult(pictureInfo);
                            invokeCallback(upBaseResult, callback);
                        }
                    });
                }
            }, throwableConsumer(callback));
        } else {
            invokeCallback(createFailureResult("900000", "操作失败"), callback);
        }

    }

    public int getCurrentType() {
        return currentType;
    }

    /**
     * Cancels any focus in progress, sets one focus area of weight 800 around the tap (from
     * calculateTapArea with scale 1) and switches to auto focus. A failed focus makes it call
     * itself again while focusCount is 0 to 10, so there are up to 11 retries. After that, or on
     * success, it restores the earlier focus mode, resets focusCount and reports success. With no
     * camera it returns without a callback, and an exception from setParameters or autoFocus is
     * only logged.
     */
    @Override
    public void autoFocus(final Context context, float x, float y, final UpBaseCallback<String> callback) {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        Rect focus = UpVideoRecorderHelper.calculateTapArea(x, y, 1f, context);
        camera.cancelAutoFocus();
        // Devices that report no focus-area support get an immediate success, and no focusing
        // takes place.
        if (params.getMaxNumFocusAreas() > 0) {
            List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
            focusAreas.add(new Camera.Area(focus, 800));

            params.setFocusAreas(focusAreas);
            // Saved so that the mode set before this tap, such as continuous video during a
            // recording, is put back after focusing.
            final String currentFocusMode = params.getFocusMode();
            try {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                camera.setParameters(params);

                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera cameraFocus) {
                        if (!success && focusCount <= 10) {
                            focusCount++;
                            UpVideoRecorderPlugin.this.autoFocus(context, x, y,callback);
                        } else {
                            Camera.Parameters params = cameraFocus.getParameters();
                            params.setFocusMode(currentFocusMode);
                            cameraFocus.setParameters(params);
                            focusCount = 0;
                            invokeSuccessCallback(callback);
                        }
                    }
                });
            } catch (Exception e) {
                UpPluginLog.logger().info("handleFocus error:{}", e.getMessage());
            }
        } else {
            UpPluginLog.logger().info("focus areas not supported");
            invokeSuccessCallback(callback);
        }

    }

    /**
     * On an io thread, creates or resets the player, points it at videoUri and surface with
     * scale-to-fit, music stream and looping, then calls prepare synchronously; start happens in
     * the prepared listener. accept itself sends no success result, and errors thrown here go to
     * throwableConsumer(callback).
     */
    @Override
    public void playVideo(final Surface surface, final String videoUri, final UpBaseCallback<String> callback) {
        Observable
        .just(surface)
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .subscribe(new Consumer<Surface>() {
            @Override
            public void accept(Surface surface) throws Exception {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                } else {
                    mediaPlayer.reset();
                }
                mediaPlayer.setDataSource(videoUri);
                mediaPlayer.setSurface(surface);
                mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer player) {
                        mediaPlayer.start();
                    }
                });
                mediaPlayer.setLooping(true);
                mediaPlayer.prepare();
            }
        }, throwableConsumer(callback));
    }

    /**
     * Fails when there is no player, or when it is not playing, for example before prepare has
     * finished. Otherwise it stops and releases the player and sets it to null.
     */
    @Override
    public void stopVideo(UpBaseCallback<String> callback) {
        if (mediaPlayer == null) {
            UpBaseResult upBaseResult = createFailureResult("900000", "操作失败: mediaPlayer is Null");
            invokeCallback(upBaseResult, callback);
            return;
        }
        if (!mediaPlayer.isPlaying()) {
            UpBaseResult upBaseResult = createFailureResult("900000", "操作失败: mediaPlayer is not isPlaying");
            invokeCallback(upBaseResult, callback);
            return;
        }
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
        invokeSuccessCallback(callback);
    }

    /**
     * Success result with null data, shared by the operations whose callbacks carry a String.
     */
    private void invokeSuccessCallback(UpBaseCallback<String> callback) {
        UpBaseResult upBaseResult = createSuccessResult(null);
        invokeCallback(upBaseResult, callback);
    }

    /**
     * Wraps any exception as code 900000 with its message appended.
     */
    private void invokeExceptionCallback(UpBaseCallback<String> callback, Exception e) {
        UpBaseResult upBaseResult = createFailureResult("900000", "操作失败: " + e.getMessage());
        invokeCallback(upBaseResult, callback);
    }

    /**
     * Tears down in this order: the sensor listener, the player, the recorder (released without
     * stop, which also clears isRecorder), and last the camera, whose releaseCamera reports the
     * outcome to callback.
     */
    @Override
    public void release(UpBaseCallback<String> callback) {
        unregisterSensorManager(context);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
            isRecorder = false;
        }
        releaseCamera(callback);
    }

    /**
     * Follows the same steps as stopPreview, then releases the camera and sets it to null; only
     * the IOException that setPreviewDisplay can throw is caught here. A missing camera yields a
     * failure result, which switchCamera and release pass on to their callers.
     */
    private void releaseCamera(UpBaseCallback<String> callback) {

        if (camera == null) {
            UpBaseResult upBaseResult = createFailureResult("900000", "操作失败: Camera is Null");
            invokeCallback(upBaseResult, callback);
            return;
        }
        try {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.setPreviewDisplay(null);
            camera.release();
            camera = null;
            UpPluginLog.logger().info("Destroy Camera");
            invokeSuccessCallback(callback);
        } catch (IOException e) {
            UpPluginLog.logger().info("surfaceDestroyed error:{}", e.getMessage());
            UpBaseResult upBaseResult = createFailureResult("900000","操作失败:" +  e.getMessage());
            invokeCallback(upBaseResult, callback);
        }
    }

    /**
     * Overwrites firstFrameData with each frame; frames arrive only while startPreview has
     * registered this object as preview callback.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        firstFrameData = data;
    }

    /**
     * Registers the shared sensorEventListener for the default accelerometer at the normal rate.
     */
    private void registerSensorManager(Context context) {

        if (sm == null) {
            sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        sm.registerListener(sensorEventListener, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Looks up the service if needed, then removes the listener from every sensor it was
     * registered for.
     */
    private void unregisterSensorManager(Context context) {
        if (sm == null) {
            sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        sm.unregisterListener(sensorEventListener);
    }

    /**
     * Scans every camera id and records the last back-facing and the last front-facing id it
     * finds, so ids 0 back and 1 front give cameraPostPosition 0 and cameraFrontPosition 1; a
     * direction with no camera stays -1.
     */
    private void findAvailableCameras() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            switch (cameraInfo.facing) {
            case Camera.CameraInfo.CAMERA_FACING_BACK:
                cameraPostPosition = i;
                break;
            case Camera.CameraInfo.CAMERA_FACING_FRONT:
                cameraFrontPosition = i;
                break;
            default:
                break;
            }
        }
    }

    /**
     * Path of the latest recording, set when that recording starts; it stays set even after
     * stopVideoRecorder deletes the file.
     */
    public String getVideoPath() {
        return videoFileAbsPath;
    }

    public String getImageSavePath() {
        return imageSavePath;
    }

    /**
     * Replaces any earlier listener; null turns the angle notifications off.
     */
    public void setSensorListener(UpSensorListener sensorListener) {
        this.sensorListener = sensorListener;
    }

    public void setCurrentType(int type) {
        this.currentType = type;
    }

    public void setMaxRecorderTime(long time) {
        this.maxRecorderTime = time;
    }

    public long getMaxRecorderTime() {
        return this.maxRecorderTime;
    }

    public long getMinRecorderTime() {
        return this.minRecorderTime;
    }

    public void setMinRecorderTime(long time) {
        this.minRecorderTime = time;
    }

    /**
     * Any code other than TYPE_PICTURE, including the 0 from a missing key, maps to "video".
     */
    private String getType(int t) {
        if (t == TYPE_PICTURE) {
            return "image";
        } else {
            return "video";
        }
    }

    /**
     * 偏重力
     */
    private SensorEventListener sensorEventListener = new SensorEventListener() {

        // Ignores events from other sensors and turns the x and y components into angle through
        // the helper. rotation tracks angle only while a listener is set, so the listener gets the
        // previous and the new value. With no listener, rotation stays put, and the first event
        // after one is set reports the last stored value as previous.
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (Sensor.TYPE_ACCELEROMETER != event.sensor.getType()) {
                return;
            }
            float[] values = event.values;
            angle = UpVideoRecorderHelper.getSensorAngle(values[0], values[1]);
            if (sensorListener != null) {
                sensorListener.onSensorChange(rotation, angle);
                rotation = angle;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
}
