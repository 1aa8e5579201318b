/*
 * Callback contract that TransferForResultActivity uses to launch a target activity and return its
 * result.
 */
package com.galdarix.uhome.uplus.plugins.core.presentation;

import android.content.Intent;

public interface TransferForResultInterface {

    Intent getTargetActivityIntent();

    int getRequestCode();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
