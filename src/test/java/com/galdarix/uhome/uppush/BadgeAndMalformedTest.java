/*
 * Checks push message handling through PushStart's fake JPush: each message is delivered as a
 * JPush custom message whose content is Base64 of a JSON message. The tests then inspect what the
 * handling left behind, such as badge counts and badge broadcasts, system notifications, toasts,
 * forwarded broadcasts and started activities. deliver idles the main looper after each message so
 * handling is finished before any assertion.
 */
package com.galdarix.uhome.uppush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.util.Base64;

import com.galdarix.uhome.uppush.delegate.badage.impl.UpBadgeDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.List;

import cn.jpush.android.api.JPushCloud;

@RunWith(RobolectricTestRunner.class)
public class BadgeAndMalformedTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PushStart.start(app);
    }

    /** Each message raises the launcher badge, coming to the foreground clears it; a notification is cleared by id. */
    @Test
    public void badgeCountsMessagesAndNotificationsClear() throws Exception {
        // the launcher activity the badge names (the app's PageLauncherActivity)
        ComponentName launcher = new ComponentName(app, "com.galdarix.uhome.sybird.PageLauncherActivity");
        // The package manager is given the launcher activity with a MAIN/LAUNCHER filter so the
        // badge has a launcher component to name.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);
        // The count lives in the PushCenter singleton, so it is measured against its value before
        // delivery.
        int before = PushCenter.getInstance().getBadgeCount();
        deliver("{\"msgId\":\"b1\",\"body\":{\"view\":{\"showType\":4}}}");
        deliver("{\"msgId\":\"b2\",\"body\":{\"view\":{\"showType\":4}}}");
        // Two messages with different msgIds raise the count by two, from 3 to 5 if it started at
        // 3.
        assertEquals(before + 2, PushCenter.getInstance().getBadgeCount());
        // The newest badge broadcast must carry the same count as PushCenter.
        assertEquals(before + 2, lastBadge());

        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // A resumed activity brings the app to the foreground; await polls until both the count
        // and the last broadcast reach zero.
        PushStart.await(() -> PushCenter.getInstance().getBadgeCount() == 0 && lastBadge() == 0);
        activity.pause().stop().destroy();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The returned id is what clearNotification takes later.
        int id = JPushCloud.pushNotification(app, "t", "a", "{\"content\":\"\"}");
        assertEquals(1, shadowOf(manager).size());
        // The notification is cleared by id together with a reason string.
        PushCenter.getInstance().clearNotification(id, "read in app");
        assertEquals(0, shadowOf(manager).size());
    }

    /** A message whose body does not parse is dropped: nothing shown, nothing passed on, no crash. */
    @Test
    public void malformedBodyIsDropped() {
        // listen collects the broadcasts sent for each action, so empty lists later show nothing
        // was passed on.
        List<Intent> api = PushStart.listen(app, "com.galdarix.uhome.uplus.message.intent.NEW_MESSAGE");
        List<Intent> dev = PushStart.listen(app, "com.galdarix.uhome.uplus.message.intent.DEV_CONTROL");
        // Resetting drops toasts left over from earlier work.
        ShadowToast.reset();
        // extData must be an object: the body deserializer refuses it, so the message has no body
        deliver("{\"msgId\":\"x1\",\"body\":{\"view\":{\"showType\":0,\"content\":\"shown?\"},"
                + "\"extData\":\"oops\",\"api\":{\"apiType\":\"RESOURCE_UPDATE\"}}}");
        // Here extData is an object, but its api is an array instead of an object.
        deliver("{\"msgId\":\"x2\",\"body\":{\"view\":{\"showType\":-1},\"extData\":{\"api\":[1,2]}}}");

        assertNull(ShadowToast.getLatestToast());
        assertTrue(api.isEmpty());
        assertTrue(dev.isEmpty());
        // No activity may have been started either.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private int lastBadge() {
        // Scans from the newest broadcast backwards, so the latest badge update wins; -1 means
        // none was sent.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (UpBadgeDelegate.ACTION_BADGE_COUNT_UPDATE.equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("badge_count", -1);
            }
        }
        return -1;
    }

    private void deliver(String message) {
        // NO_WRAP keeps the Base64 text on one line so it can sit inside the JSON string
        // unescaped.
        String content = Base64.encodeToString(message.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        JPushCloud.pushCustomMessage(app, "{\"comp\":\"base64\",\"content\":\"" + content + "\"}");
        ShadowLooper.idleMainLooper();
    }
}
