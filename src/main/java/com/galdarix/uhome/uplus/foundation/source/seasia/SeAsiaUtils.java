/*
 * Builds a new mutable header map holding the zone (country code) and language code read from
 * SeAsiaConfig at call time.
 */
package com.galdarix.uhome.uplus.foundation.source.seasia;

import java.util.HashMap;
import java.util.Map;

public class SeAsiaUtils {
    public static Map<String, String> getSeAsiaCommonHeadMap() {
        Map<String, String> commonHeadMap = new HashMap<>();
        commonHeadMap.put("zoneInfo", SeAsiaConfig.getInstance().getSeaCountryCode());
        commonHeadMap.put("langCode", SeAsiaConfig.getInstance().getLangCode());
        return commonHeadMap;
    }
}
