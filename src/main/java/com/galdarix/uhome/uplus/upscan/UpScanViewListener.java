/*
 * Callbacks UpScanView uses to report tip taps, scan results and gallery requests.
 */
package com.galdarix.uhome.uplus.upscan;

public interface UpScanViewListener {
    void onTipTextClick();

    void showScanResult(String text);

    void openGallery();
}
