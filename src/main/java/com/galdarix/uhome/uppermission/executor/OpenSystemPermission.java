/*
 * A singleton that switches a system option on for the caller. It acts only on Bluetooth: names
 * missing from SupportSystemOption's map, and any other name in the map, are reported as
 * unsupported errors. For Bluetooth it reports true when the adapter is already on. When the
 * adapter is off, it tries to enable it and reports whether that call started. When the device has
 * no adapter, it reports an error. The latest callback and name are kept in fields and overwritten
 * on each call.
 */
package com.galdarix.uhome.uppermission.executor;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.galdarix.uhome.uppermission.SupportSystemOption;
import com.galdarix.uhome.uppermission.callback.SinglePermissionCallBack;
import com.galdarix.uhome.uppermission.error.PermissionError;
import com.galdarix.uhome.uppermission.log.UpPermissionLog;

public class OpenSystemPermission {



    private static final int openAllow = Activity.RESULT_OK;//和Activity.RESULT_OK一致，表示打开允许

    /**
     * 打开蓝牙type
     */
    public static int openBlueToothCode = 1;


    /**
     * Lazy holder idiom: the instance is created when Singleton is first loaded, on the first call
     * here.
     */
    public static OpenSystemPermission getInstance() {
        return Singleton.INSTANCE;
    }

    private SinglePermissionCallBack mCallBack = null;
    public String mPermission = null;

    public void execute(Activity activity, String permission, SinglePermissionCallBack callBack) {
        mCallBack = callBack;
        mPermission = permission;
        // Checked first, so unsupported names never reach the adapter. Here the name is appended
        // raw to the message; the final branch wraps it in parentheses.
        if (!SupportSystemOption.getMap().containsKey(permission)) {
            mCallBack.onError(new PermissionError(PermissionError.ErrorCode.NO_SUPPORT_FUNCTION, PermissionError.ErrorInfo.NO_SUPPORT_FUNCTION + permission));
            return;
        }

        if (permission.equals("bluetooth")) {
            // Bluetooth
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                callBack.onError(new PermissionError(PermissionError.ErrorCode.NO_SUPPORT_BLUETOOTH_FUNCTION, PermissionError.ErrorInfo.NO_SUPPORT_BLUETOOTH_FUNCTION));
                return;
            }

            if (!bluetoothAdapter.isEnabled()) {
                boolean enableStarted = false;
                // 尝试静默打开蓝牙
                try {
                    // Attempts to switch Bluetooth on silently. If it throws, enableStarted stays
                    // false and a failure is reported instead of crashing.
                    enableStarted = bluetoothAdapter.enable();
                } catch (Exception e) {
                    // 完全可能崩溃
                }


                // A true value from enable means switching on has begun, not that Bluetooth is
                // already on when the callback runs.
                callBack.onResult(enableStarted);
            } else {
                callBack.onResult(true);
            }
        } else {
            callBack.onError(new PermissionError(PermissionError.ErrorCode.NO_SUPPORT_FUNCTION, PermissionError.ErrorInfo.NO_SUPPORT_FUNCTION + String.format("(%s)", permission)));
        }

    }

    /**
     * Only logs the codes; no callback is invoked from here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UpPermissionLog.logger().debug("onActivityResult {}, {}", resultCode, requestCode);
    }


    private static class Singleton {
        private static final OpenSystemPermission INSTANCE = new OpenSystemPermission();
    }

}
