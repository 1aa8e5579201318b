/*
 * Activity opened when a vendor-delivered notification is tapped; onCreate handles the tap and
 * finishes at once. If the push center is not initialized, it only launches the app's default
 * entry. Otherwise it reads a JSON payload from the intent's data URI, or from the "JMessageExtra"
 * extra when the URI gives nothing. It builds a NOTIFICATION_OPEN PushData from the payload's
 * extras, title and content fields. After a short RxJava timer the PushData goes to the
 * JPushChannel singleton, which passes it to the registered receiver.
 */
package com.galdarix.uhome.jpushchannel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.growingio.android.sdk.autotrack.inject.ActivityInjector;
import com.galdarix.uhome.uppush.Log;
import com.galdarix.uhome.uppush.PushCenter;
import com.galdarix.uhome.uppush.data.PushData;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ManufacturerNotifyOpenActivity extends Activity {
    private final static String KEY_MSGID = "msg_id";
    private final static String KEY_TITLE = "n_title";
    private final static String KEY_CONTENT = "n_content";
    private final static String KEY_EXTRAS = "n_extras";
    private final static String KEY_WHICH_PUSH_SDK = "rom_type";
    /**
     * Delivery happens in onComplete after this many milliseconds, by which time the activity has
     * already finished.
     */
    public static final int RECEIVER_PUSH_DELAY_MILLISECONDS = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleOpenClick();
        // finish runs straight after handling, so the activity shows no UI. The delayed delivery
        // uses the application context, so it does not need the activity to stay alive.
        finish();
    }
    private void startAppDefaultIntent() {
        try {
            PackageManager packageManager = getPackageManager();
            if (packageManager != null) {
                // Uses the package's own launch intent; a null result is only logged and nothing
                // is started.
                Intent intent = packageManager.getLaunchIntentForPackage(getPackageName());
                if (intent != null && intent instanceof Intent) {
                    startActivity(intent);
                } else {
                    Log.logger().warn("startAppDefaultIntent but intent is null or not a Activity");
                }
            } else {
                Log.logger().warn("startAppDefaultIntent but packageManager is null");
            }
        } catch (Throwable e) {
            // Catching Throwable means a failed launch is logged instead of crashing the tap
            // handler.
            Log.logger().warn("startAppDefaultIntent has error", e);
        }
    }
    /**
     * 打开通知时系统通知自带消息处理
     */
    private void handleOpenClick() {
        // Without an initialized push center the payload is never parsed; the user simply lands in
        // the app.
        if (!PushCenter.isInitialized()) {
            Log.logger().warn("push center is no Initialized.  handleOpenClick()");
            startAppDefaultIntent();
            return;
        }

        //获取厂商消息体
        String data = null;
        // The data URI takes precedence; the extra is read only when the URI is absent or gives an
        // empty string.
        if (getIntent().getData() != null) {
            data = getIntent().getData().toString();
        }
        if (TextUtils.isEmpty(data)) {
            if (getIntent().getExtras() != null) {
                data = getIntent().getExtras().getString("JMessageExtra");
            }
        }
        Log.logger().info("ManufacturerNotifyOpenActivity msg content is " + data);
        // With no payload nothing is launched, so the tap only opens and closes this activity.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject notificationJson = new JSONObject(data);
            //透传的消息内容
            String extras = notificationJson.optString(KEY_EXTRAS);
            Log.logger().info("ManufacturerNotifyOpenActivity extras: {}", extras);
            if (TextUtils.isEmpty(extras)) {
                return;
            }
            PushData pushData = new PushData();
            pushData.setReceiveType("NOTIFICATION_OPEN");
            pushData.setMessage(extras);
            pushData.setNotificationTitle(notificationJson.optString(KEY_TITLE));
            pushData.setNotificationAlert(notificationJson.optString(KEY_CONTENT));
            receiverPushData(pushData);
        } catch (Exception e) {
            Log.logger().info("parse notification error:" + e);
        }
    }

    private void receiverPushData(final PushData pushData) {
        Log.logger().info("receiverPushData pushData: {}", pushData);
        // The timer emits one value and then completes. Only onComplete delivers, so the data is
        // passed once after the delay, on the timer's default scheduler thread.
        Observable.timer(RECEIVER_PUSH_DELAY_MILLISECONDS, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.logger().info("receiverPushData onSubscribe pushData: {}", pushData);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        Log.logger().info("receiverPushData onNext pushData: {} aLong{}", pushData, aLong);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.logger().info("receiverPushData onError pushData: {} e {}", pushData, e);
                    }

                    @Override
                    public void onComplete() {
                        Log.logger().info("receiverPushData onComplete  pushData: {}", pushData);
                        // The application context is used because this activity has finished by
                        // the time the timer completes.
                        final JPushChannel jPushChannel = JPushChannel.getInstance(getApplicationContext());
                        jPushChannel.receivePushData(pushData);
                    }
                });

    }

    @Override
    public void onNewIntent(Intent intent) {
        ActivityInjector.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ActivityInjector.menuItemOnOptionsItemSelected(this, item);
        return super.onOptionsItemSelected(item);
    }
}
