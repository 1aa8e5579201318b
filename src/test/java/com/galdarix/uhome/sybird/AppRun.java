/*
 * Walks the app like a user: it resolves the launcher activity through the package manager, opens
 * it with AppStart, answers up to two dialogs, then follows each activity the app starts, up to
 * MAX_SCREENS screens in all. Output is console text, one header per screen or dialog followed by
 * its visible non-empty texts, gathered by a depth-first walk of the view tree.
 */
package com.galdarix.uhome.sybird;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.mobile.framework.quinoxless.QuinoxlessApplication;
import com.galdarix.uhome.upprivacy.R;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app in its host (README "Starting the app"): Robolectric creates the Application the
 * manifest names, the launcher activity the manifest declares is started as the home screen starts
 * it (with -Dapp.link=<uri> as a link instead), the privacy dialog is answered (-Dapp.privacy=agree,
 * the default, or refuse: then guest browsing), and each screen reached is printed: its activity and
 * the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = QuinoxlessApplication.class)
public class AppRun {

    /**
     * Includes the first screen, so the loop below follows at most seven further starts.
     */
    private static final int MAX_SCREENS = 8;

    @Test
    public void run() {
        System.out.println("== application: " + AppStart.app().getClass().getName());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(AppStart.app().getPackageName());
        // Takes the first match; with no launcher activity declared, get(0) throws and the run
        // fails.
        ResolveInfo launcher = AppStart.app().getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        String link = System.getProperty("app.link");
        if (link != null && !link.isEmpty()) {
            launch.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        }
        Activity screen = AppStart.open(launch);
        print(screen);
        Dialog dialog = showing();
        if (dialog != null) {
            // Any value other than refuse, including an unset property, counts as agreeing.
            boolean agree = !"refuse".equals(System.getProperty("app.privacy", "agree"));
            System.out.println("   -> " + (agree ? "agree" : "refuse"));
            dialog.findViewById(agree ? R.id.btn_right : R.id.btn_left).performClick();
            Dialog retention = showing();
            // A second dialog is answered only after a refusal, and only if a different dialog is
            // now showing.
            if (!agree && retention != null && retention != dialog) {
                print(retention);
                System.out.println("   -> guest browsing");
                retention.findViewById(R.id.btn_left).performClick();
            }
        }
        // Each round waits for the next started intent and opens it; ten seconds without one ends
        // the walk early.
        for (int i = 1; i < MAX_SCREENS; i++) {
            Intent next = waitForStarted();
            if (next == null) {
                System.out.println("== no further screen");
                return;
            }
            print(AppStart.open(next));
        }
    }

    /**
     * Idles the main looper and checks for a started activity every 20 ms for up to 10 seconds; an
     * interrupt returns null, as a timeout does.
     */
    private static Intent waitForStarted() {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(AppStart.app()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the latest dialog only while it is still showing, so a dismissed one is neither
     * printed nor clicked.
     */
    private static Dialog showing() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void print(Activity activity) {
        // Every page of this container has the same activity class, so its URL is printed to tell
        // them apart.
        String page = activity instanceof FlutterBoostActivity ? " " + ((FlutterBoostActivity) activity).getUrl() : "";
        System.out.println("== screen: " + activity.getClass().getName() + page);
        print(activity.getWindow().getDecorView());
        Dialog dialog = showing();
        if (dialog != null) {
            print(dialog);
        }
    }

    private static void print(Dialog dialog) {
        System.out.println("== dialog: " + dialog.getClass().getName());
        print(dialog.getWindow().getDecorView());
    }

    private static void print(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        for (String text : texts) {
            System.out.println("   " + text);
        }
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become spaces so each text prints on one line.
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
