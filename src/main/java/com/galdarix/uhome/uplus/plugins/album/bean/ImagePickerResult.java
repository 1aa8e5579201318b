/*
 * A single mutable field; the array is stored and returned as the same object, not copied, and it
 * starts null.
 */
package com.galdarix.uhome.uplus.plugins.album.bean;

import org.json.JSONArray;

/**
 * Holds the result of an image pick: one JSON item (path, thumbPath, exif) per picked image.
 */
public class ImagePickerResult {

    private JSONArray data;

    public JSONArray getData() {
        return data;
    }

    public void setData(JSONArray data) {
        this.data = data;
    }
}
