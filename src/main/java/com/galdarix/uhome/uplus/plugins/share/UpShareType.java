/*
 * Two content kinds a share can carry, each tied to a text value; fromText looks a kind up by that
 * text.
 */
package com.galdarix.uhome.uplus.plugins.share;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享类型
 */
public enum UpShareType {

    /**
     * 图片
     */
    IMAGE("image"),
    /**
     * 页面
     */
    WEB_PAGE(UpSharePluginDelegate.SHARE_TYPE_WEBPAGE);


    /**
     * Filled at class initialisation, after both constants exist. Lookup is exact and
     * case-sensitive and returns null for any other text, including null.
     */
    private static Map<String, UpShareType> sTypeMap = new HashMap<String, UpShareType>() {{
        put(IMAGE.text, IMAGE);
        put(WEB_PAGE.text, WEB_PAGE);
    }};
    private final String text;

    UpShareType(String text) {

        this.text = text;
    }

    public String getText() {
        return text;
    }

    public static UpShareType fromText(String text) {
        return sTypeMap.get(text);
    }
}
