/*
 * Maps an integer type constant to a new dialog instance returned as UplusDialog. Types 1 to 3 all
 * create MAlertDialog, passing the same constant on; types 4 to 7 each create a different class.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;

public class UplusDialogFactory {
    public static final int TYPE_SINGLE_BTN = 1;
    public static final int TYPE_DOUBLE_BTN = 2;
    public static final int TYPE_THREE_BTN = 3;
    public static final int TYPE_EDIT = 4;
    public static final int TYPE_CHECK = 5;
    public static final int TYPE_CHECK_PERMISSION = 6;
    public static final int TYPE_BOTTOM_DOUBLE = 7;

    public UplusDialog getDialog(int type, Context context) {
        if (type == TYPE_SINGLE_BTN) {
            return new MAlertDialog(context, TYPE_SINGLE_BTN);
        } else if (type == TYPE_DOUBLE_BTN) {
            return new MAlertDialog(context, TYPE_DOUBLE_BTN);
        } else if (type == TYPE_THREE_BTN) {
            return new MAlertDialog(context, TYPE_THREE_BTN);
        } else if (type == TYPE_EDIT) {
            return new MEditDialog(context);
        } else if (type == TYPE_CHECK) {
            return new MCheckDialog(context);
        } else if (type == TYPE_CHECK_PERMISSION) {
            return new MPermissionCheckDialog(context);
        } else if (type == TYPE_BOTTOM_DOUBLE) {
            return new MBottomAlertDialog(context);
        }
        // Any other value, such as 0 or 8, yields null, so callers must check the result.
        return null;
    }
}
