/*
 * Lazily builds and returns one shared map of the system switch names location, bluetooth and
 * wifi, each mapped to itself; callers receive the map itself.
 */
package com.galdarix.uhome.uppermission;

import java.util.HashMap;

/**
 * 标记是否支持动态弹窗的系统开关
 */
public class SupportSystemOption {

    static HashMap<String, String> supportMap;

    public static HashMap<String, String> getMap(){
        if (supportMap == null){
            supportMap = new HashMap<>();
            supportMap.put("location", "location");
            supportMap.put("bluetooth", "bluetooth");
            supportMap.put("wifi", "wifi");

        }
        return supportMap;
    }

}
