/*
 * Runs PushCenter registration against the backend that PushStart.cloud starts, whose PushArea
 * keeps one registration per client id. A session token is put into the default API config the way
 * sign-in would, and the area is told to refuse one registration, so register must retry before
 * its callback reports 200. Callbacks run asynchronously, so results are collected in thread-safe
 * lists and polled with PushStart.await. unRegister is then checked after the token has been
 * cleared.
 */
package com.galdarix.uhome.uppush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.uppush.model.api.PushAbilityAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.jpush.android.api.JPushInterface;
import server.Backend;
import server.PushArea;

@RunWith(RobolectricTestRunner.class)
public class PushCenterTest {
    private Application app;
    private Backend backend;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The backend is started before push so registration has a server to reach.
        backend = PushStart.cloud(app);
        PushStart.start(app);
    }

    /** Register waits for the JPush id and registers it for the logged-in user, retrying a failure; unRegister removes it. */
    @Test
    public void registersThePushIdRetryingAndUnregisters() {
        PushArea area = backend.area(PushArea.class);
        // as the user domain does on login
        ApiServer.setDefaultConfig("accessToken", backend.sessions().issue("u-alice", Long.MAX_VALUE / 2));
        // The first registration attempt is refused, which forces one retry.
        area.refuseRegistrations(1);
        // The request counts are taken first because the backend keeps requests from earlier
        // tests.
        int registers = backend.received("/ums/push/register").size();
        int unregisters = backend.received("/ums/push/unregister").size();

        // Copy-on-write lists, since the callbacks may run on another thread than the test.
        List<Integer> codes = new CopyOnWriteArrayList<>();
        PushCenter.getInstance().register(EnumSet.of(PushAbilityAction.OpenPage), (code, info) -> codes.add(code));
        PushStart.await(() -> !codes.isEmpty());

        assertEquals(Integer.valueOf(200), codes.get(0));
        String pushId = PushCenter.getInstance().getPushId();
        assertEquals(JPushInterface.getRegistrationID(app), pushId);
        PushArea.Registration registration = area.registration(AppUtils.getClientId());
        assertEquals(pushId, registration.pushId);
        assertEquals("u-alice", registration.userId);
        assertTrue(registration.info.toString().contains("\"appRegAbilityActions\":[\"OpenPage\"]"));
        // Two register requests: the refused one plus the retry that succeeded.
        assertEquals(registers + 2, backend.received("/ums/push/register").size());

        // logout clears the token first; the push server still learns whose device it was
        ApiServer.setDefaultConfig("accessToken", "");
        List<Boolean> removed = new CopyOnWriteArrayList<>();
        PushCenter.getInstance().unRegister((ok, info) -> removed.add(ok));
        PushStart.await(() -> !removed.isEmpty());
        assertTrue(removed.get(0));
        assertNull(area.registration(AppUtils.getClientId()));
        // The unregister request still carries a non-empty accessToken header even though the
        // default token was cleared.
        assertFalse(backend.received("/ums/push/unregister").get(unregisters).header("accessToken").isEmpty());
    }
}
