/*
 * Exercises the permission manager singleton under Robolectric: setUp brings up the shared app
 * context, config and storage before initializing the manager, so every request runs against an
 * initialized environment. Requests made with a plain Context start PermissionActivity, whose
 * SinglePermissionDialog the tests drive by clicking its buttons, while requests made with an
 * Activity report errors straight to the callback. The Outcome recorder keeps whatever the manager
 * passed to it so the assertions can read it afterwards. The shadow application stands in for the
 * system prompt by granting permissions directly, and idling the main looper lets posted results
 * reach the callback.
 */
package com.galdarix.uhome.uppermission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uppermission.activity.PermissionActivity;
import com.galdarix.uhome.uppermission.callback.SinglePermissionCallBack;
import com.galdarix.uhome.uppermission.error.PermissionError;
import com.galdarix.uhome.uppermission.widget.SinglePermissionDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {
    /**
     * Robolectric's application for the current test, fetched again in every setUp.
     */
    private Application app;

    /** What a PermissionCallBack or SinglePermissionCallBack was given. */
    private static class Outcome implements PermissionCallBack, SinglePermissionCallBack {
        /**
         * Boxed so it stays null until a callback runs; assertTrue or assertFalse on a null value
         * fails with a NullPointerException, which also proves the callback was reached.
         */
        Boolean allowed;
        List<String> granted;
        List<String> denied;
        /**
         * Stays null unless onError ran; errorCodes dereferences it, so a request that did not
         * fail shows up as a NullPointerException.
         */
        PermissionError error;

        @Override
        public void onResult(boolean isAllowed, List<String> allowed, List<String> disAllowed) {
            this.allowed = isAllowed;
            // The manager's lists are kept by reference, not copied.
            this.granted = allowed;
            this.denied = disAllowed;
        }

        @Override
        public void onResult(boolean isAllowed) {
            this.allowed = isAllowed;
        }

        @Override
        public void onError(PermissionError error) {
            this.error = error;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The permission manager is initialized last, after context, config and storage are in
        // place.
        AppContext.initContext(app);
        UpConfigManager.getInstance().init(app);
        UpStorageInjection.INSTANCE.initialize(app, "_SYBIRD_APP_COMMON_STORAGE_");
        // as PermissionManagerInit starts it
        PermissionManager.getInstance().initialize(app);
    }

    /** A request through PermissionActivity shows the configured text; the user grants or declines. */
    @Test
    public void requestThroughPermissionActivity() {
        Outcome check = new Outcome();
        // Robolectric starts with no runtime permissions granted, so a plain check of CAMERA
        // reports not allowed.
        PermissionManager.getInstance().checkPermission(app, EnumSet.of(Permission.CAMERA), check);
        assertFalse(check.allowed);

        Outcome granted = new Outcome();
        SinglePermissionDialog dialog = request(EnumSet.of(Permission.CAMERA), granted);
        // Title and message are read from the dialog's own views, so they show the configured
        // texts for the camera permission.
        assertEquals("允许使用相机权限", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("用于扫码和拍照", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA); // the user allows it in the system prompt
        // The grant happens before the click, so when agree leads to the permission check the
        // camera is already held.
        dialog.findViewById(R.id.btn_agree).performClick();
        // Results are posted to the main looper; without idling it the callback would not have run
        // yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(granted.allowed);
        // The granted list holds manifest permission strings, not the Permission enum values.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), granted.granted);

        Outcome declined = new Outcome();
        // Cancel reports a denial without any system prompt; the denied list names RECORD_AUDIO,
        // the manifest permission behind MICROPHONE.
        request(EnumSet.of(Permission.MICROPHONE), declined).findViewById(R.id.btn_cancel).performClick();
        assertFalse(declined.allowed);
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), declined.denied);

        // storage is asked as media on Android 13 and up, with the storage texts
        SinglePermissionDialog storage = request(EnumSet.of(Permission.STORAGE), new Outcome());
        assertEquals("允许使用存储权限", ((TextView) storage.findViewById(R.id.tv_title)).getText().toString());

        // declined for good: the settings open; the page closes before the user comes back
        Outcome settings = new Outcome();
        // Two permissions go into one request, so the whole set reaches the page.
        PermissionManager.getInstance().requestPermissionWithContext(app, EnumSet.of(Permission.PHONE, Permission.MICROPHONE), settings);
        // The page is built from the intent the manager started, so it receives that request's
        // extras.
        ActivityController<PermissionActivity> page = Robolectric.buildActivity(PermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing, stopping and destroying the page stands for it closing while the user is still
        // in settings.
        page.pause().stop().destroy();
        // The result must be false rather than null: the closed page still delivers a result.
        assertFalse(settings.allowed);
    }

    /** Error codes: 10000 no text configured, 10006 media with storage, 10001 nothing to open. */
    @Test
    public void errorCodes() {
        // requestPermission and openSystemPermission take an Activity, so a real one is built and
        // resumed here.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Outcome noText = new Outcome();
        PermissionManager.getInstance().requestPermission(activity, EnumSet.of(Permission.ACTIVITY_RECOGNITION), noText);
        assertEquals(10000, noText.error.getErrorCode());
        // Notifications are switched off so the POST_NOTIFICATIONS request does not find them
        // already enabled.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        Outcome noNotificationText = new Outcome();
        PermissionManager.getInstance().requestPermission(activity, EnumSet.of(Permission.POST_NOTIFICATIONS), noNotificationText);
        assertEquals(10000, noNotificationText.error.getErrorCode());
        Outcome both = new Outcome();
        // MEDIA and STORAGE are asked together in a single set.
        PermissionManager.getInstance().requestPermission(activity, EnumSet.of(Permission.MEDIA, Permission.STORAGE), both);
        assertEquals(10006, both.error.getErrorCode());
        Outcome nothing = new Outcome();
        // An empty switch name is passed.
        PermissionManager.getInstance().openSystemPermission(activity, "", nothing);
        assertEquals(10001, nothing.error.getErrorCode());
    }

    /** The device switches are queried, and Bluetooth is switched on. */
    @Test
    public void systemSwitches() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        // Bluetooth is off while Wi-Fi is on, so one query splits the two names between the lists.
        BluetoothAdapter.getDefaultAdapter().disable();
        Outcome before = new Outcome();
        // The names go in as a mutable ArrayList; the result puts each name in granted when its
        // switch is on and in denied when it is off.
        PermissionManager.getInstance().querySystemPermission(activity, new ArrayList<>(Arrays.asList("wifi", "bluetooth")), before);
        assertEquals(Arrays.asList("wifi"), before.granted);
        assertEquals(Arrays.asList("bluetooth"), before.denied);

        Outcome open = new Outcome();
        // Opening bluetooth switches the adapter on and reports allowed; the follow-up query
        // checks that the state really changed.
        PermissionManager.getInstance().openSystemPermission(activity, "bluetooth", open);
        assertTrue(open.allowed);
        Outcome after = new Outcome();
        PermissionManager.getInstance().querySystemPermission(activity, new ArrayList<>(Arrays.asList("bluetooth")), after);
        assertTrue(after.allowed);
    }

    /** Asks through the transparent PermissionActivity and returns the dialog it shows. */
    private SinglePermissionDialog request(EnumSet<Permission> permissions, Outcome outcome) {
        // Given only a Context, the manager starts PermissionActivity instead of showing a dialog
        // itself.
        PermissionManager.getInstance().requestPermissionWithContext(app, permissions, outcome);
        // getNextStartedActivity removes the intent from the shadow's queue, so each call sees
        // only this request's start.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, during which the page shows its dialog.
        Robolectric.buildActivity(PermissionActivity.class, intent).setup();
        // The latest dialog is this page's only because no other dialog was shown since the page
        // was set up.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The cast throws ClassCastException if the page showed some other kind of dialog.
        return (SinglePermissionDialog) dialog;
    }
}
