/*
 * Each setBadgeCount call looks up the launch activity again, then broadcasts the count with that
 * activity's package and class name as extras.
 */
package com.galdarix.uhome.uppush.delegate.badage.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uppush.Log;
import com.galdarix.uhome.uppush.badge.BadgeDelegate;

/**
 * Shows the count on the launcher icon through the launchers' badge broadcast, naming the app's
 * launcher activity.
 */
public class UpBadgeDelegate implements BadgeDelegate {

    public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    private final Context context;

    public UpBadgeDelegate(Context context) {
        // Keeps the application context, so the delegate does not hold on to the caller's
        // activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void setBadgeCount(int count) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName launcher = launchIntent != null ? launchIntent.getComponent() : null;
        // No launch intent or no component: nothing is broadcast and only a warning is logged.
        if (launcher == null) {
            Log.logger().warn("setBadgeCount {}: no launcher activity", count);
            return;
        }
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        // Negative counts are sent as 0, e.g. -3 becomes 0; 5 stays 5.
        intent.putExtra("badge_count", Math.max(count, 0));
        intent.putExtra("badge_count_package_name", launcher.getPackageName());
        intent.putExtra("badge_count_class_name", launcher.getClassName());
        context.sendBroadcast(intent);
    }
}
