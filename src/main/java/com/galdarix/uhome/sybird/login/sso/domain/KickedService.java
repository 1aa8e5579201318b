/*
 * Runs the forced logout that KickedReceiver queues while the app is in the background. After a
 * successful logout it destroys the app's tracked activities through ActivityLifecycle. Work
 * arrives through enqueueWork under a fixed job ID, and a failed logout changes nothing.
 */
package com.galdarix.uhome.sybird.login.sso.domain;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uppush.ActivityLifecycle;

/**
 * after app background, execute login out
 *
 */

public class KickedService extends JobIntentService {
    public static void enqueueWork(Context context, Intent work) {
        JobIntentService.enqueueWork(context, KickedService.class, JOB_ID, work);
    }
    /**
     * JobIntentService requires the same job ID for every piece of work enqueued for this service
     * class.
     */
    public static final int JOB_ID = 1003;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        execLogout();
        return START_NOT_STICKY;
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Each queued intent triggers a full logout; the intent's contents are not read.
        execLogout();
    }

    private void execLogout() {
        UpUserDomainInjection.provideUserDomain().logOut(new UpBaseCallback<String>() {
            @Override
            public void onResult(UpBaseResult<String> result) {
                if (result.isSuccessful()) {
                    ActivityLifecycle.getInstance().destroyActivities();
                }
            }
        });
    }
}
