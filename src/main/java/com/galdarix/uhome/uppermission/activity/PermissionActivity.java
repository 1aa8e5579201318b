/*
 * Runs one queued permission request inside its own activity and closes when it is done. onCreate
 * reads an id from the launch intent, gets the matching RequestPermissionAction from
 * PermissionManager, and hands its permission set, callback and request-now flag to execAction.
 * execAction wraps the caller's callback so that the activity finishes right after the result or
 * error is forwarded. Intent and menu events go to ActivityInjector before the superclass handles
 * them.
 */
package com.galdarix.uhome.uppermission.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.growingio.android.sdk.autotrack.inject.ActivityInjector;
import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.PermissionCallBack;
import com.galdarix.uhome.uppermission.PermissionManager;
import com.galdarix.uhome.uppermission.error.PermissionError;
import com.galdarix.uhome.uppermission.log.UpPermissionLog;

import java.util.EnumSet;
import java.util.List;

public class PermissionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UpPermissionLog.logger().debug("PermissionActivity onCreate : " + this);
        // The extra under PermissionManager.REQUEST_ACTION_ID is the only link from this launch to
        // its stored action.
        final String id = getIntent().getStringExtra(PermissionManager.REQUEST_ACTION_ID);
        // When no action comes back for the id, the activity finishes at once and no callback is
        // called.
        RequestPermissionAction action = PermissionManager.getInstance().removeAction(id);
        if (action != null) {
            EnumSet<Permission> permissionSet = action.getPermissionSet();
            PermissionCallBack permissionCallBack = action.getPermissionCallBack();
            // Both the set and the callback are needed; if either is null the request is dropped
            // and the activity closes, again without calling back.
            if (permissionSet != null && permissionCallBack != null) {
                execAction(permissionSet, permissionCallBack, action.isNeedRequestNow());
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    private void execAction(EnumSet<Permission> permissionSet, PermissionCallBack permissionCallBack, boolean isNeedRequestNow) {

        UpPermissionLog.logger().debug("PermissionActivity execAction activity = {}", this);
        // The wrapper passes each outcome through unchanged and then calls finish, so the activity
        // closes once a result or error has been forwarded.
        PermissionCallBack callBack = new PermissionCallBack() {
            @Override
            public void onResult(boolean isAllowed, List<String> allowedPermissions, List<String> disallowedPermissions) {

                UpPermissionLog.logger().debug("PermissionActivity RequestPermissionAction exec onResult isAllowed = {}, allowed = {}, disAllowed = {}", isAllowed, allowedPermissions, disallowedPermissions);
                permissionCallBack.onResult(isAllowed, allowedPermissions, disallowedPermissions);
                finish();
            }

            @Override
            public void onError(PermissionError error) {
                UpPermissionLog.logger().debug("PermissionActivity RequestPermissionAction exec onError {}", error);
                permissionCallBack.onError(error);
                finish();
            }
        };

        // This activity is passed in as the host of the request, and PermissionManager receives
        // the wrapper, not the caller's callback.
        PermissionManager.getInstance().requestPermission(this, permissionSet, callBack, isNeedRequestNow);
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
