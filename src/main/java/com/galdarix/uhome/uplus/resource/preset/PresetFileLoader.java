package com.galdarix.uhome.uplus.resource.preset;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 预置资源文件加载方式接口定义
 */
public interface PresetFileLoader {

    /**
     * 预置json文件名称
     */
    String PRESET_INFO_FILE = "presetResInfoList.json";

    /**
     * json中infoList字段
     */
    String KEY_JSON_ARRAY = "infoList";

    /**
     * json infoList 中的字段
     * 资源名称
     */
    String KEY_RES_NAME = "resName";

    /**
     * json infoList 中的字段
     * 资源类型
     */
    String KEY_RES_TYPE = "resType";

    /**
     * json infoList 中的字段
     * 资源版本号字段
     */
    String KEY_RES_VERSION = "version";

    /**
     * json infoList 中的字段
     * 资源文件名字段
     */
    String KEY_RES_FILENAME = "filename";

    /**
     * json infoList 中的字段
     * 是否为APP启动 初始化文件
     * true: 是
     * false: 否
     */
    String KEY_INIT_BY_APP_LAUNCH = "initByAppLaunch";

    /**
     * json infoList 中的字段
     * 是否为APP启动 需要解压缩并且Hold资源的文件
     * true: 是
     * false: 否
     */
    String KEY_LOAD_BY_APP_LAUNCH = "loadByAppLaunch";

    /**
     * json infoList 中的字段
     * 产检验资源变化的Key
     */
    String KEY_RES_HASHMD5 = "hashMD5";

    /**
     * json infoList 中的字段
     * 是否强更新
     * true: 是
     * false: 否
     */
    String KEY_FORCE_UPGRADE = "forceUpgrade";

    /**
     * json infoList 中的字段
     * 是否阻塞
     * true: 是
     * false: 否
     */
    String KEY_BLOCKING_MODE = "blockingMode";

    /**
     * json infoList 中的字段
     * 是否隐藏状态栏
     * true: 是
     * false: 否
     */
    String KEY_HIDE_STATUS_BAR = "hideStatusBar";

    /**
     * 字段使用的值
     */
    String VALUE_TRUE = "true";

    /**
     * 读取或扫描指定目录下，所有的“资源包”，转变为map列表
     * map里的数据内容包括：KEY_RES_XXXX KEY_FORCE_XXX 等字段，值为String类型
     * 扫描过程中，发现解析失败的，要记录日志，并忽略该资源，不影响其他资源解析
     *
     * @return Map集合格式的资源列表
     */
    List<Map<String, String>> scanPresetFilenameList();

    /**
     * 获取文件夹下所有的文件名
     * @param filePath 文件路径
     * @return 文件名
     */
    String[] getFileSubNames(String filePath);

    /**
     * 打开指定文件名对应的 预置资源文件
     * @param presetFileName 文件名
     * @return InputStream
     * @throws IOException 异常
     */
    InputStream openPresetFile(String presetFileName) throws IOException;

    /**
     * 打开指定路径的预置文件
     * @param path 文件路径
     * @return InputStream
     * @throws IOException 异常
     */
    InputStream openFileWithPath(String path) throws IOException;

    /**
     * 判断指定路径的预置文件是否存在
     * @param fileName 文件名
     * @return true 存在 false 不存在
     */
    boolean existFile(String fileName);

    /**
     * 获取预置资源文件相对于采用加载方式的路径
     *
     * @return 预置资源文件相对于采用加载方式的路径
     */
    String getPresetRootPath();

    /**
     * 获取预置Json文件文件名
     *
     * @return 预置Json文件文件名
     */
    String getPresetJsonFileName();
}
