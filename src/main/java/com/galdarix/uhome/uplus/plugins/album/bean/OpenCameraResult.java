/*
 * Holds the outcome of a camera capture: a data string, a Base64 string, an event type string and
 * an EXIF JSON object. It has plain getters and setters and a toString that prints every field.
 */
package com.galdarix.uhome.uplus.plugins.album.bean;

import org.json.JSONObject;

public class OpenCameraResult {

    private String data;
    private String base64Data;
    private String eventType;
    private JSONObject exif;

    public OpenCameraResult() {
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getBase64Data() {
        return base64Data;
    }

    public void setBase64Data(String base64Data) {
        this.base64Data = base64Data;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public JSONObject getExif() {
        return exif;
    }

    public void setExif(JSONObject exif) {
        this.exif = exif;
    }

    @Override
    public String toString() {
        // The exif field is printed through the JSONObject's own toString, and a null field is
        // printed as null.
        return "OpenCameraResult{" +
                "data='" + data + '\'' +
                ", base64Data='" + base64Data + '\'' +
                ", eventType='" + eventType + '\'' +
                ", exif=" + exif +
                '}';
    }
}
