/*
 * Mutable pair with no checks; both fields start null, and nothing here makes data and path agree
 * with each other.
 */
package com.galdarix.uhome.uplus.plugins.album.bean;

/**
 * Holds the picture chosen on the picker page: its Base64 text in data and its file path.
 */
public class UpPickPictureResult {

    private String data;
    private String path;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
