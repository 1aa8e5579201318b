/*
 * Starts recording microphone audio to an AAC file named by the savePath argument. execute checks
 * the path's form, resolves it under the file path provider's directory on the shared
 * AudioRecorderManager and refuses if the recorder provider already reports recording. It then
 * requests storage and microphone permissions. Once they are granted, startRecording configures
 * and starts the recorder provider and sets its recording flag, which the stop action reads
 * together with the stored path.
 */
package com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.action;

import android.Manifest;
import android.app.Activity;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.log.UpAudioRecorderLog;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.manager.AudioRecorderManager;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.RecorderProvider;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.impl.FilePathProviderImpl;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.impl.PermissionsProviderImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class UpStartAudioRecordAction extends UpAudioRecorderAction {

    public static final String ACTION = "startAudioRecord";
    public static final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    /**
     * Mono at 44100 Hz and 128000 bits per second; these are the values passed to the recorder in
     * startRecording.
     */
    public static final int CHANNEL_NUMBER = 1;
    public static final int SAMPLE_RATE = 44100;
    public static final int ENCODING_BIT_RATE = 128000;

    public UpStartAudioRecordAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
        AudioRecorderManager.getInstance().setPermissionsProvider(new PermissionsProviderImpl());
        // The get-attributes action resolves its paths with the file path provider registered
        // here.
        AudioRecorderManager.getInstance().setFilePathProvider(new FilePathProviderImpl());
    }

    @Override
    public void execute(String action, JSONObject arguments, final Activity activity) {
        super.execute(action, arguments, activity);
        UpAudioRecorderLog.logger().debug("UpStartAudioRecordAction execute argument is {}", arguments);

        String saveAudioPath = arguments.optString("savePath", "");
        if (TextUtils.isEmpty(saveAudioPath)) {
            invokeResult("000001", "参数无效(" + arguments + ")");
            return;
        }
        boolean hasTripleSlash = saveAudioPath.contains("///");
        boolean hasFsScheme = saveAudioPath.startsWith("fs://");
        boolean isAac = saveAudioPath.endsWith(".aac");
        if (hasTripleSlash || !hasFsScheme || !isAac) {
            invokeResult("200002", "输出路径无效(" + arguments + ")");
            return;
        }
        String baseDir = AudioRecorderManager.getInstance().getFilePathProvider().provideFilePath(activity);
        String targetPath = baseDir + File.separator + saveAudioPath.replace(":", "").replace("//", "/");
        // Paths that escape the base through ".." are rejected before any permission prompt.
        if (baseDir == null || !isWithinBase(baseDir, targetPath)) {
            invokeResult("200002", "输出路径无效(" + arguments + ")");
            return;
        }

        RecorderProvider recorderProvider = AudioRecorderManager.getInstance().getRecorderProvider();
        // This is checked before asking for permissions, so a second start during a recording
        // fails at once, with no prompt.
        if (recorderProvider.isRecording()) {
            invokeResult("000001", "操作无效，正在录音");
            return;
        }

        // Subscribed on io and observed on the main thread, so startRecording runs on the main
        // thread.
        AudioRecorderManager.getInstance().requestPermissions(permissions, activity).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(isGranted -> {
            if (isGranted) {
                startRecording(recorderProvider, saveAudioPath, activity);
            } else {
                invokeResult("200005", "获取录音权限失败");
            }
        }, throwable -> {
            UpAudioRecorderLog.logger().info("throwable is :{}", throwable);
            invokeResult("200003", "未知错误");
        });
    }

    private void startRecording(RecorderProvider recorderProvider, String saveAudioPath, Activity activity) {
        // Rebuilds, from the untouched argument, the same target path that execute validated.
        saveAudioPath = saveAudioPath.replace(":", "").replace("//", "/");
        String filePath = AudioRecorderManager.getInstance().getFilePathProvider().provideFilePath(activity) + File.separator + saveAudioPath;
        try {
            File file = new File(filePath);
            File parent = file.getParentFile();
            // Missing parent folders are created so the recorder can open the output file.
            if (!parent.exists()) {
                parent.mkdirs();
            }
            // The path is stored on the provider so the stop action can read it back and return
            // it.
            recorderProvider.setPath(filePath);
            recorderProvider.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorderProvider.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorderProvider.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorderProvider.setAudioChannels(CHANNEL_NUMBER);
            recorderProvider.setAudioEncodingBitRate(ENCODING_BIT_RATE);
            recorderProvider.setAudioSamplingRate(SAMPLE_RATE);
            recorderProvider.setOutputFile(filePath);
            // The setters come before prepare and prepare before start, the order MediaRecorder
            // uses. The flag is set only after start returns, so a failed start leaves the
            // provider not recording.
            recorderProvider.prepare();
            recorderProvider.start();
            recorderProvider.setRecording(true);
            invokeResult("000000", "录音开始成功");
        } catch (IOException | IllegalStateException e) {
            UpAudioRecorderLog.logger().info("startRecording error:", e);
            invokeResult("200003", "未知错误");
        }
    }

    private static boolean isWithinBase(String baseDir, String filePath) {
        try {
            // Canonical paths are compared with a trailing separator on the base, so "/files2" is
            // not taken as inside "/files"; an IOException counts as outside.
            String base = new File(baseDir + File.separator).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
