/*
 * Extends the click record with a mode string; simpleString puts mode ahead of the parent's own
 * text, so toString prints it first, joined by a bare comma.
 */
package com.galdarix.uhome.uplus.page.trace.database.item;

public class CommonItem extends ClickItem {

    protected String mode;

    public String getMode() {
        return mode;
    }

    public void setMode(final String mode) {
        this.mode = mode;
    }

    @Override
    protected String simpleString() {
        String super_ = super.simpleString();
        return "mode='" + mode + '\'' +
                ',' + super_;
    }

    @Override
    public String toString() {
        return "CommonItem{" + simpleString() + '}';
    }
}
