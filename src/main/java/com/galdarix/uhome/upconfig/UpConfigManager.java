/*
 * Loads the bundled config asset once per process, copies every top-level entry except
 * FeatureConfigs into UpConfigConstants' global map, and restores saved function toggles from
 * SharedPreferences into the toggle map. init must run first, because it sets the Context that
 * getSp needs and the jsonStr that optConfigData parses. optConfigData turns one entry of the
 * FeatureConfigs object into a typed object with Gson. saveFunctionToggle updates memory and then
 * persists the same string.
 */
package com.galdarix.uhome.upconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galdarix.uhome.upconfig.utils.FileUtil;
import com.galdarix.uhome.upconfig.utils.JsonUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class UpConfigManager {

    private String jsonStr;
    private Context context;
    /**
     * Static flag that guards init; nothing resets it, so initialization happens once per process.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    private UpConfigManager() {
    }

    public void init(Context context) {
        // compareAndSet admits only the first caller, even under concurrent calls; later calls,
        // including ones with a different Context, do nothing.
        if (initialized.compareAndSet(false, true)) {
            this.context = context;
            // If the asset cannot be read or parsed, the exception is printed and no globals are
            // added, but the saved toggles below are still restored.
            initializeGlobalParam();

            String functionToggleStr = getFunctionToggleFromSp();
            loadFunctionToggleToMemory(functionToggleStr);
        }
    }

    public static UpConfigManager getInstance() {
        // SingleHolder's field is created when getInstance first touches the class, which gives
        // one lazily built instance without explicit locking.
        return SingleHolder.instance;
    }

    private static class SingleHolder {
        private final static UpConfigManager instance = new UpConfigManager();
    }

    /**
     * 初始化全局变量
     */
    private void initializeGlobalParam() {
        try {
            jsonStr = FileUtil.readConfigJsonFromAssets(context, Constants.CONFIG_FILE);
            JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // FeatureConfigs stays out of the global map; optConfigData reads it from jsonStr
                // instead.
                if (TextUtils.equals(key, Constants.KEY_CONFIG_MODULE)) {
                    continue;
                }
                // opt keeps the raw value, so nested values stay JSONObject or JSONArray and a
                // JSON null becomes JSONObject.NULL.
                Object object = jsonObject.opt(key);
                UpConfigConstants.addConfig(key, object);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    public <T> T optConfigData(String key, Class<T> clazz) {
        try {
            // jsonStr is parsed again on every call. The result is null when init loaded no asset,
            // or when FeatureConfigs is absent or not an object.
            JSONObject jsonObject = JsonUtil.getFieldObject(jsonStr, Constants.KEY_CONFIG_MODULE);
            if (jsonObject == null) {
                UpConfigManager$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(Constants.LOG_TAG,
                        "read module config result is null return !");
                return null;
            }
            // Example: with FeatureConfigs {"share":{"on":true}}, key "share" passes the text
            // {"on":true} to Gson for clazz. A missing key passes an empty string, for which Gson
            // returns null.
            return JsonUtil.parseJsonToBean(jsonObject.optString(key), clazz);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public Object optGlobalValue(String key) {
        return UpConfigConstants.getConfig(key);
    }


    /************function toggle**************/

    /**
     * @param functionToggleStr  包含function开关的json字符串结构如下，以true／false表示开关
     *                           {"xxxx":bool,"yyyyy":bool}
     */
    public void saveFunctionToggle(String functionToggleStr) {
        // Memory is updated before storage, so optFunctionToggle sees new values at once. apply
        // writes the string to SharedPreferences asynchronously.
        loadFunctionToggleToMemory(functionToggleStr);
        saveFunctionToggleToSp(functionToggleStr);
    }

    private void loadFunctionToggleToMemory(String functionToggleStr) {
        // Null or empty input, such as no saved value on first start, leaves the toggle map
        // unchanged.
        if (TextUtils.isEmpty(functionToggleStr)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(functionToggleStr);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object object = jsonObject.opt(key);
                // Entries are merged rather than replaced. Example: map {"a":true,"b":false} plus
                // input {"a":false} gives a=false and b=false.
                UpConfigConstants.functionToggleMap.put(key, object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Object optFunctionToggle(String key) {
        return UpConfigConstants.functionToggleMap.get(key);
    }


    /**
     * 缓存
     */
    private static final String SP_NAME = "upconfig_cache_" + UpConfigManager.class.getSimpleName();
    /**
     * The preferences file is named upconfig_cache_UpConfigManager, because SP_NAME appends the
     * class's simple name.
     */
    private static final String SP_KEY_FUNCTION_TOGGLE = "SP_KEY_FUNCTION_TOGGLE";

    private SharedPreferences getSp() {
        // Depends on the Context stored by init.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存Function Toggle
     */
    private void saveFunctionToggleToSp(String json) {
        getSp().edit().putString(SP_KEY_FUNCTION_TOGGLE, json).apply();
    }

    /**
     * 获取Function Toggle
     */
    private String getFunctionToggleFromSp() {
        // Returns null when nothing has been saved yet, which loadFunctionToggleToMemory treats as
        // having no toggles.
        return getSp().getString(SP_KEY_FUNCTION_TOGGLE, null);
    }

}
