/*
 * Holds one permission's icon id, title and description, with the texts taken from language maps
 * for one language when the object is built.
 */
package com.galdarix.uhome.uppermission.config;

import android.util.ArrayMap;

public class TipData {

    /**
     * 未指定图标时使用的默认值
     */
    public static final int DEFAULT_DRAWABLE_ID = -1;
    private int drawable;
    private String title;
    private String description;

    /**
     * A null map gives "", while a map lacking the language key gives null.
     */
    public TipData(int drawable, ArrayMap<String, String> title, ArrayMap<String, String> description, String language) {
        this.drawable = drawable;
        this.title = title == null ? "" : title.get(language);
        this.description = description == null ? "" : description.get(language);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getDrawable() {
        return drawable;
    }
}
