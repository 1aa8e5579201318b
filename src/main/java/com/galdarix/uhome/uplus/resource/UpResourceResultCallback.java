/*
 * Receives the typed result of a finished operation.
 */
package com.galdarix.uhome.uplus.resource;

public interface UpResourceResultCallback<ExtraData> {
    void onResult(UpResourceResult<ExtraData> result);
}
