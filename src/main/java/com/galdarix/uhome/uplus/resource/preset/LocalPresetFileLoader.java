/*
 * Reads preset resource descriptions from a folder on the device's file system, checking the
 * folder through fileDelegate and opening files with FileInputStream. It reads only the preset
 * info file. A blank, missing or non-folder presetResDir makes scanPresetFilenameList throw
 * instead of returning null.
 */
package com.galdarix.uhome.uplus.resource.preset;

import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.delegate.system.FileDelegate;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 加载 Local 目录下的预置资源
 */
public class LocalPresetFileLoader extends PresetFileLoaderBase {

    private final FileDelegate fileDelegate;
    private final String presetResDir;

    /**
     * 构造一个加载 Local 目录下的预置资源
     */
    public LocalPresetFileLoader(FileDelegate fileDelegate, String presetResDir) {
        this.fileDelegate = fileDelegate;
        this.presetResDir = presetResDir;
    }

    @Override
    public List<Map<String, String>> scanPresetFilenameList() {
        // A bad presetResDir throws a RuntimeException here, while a null listing or an absent
        // info file below returns null.
        if (UpResourceHelper.isBlank(presetResDir) || !fileDelegate.exists(presetResDir) || !fileDelegate.isDirectory(presetResDir)) {
            throw new RuntimeException("预置资源目录不存在，或不是目录");
        }
        String[] pathArr = fileDelegate.listSubNames(presetResDir);
        if (pathArr == null) {
            UpResourceLog.logger().warn("预置资源目录下，没有任何文件, path='{}'", presetResDir);
            return null;
        }
        // Only the preset info file is looked for; localPreRes.json is not read by this loader.
        boolean isExist = Arrays.asList(pathArr).contains(getPresetJsonFileName());
        if (!isExist) {
            UpResourceLog.logger().warn("预置资源信息文件:presetResInfoList.json不存在, path='{}'", presetResDir);
            return null;
        }

        InputStream inputStream = null;
        try {
            inputStream = openPresetFile(getPresetJsonFileName());
            return parsePresetInfo(inputStream);
        } catch (IOException ex) {
            UpResourceLog.logger().warn("Read presetResInfoList file failed: path='{}'", presetResDir);
            return null;
        } finally {
            UpResourceHelper.closeQuietly(inputStream);
        }
    }

    /**
     * 获取文件夹下所有的文件名
     * @param filePath 文件路径
     * @return 文件名
     */
    @Override
    public String[] getFileSubNames(String filePath) {
        return fileDelegate.listSubNames(filePath);
    }

    /**
     * 打开指定文件名对应的 预置资源文件
     * @param presetFileName 文件名
     * @return InputStream
     * @throws IOException 异常
     */
    @Override
    public InputStream openPresetFile(String presetFileName) throws IOException {
        // For example, presetResDir "/data/preset" and name "a.zip" open "/data/preset/a.zip".
        String filePath = presetResDir + File.separator + presetFileName;
        return new FileInputStream(filePath);
    }

    /**
     * 打开指定路径的预置文件
     * @param path 文件路径
     * @return InputStream
     * @throws IOException 异常
     */
    @Override
    public InputStream openFileWithPath(String path) throws IOException {
        // The path is opened as given, without presetResDir.
        return new FileInputStream(path);
    }

    /**
     * 判断指定路径的预置文件是否存在
     * @param fileName 文件名
     * @return true 存在 false 不存在
     */
    @Override
    public boolean existFile(String fileName) {
        if (fileName == null || UpResourceHelper.isBlank(fileName)) {
            return false;
        }
        // The folder is not checked for existence first; a null listing gives false, and only
        // direct children of presetResDir can match.
        String[] pathArr = fileDelegate.listSubNames(presetResDir);
        if (pathArr == null) {
            return false;
        }
        return Arrays.asList(pathArr).contains(fileName);
    }

    /**
     * 获取预置资源文件相对于采用加载方式的路径
     *
     * @return 预置资源文件相对于采用加载方式的路径
     */
    @Override
    public String getPresetRootPath() {
        return presetResDir;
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
