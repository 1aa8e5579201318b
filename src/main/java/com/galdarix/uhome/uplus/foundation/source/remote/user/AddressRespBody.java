/*
 * Holds only the outcome of an address change: a success flag that is false until filled in, and
 * an error text.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.user;

/**
 * Reply of the user center to an address change.
 */
public class AddressRespBody {

    private boolean success;

    private String errors;

    public boolean isSuccess() {
        return success;
    }

    public String getErrors() {
        return errors;
    }
}
