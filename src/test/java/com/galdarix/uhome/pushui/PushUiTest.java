/*
 * Exercises push display and routing end to end. Each message is JSON, Base64-encoded into a
 * {comp, content} envelope, handed to JPushCloud.pushCustomMessage, and the main looper is then
 * drained. The tests cover toasts, the dialog activity, rebroadcast intents and short-link
 * conversion, checked through Robolectric shadows, a trace delegate that records event names, and
 * started-activity intents. setUp starts push and installs the delegate before any message
 * arrives; tests that reach the server first start a backend through PushStart.cloud.
 */
package com.galdarix.uhome.pushui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.pushui.common.PushDialogActivity;
import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.uppush.PushCenter;
import com.galdarix.uhome.uppush.PushStart;
import com.galdarix.uhome.uppush.Settings;
import com.galdarix.uhome.uppush.model.api.MsgUnreadNumDto;
import com.galdarix.uhome.uppush.trace.TraceDelegate;
import com.galdarix.uhome.upprivacy.guest.privacy.GuestPrivacyHitActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import android.util.Base64;

import cn.jpush.android.api.JPushCloud;
import server.Backend;
import server.PushArea;

@RunWith(RobolectricTestRunner.class)
public class PushUiTest {
    private static final String GUEST = PushStart.GUEST_PAGE;

