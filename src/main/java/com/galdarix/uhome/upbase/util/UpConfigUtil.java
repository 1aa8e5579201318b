/*
 * Reads an environment-specific string from an up-config entry. The JSON object for a key is
 * fetched through AppInfo, the current ServerEnv is mapped to one of the client-key field names,
 * and that field is read. Environments without a mapping use the pre-production field.
 */
package com.galdarix.uhome.upbase.util;

import com.galdarix.uhome.uplus.config.ServerEnv;

import java.util.HashMap;

import org.json.JSONObject;

public class UpConfigUtil {

    /*clientkey*/
	public static final String CONFIG_ENV_LT_KEY = "EnvironmentDevelopAndroid";
	public static final String CONFIG_ENV_SC_KEY = "EnvironmentProductionAndroid";
	public static final String CONFIG_ENV_YS_KEY = "EnvironmentAcceptanceAndroid";
	public static final String CONFIG_ENV_YSC_KEY = "EnvironmentPreProductionAndroid";
	public static final String CONFIG_ENV_YZ_KEY = "EnvironmentVerifyAndroid";
    
    /**
     * Several environments share one field name; e.g. EV_SC and SE_ASIA_SC both map to the
     * production key. Any environment not listed here, or a null env, has no entry.
     */
    private static final HashMap<ServerEnv, String> envKeyMap;
    
    static {
        envKeyMap = new HashMap<>();
    
        envKeyMap.put(ServerEnv.EV_LT, CONFIG_ENV_LT_KEY);
        envKeyMap.put(ServerEnv.SE_ASIA_LT, CONFIG_ENV_LT_KEY);
        envKeyMap.put(ServerEnv.EV_SC, CONFIG_ENV_SC_KEY);
        envKeyMap.put(ServerEnv.SE_ASIA_SC, CONFIG_ENV_SC_KEY);
        envKeyMap.put(ServerEnv.EV_YS, CONFIG_ENV_YS_KEY);
        envKeyMap.put(ServerEnv.SE_ASIA_YS, CONFIG_ENV_YS_KEY);
        envKeyMap.put(ServerEnv.EV_YZ, CONFIG_ENV_YZ_KEY);
    }

    
    /**
     * Example: env SE_ASIA_YS maps to "EnvironmentAcceptanceAndroid", whose string is returned. A
     * missing config object or a missing field returns defaultValue.
     */
    public static String getEnvValueFromUpConfig(String key, String defaultValue){
        JSONObject configData = AppInfo.getInstance().getUpConfigDataByKey(key);
        if(configData == null){
            return defaultValue;
        }
        ServerEnv serverEnv = AppUtils.getServerEnv();
        String envKey = envKeyMap.get(serverEnv);
        if(envKey == null){
            return configData.optString(CONFIG_ENV_YSC_KEY, defaultValue);
        }else{
            return configData.optString(envKey, defaultValue);
        }
    }

}
