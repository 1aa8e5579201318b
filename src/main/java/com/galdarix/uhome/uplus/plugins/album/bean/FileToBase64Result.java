/*
 * Mutable holder with no checks: each setter stores its value as given, every field starts null,
 * and nothing ties the code to whether base64Data is present.
 */
package com.galdarix.uhome.uplus.plugins.album.bean;

/**
 * Holds the Base64 conversion of one file: result code and info, the file path and its Base64 text.
 */
public class FileToBase64Result {

    /**
     * Kept as text, not as a number or enum.
     */
    private String code;
    private String info;
    private String filePath;
    private String base64Data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getBase64Data() {
        return base64Data;
    }

    public void setBase64Data(String base64Data) {
        this.base64Data = base64Data;
    }
}
