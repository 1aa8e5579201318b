package com.galdarix.uhome.uplus.plugin.upalbumplugin.action;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.upbase.exception.UpException;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.UpAlbumPluginManager;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.log.UpAlbumPluginLog;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.provider.FileUtilProvider;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.util.UpAlbumUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpFileToBase64 extends UpAlbumPluginAction {

    public static final String ACTION_NAME = "fileToBase64ForAlbumPlugin";

    public UpFileToBase64(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject arguments, Activity activity) {
        super.execute(action, arguments, activity);
        UpAlbumPluginLog.logger().debug("UpFileToBase64 arguments is {}", arguments);
        // optJSONArray yields null when filePaths is missing or is not an array, and that case
        // falls to the invalid branch below with code 180003.
        JSONArray filePaths = arguments.optJSONArray("filePaths");

        if (filePaths != null && filePaths.length() > 0) {
            String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

            // The grant flag emitted by the permission request is replaced by the stream of paths,
            // so no file is touched until a grant arrives.
            UpAlbumPluginManager.getInstance().getPermissionProvider().requestAlbumPermission(activity, permission)
                    .flatMap(granted -> {
                        if (granted) {
                            ArrayList<String> paths = UpAlbumUtil.getListPaths(filePaths);
                            // Prefixes are stripped before the empty check in map. A path made
                            // only of prefixes therefore becomes empty and gets the 230005 entry.
                            removeVirtualAndFilePrefix(paths);
                            return Observable.fromIterable(paths);
                        } else {
                            return Observable.error(new UpException("180002", "没有存储/读取的权限"));
                        }
                    })
                    .map(filePath -> {
                        // An empty path does not abort the batch. It produces an entry with code
                        // 230005 and empty fields, which keeps one output entry per input path.
                        if (TextUtils.isEmpty(filePath)) {
                            UpAlbumPluginLog.logger().debug("UpFileToBase64 deal path is empty");
                            return getPathEmptyData();
                        }

                        FileUtilProvider fileUtil = UpAlbumPluginManager.getInstance().getFileUtilProvider();
                        if (fileUtil.isImageFile(filePath)) {
                            UpAlbumPluginLog.logger().debug("UpFileToBase64 deal path is image {}", filePath);

                            // The image is compressed first, with 2048 passed to zipFile. The
                            // returned destination path, not the input path, is what gets encoded
                            // and reported back.
                            String destFilePath = fileUtil.zipFile(activity, filePath, 2048);
                            UpAlbumPluginLog.logger().debug("UpFileToBase64 zip path is {} size is {}", destFilePath, UpAlbumUtil.fileSize(destFilePath));
                            long base64Time = System.currentTimeMillis();
                            String base64Data = fileUtil.encodeBase64File(destFilePath);
                            UpAlbumPluginLog.logger().debug("UpFileToBase64 base64 path {}, 耗时{}", destFilePath, System.currentTimeMillis() - base64Time);
                            return getPathData(base64Data, destFilePath, "000000", "转换成功");
                        }
                        UpAlbumPluginLog.logger().debug("UpFileToBase64 deal path is not image");
                        // A non-image path also stays in the batch, as an entry with code 230006
                        // and the stripped path.
                        return getPathTypeErrorData(filePath);
                    })
                    .toList()
                    .map(jsonObjects -> {
                        JSONArray retData = new JSONArray();
                        for (JSONObject object : jsonObjects) {
                            retData.put(object);
                        }
                        return retData;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            result -> {
                                UpAlbumPluginLog.logger().debug("UpFileToBase64 retDat is {}", result);
                                invokeSuccessResult(result);
                            }, throwable -> {
                                UpAlbumPluginLog.logger().error("UpFileToBase64 error", throwable);
                                // UpException errors report their own code; any other throwable
                                // is reported as a file conversion failure.
                                if (throwable instanceof UpException) {
                                    UpException e = (UpException) throwable;
                                    invokeFailureResult(e.getExtraCode(), e.getExtraInfo());
                                } else {
                                    invokeFailureResult("230006", throwable.toString());
                                }
                            }
                    );
        } else {
            invokeInvalidResult("180003", arguments.toString());
        }
    }

    private void removeVirtualAndFilePrefix(List<String> paths) {
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            if (path.contains(VIRTUAL_PREFIX) || path.contains(FILE_PREFIX)) {
                paths.set(i, path.replace(VIRTUAL_PREFIX, "").replace(FILE_PREFIX, ""));
            }
        }
    }

    private JSONObject getPathEmptyData() throws JSONException {
        return getPathData("","","230005","文件路径为空");
    }

    private JSONObject getPathTypeErrorData(String filePath) throws JSONException {
        return getPathData("",filePath,"230006","文件不存在");
    }

    /**
     * Common builder for a per-path entry. All four keys are always written, with empty strings
     * where there is no data.
     */
    private JSONObject getPathData(String base64Data,String filePath,String code,String info) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("base64Data", base64Data);
        object.put("filePath", filePath);
        object.put("code", code);
        object.put("info", info);
        return object;
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
