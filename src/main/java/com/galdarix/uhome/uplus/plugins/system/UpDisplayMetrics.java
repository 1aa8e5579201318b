/*
 * Two int fields with getters and setters; both read 0 until set, and no sign or range check is
 * made.
 */
package com.galdarix.uhome.uplus.plugins.system;

/**
 * The real screen size in pixels.
 */
public class UpDisplayMetrics {

    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
