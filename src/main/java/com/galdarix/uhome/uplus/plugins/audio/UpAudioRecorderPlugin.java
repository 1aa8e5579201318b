/*
 * Handles record, stop and file-attribute requests with Android recorders and reports each outcome
 * to a callback as a result code. startRecord asks for microphone permission on API 23 and above,
 * then startAudioRecorder maps the request path to a file name in the external cache directory. It
 * uses PcmAudioRecorder for pcm, or a configured MediaRecorder for 3gp, aac and amr. absolutePath,
 * mRecorder and recorder are shared between calls. stopRecord stops whichever recorder is active,
 * waits until the file stops growing, and returns absolutePath. getAudioFileAttr resolves the same
 * cache path and reads the duration and size through MediaPlayer.
 */
package com.galdarix.uhome.uplus.plugins.audio;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.text.TextUtils;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.plugins.audio.bean.RecorderAttr;
import com.galdarix.uhome.uplus.plugins.core.UpPluginBase;
import com.galdarix.uhome.uplus.plugins.core.UpPluginErrors;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.uplus.plugins.core.UpPluginPermission;
import com.galdarix.uhome.uplus.plugins.core.UpPluginTrace;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**************************************************************************************************
 * FileName: UpAudioRecorderPlugin
 * <p>
 * Description: 支持pcm、3gp、aac、amr格式录音
 **************************************************************************************************/

public class UpAudioRecorderPlugin extends UpPluginBase implements UpAudioPluginDelegate {

    private static final String TAG = "UpAudioRecorderPlugin";

    /**
     * Used to request permissions, to find the external cache directory and to read message
     * strings.
     */
    private Activity activity;
    /**
     * Only set for 3gp, aac and amr. It is null during PCM recording and after a stop.
     */
    private MediaRecorder mRecorder;
    /**
     * The PCM recorder. It stays assigned after a stop, so stopRecord falls back to it when
     * mRecorder is null.
     */
    private PcmAudioRecorder recorder;
    /**
     * Path of the most recently started recording. It is empty until the first start, and
     * stopCallback omits fullPath while it is empty.
     */
    private String absolutePath = "";

