/*
 * Local broadcast receiver that turns shield actions into ShieldComponent.hideShield calls. The
 * hide action passes true, and every other action, including the show action, passes false.
 */
package com.galdarix.uhome.sybird.application.shieldpage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ShieldWrapperReceiver extends BroadcastReceiver {

    public static final String ACTION_HIDE_SHIELD = "com.galdarix.uhome.os.hide_device_ui_shield";

    public static final String ACTION_SHOW_SHIELD = "com.galdarix.uhome.os.show_device_ui_shield";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is ignored before any action is read.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();

        Log.d("ShieldWrapperReceiver", "action rece " + action);
        // The hide constant is matched exactly. Any other action string falls into the else
        // branch.
        if (action.equals(ACTION_HIDE_SHIELD)) {
            ShieldComponent.hideShield(true);
        } else {
            ShieldComponent.hideShield(false);
        }
    }
}