    private Application app;
    /**
     * Both trace callbacks record only the event name, so tests check just that a code appeared.
     */
    private final List<String> traced = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PushStart.start(app);
        // as UPPushConfig sets it
        Settings.getInstance().setTraceDelegate(new TraceDelegate() {
            @Override
            public void traceEvent(String eventName) {
                traced.add(eventName);
            }

            @Override
            public void traceEventWithVariable(String eventName, Map variables) {
                traced.add(eventName);
            }
        });
    }

    /** showType 0 shows a toast; showType 6 a toast whose button opens its page. */
    @Test
    public void toastAndButtonToast() {
        PushStart.vdnReady(app);
        deliver("{\"msgId\":\"t1\",\"body\":{\"view\":{\"showType\":0,\"content\":\"Filter clean\"}}}");
        // The toast uses a custom view, so its text is read from the uppush_message view.
        assertEquals("Filter clean", text(ShadowToast.getLatestToast().getView(), R.id.uppush_message));

        // The button's callId 1 matches the extData page with the same callId, which supplies the
        // URL the click must open.
        deliver("{\"msgId\":\"t2\",\"body\":{\"view\":{\"showType\":6,\"content\":\"Coupon\",\"btns\":[{\"text\":\"Go\",\"callId\":1}]},"
                + "\"extData\":{\"pages\":[{\"callId\":1,\"url\":\"" + GUEST + "?from=toast\"}]}}}");
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("Go", text(toast, R.id.uppush_button));
        // The first code must be traced when the toast is shown; the second only after the click
        // is handled.
        assertTrue(traced.contains("MB16378"));
        toast.findViewById(R.id.uppush_button).performClick();
        // Polls for a started GuestPrivacyHitActivity intent carrying this exact URL.
        PushStart.await(() -> opened(GUEST + "?from=toast") != null);
        assertTrue(traced.contains("MB16379"));
    }

    /** A dialog message opens PushDialogActivity; its button reports the message read and opens its page. */
    @Test
    public void dialogButtonReportsReadAndOpensItsPage() {
        Backend backend = PushStart.cloud(app);
        PushArea area = backend.area(PushArea.class);
        ApiServer.setDefaultConfig("accessToken", backend.sessions().issue("u-bob", Long.MAX_VALUE / 2));
        List<Integer> codes = new CopyOnWriteArrayList<>();
        // Waiting for the first result code ensures registration is done before the push id is
        // used below.
        PushCenter.getInstance().register((code, info) -> codes.add(code));
        PushStart.await(() -> !codes.isEmpty());
        PushStart.vdnReady(app);
        // Records d1 as sent to this device, so the server counts exactly one unread message
        // before the dialog appears.
        area.sent(PushCenter.getInstance().getPushId(), "d1", 3);
        assertEquals(1, unread().get(0).getUnreadNum());

        deliver("{\"msgId\":\"d1\",\"businessType\":3,\"body\":{\"view\":{\"showType\":2,\"title\":\"Door open\",\"content\":\"Close it?\","
                + "\"btns\":[{\"text\":\"Open\",\"callId\":1},{\"text\":\"Later\",\"callId\":2}]},"
                + "\"extData\":{\"pages\":[{\"callId\":1,\"url\":\"" + GUEST + "?from=dialog\"}]}}}");
        // A one-element array lets the lambda store what it finds, since lambdas can only capture
        // effectively final locals.
        Intent[] dialogIntent = new Intent[1];
        PushStart.await(() -> (dialogIntent[0] = opened(null)) != null);
        // Robolectric records activity starts without launching them, so the dialog activity is
        // built from the captured intent by hand.
        ActivityController<PushDialogActivity> activity = Robolectric.buildActivity(PushDialogActivity.class, dialogIntent[0]).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Door open", text(dialog.getWindow().getDecorView(), R.id.uppush_alert_dialog_title));
        // With two buttons the second one's text is on the right, so the first, Open, is the left
        // button clicked below.
        assertEquals("Later", text(dialog.getWindow().getDecorView(), R.id.uppush_right_btn));

        dialog.findViewById(R.id.uppush_left_btn).performClick();
        PushStart.await(() -> area.isRead("d1") && opened(GUEST + "?from=dialog") != null);
        assertTrue(activity.get().isFinishing());
        // After the read report the unread query returns an empty list, not an entry with zero.
        assertTrue(unread().isEmpty());
        activity.pause().stop().destroy();
    }

    /** showType -1 hands API data on as NEW_MESSAGE; a device control goes out as DEV_CONTROL. */
    @Test
    public void apiDataAndDeviceControlAreRebroadcast() {
        // The receivers are registered before delivery; the returned lists fill as matching
        // broadcasts arrive.
        List<Intent> api = PushStart.listen(app, "com.galdarix.uhome.uplus.message.intent.NEW_MESSAGE");
        List<Intent> dev = PushStart.listen(app, "com.galdarix.uhome.uplus.message.intent.DEV_CONTROL");
        String apiMessage = "{\"msgId\":\"a1\",\"body\":{\"view\":{\"showType\":-1},"
                + "\"extData\":{\"api\":{\"apiType\":\"RESOURCE_UPDATE\",\"params\":{\"readStatus\":\"1\"}}}}}";
        deliver(apiMessage);
        // Carries only a device control and no view, so it produces the DEV_CONTROL broadcast and
        // nothing on NEW_MESSAGE.
        deliver("{\"msgId\":\"c1\",\"body\":{\"extData\":{\"devControls\":[{\"callId\":0,\"deviceId\":\"dev-9\",\"cmd\":\"stop\"}]}}}");

        assertEquals(1, api.size());
        // The extra must equal the delivered JSON text exactly.
        assertEquals(apiMessage, api.get(0).getStringExtra("MESSAGE"));
        assertEquals(1, dev.size());
        assertTrue(dev.get(0).getStringExtra("devcontrol_object").contains("\"deviceId\":\"dev-9\""));
    }

    /** A short target link is converted by the push server first, then opened through VDN. */
    @Test
    public void shortTargetLinkIsConvertedThenOpened() {
        Backend backend = PushStart.cloud(app);
        PushStart.vdnReady(app);
        // The guest URL only reaches the app in this short form, so the test passes only if the
        // app has the server convert it.
        String shortUrl = backend.area(PushArea.class).shorten(GUEST + "?from=push");
        deliver("{\"msgId\":\"s1\",\"body\":{\"view\":{\"showType\":0,\"content\":\"x\"},\"extData\":{\"targetPage_s\":\"" + shortUrl + "\"}}}");
        PushStart.await(() -> opened(GUEST + "?from=push") != null);
    }

    /**
     * Calls getUnReadCount, waits for its callback and returns the first list delivered; the
     * success flag is ignored.
     */
    private List<MsgUnreadNumDto> unread() {
        List<List<MsgUnreadNumDto>> result = new ArrayList<>();
        PushCenter.getInstance().getUnReadCount((ok, list) -> result.add(list));
        PushStart.await(() -> !result.isEmpty());
        return result.get(0);
    }

    private final List<Intent> started = new CopyOnWriteArrayList<>();

    /**
     * A null pageUrl asks for a PushDialogActivity start; a non-null one for a
     * GuestPrivacyHitActivity start with that URL.
     */
    private Intent opened(String pageUrl) {
        return pageUrl == null ? PushStart.opened(app, started, PushDialogActivity.class, null)
                : PushStart.opened(app, started, GuestPrivacyHitActivity.class, pageUrl);
    }

    private void deliver(String message) {
        // NO_WRAP keeps the Base64 on one line, so it fits inside the JSON string with nothing to
        // escape.
        String content = Base64.encodeToString(message.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        JPushCloud.pushCustomMessage(app, "{\"comp\":\"base64\",\"content\":\"" + content + "\"}");
        // Lets the message be handled before the caller checks toasts or broadcasts.
        ShadowLooper.idleMainLooper();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
