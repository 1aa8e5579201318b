/*
 * Reads preset resource descriptions from the app's assets under resPath. scanPresetFilenameList
 * lists that folder, parses the preset info file and localPreRes.json when present through
 * parsePresetInfo, and joins their entries with the preset file's first. The other methods open,
 * list or test files through the same AssetManager. Names given to openPresetFile are joined to
 * resPath, while openFileWithPath and getFileSubNames take asset paths as given.
 */
package com.galdarix.uhome.uplus.resource.preset;

import android.content.Context;
import android.content.res.AssetManager;

import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 加载 Assets 目录下的预置资源
 */
public class AssetPresetFileLoader extends PresetFileLoaderBase {

    /**
     * 资源信息列表文件名称
     */
    public static final String HAINER_JSON = "localPreRes.json";

    final Context context;

    /**
     * Asset folder, relative to the assets root, holding the preset files; existFile and
     * scanPresetFilenameList list only this folder.
     */
    final String resPath;

    /**
     * 构造一个加载 Assets 目录下的预置资源
     * @param context Context
     * @param resPath 预置的路径
     */
    public AssetPresetFileLoader(Context context, String resPath) {
        this.context = context;
        this.resPath = resPath;
    }

    @Override
    public List<Map<String, String>> scanPresetFilenameList() {
        AssetManager assetManager = context.getAssets();
        List<Map<String, String>> infoList = new ArrayList<>();
        InputStream inputStreamPresetInfo = null;
        InputStream inputStreamHainer = null;
        try {
            String[] pathArr = assetManager.list(resPath);
            // A null listing ends the scan with null.
            if (pathArr == null) {
                UpResourceLog.logger().warn("预置资源目录下, 没有任何文件, path='{}'", resPath);
                return null;
            }

            List<String> files = Arrays.asList(pathArr);
            boolean isPresetExist = files.contains(getPresetJsonFileName());
            boolean isHainerExist = files.contains(HAINER_JSON);
            // When neither description file is present the scan gives null rather than an empty
            // list.
            if (!isPresetExist && !isHainerExist) {
                UpResourceLog.logger().warn(
                        "预置资源信息文件:presetResInfoList.json 或 hainer.json不存在, path='{}'", resPath);
                return null;
            }

            if (isPresetExist) {
                // Each file is parsed in its own try, so a broken preset file still lets
                // localPreRes.json be read, and the other way round.
                try {
                    inputStreamPresetInfo = openPresetFile(getPresetJsonFileName());
                    List<Map<String, String>> infoListPreset = parsePresetInfo(inputStreamPresetInfo);
                    if (infoListPreset != null) {
                        infoList.addAll(infoListPreset);
                    }
                } catch (Exception e) {
                    UpResourceLog.logger().error("presetResInfoList parse error:", e);
                }
            }

            if (isHainerExist) {
                try {
                    inputStreamHainer = openPresetFile(HAINER_JSON);
                    List<Map<String, String>> infoListDfaultPreset = parsePresetInfo(
                            inputStreamHainer);
                    if (infoListDfaultPreset != null) {
                        infoList.addAll(infoListDfaultPreset);
                    }
                } catch (Exception e) {
                    UpResourceLog.logger().error("preset hainerList parse error:", e);
                }
            }
            // Null, never an empty list, is returned when both files yielded nothing, e.g. both
            // failed to parse.
            return infoList.isEmpty() ? null : infoList;
        } catch (Exception ex) {
            UpResourceLog.logger().warn("Read presetResInfoList file failed: path='{}'", resPath);
            return null;
        } finally {
            // Both streams stay open until here; a stream is still null when its file was absent.
            UpResourceHelper.closeQuietly(inputStreamPresetInfo);
            UpResourceHelper.closeQuietly(inputStreamHainer);
        }
    }

    /**
     * 获取文件夹下所有的文件名
     * @param filePath 文件路径
     * @return 文件名
     */
    @Override
    public String[] getFileSubNames(String filePath) {
        try {
            // An IOException gives null, so callers must check for null.
            return context.getAssets().list(filePath);
        } catch (IOException e) {
            UpResourceLog.logger().warn("getFileSubNames error path=",e);
            return null;
        }
    }

    /**
     * 打开指定文件名对应的 预置资源文件
     * @param presetFileName 文件名
     * @return InputStream
     * @throws IOException 异常
     */
    @Override
    public InputStream openPresetFile(String presetFileName) throws IOException {
        // For example, resPath "preset" and name "a.zip" open asset "preset/a.zip".
        String filePath = resPath + File.separator + presetFileName;
        return context.getAssets().open(filePath);
    }

    /**
     * 打开指定路径的预置文件
     * @param path 文件在Asset文件中路径
     * @return InputStream
     * @throws IOException 异常
     */
    @Override
    public InputStream openFileWithPath(String path) throws IOException {
        // The path is relative to the assets root and is not prefixed with resPath.
        return context.getAssets().open(path);
    }

    /**
     * 判断指定路径的预置文件是否存在
     * @param fileName 文件名
     * @return true 存在 false 不存在
     */
    @Override
    public boolean existFile(String fileName) {
        // Blank names are rejected before the folder is listed.
        if (fileName == null || UpResourceHelper.isBlank(fileName)) {
            return false;
        }
        AssetManager assetManager = context.getAssets();
        try {
            // Only direct children of resPath are matched, so a name that includes a sub-folder is
            // not found.
            String[] pathArr = assetManager.list(resPath);
            if (pathArr == null) {
                return false;
            }

            List<String> files = Arrays.asList(pathArr);
            return files.contains(fileName);
        } catch (IOException e) {
            UpResourceLog.logger().warn("Get assets file list failed: path='{}'", resPath);
            return false;
        }
    }

    /**
     * 获取预置资源文件相对于采用加载方式的路径
     *
     * @return 预置资源文件相对于采用加载方式的路径
     */
    @Override
    public String getPresetRootPath() {
        return resPath;
    }

    /**
     * 获取预置Json文件文件名
     *
     * @return 预置Json文件文件名
     */
    @Override
    public String getPresetJsonFileName() {
        return PRESET_INFO_FILE;
    }
}
