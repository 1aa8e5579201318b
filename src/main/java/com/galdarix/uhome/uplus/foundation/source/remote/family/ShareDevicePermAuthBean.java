/*
 * Holds three independent rights flags for a shared device: control, set and view. No rule ties
 * one flag to another.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

/**
 * Rights on a shared device.
 */
public class ShareDevicePermAuthBean {

    /**
     * Primitive booleans default to false, so a new bean grants nothing until a setter turns a
     * right on.
     */
    private boolean control;

    private boolean set;

    private boolean view;

    public boolean isControl() {
        return control;
    }

    public void setControl(boolean control) {
        this.control = control;
    }

    public boolean isSet() {
        return set;
    }

    public void setSet(boolean set) {
        this.set = set;
    }

    public boolean isView() {
        return view;
    }

    public void setView(boolean view) {
        this.view = view;
    }
}
