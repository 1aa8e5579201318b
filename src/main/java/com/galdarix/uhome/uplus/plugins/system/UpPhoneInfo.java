/*
 * Holds the model and the screen size; dpiWidth and dpiHeight read 0 and model null until set, and
 * no value is checked.
 */
package com.galdarix.uhome.uplus.plugins.system;

/**
 * What getPhoneInfo answers: the model and the screen size in pixels.
 */
public class UpPhoneInfo {

    private String model;
    /**
     * An int count, not a density, as the class comment gives pixels.
     */
    private int dpiWidth;
    private int dpiHeight;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getDpiWidth() {
        return dpiWidth;
    }

    public void setDpiWidth(int dpiWidth) {
        this.dpiWidth = dpiWidth;
    }

    public int getDpiHeight() {
        return dpiHeight;
    }

    public void setDpiHeight(int dpiHeight) {
        this.dpiHeight = dpiHeight;
    }
}
