/*
 * Opens a camera page and returns the photo's path and, when requested, its base64 data. execute
 * fills missing arguments from defaultParam, records destinationType in a field, and encodes all
 * arguments onto the cameraentry URL. It then opens that URL through the VDN provider or, on the
 * native route, requests camera and storage permission and opens the native page. Both routes end
 * in handleResult, which reads the Bundle's retCode and retData map and reports eventType, the
 * prefixed data path and base64Data. Because destinationType is written in execute and read later
 * in handleResult, each result is shaped by the most recent execute call on this instance.
 */
package com.galdarix.uhome.uplus.plugin.upalbumplugin.action;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.PhotoResultCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.UpAlbumPluginManager;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.log.UpAlbumPluginLog;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.util.UpAlbumUtil;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpOpenCameraAction extends UpAlbumPluginAction {

    public static final String ACTION_NAME = "openCameraForAlbumPlugin";

    /**
     * Values of destinationType: 1 returns only the path, and 2 also returns base64 data built in
     * checkBase64Data.
     */
    private static final int TYPE_FILE_PATH = 1;

    private static final int TYPE_BASE64 = 2;

    private static int TYPE_CAMERA;

    private final Map<String, String> defaultParam;

    /**
     * Set from the arguments in each execute call and read when the asynchronous page result
     * arrives.
     */
    private int destinationType = 1;

    public UpOpenCameraAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
        defaultParam = new HashMap<>();
        defaultParam.put("saveToPhotoAlbum", String.valueOf(false));
        defaultParam.put("destinationType", String.valueOf(1));
        defaultParam.put("quality", String.valueOf(50));
        defaultParam.put("clipPicParam", "");
    }

    @Override
    public void execute(String action, JSONObject arguments, Activity activity) {
        super.execute(action, arguments, activity);
        UpAlbumPluginLog.logger().debug("UpOpenCamera arguments is {}", arguments);

        // Missing keys get defaults before the URL is built. The loop below therefore meets
        // destinationType even when the caller omitted it, and the field is reset on each call.
        for (Map.Entry<String, String> entry : defaultParam.entrySet()) {
            String key = entry.getKey();
            if (!arguments.has(key)) {
                try {
                    arguments.put(key, entry.getValue());
                } catch (JSONException e) {
                    UpAlbumPluginLog.logger().error("UpOpenCamera add default param error", e);
                }
            }
        }

        Uri.Builder builder = Uri.parse(URL_OPEN_CAMERA).buildUpon();
        Iterator<String> keys = arguments.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = arguments.optString(key);
            if (TextUtils.equals(key, "destinationType")) {
                // optInt also parses numeric strings, so the default text 1 becomes 1. A
                // non-numeric value falls back to TYPE_FILE_PATH.
                destinationType = arguments.optInt(key, TYPE_FILE_PATH);
            }
            builder.appendQueryParameter(key, value);
        }

        String url = builder.build().toString();
        UpAlbumPluginLog.logger().debug("UpOpenCamera url is {}", url);
        boolean useFlutterAlbum = UpAlbumPluginManager.getInstance().getUseFlutterAlbum();
        if (useFlutterAlbum) {
            gotoFlutterCamera(url);
        } else {
            gotoNativeCamera(arguments,activity);
        }
    }

    private void gotoNativeCamera(final JSONObject arguments, final Activity activity) {
        UpAlbumUtil.gioTrace("MB17692","本地存储");
        String[] permission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        UpAlbumPluginManager.getInstance().getPermissionProvider()
                .requestAlbumPermission(activity, permission)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) {
                        if (granted) {
                            UpAlbumPluginManager.getInstance().getAlbumNativeProvider()
                                    .goToPageForResult(TYPE_CAMERA, activity, arguments, new PhotoResultCallBack() {
                                        @Override
                                        public void onResult(Bundle resultData) {
                                            handleResult(resultData);
                                        }
                                    });
                        } else {
                            invokeFailureResult("180001","用户拒绝授予权限");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        UpAlbumPluginLog.logger().info("throwable is :{}", throwable);
                        invokeInvalidResult("180003","拍照失败");
                    }
                });
    }

    private void gotoFlutterCamera(String url) {
        UpAlbumPluginManager.getInstance().getVdnProvider()
                .goToPageForResult(url, result -> handleResult(result));
    }

    private void handleResult(Bundle result) {
        UpAlbumPluginLog.logger().debug("UpOpenCamera result from flutter is {}", result);
        // A null Bundle gives an empty retCode, which is not in errorMap and so ends as invalid
        // with 180001.
        String retCode = result == null ? "" : result.getString("retCode", "");
        if (TextUtils.equals(retCode, "000000")) {
            // On success, retData is cast to a HashMap of strings and read for eventType, data
            // (the photo path) and base64Data.
            HashMap<String, String> data = (HashMap<String, String>) result.get("retData");
            String eventType = data.get("eventType");
            String uri = data.get("data");
            String base64Data = data.get("base64Data");

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("eventType", eventType);
                // checkBase64Data is handed the raw path, before checkData adds prefixes to it.
                jsonObject.put("base64Data", checkBase64Data(base64Data, uri, destinationType));
                jsonObject.put("data", checkData(uri));
                invokeSuccessResult(jsonObject);
            } catch (JSONException e) {
                UpAlbumPluginLog.logger().error("UpOpenCamera parse json error", e);
                invokeInvalidResult("180001", "操作失败");
            }
        } else {
            // The known camera codes 180001, 180002 and 180003 are reported with their mapped
            // text. Any other code is reported as invalid with 180001.
            String info = errorMap.get(retCode);
            if (!TextUtils.isEmpty(info)) {
                invokeFailureResult(retCode, info);
                return;
            }
            invokeInvalidResult("180001", "操作失败");
        }
    }

    /**
     * 文件路径增加前缀
     */
    private String checkData(String data) {
        if (!TextUtils.isEmpty(data)) {
            data = addVirtualAndFilePrefix(data);
        } else {
            data = "";
        }
        return data;
    }

    /**
     * base64
     */
    private String checkBase64Data(String base64Data, String data, int destinationType) {
        // For any type other than 2 the result is an empty string. For type 2, a failed or empty
        // encoding also yields an empty string, so the key is still present.
        String retBase64Data = "";
        if (destinationType == TYPE_BASE64) {
            //类型传照片二进制信息
            if (!TextUtils.isEmpty(data)) {
                try {
                    retBase64Data = UpAlbumPluginManager.getInstance().getFileUtilProvider().encodeBase64File(data);
                } catch (Exception e) {
                    UpAlbumPluginLog.logger().error("UpOpenCamera checkBase64Data decode base64 error", e);
                }
            }

            if (!TextUtils.isEmpty(retBase64Data)) {
                // Encoded data without a data:image header gets a png data URL header, so abc
                // becomes data:image/png;base64,abc.
                if (!retBase64Data.startsWith("data:image")) {
                    retBase64Data = "data:image/png;base64," + retBase64Data;
                }
            }
        }
        return retBase64Data;
    }

    private String addVirtualAndFilePrefix(String data) {
        if (!data.contains(FILE_PREFIX)) {
            data = FILE_PREFIX + data;
        }
        if (!data.contains(VIRTUAL_PREFIX)) {
            data = VIRTUAL_PREFIX + data;
        }
        return data;
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
