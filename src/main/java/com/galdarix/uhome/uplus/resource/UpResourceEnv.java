/*
 * Lists the resource environments: two regions, each with a normal and a gray variant marked by
 * grayMode.
 */
package com.galdarix.uhome.uplus.resource;

/**
 * 资源环境
 *
 */
public enum UpResourceEnv {
    /**
     * 中国
     */
    CHINA(false), CHINA_GRAY(true),

    /**
     * 东南亚
     */
    SE_ASIA(false), SE_ASIA_GRAY(true),

    ;

    private final boolean grayMode;

    UpResourceEnv(boolean grayMode) {
        this.grayMode = grayMode;
    }

    public boolean isGrayMode() {
        return grayMode;
    }
}
