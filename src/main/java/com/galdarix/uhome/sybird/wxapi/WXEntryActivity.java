/*
 * Receives WeChat's callback intents, passes each to UmengFoundationManager and closes at once.
 * This happens both at creation and when a running instance gets a new intent.
 */
package com.galdarix.uhome.sybird.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galdarix.uhome.umengfoundation.UmengFoundationManager;

/**
 * WeChat starts this page with its answers (mini program results); they go to the Umeng foundation.
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmengFoundationManager.getInstance().handleIntent(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest WeChat answer.
        setIntent(intent);
        UmengFoundationManager.getInstance().handleIntent(intent);
        finish();
    }
}
