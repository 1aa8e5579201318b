/*
 * Robolectric tests that push JPush custom messages and a notification through JPushCloud and
 * check what arrives as local broadcasts with the ORIGIN action. Each test begins from
 * PushStart.start, which rebuilds the push stack for the fresh application. It then registers a
 * collecting receiver through PushStart.listen before any push, so the list holds intents in
 * arrival order. The first test covers three content encodings and the notification extras. The
 * second turns on store-in-background mode, pushes while no activity is started, and checks that
 * the held message goes out exactly once when an activity comes back.
 */
package com.galdarix.uhome.uppush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import cn.jpush.android.api.JPushCloud;

@RunWith(RobolectricTestRunner.class)
public class PushDeliveryTest {
    /**
     * Action the decoded messages are broadcast under; listen filters on it.
     */
    private static final String ORIGIN = "com.galdarix.uhome.uplus.message.intent.ORIGIN_NEW_MESSAGE";
    // showType 4 (red mark): the push UI shows nothing for it
    private static final String MESSAGE = "{\"msgId\":\"m-%s\",\"msgName\":\"NOTICE\",\"body\":{\"view\":{\"showType\":4,\"content\":\"hi\"}}}";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PushStart.start(app);
    }

    /** Messages (JSON with Base64 or gzip content, bare Base64) reach the local broadcast decoded, with their receive type. */
    @Test
    public void messagesReachTheLocalBroadcastDecoded() throws Exception {
        // The receiver must be registered before the pushes, or broadcasts delivered earlier would
        // be missed.
        List<Intent> got = PushStart.listen(app, ORIGIN);
        // The four messages differ only in msgId (m-1 to m-4) through the %s in MESSAGE, so
        // matching got.get(i) to each one also confirms that delivery order follows push order.
        String plain = String.format(MESSAGE, 1);
        String base64 = String.format(MESSAGE, 2);
        String zipped = String.format(MESSAGE, 3);
        String note = String.format(MESSAGE, 4);

        JPushCloud.pushCustomMessage(app, content("base64", base64(plain)));
        // Bare Base64 text with no JSON envelope and no comp field, unlike the other three.
        JPushCloud.pushCustomMessage(app, base64(base64));
        JPushCloud.pushCustomMessage(app, content("zip", gzipBase64(zipped)));
        // pushNotification returns the notification id, which is compared with the NOTIFICATION_ID
        // extra below.
        int id = JPushCloud.pushNotification(app, "title", "alert", content("base64", base64(note)));
        // Delivery is posted to the main looper; without idling it, got would still be empty here.
        ShadowLooper.idleMainLooper();

        // Four pushes give four broadcasts: the showType 4 notice shows no UI but is still
        // broadcast.
        assertEquals(4, got.size());
        assertEquals(plain, got.get(0).getStringExtra("MESSAGE"));
        assertEquals(base64, got.get(1).getStringExtra("MESSAGE"));
        assertEquals(zipped, got.get(2).getStringExtra("MESSAGE"));
        assertEquals("CUST_MESSAGE", got.get(2).getStringExtra("RECEIVE_TYPE"));
        assertEquals(note, got.get(3).getStringExtra("MESSAGE"));
        assertEquals("NOTIFICATION_RECEIVE", got.get(3).getStringExtra("RECEIVE_TYPE"));
        // The -1 default makes a missing extra fail instead of matching by chance.
        assertEquals(id, got.get(3).getIntExtra("NOTIFICATION_ID", -1));
        assertEquals("alert", got.get(3).getStringExtra("NOTIFICATION_ALERT"));
    }

    /** With the app in the background custom messages are kept, and replayed once it comes back. */
    @Test
    public void backgroundCustomMessagesAreReplayedOnResume() throws Exception {
        // as MessageModuleInit configures it (there with the main and splash activities)
        Settings.getInstance().enableStoreCustomMsgMode(
                Collections.singletonList(Activity.class), Collections.emptyList());
        List<Intent> got = PushStart.listen(app, ORIGIN);
        // After setup followed by pause and stop, no activity is left started, which puts the app
        // in the background for the lifecycle tracking.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        first.pause().stop();

        String kept = String.format(MESSAGE, 5);
        JPushCloud.pushCustomMessage(app, content("base64", base64(kept)));
        ShadowLooper.idleMainLooper();
        // The message is held rather than broadcast while in the background.
        assertTrue(got.isEmpty());

        // A new activity reaching resumed brings the app to the foreground; the replay is not
        // synchronous, so await polls for it.
        ActivityController<Activity> again = Robolectric.buildActivity(Activity.class).setup();
        PushStart.await(() -> !got.isEmpty());
        assertEquals(kept, got.get(0).getStringExtra("MESSAGE"));
        assertEquals("CUST_MESSAGE", got.get(0).getStringExtra("RECEIVE_TYPE"));
        // the activity's create and its start both resume dispatch: the message still goes out once
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(1, got.size());
        again.pause().stop().destroy();
        first.destroy();
    }

    /**
     * Builds the JSON envelope in which comp names the content encoding, e.g. "base64" or "zip".
     * The content is inserted raw, which only works because NO_WRAP Base64 has no quotes or line
     * breaks.
     */
    static String content(String comp, String content) {
        return "{\"id\":\"654321\",\"msgType\":\"specific\",\"comp\":\"" + comp + "\",\"content\":\"" + content + "\"}";
    }

    static String base64(String text) {
        // NO_WRAP keeps the output on one line; Android's default flags break lines every 76
        // characters, which would put raw newlines inside the JSON string.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static String gzipBase64(String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the gzip stream writes its trailer, so toByteArray must run only after the try
        // block; read earlier, the data would be truncated.
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }
}
