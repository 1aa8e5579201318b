/*
 * Callback with a single method taking the current progress as an int.
 */
package com.galdarix.uhome.upprivacy;

/**
 * Told the progress (0..100) of the work the privacy loading view waits for.
 */
public interface PrivacyProgressNotifier {
    void updateProgress(int progress);
}
