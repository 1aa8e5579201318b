/*
 * Serializable camera options that ImageActivity reads from the launch bundle under "request_info"
 * and saves across recreation. They cover whether to save to the photo album, a destination type
 * where 2 means Base64 and any other value a file path, and a JPEG quality where 0 is treated as
 * 50.
 */
package com.galdarix.uhome.uplus.plugins.album.presentation;

import java.io.Serializable;

public class OpenCameraRequest implements Serializable {

    private boolean saveToPhotoAlbum;
    private int destinationType;
    private int quality;

    public boolean isSaveToPhotoAlbum() {
        return saveToPhotoAlbum;
    }

    public void setSaveToPhotoAlbum(boolean saveToPhotoAlbum) {
        this.saveToPhotoAlbum = saveToPhotoAlbum;
    }

    public int getDestinationType() {
        return destinationType;
    }

    public void setDestinationType(int destinationType) {
        this.destinationType = destinationType;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    @Override
    public String toString() {
        return "OpenCameraRequest{" +
                "saveToPhotoAlbum=" + saveToPhotoAlbum +
                ", destinationType=" + destinationType +
                ", quality=" + quality +
                '}';
    }

}
