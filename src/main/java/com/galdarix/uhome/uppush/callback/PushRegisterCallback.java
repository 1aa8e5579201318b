/*
 * Callback with an int result code and a text description of it.
 */
package com.galdarix.uhome.uppush.callback;

/**
 * Result of registering the push id with the server: code 200, 201, 102 or 101 (see PushUtil) and
 * a description.
 */
public interface PushRegisterCallback {
    void onRegisterResult(int code, String info);
}
