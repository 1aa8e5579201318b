/*
 * Lays out the local resource store under a configurable root path, giving each resource type its
 * own subdirectory. Downloads go first into a Temp subdirectory with a .tmp suffix.
 * getResourceFileByInfo and getDownloadFileByInfo both build the file name through
 * genResourceFilename, which picks a naming rule by type. Directories are created on demand
 * through the FileDelegate, and type-to-directory names are memoized in typeToName.
 * getTypeByFileName maps directory names back to types, and clean() removes the entire root.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.delegate.system.FileDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

import java.util.HashMap;
import java.util.Map;

/**
 * 资源操作工具类
 *
 */
public class UpResourceDirectory implements UpResourceCleanable {

    //临时目录：Temp  --这下载资源的临时目录
    private static final String DIR_DEVICE_CONFIG = "DeviceConfig";
    /**
     * Directory names shared by tryGetDirNameByType and getTypeByFileName; renaming one changes
     * both mappings, and folders still carrying the old name would then map back to ALL_RES.
     */
    private static final String DIR_ROUTES = "routes";
    private static final String DIR_CONFIG_APP = "configAPP";
    private static final String DIR_CONFIG_FILE = "configFile";
    private static final String DIR_HTML = "H5ResPkg";
    private static final String DIR_REACT_NATIVE = "ReactNative";
    private static final String DIR_API_CLOUD = "ApiCloud";
    private static final String DIR_MPAAS = "mPaaS";
    private static final String DIR_DEVICE_CUSTOM_INFO = "DeviceCustomInfo";
    private static final String DIR_TEMP = "Temp";
    private static final String DIR_VIDEO = "video";
    private static final String DIR_FLUTTER = "flutter";
    private static final String DIR_PICTURE = "picture";
    private static final String DIR_AUDIO = "audio";
    private static final String DIR_OTHER = "other";
    private static final String DIR_APP_FUNC_MODEL = "appFuncModel";

    private static final String SUFFIX_TEMP_FILE = ".tmp";
    /**
     * Used for DEVICE_CONFIG and APP_FUNC_MODEL, and as the fallback for CONFIG_APP, ROUTES and
     * CONFIG_FILE when the link yields no extension.
     */
    private static final String SUFFIX_CONFIG_FILE = ".signed.json";

    private final FileDelegate fileDelegate;
    /**
     * Not final: changing it redirects all later paths, and typeToName stays valid because it
     * caches only directory names, not full paths.
     */
    private String resourceRootFile;
    /**
     * Memo for getDirNameByType; types with no mapped name are stored as null, so they miss the
     * cache each time and are recomputed.
     */
    private final Map<UpResourceType, String> typeToName = new HashMap<>(3);

    UpResourceDirectory(FileDelegate fileDelegate, String resourceRootFile) {
        this.fileDelegate = fileDelegate;
        this.resourceRootFile = resourceRootFile;

    }

    public FileDelegate getFileDelegate() {
        return fileDelegate;
    }

    public String getResourceRootFile() {
        return resourceRootFile;
    }

    public void setResourceRootFile(String resourceRootFile) {
        this.resourceRootFile = resourceRootFile;
    }

    /**
     * 远程下载的文件放到Temp目录中,根据文件名获取文件路径
     *
     * @param resourceInfo 资源包信息
     * @return 文件路径
     */
    public String getDownloadFileByInfo(UpResourceInfo resourceInfo) {

        return getResourceTempFile() + "/" + genResourceFilename(resourceInfo) + SUFFIX_TEMP_FILE;
    }

    /**
     * 根据资源信息获取本地文件路径
     *
     * @param resourceInfo 资源包信息
     * @return 文件路径
     */
    public String getResourceFileByInfo(UpResourceInfo resourceInfo) {

        // Same file name as the download path minus .tmp, placed in the type's directory, which is
        // created if needed.
        return getResourceFileByType(UpResourceType.fromText(resourceInfo.getType())) + "/" + genResourceFilename(resourceInfo);
    }

