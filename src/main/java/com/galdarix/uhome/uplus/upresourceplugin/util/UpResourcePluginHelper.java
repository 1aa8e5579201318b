/*
 * Static helpers for the resource plugin, in three groups. A shared map links task ids to download
 * prompt actions, so a download can be cancelled or resumed by id; this works only after
 * putTaskIdPromptMap has registered the id. Validators check resource type strings against fixed
 * lists and reject blank parameters. Converters turn UpResourceInfo objects and lists into
 * org.json values, writing empty strings for null fields.
 */
package com.galdarix.uhome.uplus.upresourceplugin.util;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpResourcePluginHelper {

    /**
     * Shared by all callers; every access locks on the map itself because HashMap is not
     * thread-safe.
     */
    private static Map<String, UpResourcePrompter.PromptAction> taskMap = new HashMap<>();

    public static void cancelDownloadTask(String taskId) {
        synchronized (taskMap) {
            // Unknown ids are ignored; a found action is cancelled and its entry dropped, so a
            // repeat cancel or a later resume for the same id does nothing.
            UpResourcePrompter.PromptAction action = taskMap.get(taskId);
            if (action != null) {
                action.cancel();
                taskMap.remove(taskId);
            }
        }
    }

    public static void resumeDownloadTask(String taskId) {
        synchronized (taskMap) {
            // Unlike cancel, resume keeps the entry, so the task can still be cancelled or resumed
            // again later.
            UpResourcePrompter.PromptAction action = taskMap.get(taskId);
            if (action != null) {
                action.resume();
            }
        }
    }


    public static void putTaskIdPromptMap(String taskId, UpResourcePrompter.PromptAction action) {
        // Empty or null ids and null actions are skipped without error; a duplicate id replaces
        // the earlier action.
        if (TextUtils.isEmpty(taskId) || action == null) {
            return;
        }

        synchronized (taskMap) {
            taskMap.put(taskId, action);
        }
    }

    /**
     * Drops the entry without cancelling the action, so the download keeps going but can no longer
     * be reached by id.
     */
    public static void removeTaskId(String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            return;
        }

        synchronized (taskMap) {
            taskMap.remove(taskId);
        }
    }

    /**
     * Accepts only the listed type texts, compared case-sensitively; DEVICE_CONFIG is not in this
     * list, so it counts as invalid here while isInvalidCommonType accepts it.
     */
    public static boolean isInvalidNormalResType(String resType) {
        return resType == null ||
                (!(resType.equals(UpResourceType.ALL_RES.getText())
                        || resType.equals(UpResourceType.MPAAS.getText())
                        || resType.equals(UpResourceType.CONFIG_APP.getText())
                        || resType.equals(UpResourceType.VIDEO.getText())
                        || resType.equals(UpResourceType.FLUTTER.getText())
                        || resType.equals(UpResourceType.APP_FUNC_MODEL.getText())
                        || resType.equals(UpResourceType.ROUTES.getText())
                        || resType.equals(UpResourceType.PICTURE.getText())
                        || resType.equals(UpResourceType.AUDIO.getText())
                        || resType.equals(UpResourceType.OTHER.getText())
                        || resType.equals(UpResourceType.CONFIG_FILE.getText())));
    }

    /**
     * Device resources allow only ALL_RES, MPAAS and DEVICE_CONFIG; any other text, or null, is
     * invalid.
     */
    public static boolean isInvalidDeviceResType(String resType) {
        return resType == null ||
                (!(resType.equals(UpResourceType.ALL_RES.getText())
                        || resType.equals(UpResourceType.MPAAS.getText())
                        || resType.equals(UpResourceType.DEVICE_CONFIG.getText())));
    }

    /**
     * Accepts the union of the normal and device type lists.
     */
    public static boolean isInvalidCommonType(String resType) {
        return resType == null ||
                (!(resType.equals(UpResourceType.ALL_RES.getText())
                        || resType.equals(UpResourceType.MPAAS.getText())
                        || resType.equals(UpResourceType.DEVICE_CONFIG.getText())
                        || resType.equals(UpResourceType.CONFIG_APP.getText())
                        || resType.equals(UpResourceType.VIDEO.getText())
                        || resType.equals(UpResourceType.FLUTTER.getText())
                        || resType.equals(UpResourceType.APP_FUNC_MODEL.getText())
                        || resType.equals(UpResourceType.ROUTES.getText())
                        || resType.equals(UpResourceType.PICTURE.getText())
                        || resType.equals(UpResourceType.AUDIO.getText())
                        || resType.equals(UpResourceType.OTHER.getText())
                        || resType.equals(UpResourceType.CONFIG_FILE.getText())));
    }


    /**
     * Returns true as soon as any of the three values is blank by UpResourceHelper.isBlank.
     */
    public static boolean isInvalidParameters(String param1, String param2, String param3) {
        return UpResourceHelper.isBlank(param1) ||
                UpResourceHelper.isBlank(param2) ||
                UpResourceHelper.isBlank(param3);
    }

    private static void putObjectJson(JSONObject mapParam, String key, Object value) throws JSONException {
        // Null values are written as empty strings, so the key is present with an empty string
        // instead of a null value.
        mapParam.put(key, value == null ? "" : value);
    }

    public static JSONObject convertResInfoToJson(UpResourceInfo upResourceInfo) throws JSONException {
        JSONObject jsResInfo = new JSONObject();

        // A null info yields an empty object. id falls back to 0 rather than an empty string, and
        // active is written as 1 or 0 instead of a boolean.
        if (upResourceInfo != null) {
            jsResInfo.put("id", upResourceInfo.getId() == null ? 0 : upResourceInfo.getId());
            jsResInfo.put("active", upResourceInfo.isActive() ? 1 : 0);
            putObjectJson(jsResInfo, "createTime", upResourceInfo.getCreateTime());
            putObjectJson(jsResInfo, "updateTime", upResourceInfo.getUpdateTime());
            putObjectJson(jsResInfo, "path", upResourceInfo.getPath());
            putObjectJson(jsResInfo, "name", upResourceInfo.getName());
            putObjectJson(jsResInfo, "type", upResourceInfo.getType());
            putObjectJson(jsResInfo, "version", upResourceInfo.getVersion());
            putObjectJson(jsResInfo, "link", upResourceInfo.getLink());
            putObjectJson(jsResInfo, "hashStr", upResourceInfo.getHashStr());
            putObjectJson(jsResInfo, "model", upResourceInfo.getModel());
            putObjectJson(jsResInfo, "typeId", upResourceInfo.getTypeId());
            putObjectJson(jsResInfo, "prodNo", upResourceInfo.getProdNo());
            // The key is deviceTypeIndex, but the value comes from getTypeCode.
            putObjectJson(jsResInfo, "deviceTypeIndex", upResourceInfo.getTypeCode());
            putObjectJson(jsResInfo, "forceUpgrade", upResourceInfo.isForceUpgrade());
            putObjectJson(jsResInfo, "resRules", upResourceInfo.getResRules());
        }

        return jsResInfo;
    }

    public static JSONArray convertResListToJson(List<UpResourceInfo> upResourceList) throws JSONException {
        JSONArray jsResourceList = new JSONArray();

        // A null or empty list gives an empty array; a null element still adds an empty object, so
        // positions match the input list.
        if (upResourceList != null && !upResourceList.isEmpty()) {
            for (UpResourceInfo upResourceInfo : upResourceList) {
                jsResourceList.put(convertResInfoToJson(upResourceInfo));
            }
        }

        return jsResourceList;
    }

}
