/*
 * Read-only pair of resource name and type strings with getters only; a fresh instance returns
 * null from both.
 */
package com.galdarix.uhome.uplus.kit.upluskit.uppush.bean;

/**
 * 普通资源：资源名称和类型
 */
public class UpCommonResource {

    private String resName;

    private String resType;

    public String getResName() {
        return resName;
    }

    public String getResType() {
        return resType;
    }
}
