// Stand-in for mPaaS Nebula's OnH5ActivityResult: gets the results of Activities started from an H5 page.
package com.alipay.mobile.nebula.activity;

import android.content.Intent;

public interface OnH5ActivityResult {
    void onGetResult(int requestCode, int resultCode, Intent data);
}
