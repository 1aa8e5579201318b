/*
 * Exercises the app upgrade flow through UpgradeUIApi against the fake backend. It covers checking
 * for a newer version, the dialog that check starts, downloading the APK and checking its hash,
 * the install intent, the notification path for a download finished in the background, and the
 * stored settings. Setup fakes a connected Wi-Fi network, initializes the API for the product
 * environment and forces the library's own dialog provider. Because checks and downloads answer
 * asynchronously, the tests poll with idleUntil, which idles the main looper between 50 ms sleeps.
 * Started activities are taken off Robolectric's queue of started intents.
 */
package com.galdarix.uhome.uplus.upgradeui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upcloud.UpCloudStart;
import com.galdarix.uhome.uplus.downloader.UpDownloadRecord;
import com.galdarix.uhome.uplus.upgrade.manager.DownloadManager;
import com.galdarix.uhome.uplus.upgrade.model.UpgradeConfig;
import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;
import com.galdarix.uhome.uplus.upgradeui.manager.NotificationClickReceiver;
import com.galdarix.uhome.uplus.upgrade.model.UpgradeEnv;
import com.galdarix.uhome.uplus.upgrade.ui.R;
import com.galdarix.uhome.uplus.upgrade.util.GetFileSHA256;
import com.galdarix.uhome.uplus.upgrade.util.UpgradeUtil;
import com.galdarix.uhome.uplus.upgradeui.api.UpgradeUIApi;
import com.galdarix.uhome.uplus.upgradeui.provider.impl.UpgradeDialogUiImpl;
import com.galdarix.uhome.uplus.upgradeui.ui.UpgradeDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import server.Backend;
import server.UpgradeArea;

@RunWith(RobolectricTestRunner.class)
public class UpgradeUIApiTest {
    private Application app;
    private Backend backend;

    @Before
    public void setUp() {
        app = (Application) RuntimeEnvironment.getApplication();
        backend = UpCloudStart.start(app);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow connectivity service reports an active, connected Wi-Fi network, so every
        // step of the flow sees a Wi-Fi connection.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // as UPUpgradeConfig starts it
        UpgradeUIApi.initUpgrade(app, AppUtils.getAppId(), AppUtils.getClientId(),
                new UpgradeConfig.Builder(UpgradeEnv.PRODUCT).build(), null);
        // the library's own dialog: an app start earlier in the process installs the app's (UPUpgradeConfig)
        UpgradeUIApi.getInstance().setUIProvider(new UpgradeDialogUiImpl());
    }

