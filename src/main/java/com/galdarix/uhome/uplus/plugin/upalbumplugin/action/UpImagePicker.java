/*
 * Opens an image picker and returns the chosen images. execute fills missing arguments from
 * defaultParam and encodes all arguments as query parameters on the photocheck URL. It then either
 * opens that URL through the VDN provider or, when the manager says not to use the Flutter album,
 * requests storage permission and opens the native album page with the raw arguments. Both routes
 * deliver a Bundle to handleResult, which turns its data list into entries with prefixed path and
 * thumbPath, width, height and an exif object, reported under eventType nextStep. An empty Bundle
 * or an empty list is reported as a failure.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpImagePicker extends UpAlbumPluginAction {

    public static final String ACTION_NAME = "imagePickerForAlbumPlugin";

    /**
     * Defaults applied on each call for keys the caller left out. The values are strings because
     * they end up as URL query parameters.
     */
    private final Map<String, String> defaultParam;

    /**
     * Type value handed to the native album provider's goToPageForResult.
     */
    private static int TYPE_ALBUM = 1;

    public UpImagePicker(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
        defaultParam = new HashMap<>();
        defaultParam.put("max", String.valueOf(9));
        defaultParam.put("typeMode", String.valueOf(0));
        defaultParam.put("cropImage", String.valueOf(false));
        defaultParam.put("singleChoice", String.valueOf(false));
        defaultParam.put("showOriginalBtn", String.valueOf(true));
        defaultParam.put("showCamera", String.valueOf(false));
        defaultParam.put("tips", "");
        defaultParam.put("videoLimitSecond", String.valueOf(30));
        // Total size limit in bytes: 1024 * 1024 * 50 * 9 = 471,859,200, which is nine times 50
        // MiB and still fits in an int.
        defaultParam.put("allFileSizeByteLimit", String.valueOf(1024 * 1024 * 50 * 9));
        defaultParam.put("isDefaultOriginal", String.valueOf(false));
        defaultParam.put("clipPicParam", "");
    }

    @Override
    public void execute(String action, JSONObject arguments, Activity activity) {
        super.execute(action, arguments, activity);
        UpAlbumPluginLog.logger().debug("UpImagePicker execute arguments is {}", arguments);
        // Defaults are merged into the caller's JSONObject itself, so both the URL route and the
        // native route see them.
        addDefaultParam(arguments);

        Uri.Builder builder = Uri.parse(URL_ALBUM).buildUpon();
        Iterator<String> keys = arguments.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns every value into text, so a nested object or array is sent as its
            // JSON string. The URL is built even when the native route ends up not using it.
            String value = arguments.optString(key);
            builder.appendQueryParameter(key, value);
        }

        String url = builder.build().toString();
        UpAlbumPluginLog.logger().debug("UpImagePicker url is {}", url);

        boolean useFlutterAlbum = UpAlbumPluginManager.getInstance().getUseFlutterAlbum();
        if (useFlutterAlbum) {
            flutterImageSelector(url);
        } else {
            nativeImageSelector(activity, arguments);
        }
    }

    private void nativeImageSelector(final Activity activity, final JSONObject arguments) {
        UpAlbumUtil.gioTrace("MB17692","本地存储");
        String[] permission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The Throwable consumer covers errors from the permission request itself. A plain denial
        // arrives as false and reports 180001 instead.
        UpAlbumPluginManager.getInstance().getPermissionProvider().requestAlbumPermission(activity, permission)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) {
                        if (granted) {
                            UpAlbumPluginManager.getInstance().getAlbumNativeProvider().goToPageForResult(TYPE_ALBUM,
                                    activity, arguments, new PhotoResultCallBack() {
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
                        invokeFailureResult("180003","打开相册异常");
                    }
                });
    }

    public void flutterImageSelector(String url) {
        // The Flutter route makes no permission request here and depends only on the page result.
        UpAlbumPluginManager.getInstance().getVdnProvider().goToPageForResult(url, resultData -> handleResult(resultData));
    }

    private void handleResult(Bundle resultData) {
        UpAlbumPluginLog.logger().debug("UpImagePicker onPageResult data={}", resultData);
        // A null or empty Bundle is reported as 180003, which keeps it separate from a user
        // cancel.
        if (resultData == null || resultData.isEmpty()) {
            invokeFailureResult("180003", "图片浏览失败");
            return;
        }

        Object data = resultData.get("data");
        // getListResult returns null unless data is an ArrayList. Both null and an empty list are
        // treated as a cancel with 180002.
        ArrayList<HashMap<String, Object>> result = getListResult(data);
        if (result == null || result.isEmpty()) {
            invokeFailureResult("180002","用户取消图片选择");
            return;
        }

        try {
            JSONArray tempJsonArray = new JSONArray();
            for (int i = 0; i < result.size(); i++) {
                HashMap<String, Object> imageInfo = result.get(i);
                JSONObject exif = new JSONObject();
                addExifData(imageInfo, exif);

                JSONObject item = new JSONObject();
                addPathData(imageInfo, item);
                item.put("exif", exif);
                // Each item is placed at the same index it has in the returned list, so the output
                // order matches the list order.
                tempJsonArray.put(i, item);
            }

            JSONObject resultJson = new JSONObject();
            resultJson.put("eventType", "nextStep");
            resultJson.put("list", tempJsonArray);
            invokeSuccessResult(resultJson);
        } catch (JSONException e) {
            UpAlbumPluginLog.logger().error("UpImagePicker decode json error",e);
            // A JSON failure while building the items is reported through the invalid path with
            // 180001.
            invokeInvalidResult("180001", "操作失败");
        }
    }

    /**
     * Only absent keys are filled. A key that is present, even with a null or empty value, keeps
     * the caller's value.
     */
    private void addDefaultParam(JSONObject arguments) {
        for (Map.Entry<String, String> entry : defaultParam.entrySet()) {
            String key = entry.getKey();
            if (!arguments.has(key)) {
                try {
                    arguments.put(key, entry.getValue());
                } catch (JSONException e) {
                    UpAlbumPluginLog.logger().error("UpImagePicker add default param error", e);
                }
            }
        }
    }

    private void addExifData(HashMap<String, Object> map, JSONObject exif) throws JSONException {
        int size = 0;
        if (map.containsKey("size")) {
            try {
                // Size is converted from bytes to whole kilobytes by integer division, so 5000
                // becomes 4. An unparseable value or a missing key leaves 0, and the result is
                // stored as a string.
                size = Integer.parseInt(String.valueOf(map.get("size"))) / 1024;
            } catch (NumberFormatException e) {
                UpAlbumPluginLog.logger().error("UpImagePicker addExifData parse size error", e);
            }
        }
        exif.put("size", String.valueOf(size));

        // Orientation is copied as whatever object the map holds, or as an empty string when the
        // key is absent.
        Object orientation = "";
        if (map.containsKey("orientation")) {
            orientation = map.get("orientation");
        }
        exif.put("orientation", orientation);
    }

    private void addPathData(HashMap<String, Object> map, JSONObject data) throws JSONException {
        if (map.containsKey("path") && !TextUtils.isEmpty(String.valueOf(map.get("path")))) {
            data.put("path", VIRTUAL_PREFIX + FILE_PREFIX + map.get("path"));
        } else {
            data.put("path", "");
        }

        if (map.containsKey("thumbPath") && !TextUtils.isEmpty(String.valueOf(map.get("thumbPath")))) {
            data.put("thumbPath", VIRTUAL_PREFIX + FILE_PREFIX + map.get("thumbPath"));
        } else {
            data.put("thumbPath", "");
        }

        Object width = "";
        if (map.containsKey("width")) {
            width = map.get("width");
        }
        data.put("width", width);

        Object height = "";
        if (map.containsKey("height")) {
            height = map.get("height");
        }
        data.put("height", height);
    }

    /**
     * Keeps only the HashMap elements of an ArrayList and drops anything else without error. A
     * list holding no maps therefore yields an empty list.
     */
    private ArrayList<HashMap<String, Object>> getListResult(Object dataObj) {
        ArrayList<HashMap<String, Object>> data = null;
        if (dataObj instanceof ArrayList) {
            ArrayList dataObjArray = (ArrayList) dataObj;
            data = new ArrayList<>();
            for (Object obj : dataObjArray) {
                if (obj instanceof HashMap) {
                    //noinspection unchecked
                    data.add((HashMap<String, Object>) obj);
                }
            }
        }
        return data;
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
