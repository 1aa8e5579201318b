/*
 * Wraps the address list reply as a success flag, a list of AddressData and an error text kept in
 * the field errors.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.user;

import java.util.List;

/**
 * Reply of the user center with the user's addresses.
 */
public class AddressListRespBody {

    private boolean success;

    /**
     * May be null rather than empty when no list was sent.
     */
    private List<AddressData> data;

    private String errors;

    public boolean isSuccess() {
        return success;
    }

    public List<AddressData> getData() {
        return data;
    }

    public void setData(List<AddressData> data) {
        this.data = data;
    }

    public String getErrors() {
        return errors;
    }
}
