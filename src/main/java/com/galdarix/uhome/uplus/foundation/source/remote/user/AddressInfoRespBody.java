/*
 * Wraps a one-address reply as a success flag, an AddressData payload and an error string.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.user;

/**
 * Reply of the user center with one address.
 */
public class AddressInfoRespBody {

    /**
     * Has no setter and is a primitive that starts false, so a reply that lacks it reads as a
     * failure.
     */
    private boolean success;

    private AddressData data;

    private String error;

    public boolean isSuccess() {
        return success;
    }

    public AddressData getData() {
        return data;
    }

    public void setData(AddressData data) {
        this.data = data;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
