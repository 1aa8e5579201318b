/*
 * Single hook, refresh(), which UpSharePlugin takes and stores with each share request.
 */
package com.galdarix.uhome.uplus.plugins.share;

public interface UpShareListener {
    void refresh();
}
