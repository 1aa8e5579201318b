/*
 * Holds the outcome of an avatar upload: a success flag, the new avatar URL and an error text.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.user;

/**
 * Reply of the user center to an avatar upload: the new avatar's URL.
 */
public class UploadAvatarRespBody {

    /**
     * Has no setter and is false until filled in, so check it before using avatarUrl, which may
     * otherwise be null.
     */
    private boolean success;

    private String avatarUrl;

    private String error;

    public boolean isSuccess() {
        return success;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
