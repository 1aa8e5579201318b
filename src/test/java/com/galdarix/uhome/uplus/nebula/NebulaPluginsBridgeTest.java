/*
 * Drives one H5 page through the common plugin table in a Robolectric app built by NebulaStart.
 * Values are put and read back through the storage actions. A data listener is registered before a
 * temporary value is set, so that change is pushed to the page. An unknown action name is then
 * given straight to the page's own dispatch.
 */
package com.galdarix.uhome.uplus.nebula;

import static com.galdarix.uhome.uplus.nebula.NebulaStart.call;
import static com.galdarix.uhome.uplus.nebula.NebulaStart.param;
import static com.galdarix.uhome.uplus.nebula.NebulaStart.waitFor;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebulacore.core.H5PageImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NebulaPluginsBridgeTest {

    @After
    public void tearDown() {
        // Clears the VirtualDomain kept for this application and stops the user domain, so none of
        // it carries into the next test.
        NebulaStart.finish();
    }

    /**
     * An action of the common plugin table (here the storage plugin's) is called from the
     * page through NebulaPluginCommonModule, shares the storage with the H5 storage module, and
     * its listener events are pushed to the page; an action the table lacks is not taken.
     */
    @Test
    public void pluginTableActionsFromAPage() {
        NebulaStart.start();
        H5PageImpl page = NebulaStart.openPage("https://virtual.host.example/plugins/index.html");

        assertEquals("000000", call(page, "putStringValueForStorage", param("storageName", "bridge/name", "storageValue", "Sea house")).getString("retCode"));
        assertEquals("Sea house", call(page, "getStringValue", param("storageName", "bridge/name")).getString("retData"));

        // Registered before the set below, so the change that set makes is the one the push
        // carries.
        assertEquals("000000", call(page, "addDataListenerForStorage", param("key", "ticket", "eventName", "onTicket")).getString("retCode"));
        assertEquals("000000", call(page, "setTemporaryStorageForStorage", param("key", "ticket", "value", "t-9")).getString("retCode"));
        // The push arrives through the main looper, which waitFor idles. Other pushes may also be
        // in the sent list, so events are picked out by the name onTicket.
        waitFor(() -> page.getBridge().getSentToWeb().stream().anyMatch(push -> "onTicket".equals(push.getString("name"))));
        JSONObject event = page.getBridge().getSentToWeb().stream().filter(push -> "onTicket".equals(push.getString("name"))).findFirst().get();
        assertEquals("ticket", event.getJSONObject("data").getString("key"));

        // Dispatched directly with a context that has no page, so the boolean that dispatch
        // returns is checked instead of a bridge answer.
        assertEquals(false, page.dispatch("noSuchActionForStorage", param(), new com.alipay.mobile.h5container.api.H5BridgeContext(null)));
    }
}