    /**
     * 计算本地文件名称
     *
     * @param resourceInfo 资源包信息
     * @return 文件名称
     */
    private String genResourceFilename(UpResourceInfo resourceInfo) {
        UpResourceType resourceType = UpResourceType.fromText(resourceInfo.getType());
        switch (resourceType){
            case DEVICE_CONFIG:
                //[Device_Config] Device_Config/middle/WPF714F69.signed.json
            case APP_FUNC_MODEL:
                //[AppFuncModel] AppFuncModel/output/appFuncModel/teleDevCommand.signed.json
                return genConfigFilename(resourceInfo.getName(), resourceInfo.getVersion());
            case CONFIG_APP:
            case ROUTES:
            case CONFIG_FILE:
                // These keep the extension of their download link instead of a fixed suffix.
                return getRealExtensionFileName(resourceInfo);
            default:
                // Other types keep name@version as is, including any slash in the name.
                return genCommonFilename(resourceInfo.getName(), resourceInfo.getVersion());
        }
    }

    /**
     * 获取文件后缀并拼接上文件名得到新文件名
     *
     * @param resourceInfo 资源信息
     * @return 文件路径
     */
    private String getRealExtensionFileName(UpResourceInfo resourceInfo) {

        // The extension includes its dot, for example .json; it is empty when the link has no dot
        // or is null.
        String fileExtension = getFileExtension(resourceInfo.getLink());
        String name = genCommonFilename(resourceInfo.getName(), resourceInfo.getVersion());
        if (UpResourceHelper.isNotBlank(name)) {
            // replaceAll takes a regex, but "/" matches itself, so each slash becomes an
            // underscore and the file sits directly inside the type directory.
            name = name.replaceAll("/", "_");
        }

        if (UpResourceHelper.isNotBlank(fileExtension)) {
            name = name + fileExtension;
        } else {
            name = name + SUFFIX_CONFIG_FILE;
        }
        UpResourceLog.logger().info("getRealExtensionFileName name={},info={}", name, resourceInfo);
        return name;
    }

    /**
     * 获取文件后缀
     *
     * @param filePath 包含后缀的全路径
     * @return 文件后缀
     */
    private String getFileExtension(String filePath) {
        String fileExtension = "";
        try {
            // lastIndexOf returns -1 when there is no dot and substring(-1) then throws; that
            // exception, like a NullPointerException for a null path, is caught, so the method
            // returns the empty string.
            fileExtension = filePath.substring(filePath.lastIndexOf("."));
        } catch (Exception e) {
            UpResourceLog.logger().error("getFileExtension {} error={}", filePath, e);
        }
        return fileExtension;
    }

    /**
     * 计算本地普通资源文件名称
     *
     * @param name    资源名称
     * @param version 资源版本
     * @return 本地文件名称
     */
    private String genCommonFilename(String name, String version) {

        return name + '@' + version;
    }

    /**
     * 计算本地配置文件名称
     *
     * @param name    资源名称
     * @param version 资源版本
     * @return 本地文件名称
     */
    private String genConfigFilename(String name, String version) {

        String result = genCommonFilename(name, version);
        if (UpResourceHelper.isNotBlank(result)) {
            result = result.replaceAll("/", "_");
        }

        return result + SUFFIX_CONFIG_FILE;
    }

    /**
     * 获取资源包临时文件夹
     *
     * @return 临时文件夹路径
     */
    public String getResourceTempFile() {

        // Checked on every download-path lookup; a failed mkdirs is only logged and the path is
        // still returned, unlike getResourceFileByType, which returns null in that case.
        String tempFile = resourceRootFile + "/" + DIR_TEMP;
        if (!fileDelegate.exists(tempFile) || !fileDelegate.isDirectory(tempFile)) {
            boolean ok = fileDelegate.mkdirs(tempFile);
            UpResourceLog.logger().info("创建资源临时文件夹{}: {}", ok ? "成功" : "失败", tempFile);
        }
        return tempFile;
    }

    /**
     * 获取资源目录
     *
     * @param resourceType 资源类型
     * @return 目录路径
     */
    public String getResourceFileByType(UpResourceType resourceType) {

        // A null type yields null without touching the file system.
        if (resourceType == null) {
            return null;
        }
        // Types with no dedicated directory resolve to Temp here, so their files sit beside the
        // downloads.
        String path = resourceRootFile + "/" + getDirNameByType(resourceType);
        // 判断目录是否存在
        if (!fileDelegate.exists(path) || !fileDelegate.isDirectory(path)) {
            boolean ok = fileDelegate.mkdirs(path);
            UpResourceLog.logger().info("创建资源文件夹{}: {}", ok ? "成功" : "失败", path);
            // Callers get null when the directory could not be created and must check for it.
            return ok ? path : null;
        }

        return path;
    }

