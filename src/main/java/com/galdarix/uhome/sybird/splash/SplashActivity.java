/*
 * Forwards to the package's launch activity, carrying over the data uri it was started with, and
 * closes itself at once; without a launch intent it only closes.
 */
package com.galdarix.uhome.sybird.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 闪屏页：交给启动入口页（隐私检查和页面路由）后关闭。
 * While it is on top, stored push messages wait (MessageModuleInit's splash-mode list).
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            // Passing the uri on lets the entry page route a link that started the app.
            launch.setData(getIntent().getData());
            startActivity(launch);
        }
        finish();
    }
}
