package com.galdarix.uhome.sybird.login.sso.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainAppType;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.operator.args.AuthDataArgs;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.upcomponent.R;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;
import com.galdarix.uhome.uppush.PushStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.AccountArea;
import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class KickedReceiverTest {
    private static final String NEW_MESSAGE = "com.galdarix.uhome.uplus.message.intent.NEW_MESSAGE";

    private Application app;
    private UpUserDomain domain;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // as UpComponentInit.preInit does
        Log.initialize(app);
        Backend backend = PushStart.cloud(app);
        PushStart.start(app);
        // as BirdApplication registers it
        app.registerActivityLifecycleCallbacks(ActivityLifecycle.getInstance());
        if (!UpUserDomainInjection.isInitialized()) {
            UpUserDomainInjection.initialize(app, null, UpUserDomainAppType.SYN);
        }
        domain = UpUserDomainInjection.provideUserDomain();
        Map<String, Object> tokens = backend.area(AccountArea.class).accounts().signIn("13900000001", "pw", AppUtils.getClientId());
        domain.setAuthData(new AuthDataArgs()
                .setAccessToken((String) tokens.get("accountToken"))
                .setExpirationInSeconds(String.valueOf(tokens.get("expiresIn")))
                .setRefreshToken((String) tokens.get("refreshToken"))
                .setScope((String) tokens.get("scope"))
                .setTokenType((String) tokens.get("tokenType"))
                .setUHomeToken((String) tokens.get("uhomeAccessToken"))
                .setUHomeUserId((String) tokens.get("uhomeUserId"))
                .setUcUserId((String) tokens.get("uocUserId")));
        PushStart.await(() -> domain.getLoginState() == UpUserLoginState.LOGGED_IN);
    }

    /** Job 5: a login on another client logs this one out and shows ForceLogoutActivity; a message from this client does not. */
    @Test
    public void loginElsewhereLogsOutAndShowsTheDialog() {
        ActivityController<Activity> shown = Robolectric.buildActivity(Activity.class).setup();
        kick(AppUtils.getClientId());
        assertEquals(UpUserLoginState.LOGGED_IN, domain.getLoginState());

        kick("another-client");
        List<Intent> seen = new ArrayList<>();
        Intent[] force = new Intent[1];
        PushStart.await(() -> (force[0] = PushStart.opened(app, seen, ForceLogoutActivity.class, null)) != null);
        assertEquals(UpUserLoginState.LOGGED_OUT, domain.getLoginState());
        assertEquals("Signed out", force[0].getStringExtra("force_title"));

        ActivityController<ForceLogoutActivity> page = Robolectric.buildActivity(ForceLogoutActivity.class, force[0]).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Your account signed in on another phone", ((TextView) dialog.findViewById(R.id.alert_dialog_msg)).getText().toString());
        dialog.findViewById(R.id.right_btn).performClick();
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
        shown.pause().stop().destroy();
    }

    /** Job 5: in the background the logout is left to KickedService, which also closes the app's pages. */
    @Test
    public void inBackgroundKickedServiceLogsOut() {
        ActivityController<Activity> left = Robolectric.buildActivity(Activity.class).setup().pause().stop();
        kick("another-client");
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(KickedService.JOB_ID, jobs.getAllPendingJobs().get(0).getId());
        assertEquals(UpUserLoginState.LOGGED_IN, domain.getLoginState());

        // the job runs
        Robolectric.buildService(KickedService.class).create().startCommand(0, 1);
        PushStart.await(() -> domain.getLoginState() == UpUserLoginState.LOGGED_OUT);
        PushStart.await(() -> left.get().isFinishing());
        assertFalse(ActivityLifecycle.getInstance().isTopApp());
        left.destroy();
    }

    private void kick(String clientId) {
        String message = "{\"msgId\":\"k-" + clientId + "\",\"body\":{\"extData\":{\"api\":{\"apiType\":\"UPLUS_USER_LOGIN\","
                + "\"params\":{\"clientId\":\"" + clientId + "\",\"title\":\"Signed out\",\"content\":\"Your account signed in on another phone\"}}}}}";
        app.sendBroadcast(new Intent(NEW_MESSAGE).setPackage(app.getPackageName()).putExtra("MESSAGE", message));
        ShadowLooper.idleMainLooper();
    }
}
