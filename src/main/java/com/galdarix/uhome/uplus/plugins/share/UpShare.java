/*
 * Mutable holder for one share request, filled through setters with no checks, so any field may
 * still be null when the share runs. The images are held as UMImage objects, while the platform is
 * a plain string.
 */
package com.galdarix.uhome.uplus.plugins.share;

import com.umeng.socialize.media.UMImage;

/**
 * 分享内容：title, description, link, share type (image or web page), the image and its thumbnail,
 * and the platform for a share without the panel.
 */
public class UpShare {

    private String title;
    private String desc;
    private String link;
    /**
     * An enum value, null until set; toString then prints shareType=null.
     */
    private UpShareType shareType;
    /**
     * image and thumImage are independent; either may be set without the other.
     */
    private UMImage image;
    private UMImage thumImage;
    /**
     * A string rather than an enum like shareType, so its value is not checked here; null means no
     * platform was chosen.
     */
    private String platformType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public UpShareType getShareType() {
        return shareType;
    }

    public void setShareType(UpShareType shareType) {
        this.shareType = shareType;
    }

    public UMImage getImage() {
        return image;
    }

    public void setImage(UMImage image) {
        this.image = image;
    }

    public UMImage getThumImage() {
        return thumImage;
    }

    public void setThumImage(UMImage thumImage) {
        this.thumImage = thumImage;
    }

    public String getPlatformType() {
        return platformType;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    @Override
    public String toString() {
        // Leaves out image and thumImage and prints the other five fields, with a null string
        // shown as 'null'.
        return "UpShare{" +
                "title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", link='" + link + '\'' +
                ", shareType=" + shareType +
                ", platformType='" + platformType + '\'' +
                '}';
    }
}
