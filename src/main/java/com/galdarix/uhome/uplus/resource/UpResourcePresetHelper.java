/*
 * Turns scanned preset manifest entries, one string map each, into resource info objects and
 * decides which of them to install. detectPresetInfo builds each info with createPresetInfo and
 * keeps it only if checkResInfo accepts it, so entries whose file is missing, whose type is
 * excluded, or that a newer installed version supersedes drop out. Callers then pass the kept list
 * to presetInfoRelations to register query conditions in the repository, and use
 * invokePresetResult to report early outcomes. All methods are static and share no state.
 */
package com.galdarix.uhome.uplus.resource;

import com.google.gson.JsonObject;
import com.galdarix.uhome.uplus.resource.delegate.system.FileDelegate;
import com.galdarix.uhome.uplus.resource.delegate.system.TimeDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.resource.loadreport.UpResourceReporter;
import com.galdarix.uhome.uplus.resource.preset.PresetFileLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class UpResourcePresetHelper {

    /**
     * Accepts exactly three dot-separated digit groups: "1.2.3" and "10.0.12" match, while "1.2"
     * and "1.2.3-beta" do not.
     */
    private static final Pattern versionPattern = Pattern.compile("^[0-9]+\\.[0-9]+\\.[0-9]+$");

    /**
     * Returns a new list, never null, and a null or empty input yields an empty list. Accepted
     * entries keep the manifest's order. Filtering can change the repository, since checkResInfo
     * deletes taken-off shadow records.
     */
    public static List<UpResourceInfo> detectPresetInfo(List<Map<String, String>> presetFilenameList,
                                                  PresetFileLoader presetFileLoader,
                                                  FileDelegate fileDelegate,
                                                  UpResourceRepository repository,
                                                  TimeDelegate timeDelegate,
                                                  UpResourceReporter upResourceReporter) {
        List<UpResourceInfo> infoList = new ArrayList<>();
        if (presetFilenameList == null || presetFilenameList.isEmpty()) {
            return infoList;
        }
        for (Map<String, String> infoMap : presetFilenameList) {
            UpResourceInfo info = createPresetInfo(infoMap, presetFileLoader, fileDelegate, timeDelegate, upResourceReporter);
            if (checkResInfo(info, repository)) {
                infoList.add(info);
            }
        }
        return infoList;
    }

    // 检测资源包 info 合法性
    static boolean checkResInfo(UpResourceInfo info, UpResourceRepository repository) {
        if (info == null) {
            return false;
        }
        // 查看本地是否存在高于预置资源包的版本, 存在不解压
        UpResourceType theOnlyType = UpResourceType.fromText(info.getType());
        // Looks up the newest installed version for the same type and name. With 2.1.0 installed
        // and 2.0.0 preset, compareVersion is positive and the preset is dropped; an equal or
        // older installed version falls through to the next check.
        UpResourceInfo latestInfo = repository.getLatestInstalledInfo(theOnlyType, info.getName());
        if (latestInfo != null && UpResourceHelper.compareVersion(latestInfo.getVersion(), info.getVersion()) > 0) {
            UpResourceLog.logger().info("预置资源已存在高版本资源信息：type={}, name={}, version={}",
                    latestInfo.getType(), latestInfo.getName(), latestInfo.getVersion());
            return false;
        }

        //是否已安装过
        UpResourceInfo presetInstalled = repository.hasResourceInfo(theOnlyType, info.getName(), info.getVersion());
        // A non-null record means this exact type, name and version is already in the repository.
        if (presetInstalled != null) {
            UpResourceLog.logger().info("预置资源已存在：type={}, name={}, version={}", info.getType(), info.getName(), info.getVersion());
            // 已安装但曾被下线的影子资源：删除旧记录后继续执行安装任务
            if (UpResourceType.SHADOW == theOnlyType && presetInstalled.isTakeOff()) {
                UpResourceLog.logger().info("preset resource takeOff 当前预置资源曾被下线：type={}, name={}, version={}", info.getType(), info.getName(), info.getVersion());
                //删除现有无效资源：避免获取到无效数据
                repository.batchDeleteResourceInfo(Collections.singletonList(presetInstalled));
                // The stale record is removed and the info is kept without copying the old path or
                // hash, so it is handled like a fresh preset.
                return true;
            }
            // 沿用已安装资源的路径与校验信息
            info.setPath(presetInstalled.getPath());
            info.setIndexPath(presetInstalled.getIndexPath());
            info.setHashStr(presetInstalled.getHashStr());
        }
        // Apart from a newer installed version, only a null info is rejected; an already installed
        // entry is still accepted, carrying the stored path, index path and hash.
        return true;
    }

    /**
     * Returns null when the file named by the filename key is absent or when resType is unknown or
     * excluded. Otherwise it fills name, version, link and hash from the resName, version,
     * filename and hashMD5 keys. Each flag is true only for the exact string "true", so a missing
     * key or "TRUE" gives false.
     */
    static UpResourceInfo createPresetInfo(Map<String, String> infoMap,
                                       PresetFileLoader presetFileLoader,
                                       FileDelegate fileDelegate,
                                       TimeDelegate timeDelegate,
                                       UpResourceReporter upResourceReporter) {
        // 预置文件不存在则跳过
        if (!presetFileLoader.existFile(infoMap.get("filename"))) {
            return null;
        }
        // 资源类型过滤：！如果有遗漏的类型添加，请注意
        UpResourceType type = UpResourceType.fromText(infoMap.get("resType"));
        // Unknown type text yields null from fromText and is skipped together with DEVICE_CONFIG,
        // APP_FUNC_MODEL and ROUTES; any other type is accepted.
        if (type == null || type == UpResourceType.DEVICE_CONFIG || type == UpResourceType.APP_FUNC_MODEL || type == UpResourceType.ROUTES) {
            return null;
        }
        UpResourceInfo info = new UpResourceInfo();
        info.setResourceReporter(upResourceReporter);
        info.setFileDelegate(fileDelegate);
        info.setTimeDelegate(timeDelegate);

        info.setType(type.getText());
        info.setName(infoMap.get("resName"));
        info.setVersion(infoMap.get("version"));
        info.setLink(infoMap.get("filename"));
        info.setHashStr(infoMap.get("hashMD5"));
        info.setHideStatusBar("true".equals(infoMap.get("hideStatusBar")));
        info.setForceUpgrade("true".equals(infoMap.get("forceUpgrade")));
        // The three launch flags go into one JSON object set as resRules, for example
        // {"loadByAppLaunch":true,"initByAppLaunch":false,"blockingMode":false}.
        JsonObject otherInfo = new JsonObject();
        otherInfo.addProperty("loadByAppLaunch", "true".equals(infoMap.get("loadByAppLaunch")));
        otherInfo.addProperty("initByAppLaunch", "true".equals(infoMap.get("initByAppLaunch")));
        otherInfo.addProperty("blockingMode", "true".equals(infoMap.get("blockingMode")));
        info.setResRules(otherInfo);
        return info;
    }


    /**
     * For each info, registers two conditions with the same name and app version: one under its
     * own type and one under ALL_RES. The source tag is the shadow-plugin one for SHADOW and the
     * common-resource one otherwise. Returns false at the first failed registration and leaves
     * earlier registrations in place; an empty list returns true.
     */
    public static boolean presetInfoRelations(List<UpResourceInfo> infoList, String appVersion, UpResourceRepository repository) {
        for (UpResourceInfo info : infoList) {
            List<UpResourceInfo> tempList = new ArrayList<>();
            tempList.add(info);
            // 按资源自身类型关联，再按 ALL_RES 关联
            UpResourceType type = UpResourceType.fromText(info.getType());
            if (type == null) {
                // An info whose type text is unknown is skipped without failing the batch.
                continue;
            }
            UpResourceCondition condition = new UpResourceCondition(type, info.getName());
            condition.setAppVersion(appVersion);
            if (type == UpResourceType.SHADOW) {
                condition.setFromFunc(UpResourceCondition.FROM_FUNC_SHADOW_PLUGIN);
            } else {
                condition.setFromFunc(UpResourceCondition.FROM_FUNC_COMMON_RESOURCE);
            }
            boolean presetSucc = repository.presetResourceList(condition, tempList);
            UpResourceLog.logger().info("添加预置资源查询条件：type={}, result={}", type, presetSucc);
            if (!presetSucc) {
                return false;
            }

            UpResourceCondition allResCond = new UpResourceCondition(UpResourceType.ALL_RES, info.getName());
            allResCond.setAppVersion(appVersion);
            if (type == UpResourceType.SHADOW) {
                allResCond.setFromFunc(UpResourceCondition.FROM_FUNC_SHADOW_PLUGIN);
            } else {
                allResCond.setFromFunc(UpResourceCondition.FROM_FUNC_COMMON_RESOURCE);
            }
            presetSucc = repository.presetResourceList(allResCond, tempList);
            UpResourceLog.logger().info("添加预置资源查询条件：type={}, result={}", UpResourceType.ALL_RES, presetSucc);
            if (!presetSucc) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reports an outcome with null data, and does nothing when no callback is given.
     */
    public static void invokePresetResult(UpResourceResult.ErrorCode errorCode, String errorMsg, UpResourceListCallback callback) {
        if (callback != null) {
            callback.onResult(new UpResourceResult<List<UpResourceInfo>>(errorCode, null, errorMsg));
        }
    }

    private static boolean isVersionValid(String version) {
        return versionPattern.matcher(version).find();
    }

}
