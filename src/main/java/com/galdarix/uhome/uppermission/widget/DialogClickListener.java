/*
 * Callback a permission dialog fires for its cancel or agree button.
 */
package com.galdarix.uhome.uppermission.widget;

public interface DialogClickListener {
    void onCancelClick();
    void onAgreeClick();
}
