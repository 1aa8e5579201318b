/*
 * Reads the callback URI that started this activity, logs or relays its outcome as a local
 * broadcast, and closes at once. onCreate parses the intent once and then calls finish, so no UI
 * is ever shown; onNewIntent only notifies the analytics injector and does not parse the new
 * intent.
 */
package com.galdarix.uhome.uplus.qqmusic.presentation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.growingio.android.sdk.autotrack.inject.ActivityInjector;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;

/**
 * QQ音乐登录授权回调Activity
 */
public class QMusicAuthCallBackActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSchemeInfos();
        finish();
    }

    /**
     * Dispatches on the cmd query parameter, compared case-insensitively. "open" only logs ret,
     * and "verify" relays ret under callback_verify_notify. Any other or missing cmd falls through
     * to qmlogin, where "1" and "0" broadcast success or failure with the action parameter. A null
     * URI does nothing at all.
     */
    private void getSchemeInfos() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        UpPluginLog.logger().error("uri:" + uri);
        if (uri != null) {
            String cmd = uri.getQueryParameter("cmd");
            if ("open".equalsIgnoreCase(cmd)) {
                String ret = uri.getQueryParameter("ret");
                UpPluginLog.logger().error("open ret:" + ret);
            } else if ("verify".equalsIgnoreCase(cmd)) {
                String ret = uri.getQueryParameter("ret");
                UpPluginLog.logger().error("verify ret={}", ret);
                Intent serviceIntent = new Intent();
                serviceIntent.setAction("callback_verify_notify");
                serviceIntent.putExtra("ret", ret);
                // LocalBroadcastManager delivers only to receivers registered in this process at
                // the moment of sending, and the activity finishes right after this returns.
                LocalBroadcastManager.getInstance(this).sendBroadcast(serviceIntent);
            } else {
                String qmlogin = uri.getQueryParameter("qmlogin");
                String action = uri.getQueryParameter("action");
                // A qmlogin value other than "1" or "0", or a missing one, sends no broadcast and
                // only reaches the end log below.
                if ("1".equalsIgnoreCase(qmlogin)) {
                    UpPluginLog.logger().error("QQMusic login success,action={}", action);
                    Intent serviceIntent = new Intent();
                    serviceIntent.setAction("qq_music_login_success");
                    serviceIntent.putExtra("action", action);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(serviceIntent);
                } else if ("0".equalsIgnoreCase(qmlogin)) {
                    UpPluginLog.logger().error("QQMusic login failed,action={}", action);
                    Intent serviceIntent = new Intent();
                    serviceIntent.setAction("qq_music_login_failed");
                    serviceIntent.putExtra("action", action);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(serviceIntent);
                }
                UpPluginLog.logger().error("QMusicAuthCallBackActivity end");
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Hands the intent to the GrowingIO autotrack hook before the framework processes it; the
        // same pattern is used for menu selections below.
        ActivityInjector.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ActivityInjector.menuItemOnOptionsItemSelected(this, item);
        return super.onOptionsItemSelected(item);
    }
}
