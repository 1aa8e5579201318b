/*
 * Mutable holder for a mini program share; every field is null until set and nothing checks that
 * id and path are present. Only imageData lacks a getter in this class.
 */
package com.galdarix.uhome.uplus.plugins.share.bean;

import java.util.HashMap;

/**
 * 微信小程序分享内容：mini program id, target page path with its extra query data, title,
 * description, thumbnail (Base64 or URL) and image data.
 */
public class UpShareMini {

    private String programId;
    private String targetPath;
    /**
     * Declared as HashMap rather than Map, so callers must pass that type; the reference is kept
     * as given, not copied.
     */
    private HashMap<String, String> extraData;
    private String title;
    private String description;
    /**
     * Text, not image bytes, so a caller must know which of the two forms it carries before using
     * it.
     */
    private String thumImage;
    private String imageData;

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public HashMap<String, String> getExtraData() {
        return extraData;
    }

    public void setExtraData(HashMap<String, String> extraData) {
        this.extraData = extraData;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumImage() {
        return thumImage;
    }

    public void setThumImage(String thumImage) {
        this.thumImage = thumImage;
    }

    /**
     * The setter stores the string as given, with no check of its form.
     */
    public void setImageData(String imageData) {
        this.imageData = imageData;
    }
}
