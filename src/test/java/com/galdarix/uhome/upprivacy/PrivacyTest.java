/*
 * Drives PrivacyManager, the entry page and the guest page end to end against an in-process
 * backend from UpCloudStart, whose PrivacyArea records uploaded agreements and can publish
 * policies or refuse requests. The manager is a singleton that lives across tests, so setUp clears
 * consent and the launch-dialog flag each time, and tearDown removes the callbacks set here.
 * Network results arrive on the main looper, so after a click the tests poll with waitFor, which
 * idles the looper between short sleeps, instead of asserting at once. Private fields without
 * setters, shownLaunchDialog and VirtualDomain's instance, are reached by reflection.
 */
package com.galdarix.uhome.upprivacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upcloud.UpCloudStart;
import com.galdarix.uhome.uplus.foundation.UpUserDomainAppType;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;
import com.galdarix.uhome.upprivacy.entracne.EntryBaseActivity;
import com.galdarix.uhome.upprivacy.guest.GuestPatch;
import com.galdarix.uhome.upprivacy.guest.privacy.GuestPrivacyHitActivity;
import com.galdarix.uhome.upprivacy.privacy.PrivacyManager;
import com.galdarix.uhome.upprivacy.privacy.model.PrivacyData;
import com.galdarix.uhome.upprivacy.privacy.ui.LaunchPrivacyDialog;
import com.galdarix.uhome.upprivacy.privacy.ui.NewestPrivacyActivity;
import com.galdarix.uhome.upprivacy.privacy.ui.RetentionPrivacyDialog;
import com.galdarix.uhome.upprivacy.privacy.utils.PrivacyCacheUtil;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.Backend;
import server.PrivacyArea;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {
    private Application app;
    /**
     * The backend's privacy area: agreements() grows by one per upload, and tests compare it
     * against a size taken before they act because earlier tests leave entries behind.
     */
    private PrivacyArea privacyApi;
    private PrivacyManager privacy;

    /** The launcher page of the app is a subclass like this one (sybird PageLauncherActivity). */
    public static class Entry extends EntryBaseActivity {
        /**
         * These flags record which of the base activity's two hooks ran: agreeing or entering as
         * guest.
         */
        boolean agreed;
        boolean guest;

        @Override
        protected void onPrivacyAgree() {
            agreed = true;
        }

        @Override
        protected void onGuestEnter() {
            guest = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Backend backend = UpCloudStart.start(app);
        privacyApi = backend.area(PrivacyArea.class);
        UpStorageInjection.INSTANCE.initialize(app, "_SYBIRD_APP_COMMON_STORAGE_");
        // The user domain is initialized once per process; the guard stops later setUp calls from
        // initializing it again.
        if (!UpUserDomainInjection.isInitialized()) {
            UpUserDomainInjection.initialize(app, null, UpUserDomainAppType.SYN);
        }
        // Registers the lifecycle tracker so ActivityLifecycle sees the activities the tests
        // start.
        app.registerActivityLifecycleCallbacks(ActivityLifecycle.getInstance());
        privacy = PrivacyManager.getInstance();
        // Every test begins with launch consent withdrawn.
        privacy.resetUserAcceptLaunchPrivacy(app);
        // as BirdApplication: once the framework has started after consent, init is complete
        privacy.setPrivacyCallBack(() -> privacy.getInitCallBack().initComplete());
        // Set by reflection because the flag lives in the singleton and would otherwise carry over
        // from an earlier test.
        setShownLaunchDialog(false); // a new launch
    }

    /** The manager outlives the test: later tests' consent must not run this test's callbacks. */
    @After
    public void tearDown() {
        privacy.setPrivacyCallBack(null);
        privacy.removeInitCallBack();
    }

    /** Accept, guest state, reset. */
    @Test
    public void acceptGuestAndReset() {
        List<Boolean> changes = new ArrayList<>();
        // Every state change is appended in order, so the final assertion checks both the count
        // and the sequence.
        privacy.setStateChangeListener(changes::add);
        assertFalse(privacy.isUserAcceptLaunchPrivacy(app));
        // With no consent given, syncing puts the manager into guest mode and stores isGuestMode
        // in the common storage.
        privacy.syncGuestState(app);
        assertTrue(privacy.isGuestMode());
        assertTrue(UpStorageInjection.INSTANCE.getStorage().getBooleanValue("isGuestMode", false));

        // An empty init callback is installed so the setUp privacy callback, which calls
        // getInitCallBack().initComplete(), has one to reach.
        privacy.setInitCallBack(() -> { });
        privacy.userAcceptLaunchPrivacy(app);
        assertTrue(privacy.isUserAcceptLaunchPrivacy(app));
        // Acceptance is also stored in the PrivacyPolicy shared preferences; mode 0 is
        // MODE_PRIVATE.
        assertTrue(app.getSharedPreferences("PrivacyPolicy", 0).getBoolean("key_privacy_accept", false));

        privacy.resetUserAcceptLaunchPrivacy(app);
        assertFalse(privacy.isUserAcceptLaunchPrivacy(app));
        privacy.guestAcceptPrivacy(app);
        // The default true means the assertion passes only if false was actually written.
        assertFalse(UpStorageInjection.INSTANCE.getStorage().getBooleanValue("isGuestMode", true));
        // Exactly two entries, true on entering guest mode and false on leaving it, so the accept
        // and reset calls in between sent no notification.
        assertEquals(Arrays.asList(true, false), changes);
        // Cleared so the singleton keeps no reference to this test's list.
        privacy.setStateChangeListener(null);
    }

    /** The launch dialog is answered "agree": the agreement reaches the backend, the app goes on. */
    @Test
    public void launchDialogAgreeUploadsTheAgreement() {
        // Building the entry page runs the base activity's launch flow, which shows the launch
        // dialog because consent was reset in setUp.
        Entry entry = Robolectric.buildActivity(Entry.class).setup().get();
        LaunchPrivacyDialog dialog = (LaunchPrivacyDialog) ShadowDialog.getLatestDialog();
        assertEquals("用户协议与隐私政策", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        int before = privacyApi.agreements().size();

        // btn_right is the agree button of the launch dialog.
        dialog.findViewById(R.id.btn_right).performClick();

        // The hook and the stored consent are already set when the click returns; only the upload
        // is asynchronous.
        assertTrue(entry.agreed);
        assertTrue(privacy.isUserAcceptLaunchPrivacy(app));
        waitFor(() -> privacyApi.agreements().size() == before + 1);
        // The new agreement sits at index before, right after the ones recorded earlier.
        Map<String, Object> agreement = privacyApi.agreements().get(before);
        assertEquals(AppUtils.getClientId(), agreement.get("clientId"));
        // No one is signed in during this test, and the upload carries userId "0".
        assertEquals("0", agreement.get("userId"));
    }

    /** A privacy config without link texts still shows both dialogs, without links. */
    @Test
    public void dialogsWithoutLinkTexts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The JSON has only the two content texts and no link fields.
        PrivacyData data = new Gson().fromJson("{\"content\":\"请阅读隐私政策。\",\"retentionContent\":\"请阅读隐私政策。\"}", PrivacyData.class);
        new LaunchPrivacyDialog(activity, data).show();
        assertEquals("请阅读隐私政策。", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        new RetentionPrivacyDialog(activity, data).show();
        // For the retention dialog it is enough that it shows at all.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Refusing the launch dialog shows the retention dialog; refusing again enters guest mode. */
    @Test
    public void refusingTwiceEntersGuestMode() {
        Entry entry = Robolectric.buildActivity(Entry.class).setup().get();
        // btn_left on the launch dialog refuses, which brings up the retention dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        RetentionPrivacyDialog retention = (RetentionPrivacyDialog) ShadowDialog.getLatestDialog();
        assertEquals("温馨提示", ((TextView) retention.findViewById(R.id.tv_title)).getText().toString());
        retention.findViewById(R.id.btn_left).performClick();
        waitFor(() -> entry.guest); // a signed-in user is signed out first

        // Agreement never happened along the refusal path.
        assertFalse(entry.agreed);
        assertTrue(privacy.isGuestMode());
    }

    /** A failed upload is cached and sent on a later launch; then the newest policy is checked and shown. */
    @Test
    public void failedUploadIsSentLaterThenNewestPolicyShows() throws Exception {
        // With the backend refusing requests the upload fails, so the agreement goes to the local
        // cache.
        privacyApi.setAvailable(false);
        privacy.setInitCallBack(() -> { });
        privacy.userAcceptLaunchPrivacy(app);
        privacy.uploadUserAgreePrivacy(app);
        // Waits until exactly one agreement is cached.
        waitFor(() -> cached() == 1);
        privacyApi.setAvailable(true);
        // Publishing a policy gives the later check a newer policy to find.
        privacyApi.publish(policy());
        int before = privacyApi.agreements().size();

        setShownLaunchDialog(false); // next launch
        // A resumed activity for the newest-policy page to be started from; the start is recorded
        // on its shadow.
        Activity current = Robolectric.buildActivity(Activity.class).setup().get();
        // Resends the cached agreements; the wait below needs both one more agreement on the
        // backend and an empty cache.
        privacy.uploadAgreePrivacyCache(app);

        waitFor(() -> privacyApi.agreements().size() == before + 1 && cached() == 0);
        Intent[] shown = new Intent[1];
        // A one-element array holds the intent because the lambda cannot assign a local variable;
        // polling ends as soon as a start is recorded.
        waitFor(() -> (shown[0] = shadowOf(current).getNextStartedActivity()) != null);
        assertEquals(NewestPrivacyActivity.class.getName(), shown[0].getComponent().getClassName());
    }

    /** GuestPatch sends a guest to the guest page; agreeing there uploads and opens the page asked for. */
    @Test
    public void guestPatchAndGuestPage() throws Exception {
        // Clearing VirtualDomain's static instance makes initialize build a fresh one carrying
        // only this test's settings.
        Field instance = VirtualDomain.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        VirtualDomain.initialize(app);
        VirtualDomain.getInstance().getSettings().setDefaultLauncherEnabled(true);
        // With GuestPatch as a logic patch, navigation to the target goes through the guest check.
        VirtualDomain.getInstance().getSettings().registerLogicPatch(new GuestPatch());
        // Consent was reset in setUp, so syncing leaves the manager in guest mode.
        privacy.syncGuestState(app);
        String target = "native://app/upprivacy/guest?checkGuestMode=1&from=mall";

        Intent[] opened = new Intent[1];
        // goToPage is called again on every poll until some activity start is recorded.
        waitFor(() -> {
            VirtualDomain.getInstance().goToPage(target);
            return (opened[0] = shadowOf(app).getNextStartedActivity()) != null;
        });
        assertEquals(GuestPrivacyHitActivity.class.getName(), opened[0].getComponent().getClassName());
        // TARGET_URL carries the requested URL in URL-safe Base64; decoding it shows the guest
        // page would lead back to the page asked for.
        String targetUrl = VirtualDomain.getPageParameter(opened[0]).getString(GuestPatch.TARGET_URL);
        assertTrue(new String(Base64.decode(targetUrl, Base64.URL_SAFE)).startsWith("native://app/upprivacy/guest?"));

        int before = privacyApi.agreements().size();
        GuestPrivacyHitActivity page = Robolectric.buildActivity(GuestPrivacyHitActivity.class, opened[0]).setup().get();
        // btn_right agrees on the guest page, which accepts, leaves guest mode and uploads.
        page.findViewById(R.id.btn_right).performClick();
        assertTrue(privacy.isUserAcceptLaunchPrivacy(app));
        // Default true, so only a stored false passes.
        assertFalse(UpStorageInjection.INSTANCE.getStorage().getBooleanValue("isGuestMode", true));
        waitFor(() -> privacyApi.agreements().size() == before + 1);
    }

    private int cached() {
        List<?> cache = PrivacyCacheUtil.getAgreePrivacyCache(app);
        // A missing cache counts as empty.
        return cache == null ? 0 : cache.size();
    }

    private void setShownLaunchDialog(boolean shown) throws Exception {
        // The flag has no setter, so it is written through reflection.
        Field field = PrivacyManager.class.getDeclaredField("shownLaunchDialog");
        field.setAccessible(true);
        field.set(privacy, shown);
    }

    /**
     * Builds a policy in the map shape PrivacyArea publishes: title, text, one agreement link and
     * two bottom buttons, with disagree first.
     */
    private static Map<String, Object> policy() {
        Map<String, Object> popup = new HashMap<>();
        popup.put("popupTitle", "隐私政策更新");
        popup.put("popupText", "我们更新了《隐私政策》，请阅读。");
        popup.put("popupMode", 1);
        popup.put("linkLocation", "left");
        popup.put("linkColor", "#2283E2");
        Map<String, String> link = new HashMap<>();
        link.put("agreementLinkName", "《隐私政策》");
        link.put("agreementLinkUrl", "https://agreement-oss.example/agreement/sybird-privacypolicy.html");
        popup.put("agreementList", Arrays.asList(link));
        Map<String, String> disagree = new HashMap<>();
        disagree.put("buttonStatus", "不同意");
        disagree.put("buttonColor", "#666666");
        Map<String, String> agree = new HashMap<>();
        agree.put("buttonStatus", "同意");
        agree.put("buttonColor", "#2283E2");
        popup.put("bottomButton", Arrays.asList(disagree, agree));
        return popup;
    }

    /** Runs the main looper until the condition holds (network results arrive on it). */
    private static void waitFor(BooleanSupplier condition) {
        // 500 rounds of 20 ms bound the wait at about ten seconds plus idling time.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the loop still goes on polling.
                Thread.currentThread().interrupt();
            }
        }
        // Fails the test once every round has passed without the condition.
        throw new AssertionError("condition not met in time");
    }
}
