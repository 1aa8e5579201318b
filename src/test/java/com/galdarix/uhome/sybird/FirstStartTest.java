package com.galdarix.uhome.sybird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galdarix.uhome.sybird.main.MainActivity;
import com.galdarix.uhome.upprivacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    @Test
    public void agreeingStartsTheAppAndOpensTheMainPage() {
        Application app = RuntimeEnvironment.getApplication();
        com.galdarix.uhome.uplog.UpLoggerInjection.enableConsoleLog(true);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        System.out.println("APP " + app.getClass());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<PageLauncherActivity> launcher = Robolectric.buildActivity(PageLauncherActivity.class, launch).setup();
        System.out.println("DIALOG " + ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
            if (next == null) next = shadowOf(launcher.get()).getNextStartedActivity();
            if (next == null) try { Thread.sleep(20); } catch (InterruptedException e) { }
        }
        System.out.println("LAUNCHER finishing=" + launcher.get().isFinishing() + " next=" + next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
