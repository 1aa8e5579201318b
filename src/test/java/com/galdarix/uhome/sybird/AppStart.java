/*
 * Drives the app under Robolectric the way the system would. It resolves the real launcher or VIEW
 * intent from the manifest, builds activities from intents, reads started pages from the shadow
 * application and pumps the main looper until a condition holds. Tests chain the calls: launch or
 * agree, then nextStarted, then open on the returned intent. relaunch replaces
 * RuntimeEnvironment.application with a new QuinoxlessApplication on the old base context, so
 * app() afterwards returns the new instance.
 */
package com.galdarix.uhome.sybird;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alipay.mobile.framework.quinoxless.QuinoxlessApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.function.BooleanSupplier;

/**
 * Starts the app as Android does: the Application the manifest names (tests of the app run with
 * @Config(application = QuinoxlessApplication.class)), the launcher activity from the manifest's
 * launch intent; pages the app starts are followed as Android would start them.
 */
final class AppStart {

    private AppStart() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher page, started as the home screen starts it, with the link data if any. */
    static PageLauncherActivity launch(String data) {
        // With no data this is the manifest's launcher intent; it is replaced below when data is
        // given.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        if (data != null) {
            // Link data becomes a VIEW intent limited to this package; resolveActivity picks the
            // activity whose filter matches the URI, and naming its component gives buildActivity
            // the explicit intent Android would deliver.
            intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(data)).setPackage(app().getPackageName());
            android.content.pm.ActivityInfo target = app().getPackageManager().resolveActivity(intent, 0).activityInfo;
            intent.setClassName(target.packageName, target.name);
        }
        // PageLauncherActivity is always built, whatever component the intent names; setup drives
        // it through create, start and resume.
        return Robolectric.buildActivity(PageLauncherActivity.class, intent).setup().get();
    }

    /** A first start agreed: the launcher's privacy dialog answered "agree"; returns the main page's intent. */
    static Intent agree() {
        launch(null);
        // Relies on launch having just shown the privacy dialog as the latest dialog; btn_right is
        // its agree button.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.galdarix.uhome.upprivacy.R.id.btn_right).performClick();
        // Agreeing makes the launcher start the main page; nextStarted waits for that intent and
        // takes it off the queue.
        return nextStarted();
    }

    /** A new process of the app: the host creates the application again (privacy state as stored). */
    static Application relaunch() {
        // The old base context is reused so files and preferences written so far stay visible, as
        // after a process restart.
        Context base = app().getBaseContext();
        new AppLaunchPlugin().newProcess();
        QuinoxlessApplication app = new QuinoxlessApplication();
        // Application.attach is hidden API, so it is called reflectively, as the framework does
        // before onCreate.
        ReflectionHelpers.callInstanceMethod(Application.class, app, "attach", ClassParameter.from(Context.class, base));
        // Swapped before onCreate so code run from onCreate that asks Robolectric for the
        // application gets this one.
        RuntimeEnvironment.application = app;
        app.onCreate();
        return app;
    }

    /** The next page the app starts (waits for it). */
    static Intent nextStarted() {
        // peek leaves the intent queued and get removes it, so each call returns one started page,
        // in start order.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Starts the page of the intent as Android would. */
    @SuppressWarnings("unchecked")
    static <A extends Activity> A open(Intent intent) {
        try {
            // The intent must name a component, because getComponent is read without a null check,
            // and the class must be on the test classpath.
            Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Polls for up to 20 s, idling the main looper so posted work runs and sleeping 10 ms so
     * background threads move on. An interrupt ends the wait early with the flag restored.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        // A last idle and check after the loop: a condition that turned true during the final
        // sleep still passes, and only a real timeout fails with "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
