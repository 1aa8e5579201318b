/*
 * Each test builds a logged-in account on top of preInit, then sends a kick push that carries a
 * client id; only an id different from AppUtils.getClientId() causes a logout. With an activity in
 * the foreground the logout is immediate and ForceLogoutActivity is started. With the app in the
 * background only a KickedService job is scheduled, and the logout and page closing happen when
 * that service runs. setUp resets JobIntentService's static enqueuers and registers
 * ActivityLifecycle, which the foreground check relies on.
 */
package com.galdarix.uhome.sybird.login.sso.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.widget.TextView;

import androidx.core.app.JobIntentService;

import com.galdarix.uhome.sybird.baseInit.KitStart;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.upcomponent.R;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;
import com.galdarix.uhome.uppush.PushStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushCloud;
import server.Backend;

/**
 * The kick arrives as a push message: push UI hands its API data on as the local NEW_MESSAGE
 * broadcast, where the UPlusKit common post-init registered KickedReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class KickedReceiverTest {
    /**
     * Both fields are filled in setUp, and domain is the account the kicks target.
     */
    private Application app;
    private UpUserDomain domain;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // JobIntentService keeps the job enqueuer (with its JobScheduler) of the first application it saw
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        Backend backend = KitStart.preInit(app, true);
        // as BirdApplication registers it
        app.registerActivityLifecycleCallbacks(ActivityLifecycle.getInstance());
        // Every test starts logged in, so a LOGGED_OUT state can only come from a kick.
        domain = KitStart.logIn(backend, "13900000001");
    }

    @After
    public void tearDown() throws Exception {
        KitStart.stop(app);
    }

    /** A login on another client logs this one out and shows ForceLogoutActivity; a message from this client does not. */
    @Test
    public void loginElsewhereLogsOutAndShowsTheDialog() {
        // A set-up activity puts the app in the foreground, which selects the immediate logout
        // path.
        ActivityController<Activity> shown = Robolectric.buildActivity(Activity.class).setup();
        // A kick carrying this client's own id must be ignored, and the state stays LOGGED_IN.
        kick(AppUtils.getClientId());
        assertEquals(UpUserLoginState.LOGGED_IN, domain.getLoginState());

        kick("another-client");
        List<Intent> seen = new ArrayList<>();
        Intent[] force = new Intent[1];
        // PushStart.opened scans started activities and remembers them in seen; the assignment
        // inside the lambda stores the ForceLogoutActivity intent once it appears.
        PushStart.await(() -> (force[0] = PushStart.opened(app, seen, ForceLogoutActivity.class, null)) != null);
        assertEquals(UpUserLoginState.LOGGED_OUT, domain.getLoginState());
        // The title comes from the kick's params, as force_title.
        assertEquals("Signed out", force[0].getStringExtra("force_title"));

        ActivityController<ForceLogoutActivity> page = Robolectric.buildActivity(ForceLogoutActivity.class, force[0]).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Your account signed in on another phone", ((TextView) dialog.findViewById(R.id.alert_dialog_msg)).getText().toString());
        // Pressing the dialog's right button must finish the page.
        dialog.findViewById(R.id.right_btn).performClick();
        assertTrue(page.get().isFinishing());
        // Both controllers are torn down so no resumed activity is left in the shared lifecycle
        // tracker.
        page.pause().stop().destroy();
        shown.pause().stop().destroy();
    }

    /** In the background the logout is left to KickedService, which also closes the app's pages. */
    @Test
    public void inBackgroundKickedServiceLogsOut() {
        // The activity is paused and stopped but not destroyed, so the app is in the background
        // while a page is still open for the service to close.
        ActivityController<Activity> left = Robolectric.buildActivity(Activity.class).setup().pause().stop();
        kick("another-client");
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The background path only schedules KickedService's job; the user stays logged in until
        // the job runs.
        assertEquals(KickedService.JOB_ID, jobs.getAllPendingJobs().get(0).getId());
        assertEquals(UpUserLoginState.LOGGED_IN, domain.getLoginState());

        // the job runs
        Robolectric.buildService(KickedService.class).create().startCommand(0, 1);
        // The service logs out and finishes open pages asynchronously, so both are polled.
        PushStart.await(() -> domain.getLoginState() == UpUserLoginState.LOGGED_OUT);
        PushStart.await(() -> left.get().isFinishing());
        // With the last page finishing, the lifecycle tracker must no longer report the app on
        // top.
        assertFalse(ActivityLifecycle.getInstance().isTopApp());
        left.destroy();
    }

    /** The push server's kick: API data with no UI (showType -1), as a JPush custom message. */
    private void kick(String clientId) {
        // The msgId includes the client id, so the two kicks in the first test have different ids.
        String message = "{\"msgId\":\"k-" + clientId + "\",\"body\":{\"view\":{\"showType\":-1},\"extData\":{\"api\":{\"apiType\":\"UPLUS_USER_LOGIN\","
                + "\"params\":{\"clientId\":\"" + clientId + "\",\"title\":\"Signed out\",\"content\":\"Your account signed in on another phone\"}}}}}";
        // The Base64 payload is wrapped in a JSON envelope whose comp field is "base64", and the
        // push side decodes it from there.
        JPushCloud.pushCustomMessage(app, "{\"comp\":\"base64\",\"content\":\""
                + Base64.encodeToString(message.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "\"}");
        // Idling the main looper delivers the local broadcast before kick returns, so the caller's
        // first check already sees its effect.
        ShadowLooper.idleMainLooper();
    }
}
