/*
 * Holds the outcome of the recorder page: a type string and the data that goes with it, with
 * isImageType telling which kind it is.
 */
package com.galdarix.uhome.uplus.plugins.video.recorder;

/**
 * 录像页面的结果：type "image" or "video", and the file path in data.
 */
public class UpVideoRecorderResult {

    private static final String TYPE_IMAGE = "image";

    private String type;
    private String data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isImageType() {
        // The match is case-sensitive, and a null type gives false.
        return TYPE_IMAGE.equals(type);
    }
}