    private String getDirNameByType(UpResourceType resourceType) {
        String name = typeToName.get(resourceType);
        if (name == null) {
            name = tryGetDirNameByType(resourceType);
            typeToName.put(resourceType, name);
        }
        // Null or blank names fall back to Temp; ALL_RES, absent from the switch below, is one
        // such type.
        return UpResourceHelper.isBlank(name) ? DIR_TEMP : name;
    }

    private String tryGetDirNameByType(UpResourceType resourceType) {
        String name = null;
        if (resourceType == null) {
            return null;
        }

        // Types not listed keep name null, which getDirNameByType turns into Temp.
        switch (resourceType) {
            case DEVICE_CONFIG:
                name = DIR_DEVICE_CONFIG;
                break;
            case APP_FUNC_MODEL:
                name = DIR_APP_FUNC_MODEL;
                break;
            case CONFIG_APP:
                name = DIR_CONFIG_APP;
                break;
            case ROUTES:
                name = DIR_ROUTES;
                break;
            case CONFIG_FILE:
                name = DIR_CONFIG_FILE;
                break;
            case HTML:
                name = DIR_HTML;
                break;
            case REACT_NATIVE:
                name = DIR_REACT_NATIVE;
                break;
            case API_CLOUD:
                name = DIR_API_CLOUD;
                break;
            case MPAAS:
                name = DIR_MPAAS;
                break;
            case DEVICE_CUSTOM_INFO:
                name = DIR_DEVICE_CUSTOM_INFO;
                break;
            case VIDEO:
                name = DIR_VIDEO;
                break;
            case FLUTTER:
                name = DIR_FLUTTER;
                break;
            case PICTURE:
                name = DIR_PICTURE;
                break;
            case AUDIO:
                name = DIR_AUDIO;
                break;
            case OTHER:
                name = DIR_OTHER;
                break;
            default:
                break;
        }
        return name;
    }

    @Override
    public boolean clean() throws Exception {
        // Deletes the whole root, Temp included, and reports the FileDelegate's result.
        return fileDelegate.delete(resourceRootFile);
    }

    /**
     * 将文件目录的路径转为UpResourceType
     *
     * @param fileName 文件目录
     * @return UpResourceType
     */
    public UpResourceType getTypeByFileName(String fileName) {
        // Inverse of tryGetDirNameByType for directory names found under the root; null gives
        // null.
        if (fileName == null) {
            return null;
        }
        switch (fileName) {
            case DIR_DEVICE_CONFIG:
                return UpResourceType.DEVICE_CONFIG;
            case DIR_APP_FUNC_MODEL:
                return UpResourceType.APP_FUNC_MODEL;
            case DIR_HTML:
                return UpResourceType.HTML;
            case DIR_REACT_NATIVE:
                return UpResourceType.REACT_NATIVE;
            case DIR_API_CLOUD:
                return UpResourceType.API_CLOUD;
            case DIR_CONFIG_APP:
                return UpResourceType.CONFIG_APP;
            case DIR_ROUTES:
                return UpResourceType.ROUTES;
            case DIR_CONFIG_FILE:
                return UpResourceType.CONFIG_FILE;
            case DIR_MPAAS:
                return UpResourceType.MPAAS;
            case DIR_DEVICE_CUSTOM_INFO:
                return UpResourceType.DEVICE_CUSTOM_INFO;
            case DIR_VIDEO:
                return UpResourceType.VIDEO;
            case DIR_FLUTTER:
                return UpResourceType.FLUTTER;
            case DIR_PICTURE:
                return UpResourceType.PICTURE;
            case DIR_AUDIO:
                return UpResourceType.AUDIO;
            case DIR_OTHER:
                return UpResourceType.OTHER;

            // 不用处理，使用UpResourceType基类型
            default:
                // Temp and any other unmatched name, including a differently cased one since the
                // switch compares exactly, map to ALL_RES.
                return UpResourceType.ALL_RES;
        }

    }

    /**
     * 获取文件夹下的总大小
     *
     * @return 文件夹下的总大小
     */
    public long getFileSizeBytes(){
        return fileDelegate.getFileSizeBytes(resourceRootFile);
    }
}
