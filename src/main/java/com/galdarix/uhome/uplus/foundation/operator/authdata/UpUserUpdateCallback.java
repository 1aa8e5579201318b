/*
 * Merges three separately delivered results (user, family list and device list) into a single
 * emission on an RxJava emitter. Each callback stores its result in its own AtomicReference and
 * then calls checkUpdateCompleted, so the three can arrive in any order. When all three are
 * present, the emitter gets one result and then completes. That result is SUCCESS only if all
 * three succeeded, and its payload is the domain's current user.
 */
package com.galdarix.uhome.uplus.foundation.operator.authdata;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.entity.User;

import io.reactivex.ObservableEmitter;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

class UpUserUpdateCallback {

    /**
     * A null reference means that part has not arrived yet; each of the three references starts as
     * null.
     */
    private final AtomicReference<UpBaseResult<User>> userRef = new AtomicReference<>(null);

    private final AtomicReference<UpBaseResult<List<Family>>> familyListRef = new AtomicReference<>(null);

    private final AtomicReference<UpBaseResult<List<Device>>> deviceListRef = new AtomicReference<>(null);

    private final UpUserDomain userDomain;

    private final ObservableEmitter<UpBaseResult<User>> emitter;

    UpUserUpdateCallback(UpUserDomain userDomain, ObservableEmitter<UpBaseResult<User>> emitter) {
        this.userDomain = userDomain;
        this.emitter = emitter;
    }

    /**
     * Each callback is a package-visible field so it can be handed to the matching loader.
     */
    UpBaseCallback<User> userCallback = new UpBaseCallback<User>() {
        @Override
        public void onResult(UpBaseResult<User> result) {
            UpUserDomainLog.logger().debug("receive user info data@{}: {}", System.currentTimeMillis(), result);
            userRef.set(result);
            checkUpdateCompleted();
        }
    };

    UpBaseCallback<List<Family>> familyListCallback = new UpBaseCallback<List<Family>>() {
        @Override
        public void onResult(UpBaseResult<List<Family>> result) {
            UpUserDomainLog.logger().debug("receive family list data@{}: {}", System.currentTimeMillis(), result);
            familyListRef.set(result);
            checkUpdateCompleted();
        }
    };

    UpBaseCallback<List<Device>> deviceListCallback = new UpBaseCallback<List<Device>>() {
        @Override
        public void onResult(UpBaseResult<List<Device>> result) {
            UpUserDomainLog.logger().debug("receive device list data@{}: {}", System.currentTimeMillis(), result);
            deviceListRef.set(result);
            checkUpdateCompleted();
        }
    };

    private void checkUpdateCompleted() {
        // Once the downstream has disposed, nothing more is emitted.
        if (emitter.isDisposed()) {
            return;
        }
        // For example, if the user and family results are stored but the device result is still
        // null, this returns without emitting; the device callback then completes the set.
        if (userRef.get() != null && familyListRef.get() != null && deviceListRef.get() != null) {
            boolean userOk = userRef.get().isSuccessful();
            boolean familyListOk = familyListRef.get().isSuccessful();
            boolean deviceListOk = deviceListRef.get().isSuccessful();
            // One failure is enough for FAILURE, e.g. user and family succeed but devices fail.
            UpBaseCode overallError = userOk && familyListOk && deviceListOk ? UpBaseCode.SUCCESS : UpBaseCode.FAILURE;
            // The payload comes from userDomain.getUser(), not from the stored user result; the
            // extra code and extra info are null.
            UpBaseResult<User> overallResult = new UpBaseResult<>(overallError, userDomain.getUser(), null, null);
            emitter.onNext(overallResult);
            emitter.onComplete();
        }
    }
}
