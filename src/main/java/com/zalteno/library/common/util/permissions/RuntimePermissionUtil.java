/*
 * Requests Android runtime permissions synchronously: the caller blocks until a separate activity
 * has asked the user and reported back. requestPermissions drops permissions already granted,
 * registers a one-shot callback in pendingCallbacks under a new request number, and starts
 * ShadowActivity with that number and the remaining permissions. ShadowActivity later takes the
 * callback out through removeCallback and invokes it, which fills a PermissionGrantResult and
 * wakes the waiting caller. One shared instance holds the map and the counter for all requests.
 */
package com.zalteno.library.common.util.permissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.zalteno.library.common.logger.uSDKLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * RuntimePermissionUtil，Android 6.0 运行时请求权限帮助类
 */

public class RuntimePermissionUtil {

    /**
     * Keyed by the number sent to ShadowActivity as the sn extra; startShadowActivity adds entries
     * and removeCallback takes them out.
     */
    private ConcurrentHashMap<Integer, IPermissionGrantCallback> pendingCallbacks = new ConcurrentHashMap<>();

    private AtomicInteger requestCodeCounter = new AtomicInteger(1);

    private RuntimePermissionUtil(){

    }

    public static RuntimePermissionUtil getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * Numbers start at 2, because the counter starts at 1 and is incremented before use; once it
     * has reached Integer.MAX_VALUE it is set back to 1, so the next number is 2 again instead of
     * overflowing.
     */
    private int nextRequestCode(){
        if (requestCodeCounter.get() == Integer.MAX_VALUE){
            requestCodeCounter.set(1);
        }
        return requestCodeCounter.incrementAndGet();
    }

    private String[] filterNotGranted(Context context, String[] all){
        List<String> notGrantedPermissions = new ArrayList<>(all.length);
        for(String permission : all){
            if(!isGranted(context, permission)){
                notGrantedPermissions.add(permission);
            }
        }
        return notGrantedPermissions.toArray(new String[notGrantedPermissions.size()]);
    }



    /**
     * Blocks the calling thread until ShadowActivity reports back, so it must not run on the
     * thread that delivers the activity's callbacks. When nothing needs asking, it returns
     * allGranted true with null arrays.
     */
    public PermissionGrantResult requestPermissions(Context context, String...permissions){
        if (context == null || permissions.length == 0){
            uSDKLogger.error("invalid param(context=%s,permissions=%s) when request permission,so skip process", context, permissions);
            throw new IllegalArgumentException("Invalid param when request permissions.");
        }

        final PermissionGrantResult grantResult = new PermissionGrantResult();

        // Below API 23, permissions are granted at install time, so there is nothing to ask.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            grantResult.allGranted = true;
            return grantResult;
        }

        String[] notGrantedPermissions = filterNotGranted(context,permissions);
        if (notGrantedPermissions.length == 0){
            uSDKLogger.debug("no permissions need to be granted");
            grantResult.allGranted = true;
            return grantResult;
        }

        // Set under the callback's lock once the result is in.
        final boolean[] delivered = new boolean[1];
        IPermissionGrantCallback callback = new IPermissionGrantCallback() {

            @Override
            public void onPermissionResult(boolean allGranted, String[] deniedPermissions, String[] permanentlyDeniedPermissions) {
                // These writes come before the monitor is released below, so the waiting thread
                // sees them once it wakes.
                grantResult.allGranted = allGranted;
                grantResult.deniedPermissions = deniedPermissions;
                grantResult.permanentlyDeniedPermissions = permanentlyDeniedPermissions;
                // Locks the callback object itself, which is the same monitor the requester waits
                // on.
                synchronized (this){
                    delivered[0] = true;
                    this.notifyAll();
                }

            }
        };

        // The activity is started before the wait; a result that arrives before the requester
        // enters wait has already set delivered, so the requester does not wait for it.
        startShadowActivity(context,notGrantedPermissions, callback);

        synchronized (callback){
            try {
                // Looping on the flag keeps a spurious wakeup from returning before the result is
                // stored.
                while (!delivered[0]) {
                    callback.wait();
                }
            } catch (InterruptedException e) {
                // On interruption the wait ends early, and the result still holds its defaults:
                // allGranted false and null arrays.
                e.printStackTrace();
            }
        }

        return grantResult;
    }

    /**
     * The callback is registered before the activity starts, because the activity looks it up by
     * this number when it delivers.
     */
    private void startShadowActivity(Context context, String[] notGrantedPermissions, IPermissionGrantCallback callback){
        int requestCode = nextRequestCode();
        pendingCallbacks.put(requestCode, callback);

        Intent shadowIntent = new Intent(context, ShadowActivity.class);
        shadowIntent.putExtra("permissions", notGrantedPermissions);
        shadowIntent.putExtra("sn", requestCode);
        shadowIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(shadowIntent);
    }

    private boolean isGranted(Context context, String permission){
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    protected IPermissionGrantCallback removeCallback(int sn){
        return pendingCallbacks.remove(sn);
    }

    private static final class InstanceHolder {
        public static final RuntimePermissionUtil instance = new RuntimePermissionUtil();
    }
}
