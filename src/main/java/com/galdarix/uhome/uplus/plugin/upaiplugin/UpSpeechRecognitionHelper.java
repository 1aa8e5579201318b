package com.galdarix.uhome.uplus.plugin.upaiplugin;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;

public class UpSpeechRecognitionHelper {
    private static final String TAG = UpSpeechRecognitionHelper.class.getSimpleName();

    /**
     * 默认尾静音检测时长
     */
    public static final int DEFAULT_MUTE_TIME = 600;

    /**
     * 获取UpRecorder配置
     * @param context 上下文信息
     * @param muteTime 尾静音检测时长
     * @return ubicAI配置
     */
    public static String getUpRecorderConfig(Context context, int muteTime) {
        // The JSON template takes the library path as %s and muteTime as %d. Neither is escaped,
        // so a path containing a quote or backslash produces invalid JSON.
        String recoder = "{\"provider\":\"sogou\", \"vad\":\"true\", \"vadModelPath\": \"%s\", \"recogmode\":\"stream\",  \"isnlp\":1, \"opmode\":\"remote\",\"nlpModel\":\"ref\",\"muteTime\":%d}";
        // Derives the native library directory from the files directory by replacing "files" with
        // "lib/". Every occurrence is replaced, so a path that contains "files" elsewhere is
        // changed there as well.
        String libPath = context.getFilesDir().getAbsolutePath().replace("files", "lib/");
        // With a muteTime of 600, the template yields "muteTime":600, which is DEFAULT_MUTE_TIME.
        return String.format(recoder, libPath, muteTime);
    }

    /**
     * 获取UpInit初始化配置
     * @param context 上下文信息
     * @param host ip地址
     * @param accessToken user token
     * @param clientId client id
     * @return ubicAI配置
     */
    public String getUpInitConfig(Context context, String host, String accessToken, String clientId){
        // Builds the JSON by concatenation with no escaping, so a host, token or id containing a
        // quote breaks the result. A null argument appears as the text "null" inside quotes.
        StringBuilder result = new StringBuilder();
        result.append("{\"host\":\"").append(host).append("\",");
        result.append("\"accessToken\":\"").append(accessToken).append("\",");
        result.append("\"clientId\":\"").append(clientId).append("\",");
        result.append("\"appKey\":\"").append(AppUtils.getMetaDataByKey(context, "APP_KEY")).append("\",");
        result.append("\"appVersion\":\"").append(AppUtils.getVersionName(context)).append("\",");
        result.append("\"appId\":\"").append(AppUtils.getMetaDataByKey(context, "APP_ID")).append("\",");
        // isLogToFile is written as the string "true" or "false", not as a JSON boolean.
        result.append("\"isLogToFile\":\"").append(isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)).append("\"}");
        // This log line prints the host and client id only, not the access token.
        Log.logger().info(TAG + "  host = " + host + ", clientId = " + clientId);
        return result.toString();
    }

    /**
     * 判断是否有某项权限
     * @param context 上下文
     * @param permission 权限
     * @return true 拥有该权限 false 无该权限
     */
    public boolean isGranted(Context context, String permission) {
        boolean isMarshmallowLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        int checkPermission = ContextCompat.checkSelfPermission(context, permission);
        boolean isGranted = checkPermission == PackageManager.PERMISSION_GRANTED;
        // Below API M there is no runtime check, so the permission counts as granted. From API M
        // on, the checkSelfPermission result decides.
        return !isMarshmallowLater || isGranted;
    }

    /**
     * 获取UpSDk配置
     * @return ubicAI配置
     */
    public static String getUpNluConfig(){
        return "{\"domain\":\"uapp\"}";
    }
}