    public UpAudioRecorderPlugin(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void startRecord(final String filePath, final String format, final UpBaseCallback<String> callback) {
        // Runtime permission requests exist only from API 23. Below that the permission is granted
        // at install, so recording starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            JSONObject jsonObjectStorage = new JSONObject();
            JSONObject jsonObjectMic = new JSONObject();
            try {
                jsonObjectStorage.put("content_type", "本地存储");
                jsonObjectMic.put("content_type", "麦克风");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Records two trace events with the same event id, one labelled for storage and one
            // for the microphone.
            UpPluginTrace.getInstance().gioTraceWithType("MB17692", jsonObjectStorage);
            UpPluginTrace.getInstance().gioTraceWithType("MB17692", jsonObjectMic);
            // The permission result is handled on the main thread. A denial reports
            // ERR_NO_PERMISSION_CODE instead of starting.
            UpPluginPermission.requestPermissions(activity, UpAudioRecordHelper.PERMISSIONS_RECORD)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted) {
                                startAudioRecorder(filePath, format, callback);
                            } else {
                                UpBaseResult<String> callbackParams =
                                        obtainAudioFailResult(UpAudioRecordHelper.ERR_NO_PERMISSION_CODE);
                                invokeCallback(callbackParams, callback);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // An error in the permission stream is only logged, and the callback
                            // receives no result.
                            UpPluginLog.logger().info("throwable is :{}", throwable);
                        }
                    });
        } else {
            startAudioRecorder(filePath, format, callback);
        }
    }

    private void startAudioRecorder(String filePath, String format, UpBaseCallback<String> callback) {
        // Empty path and format are rejected before getSavePath, which would fail on a null path.
        if (TextUtils.isEmpty(filePath)) {
            UpBaseResult<String> callbackParams =
                    obtainAudioFailResult(UpAudioRecordHelper.ERR_PATH_CODE);
            invokeCallback(callbackParams, callback);
            return;
        }
        if (TextUtils.isEmpty(format)) {
            UpBaseResult<String> callbackParams =
                    obtainAudioFailResult(UpAudioRecordHelper.ERR_FORMAT_CODE);
            invokeCallback(callbackParams, callback);
            return;
        }
        // Directory parts of the request are dropped. For example, records/a.aac is saved as a.aac
        // in the external cache directory.
        String savePath = getSavePath(filePath);
        try {
            // Returns null for unrecognised text, which reaches the final else branch and reports
            // ERR_FORMAT_CODE.
            UpAudioRecorderType type = UpAudioRecorderType.fromText(format);  //录音类型枚举
            File file = new File(savePath);
            File path = file.getParentFile();
            if (!path.exists()) {
                path.mkdirs();
            }
            absolutePath = savePath;  //录音文件路径
            // A previous recording is ended before the new one starts. Note that stopRecording
            // does not release the old AudioRecord.
            if (mRecorder != null) {
                mRecorder.release();
            }
            if (recorder != null) {
                recorder.stopRecording();
            }
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

            // Success is reported as soon as the writer thread is started; the samples are written
            // asynchronously.
            if (UpAudioRecorderType.AUDIO_PCM == type) {
                // PCM 由 PcmAudioRecorder 录制，未启动的 MediaRecorder 不再保留
                mRecorder.release();
                mRecorder = null;
                recorder = new PcmAudioRecorder();
                recorder.prepare();
                recorder.startRecording(file);
                UpBaseResult<String> callbackParams =
                        obtainAudioSuccessResult(UpAudioRecordHelper.SUCCESS_CODE);
                invokeCallback(callbackParams, callback);
                return;
            } else if (UpAudioRecorderType.AUDIO_3GP == type) {
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
            } else if (UpAudioRecorderType.AUDIO_AAC == type) {
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            } else if (UpAudioRecorderType.AUDIO_AMR == type) {
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
            } else {
                UpBaseResult<String> callbackParams =
                        obtainAudioFailResult(UpAudioRecordHelper.ERR_FORMAT_CODE);
                invokeCallback(callbackParams, callback);
                return;
            }
            // MediaRecorder requires this order: source, output format, encoder and its
            // parameters, output file, prepare, start. Reordering throws IllegalStateException,
            // which is reported as ERR_UNKNOWN_CODE.
            mRecorder.setAudioChannels(UpAudioRecordHelper.CHANNEL_NUMBER);  //设置音频通道数
            // 3gp and amr use the AMR-WB encoder, which takes only 16 kHz and up to 23.85 kbps.
            boolean aac = UpAudioRecorderType.AUDIO_AAC == type;
            mRecorder.setAudioEncodingBitRate(aac ? UpAudioRecordHelper.ENCODING_BIT_RATE : UpAudioRecordHelper.AMR_WB_ENCODING_BIT_RATE); //设置音频的编码比特率
            mRecorder.setAudioSamplingRate(aac ? UpAudioRecordHelper.SAMPLE_RATE : UpAudioRecordHelper.AMR_WB_SAMPLE_RATE);  //设置音频的采样率
            mRecorder.setOutputFile(savePath);
            // Failures from prepare or start are caught below and reported as ERR_UNKNOWN_CODE.
            mRecorder.prepare();
            mRecorder.start();

            UpBaseResult<String> callbackParams =
                    obtainAudioSuccessResult(UpAudioRecordHelper.SUCCESS_CODE);
            invokeCallback(callbackParams, callback);

        } catch (Exception e) {
            e.printStackTrace();
            UpBaseResult<String> callbackParams =
                    obtainAudioFailResult(UpAudioRecordHelper.ERR_UNKNOWN_CODE);
            invokeCallback(callbackParams, callback);
        }

    }

    @Override
    public void stopRecord(final UpBaseCallback<JSONObject> callback) {
        // The MediaRecorder is checked first, since PCM starts set it to null. If no recorder
        // exists, ERROR_CODE is reported inside a SUCCESS result.
        String code = UpAudioRecordHelper.SUCCESS_CODE;
        try {
            if (mRecorder != null) {
                mRecorder.setOnErrorListener(null);
                mRecorder.setOnInfoListener(null);
                mRecorder.setPreviewDisplay(null);
                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured.
                // The catch below handles that case.
                mRecorder.stop();
                mRecorder.release();
                mRecorder = null;
            } else if (recorder != null) {
                recorder.stopRecording();
            } else {
                code = UpAudioRecordHelper.ERROR_CODE;
            }

        } catch (Exception e) {
            // Stop failures are logged, the recorder is released and a failure with ERROR_CODE is
            // reported.
            UpPluginLog.logger().info("stopRecord error: {}", e.getMessage());
            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
            }
            invokeCallback(this.<JSONObject>createFailureResult(UpAudioRecordHelper.ERROR_CODE, e.getMessage()), callback);
            return;
        }

        // Polls the file size every 300 ms on the caller's thread until it stops growing. For
        // example, sizes 4096, 8192, 8192 cause two sleeps and then exit. A missing file has
        // length 0 and exits at once.
        long fileLength = 0;
        boolean isCancelled = true;
        File file = new File(absolutePath);
        while (isCancelled) {
            long length = file.length();
            if (length - fileLength <= 0) {
                isCancelled = false;
            } else {
                fileLength = length;
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs after the wait so fullPath points at a file that has finished growing.
        stopCallback(code, callback);
    }

    @Override
    public void getAudioFileAttr(String filePath, final UpBaseCallback<JSONObject> callback) {
        getAudioAttr(filePath, callback);
    }

    /**
     * The message comes from UpPluginErrors for the given code, and the data is null.
     */
    private UpBaseResult<String> obtainAudioFailResult(String code) {
        String message = UpPluginErrors.getInfoByCode(code);
        return createResult(UpBaseCode.FAILURE, null, code, message);
    }

    private UpBaseResult<String> obtainAudioSuccessResult(String code) {
        return createSuccessResult(UpPluginErrors.getInfoByCode(code));
    }

    private void stopCallback(String code, final UpBaseCallback<JSONObject> callback) {

        JSONObject result = new JSONObject();
        if (!TextUtils.isEmpty(absolutePath)) {
            try {
                result.put("fullPath", absolutePath);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        UpBaseResult<JSONObject> callbackParams =
                new UpBaseResult<>(UpBaseCode.SUCCESS, result, code, "");
        invokeCallback(callbackParams, callback);
    }

    private void getAudioAttr(String filePath, final UpBaseCallback<JSONObject> callback) {

        // Uses the same mapping as startRecord, so a name passed at record time resolves to the
        // same cache file.
        final String savePath = getSavePath(filePath);
        final File file = new File(savePath);

        if (TextUtils.isEmpty(filePath) || !file.exists()) {
            attrCallback(UpAudioRecordHelper.ERR_GET_ATTR_CODE, null, callback);
            return;
        }

        try {
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(file.getPath());
            // prepare runs synchronously here. The success result reaches the callback only from
            // onPrepared, while every caught exception reports ERR_GET_ATTR_CODE.
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    RecorderAttr attr = new RecorderAttr();
                    // getDuration gives milliseconds; file.length gives bytes.
                    attr.setDuration(mediaPlayer.getDuration());
                    attr.setLength(file.length());
                    attrCallback(UpAudioRecordHelper.SUCCESS_CODE, attr, callback);
                }
            });
        } catch (IllegalArgumentException | SecurityException
                | IllegalStateException | IOException e) {
            e.printStackTrace();
            attrCallback(UpAudioRecordHelper.ERR_GET_ATTR_CODE, null, callback);
        }
    }

    private void attrCallback(String code, RecorderAttr attr, final UpBaseCallback<JSONObject> callback) {
        JSONObject json = new JSONObject();
        // The failure string is the default. It is replaced only after both values are added, and
        // on success it is not passed on because createSuccessResult carries just the JSON.
        String msg = activity.getString(R.string.plugin_audio_getAttr_fail);
        if (attr != null) {
            try {
                json.put("duration", attr.getDuration());
                json.put("length", attr.getLength());
                msg = activity.getString(R.string.plugin_audio_success);
                invokeCallback(createSuccessResult(json), callback);
            } catch (JSONException e) {
                e.printStackTrace();
                UpBaseResult<JSONObject> callbackParams =
                        new UpBaseResult<>(UpBaseCode.FAILURE, json, code, msg);
                invokeCallback(callbackParams, callback);
            }
        } else {
            UpBaseResult<JSONObject> callbackParams =
                    new UpBaseResult<>(UpBaseCode.FAILURE, json, code, msg);
            invokeCallback(callbackParams, callback);
        }
    }

    private String getSavePath(String filePath) {
        // With no slash, lastIndexOf returns -1 and the +1 gives 0, so the whole name is kept. For
        // example, a/b/c.pcm gives c.pcm.
        int relativePath = filePath.lastIndexOf("/");
        String fileName = filePath.substring(relativePath + 1);
        // getExternalCacheDir can return null when shared storage is unavailable, and this line
        // then throws.
        String savePath = activity.getExternalCacheDir().getAbsolutePath() + File.separator + fileName;
        UpPluginLog.logger().info(TAG + " " + "getSavePath: savePath = " + savePath);
        return savePath;
    }
}
