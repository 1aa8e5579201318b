/*
 * Stops an ongoing recording and replies with the full path of the saved file. execute refuses
 * when the shared manager's recorder provider is not flagged as recording. Otherwise stopRecording
 * stops the recorder, clears the flag and waits until the file stops growing before it replies.
 */
package com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.log.UpAudioRecorderLog;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.manager.AudioRecorderManager;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.RecorderProvider;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.impl.FileProviderImpl;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.impl.ThreadSleepImpl;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UpStopAudioRecordAction extends UpAudioRecorderAction {

    public static final String ACTION = "stopAudioRecord";
    /**
     * The same singleton the start action uses, holding the recorder provider and its recording
     * flag.
     */
    private final AudioRecorderManager recorderManager = AudioRecorderManager.getInstance();

    public UpStopAudioRecordAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
        recorderManager.setThreadSleep(new ThreadSleepImpl());
        AudioRecorderManager.getInstance().setFileProvider(new FileProviderImpl());
    }

    @Override
    public void execute(String action, JSONObject arguments, Activity activity) {
        super.execute(action, arguments, activity);
        UpAudioRecorderLog.logger().debug("UpStopAudioRecordAction execute argument is {}", arguments);

        //判断是否开始录音
        RecorderProvider recorderProvider = recorderManager.getRecorderProvider();
        boolean recording = recorderProvider.isRecording();
        if (!recording) {
            invokeResult("000001", "操作无效，未开始录音");
            return;
        }

        stopRecording(recorderProvider);
    }

    private void stopRecording(RecorderProvider recorderProvider) {
        recorderProvider.stop();
        // The flag is cleared right after stop, before the wait below, so it does not depend on
        // the wait finishing.
        recorderProvider.setRecording(false);
        String path = recorderProvider.getPath();

        //保证文件存入完整，只要文件长度还在增长，就进行循环
        File file = recorderManager.getFileProvider().createFile(path);
        long currentLength = file.length();
        long previousLength = 0;
        // Loops while the length grew between two samples. With reads of 100, 120 and 120,
        // previous/current go 0/100, then 100/120, then 120/120, and the loop ends. A missing or
        // empty file has length 0 and skips the loop.
        while (currentLength - previousLength > 0) {
            // Sampled before the sleep, so each pass compares the size read before one pause with
            // the size read before the next.
            long latestLength = file.length();
            try {
                recorderManager.getThreadSleep().threadSleep();
                previousLength = currentLength;
                currentLength = latestLength;
            } catch (InterruptedException e) {
                UpAudioRecorderLog.logger().info("stopRecording error:", e);
                invokeResult("200003", "未知错误");
                return;
            }
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fullPath", path);
        } catch (JSONException e) {
            UpAudioRecorderLog.logger().info("stopRecording error:", e);
            invokeResult("200003", "未知错误");
            return;
        }
        invokeResult("000000", "录音结束成功", jsonObject);
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
