/*
 * Looks up a resource id by name in the app's own package, mapping the ResType enum to the type
 * string that Resources.getIdentifier expects.
 */
package com.galdarix.uhome.upconfig.utils;

import android.content.Context;

public class ResUtil {

    public enum ResType {
        String,
        Drawable,
        Layout,
        Raw
    }

    public static int getResId(Context context, String name, ResType type) {
        String typeStr = null;
        switch (type) {
            case String:
                typeStr = "string";
                break;
            case Drawable:
                typeStr = "drawable";
                break;
            case Layout:
                typeStr = "layout";
                break;
            case Raw:
                typeStr = "raw";
                break;

        }
        // Returns 0 when nothing matches. Example: name "app_name" with ResType.String searches
        // string/app_name in this package.
        return context.getResources().getIdentifier(name, typeStr, context.getPackageName());
    }
}
