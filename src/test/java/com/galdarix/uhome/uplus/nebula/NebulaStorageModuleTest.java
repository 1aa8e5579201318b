/*
 * Drives the Nebula storage bridge from a loaded H5 page, sending each action name with a JSON
 * parameter object through NebulaStart.call and reading retCode and retData from the answer.
 * Persistent values are written and read back under slash-separated names. Temporary-storage
 * changes reach the page as messages on its bridge, which the tests poll. Every test calls start
 * itself, and finish runs after each one.
 */
package com.galdarix.uhome.uplus.nebula;

import static com.galdarix.uhome.uplus.nebula.NebulaStart.call;
import static com.galdarix.uhome.uplus.nebula.NebulaStart.param;
import static com.galdarix.uhome.uplus.nebula.NebulaStart.waitFor;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebulacore.core.H5PageImpl;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NebulaStorageModuleTest {

    @After
    public void tearDown() {
        // Runs after every test, including failed ones, so the environment a test started is
        // stopped before the next test starts it again.
        NebulaStart.finish();
    }

    /**
     * Typed values and sub-nodes go to the app's storage and come back; temporary storage
     * answers its listener's registration, then pushes each change to the page; a missing key
     * answers 900003.
     */
    @Test
    public void storageActionsFromAPage() {
        NebulaStart.start();
        H5PageImpl page = NebulaStart.openPage("https://virtual.host.example/storage/index.html");

        // The string goes under "h5/a" so the sub-node read below "h5" can find it, while the
        // integer goes under "h5count", a sibling name rather than a child.
        assertEquals("000000", call(page, "putStringValue", param("storageName", "h5/a", "storageValue", "x")).getString("retCode"));
        assertEquals("000000", call(page, "putIntegerValue", param("storageName", "h5count", "storageValue", 7)).getString("retCode"));
        // On a get, storageValue is the default returned when nothing is stored; a value exists
        // here, so "x" comes back, not "none".
        assertEquals("x", call(page, "getStringValue", param("storageName", "h5/a", "storageValue", "none")).getString("retData"));
        assertEquals(7, call(page, "getIntegerValue", param("storageName", "h5count", "storageValue", 0)).getIntValue("retData"));
        // Only "h5/a" lies below "h5", so exactly one node comes back; "h5count" is not counted.
        JSONArray nodes = call(page, "getStringSubNodes", param("storageName", "h5")).getJSONArray("retData");
        assertEquals(1, nodes.size());
        assertEquals("x", nodes.getJSONObject(0).getString("value"));
        assertEquals(true, call(page, "deleteNode", param("storageName", "h5/a")).getBoolean("retData"));
        // After the delete, the same get falls back to its default "none".
        assertEquals("none", call(page, "getStringValue", param("storageName", "h5/a", "storageValue", "none")).getString("retData"));

        // The flag names this listener; the registration must succeed before a set can be pushed
        // to the page.
        JSONObject registered = call(page, "addTemporaryStorageListener", param("key", "token", "flag", "page-1"));
        assertEquals("000000", registered.getString("retCode"));
        assertEquals("000000", call(page, "setTemporaryStorage", param("key", "token", "value", "t1")).getString("retCode"));
        // The push reaches the page asynchronously, so the bridge's outgoing messages are polled
        // until exactly one has been sent.
        waitFor(() -> page.getBridge().getSentToWeb().size() == 1);
        JSONObject push = page.getBridge().getSentToWeb().get(0);
        assertEquals("publishTemporaryStorageChange", push.getString("name"));
        assertEquals("token", push.getJSONObject("data").getJSONObject("retData").getString("key"));
        assertEquals("t1", call(page, "getTemporaryStorage", param("key", "token")).getJSONObject("retData").getString("value"));

        // With storageName left out, the put answers 900003.
        assertEquals("900003", call(page, "putStringValue", param("storageValue", "x")).getString("retCode"));
    }

    /**
     * Two flags watching the same key each get the change, carrying their own flag.
     */
    @Test
    public void twoFlagsOnOneKeyBothGetTheChange() {
        NebulaStart.start();
        H5PageImpl page = NebulaStart.openPage("https://virtual.host.example/storage/index.html");

        assertEquals("000000", call(page, "addTemporaryStorageListener", param("key", "session", "flag", "a")).getString("retCode"));
        // Same key, two flags: both registrations succeed, so one set must fan out to two pushes.
        assertEquals("000000", call(page, "addTemporaryStorageListener", param("key", "session", "flag", "b")).getString("retCode"));
        call(page, "setTemporaryStorage", param("key", "session", "value", "s1"));
        // Waits for two messages, one for each flag.
        waitFor(() -> page.getBridge().getSentToWeb().size() == 2);
        // The pushes may arrive in either order, so the flags are gathered into a set and compared
        // without regard to order.
        Set<String> pushedFlags = new HashSet<>();
        for (JSONObject push : page.getBridge().getSentToWeb()) {
            pushedFlags.add(push.getJSONObject("data").getJSONObject("retData").getString("flag"));
        }
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), pushedFlags);
    }
}
