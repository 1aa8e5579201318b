// Stand-in for RxPermissions' com.tbruyelle.rxpermissions2.RxPermissions (JitPack library, not served
// by Maven Central). It asks the activity for the permissions (Activity.requestPermissions); there is
// no system dialog here, so the user's answer is the permission state the host gives the app
// (under Robolectric: what the test granted or denied), read when the request is made.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {
    private static final int REQUEST_CODE = 42;

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** Emits true when every permission is granted. */
    public Observable<Boolean> request(String... permissions) {
        // With no permissions this emits true, and requestEach emits nothing, whereas
        // RxPermissions throws IllegalArgumentException when given none.
        return requestEachCombined(permissions).map(permission -> permission.granted);
    }

    /** Emits one result per permission. */
    public Observable<Permission> requestEach(String... permissions) {
        return Observable.fromCallable(() -> ask(permissions)).flatMapIterable(list -> list);
    }

    /** Emits one result for all permissions: its name joins theirs with ", ". */
    public Observable<Permission> requestEachCombined(String... permissions) {
        return Observable.fromCallable(() -> {
            List<Permission> results = ask(permissions);
            List<String> names = new ArrayList<>();
            boolean granted = true;
            boolean rationale = false;
            for (Permission p : results) {
                names.add(p.name);
                granted &= p.granted;
                rationale |= !p.granted && p.shouldShowRequestPermissionRationale;
            }
            return new Permission(TextUtils.join(", ", names), granted, rationale);
        });
    }

    private List<Permission> ask(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (!isGranted(p)) {
                missing.add(p);
            }
        }
        if (!missing.isEmpty() && Build.VERSION.SDK_INT >= 23) {
            // Unlike RxPermissions, which emits once the user answers, the grant state is read
            // right after this call and onRequestPermissionsResult is never awaited.
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
        List<Permission> results = new ArrayList<>();
        for (String p : permissions) {
            boolean granted = isGranted(p);
            boolean rationale = !granted && Build.VERSION.SDK_INT >= 23
                    && activity.shouldShowRequestPermissionRationale(p);
            results.add(new Permission(p, granted, rationale));
        }
        return results;
    }

    private boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < 23
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
