/*
 * Lists the supported push product types: three regions plus SYN_SCENE.
 */
package com.galdarix.uhome.uppush;

/**
 * <B>描述：</B>定义支持的推送产品类型<br>
 */
public enum ProductType {
    /**
     * 中国
     */
    CHINA,
    /**
     * 欧洲
     */
    EUROPE,
    /**
     * 东南亚
     */
    SE_ASIA,
    SYN_SCENE,
}
