/*
 * Answers a getAudioAttr request with the duration and byte length of a stored audio file. The
 * path argument is flattened, resolved under the directory of the shared AudioRecorderManager's
 * file path provider and checked to stay inside it; only then are storage permissions requested.
 * Once they are granted, getAudioAttr opens the file through a MediaPlayer from the manager's
 * player provider and replies through invokeResult. The constructor registers permission, file and
 * player providers on the manager singleton, replacing whatever other actions set there.
 */
package com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.action;

import android.Manifest;
import android.app.Activity;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.log.UpAudioRecorderLog;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.manager.AudioRecorderManager;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.impl.FileProviderImpl;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.impl.MediaPlayerProviderImpl;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.impl.PermissionsProviderImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpGetAudioAttrAction extends UpAudioRecorderAction {

    public static final String ACTION = "getAudioAttr";
    public static final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    public UpGetAudioAttrAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
        // Providers set here are the ones every later call on the singleton uses; no file path
        // provider is set here, so one must already be registered.
        AudioRecorderManager.getInstance().setPermissionsProvider(new PermissionsProviderImpl());
        AudioRecorderManager.getInstance().setFileProvider(new FileProviderImpl());
        AudioRecorderManager.getInstance().setPlayerProvider(new MediaPlayerProviderImpl());
    }

    @Override
    public void execute(String action, JSONObject arguments, final Activity activity) {
        super.execute(action, arguments, activity);
        UpAudioRecorderLog.logger().debug("UpGetAudioAttrAction execute argument is {}", arguments);

        String path = arguments.optString("path", "");
        if (TextUtils.isEmpty(path)) {
            invokeResult("200000", "参数无效(" + arguments + ")");
            return;
        }
        String baseDir = AudioRecorderManager.getInstance().getFilePathProvider().provideFilePath(activity);
        String filePath = baseDir + File.separator + path.replace(":", "").replace("//", "/");
        // A path that resolves outside the base, for example through "../" segments, gets the same
        // error as an empty path.
        if (baseDir == null || !isWithinBase(baseDir, filePath)) {
            invokeResult("200000", "参数无效(" + arguments + ")");
            return;
        }
        // The permission check is subscribed on the io scheduler and observed on the main thread,
        // so getAudioAttr and its replies run on the main thread.
        AudioRecorderManager.getInstance().requestPermissions(permissions, activity).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(isGranted -> {
            if (isGranted) {
                getAudioAttr(filePath);
            } else {
                invokeResult("200005", "获取读写存储卡权限失败");
            }
        }, throwable -> {
            UpAudioRecorderLog.logger().info("throwable is :{}", throwable);
            invokeResult("200003", "未知错误");
        });
    }

    public void getAudioAttr(String filePath) {
        File file = AudioRecorderManager.getInstance().getFileProvider().createFile(filePath);
        // A missing file is reported before any player is created.
        if (!file.exists()) {
            invokeResult("200000", "文件不存在");
            return;
        }

        MediaPlayer mediaPlayer = AudioRecorderManager.getInstance().getPlayerProvider().createMediaPlayer();
        try {
            mediaPlayer.setDataSource(file.getPath());
            mediaPlayer.prepare();
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            UpAudioRecorderLog.logger().info("getAudioAttr error:", e);
            invokeResult("200000", "获取录音文件属性失败");
            return;
        }

        mediaPlayer.setOnPreparedListener(mp -> {
            JSONObject payload = new JSONObject();
            try {
                // Duration comes from the player in milliseconds; length is the file size in
                // bytes.
                payload.put("duration", mp.getDuration());
                payload.put("length", file.length());
            } catch (JSONException e) {
                UpAudioRecorderLog.logger().info("getAudioAttr error:", e);
                invokeResult("200003", "未知错误");
                return;
            }
            invokeResult("000000", "获取录音文件属性成功", payload);
        });
    }

    private static boolean isWithinBase(String baseDir, String filePath) {
        try {
            // Both sides are canonicalised, which resolves ".." and symlinks, and the base gets a
            // trailing separator so "/files2/x" does not pass as inside "/files".
            String base = new File(baseDir + File.separator).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be canonicalised counts as outside.
            return false;
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
