/*
 * Callbacks for when a load animation starts, each progress value, and its end.
 */
package com.galdarix.uhome.nebula.core;

public interface H5ProgressNotifier {
    void onProgressBegin();
    void onProgress(int percentage);
    void onProgressEnd();
}