    /** A newer version shows the dialog; upgrading downloads the APK, checks its SHA-256 and asks to install it. */
    @Test
    public void newerVersionIsDownloadedCheckedAndInstalled() throws Exception {
        UpgradeArea.AppVersion published = published();
        // A resumed host activity is built before the check; the background test below builds none
        // and then expects no activity to start.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        List<Boolean> answers = new CopyOnWriteArrayList<>();

        // true asks for UI: the answer true is followed by the start of UpgradeDialogActivity with
        // dialogType upgrade_normal.
        UpgradeUIApi.getInstance().checkServiceFullVersion(true, answers::add);
        idleUntil(() -> !answers.isEmpty());
        assertTrue(answers.get(0));
        // startedDialog takes the next started intent without waiting, so the dialog must already
        // be started by the time an answer has arrived.
        Intent upgrade = startedDialog();
        assertEquals("upgrade_normal", upgrade.getStringExtra("dialogType"));

        ActivityController<UpgradeDialogActivity> dialog = Robolectric.buildActivity(UpgradeDialogActivity.class, upgrade).setup();
        // Confirming starts the download; the install_normal dialog appears only once it finishes,
        // hence the waiting variant below.
        dialog.get().findViewById(R.id.tv_sure).performClick();
        Intent install = startedDialogWithin();
        assertEquals("install_normal", install.getStringExtra("dialogType"));
        // The file on disk must hash to the SHA-256 the backend published for this version.
        assertEquals(published.sha256(), GetFileSHA256.getFileSHA(UpgradeUtil.getDownloadFile(app)));

        // Allowing package installs here is what lets the install click below go on to the
        // ACTION_VIEW intent checked after it.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        ActivityController<UpgradeDialogActivity> installDialog = Robolectric.buildActivity(UpgradeDialogActivity.class, install).setup();
        installDialog.get().findViewById(R.id.tv_sure).performClick();
        // Read without waiting: the view intent is expected to be queued by the time the click
        // returns.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The APK reaches the installer as a content URI under the upgrade FileProvider authority,
        // not as a raw file path.
        assertEquals("com.galdarix.uhome.sybird.upgrade.fileProvider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/uplus.apk"));
        assertEquals("application/vnd.android.package-archive", view.getType());
        // The bytes are the exact APK text the fake backend published for 1.1.0.
        assertEquals("apk of 1.1.0", new String(Files.readAllBytes(UpgradeUtil.getDownloadFile(app).toPath()), StandardCharsets.UTF_8));
        // The activities are torn down in the reverse order of their creation.
        installDialog.pause().stop().destroy();
        dialog.pause().stop().destroy();
        host.pause().stop().destroy();
    }

    /** A download finished in the background; tapping its notification asks to install. */
    @Test
    public void notificationOfFinishedDownloadAsksToInstall() throws Exception {
        UpgradeArea.AppVersion published = published();
        List<Boolean> answers = new CopyOnWriteArrayList<>();
        // false asks for no UI: the check still answers true, but no activity may be started,
        // which the null assertion checks.
        UpgradeUIApi.getInstance().checkServiceFullVersion(false, answers::add);
        idleUntil(() -> !answers.isEmpty());
        assertTrue(answers.get(0));
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // upgrade() downloads in the background; the wait ends only when DownloadManager holds a
        // task for the published URL whose state is STATE_SUCCESS.
        UpgradeUIApi.getInstance().upgrade();
        idleUntil(() -> DownloadManager.getInstance().getTask(published.url()) != null
                && DownloadManager.getInstance().getTask(published.url()).getState() == UpDownloadRecord.STATE_SUCCESS);

        // The notification's extra is rebuilt from the published record: its version, its URL, its
        // SHA-256 as the secret key, and check state 0.
        VersionInfo info = new VersionInfo();
        info.setAppVersion(published.appVersion);
        info.setResUrl(published.url());
        info.setResUrlSecretKey(published.sha256());
        info.setCheckState(0);
        // The action is the package name followed by .upgrade.notification; onReceive is called
        // directly instead of sending a broadcast.
        new NotificationClickReceiver().onReceive(app, new Intent(app.getPackageName() + ".upgrade.notification")
                .putExtra("versionInfo", info));
        assertEquals("install_normal", startedDialogWithin().getStringExtra("dialogType"));

        // the install queued while in the background is offered again when the app comes to the front
        ActivityController<Activity> front = Robolectric.buildActivity(Activity.class).setup();
        // A second install_normal start is expected, this time on the new front activity, on top
        // of the one the notification caused.
        assertEquals("install_normal", startedDialogWithin().getStringExtra("dialogType"));
        front.pause().stop().destroy();
    }

    /** Version 1.1.0 of the app on the backend (the same APK each time, so a repeat does no harm). */
    private UpgradeArea.AppVersion published() {
        // Returns the published record, whose appVersion, url() and sha256() the tests compare
        // against.
        return backend.area(UpgradeArea.class).publish(AppUtils.getAppId(), "1.1.0", "2", "修复问题", false, "apk of 1.1.0");
    }

    /** With no newer version the check answers false and shows nothing; the settings are kept. */
    @Test
    public void noNewerVersionAndSettings() throws Exception {
        List<Boolean> answers = new CopyOnWriteArrayList<>();
        // No version is published in this test, so the check for user-1 answers false.
        UpgradeUIApi.getInstance().checkServiceAvailableVersion("user-1", answers::add);
        idleUntil(() -> !answers.isEmpty());
        assertFalse(answers.get(0));

        UpgradeUIApi.getInstance().setWifiAutoDownload(true);
        UpgradeUIApi.getInstance().setNotificationApplyForbid(true);
        assertTrue(UpgradeUIApi.getInstance().isWifiAutoDownload());
        assertTrue(UpgradeUIApi.getInstance().isNotificationApplyForbid());
        UpgradeUIApi.getInstance().setWifiAutoDownload(false);
        assertFalse(UpgradeUIApi.getInstance().isWifiAutoDownload());
        // The current version is 1.0.0, the same value the upgrade plugin test gets through its
        // action.
        assertEquals("1.0.0", UpgradeUIApi.getInstance().getCurrentVersion());
    }

    private Intent startedDialog() {
        // Fails at once if nothing is queued; there is no idling or retry here.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(UpgradeDialogActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private Intent startedDialogWithin() throws InterruptedException {
        // One-element array so the lambda can hand out the matching intent; intents for other
        // classes are consumed and discarded along the way.
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && UpgradeDialogActivity.class.getName().equals(intent.getComponent().getClassName())) {
                found[0] = intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 600 rounds of 50 ms make 30 s; the condition is checked right after each idle, so one
        // that is already met returns without any sleep.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("not reached within 30 s");
    }
}
