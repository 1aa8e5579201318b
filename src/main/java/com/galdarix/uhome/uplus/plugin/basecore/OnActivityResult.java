/*
 * Receiver that ActivityResultManager calls with the context, request code, result code and data
 * of each activity result.
 */
package com.galdarix.uhome.uplus.plugin.basecore;

import android.content.Context;
import android.content.Intent;

public interface OnActivityResult {

    /**
     * 回调onActivityResult
     */
    void onGetResult(Context context, int requestCode, int resultCode, Intent data);
}
