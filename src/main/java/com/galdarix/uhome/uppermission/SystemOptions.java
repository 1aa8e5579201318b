/*
 * Relay activity that asks the system to turn on Bluetooth as soon as it is created, whatever
 * intent started it. It hands the reply to the OpenSystemPermission singleton and then finishes.
 * The onNewIntent and menu overrides only report the event to the GrowingIO ActivityInjector
 * before the default handling.
 */
package com.galdarix.uhome.uppermission;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import com.growingio.android.sdk.autotrack.inject.ActivityInjector;
import com.galdarix.uhome.uppermission.executor.OpenSystemPermission;
import com.galdarix.uhome.uppermission.log.UpPermissionLog;

/**
 * 控制系统弹窗的中转页面，用于转发结果回调
 */
public class SystemOptions extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_for_result);
        UpPermissionLog.logger().debug("SystemOptions start");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //请求打开蓝牙
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The request code comes from OpenSystemPermission so that its onActivityResult can
        // recognize this reply.
        startActivityForResult(intent,OpenSystemPermission.openBlueToothCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UpPermissionLog.logger().debug("SystemOptions onActivityResult");
        // Every result is forwarded, whatever its request code, and the page then closes, so each
        // start of this activity handles exactly one reply.
        OpenSystemPermission.getInstance().onActivityResult(requestCode, resultCode, data);
        finish();
    }


    @Override
    public void onNewIntent(Intent intent) {
        ActivityInjector.onActivityNewIntent(this,intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ActivityInjector.menuItemOnOptionsItemSelected(this,item);
        return super.onOptionsItemSelected(item);
    }
}
