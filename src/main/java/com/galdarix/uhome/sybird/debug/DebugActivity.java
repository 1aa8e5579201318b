/*
 * A debug settings screen with three controls. One checkbox toggles debug logging, one toggles
 * gray mode and one button opens CrashTestActivity. Each checkbox starts from the state currently
 * stored in AppUtils and writes its change back there. Turning gray mode on or off shows a toast,
 * then tears down every activity and ends the process after a fixed delay, so any change on that
 * checkbox always terminates the app.
 */
package com.galdarix.uhome.sybird.debug;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.core.app.ActivityCompat;

import com.growingio.android.sdk.autotrack.inject.ActivityInjector;
import com.growingio.android.sdk.autotrack.inject.UtilsInjector;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.sybird.main.R;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplog.UpLoggerInjection;
import com.galdarix.uhome.uplog.core.UpLogLevel;
import com.galdarix.uhome.uplus.utils.MToast;
import com.galdarix.uhome.uppush.ActivityLifecycle;

public class DebugActivity extends Activity {

    /**
     * Delay in milliseconds for Handler.postDelayed, so the process exits 3 seconds after the gray
     * checkbox changes.
     */
    private static final int DELAY_TO_EXIT_AFTER_GRAY_MODE_SETUP = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        ActivityCompat.requireViewById(this, R.id.back_icon).setOnClickListener(view -> {
            ViewClickInjector.viewOnClick(null, view);
            finish();
            UtilsInjector.log("[GenerateDynamicMethod]", "lambda$onCreate$0$GIO0");
        });
        setupLogDebug();
        setupGrayMode();
        setCrashTest();

    }

    private void setupLogDebug() {
        final CheckBox checkBox = ActivityCompat.requireViewById(this, R.id.cb_debug);
        // The box is set before the listener is attached, so this initial setChecked does not fire
        // the listener.
        checkBox.setChecked(AppUtils.isDebug());
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            ViewClickInjector.compoundButtonOnChecked(null, buttonView, isChecked);
            UpLoggerInjection.enableConsoleLog(isChecked);
            // Checked raises logging to DEBUG with console output on. Unchecked drops it to ERROR
            // with console output off. The new state is then stored in AppUtils.
            UpLoggerInjection.setLoggerLevel(isChecked ? UpLogLevel.DEBUG : UpLogLevel.ERROR);
            AppUtils.setDebug(isChecked);
        });
    }

    private void setupGrayMode() {
        final CheckBox checkBox = ActivityCompat.requireViewById(this, R.id.cb_gray);
        checkBox.setChecked(AppUtils.isGrayMode());
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            ViewClickInjector.compoundButtonOnChecked(null, buttonView, isChecked);
            // The new mode is saved before the toast and the delayed exit, so it is already stored
            // when the process ends.
            AppUtils.setGrayMode(isChecked);
            if (isChecked) {
                new MToast(this, R.string.gray_level_opening);
            } else {
                new MToast(this, R.string.gray_level_closed);
            }
            // The Handler binds to the looper of the thread running the listener, which is the UI
            // thread here. Its task closes the activities tracked by ActivityLifecycle and then
            // calls System.exit(0).
            new Handler().postDelayed(() -> {
                ActivityLifecycle.getInstance().destroyActivities();
                System.exit(0);
            }, DELAY_TO_EXIT_AFTER_GRAY_MODE_SETUP);
            UtilsInjector.log("[GenerateDynamicMethod]", "lambda$setupGrayMode$3$GIO1");
        });
    }


    private void setCrashTest() {
        @SuppressLint("WrongViewCast") Button btnTestCrash = ActivityCompat.requireViewById(this,R.id.btn_test_crash);

        btnTestCrash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Here "this" is the anonymous listener, not the activity, unlike
                // CrashTestActivity which passes the activity itself.
                ViewClickInjector.viewOnClick(this,v);

                Intent intent = new Intent(DebugActivity.this, CrashTestActivity.class);
                startActivity(intent);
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
