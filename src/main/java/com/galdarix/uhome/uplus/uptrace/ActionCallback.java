/*
 * Callback interface that hands back one result of the given type.
 */
package com.galdarix.uhome.uplus.uptrace;

public interface ActionCallback<Result> {

    void onResult(Result result);
}
