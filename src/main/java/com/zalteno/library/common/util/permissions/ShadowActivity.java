/*
 * Shows the system permission prompt for RuntimePermissionUtil. It reads the permissions and the
 * request number from the intent, sorts any refusals into denied and permanently denied, hands the
 * result to the callback registered under that number, and finishes.
 */
package com.zalteno.library.common.util.permissions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个影子Activity，用于发起运行时权限请求
 */

public class ShadowActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // A non-null state means the activity is being recreated, and the first instance already
        // made the request.
        if (savedInstanceState == null){
            requestFromIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);

        requestFromIntent(intent);
    }

    private void requestFromIntent(Intent intent){
        String[] permissions = intent.getStringArrayExtra("permissions");
        int sn = getIntent().getIntExtra("sn", 0);
        if (permissions != null){
            requestPermissions(permissions, sn);
        }else {
            // Without a permissions extra, the waiting caller is still released, with allGranted
            // false and null arrays.
            deliverResult(sn,false,null,null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int sn,String[] permissions, int[] grantResults) {

        List<String> deniedList = new ArrayList<>();
        List<String> permanentlyDeniedList = new ArrayList<>();

        // An empty result array, as when the user cancels the prompt, counts as not granted.
        boolean allGranted = grantResults.length > 0;
        for(int i = 0 ; i < permissions.length ; i ++){
            if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                allGranted = false;
                // After a refusal, a false rationale means the user chose not to be asked again,
                // so the permission goes to the permanently denied list.
                if (!(shouldShowRequestPermissionRationale(permissions[i]))){
                    permanentlyDeniedList.add(permissions[i]);
                }else {
                    deniedList.add(permissions[i]);
                }
            }
        }
        deliverResult(sn, allGranted, deniedList.toArray(new String[deniedList.size()]), permanentlyDeniedList.toArray(new String[permanentlyDeniedList.size()]));
    }

    /**
     * Removing the callback makes it fire at most once per sn, and the activity finishes whether
     * or not one was found.
     */
    private void deliverResult(int sn, boolean allGranted, String[] denied, String[] permanentlyDenied){
        IPermissionGrantCallback callback = RuntimePermissionUtil.getInstance().removeCallback(sn);
        if (callback != null){
            callback.onPermissionResult(allGranted, denied,permanentlyDenied);
        }

        // 完成跳转
        finish();
    }
}
