/*
 * A debug screen with a back button and two buttons that deliberately crash the app through
 * xCrash, one in Java code and one in native code. onCreate inflates the layout and then binds
 * this activity as the single click listener for all three views. onClick reports each click to
 * the GrowingIO autotrack injector before acting on it.
 */
package com.galdarix.uhome.sybird.debug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.growingio.android.sdk.autotrack.inject.ActivityInjector;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.sybird.main.R;

import xcrash.XCrash;

public class CrashTestActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crash_test_activity);
        setCrashTest();
    }

    /**
     * requireViewById throws if an id is absent from the layout, so a renamed view fails here at
     * startup rather than on click.
     */
    private void setCrashTest() {
        ActivityCompat.requireViewById(this, R.id.back_icon).setOnClickListener(this);
        ActivityCompat.requireViewById(this, R.id.bt_test_java_crash).setOnClickListener(this);
        ActivityCompat.requireViewById(this, R.id.bt_test_native_crash).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // The click is reported to analytics first, so it is recorded even when the branch below
        // crashes the process.
        ViewClickInjector.viewOnClick(this,v);

        if (v.getId() == R.id.back_icon)  {
            finish();
        }
        else if (v.getId() == R.id.bt_test_java_crash){
            // Java 崩溃触发
            XCrash.testJavaCrash(true);
        }
        else if (v.getId() == R.id.bt_test_native_crash){
            // Native 崩溃触发
            XCrash.testNativeCrash(true);
        }
    }
    @Override
    public void onNewIntent(Intent intent) {
        // Both overrides pass the event to the GrowingIO injector before the framework handles it.
        ActivityInjector.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ActivityInjector.menuItemOnOptionsItemSelected(this, item);
        return super.onOptionsItemSelected(item);
    }
}
