/*
 * Exercises the storage plugin's actions for an H5 page over a path-like key tree, where a read at
 * home/rooms takes in its children a and b. Storage is created and handed to the plugin manager
 * before the action manager and the plugin's init. The listeners added first collect change events
 * in h5.events, which are checked after each delete. PluginCalls gets a null activity because no
 * action here needs a page.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galdarix.uhome.uplus.plugin.PluginCalls;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpPluginStorageManagerTest {

    /**
     * An H5 page: typed values, sub-nodes, delete, temporary storage, and node and data
     * listeners that push change events.
     */
    @Test
    public void storageActionsForH5() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // As UPInitKitInjection starts storage, then UpPluginsInit.preInit the plugins
        UpStorageInjection.INSTANCE.initialize(app, "_SYBIRD_APP_COMMON_STORAGE_");
        // setStorage comes before init so that the plugin's actions work on the storage instance
        // UpStorageInjection created.
        UpPluginStorageManager.getInstance().setStorage(UpStorageInjection.INSTANCE.getStorage());
        PluginActionManager.initialize(app);
        UpPluginStorageManager.getInstance().init();
        PluginCalls h5 = new PluginCalls(PluginPlatform.Nebula, null);

        // The node listener on home is added before any write so that changes under home,
        // including the later delete of home/rooms/a, are pushed as onHome events.
        ok(h5.call("addNodeListenerForStorage", "{storageName:'home', eventName:'onHome'}"));
        ok(h5.call("putIntegerValueForStorage", "{storageName:'home/rooms/a', storageValue:'3'}"));
        ok(h5.call("putIntegerValueForStorage", "{storageName:'home/rooms/b', storageValue:'4'}"));
        ok(h5.call("putStringValueForStorage", "{storageName:'house/name', storageValue:'Sea house'}"));
        ok(h5.call("putBooleanValueForStorage", "{storageName:'guest', storageValue:true}"));
        // 1.5 is not an integer string, and the put answers "000001".
        assertEquals("000001", h5.call("putIntegerValueForStorage", "{storageName:'x', storageValue:'1.5'}").getString("retCode"));

        // An integer read at a parent node sums its children: a is 3 and b is 4, giving 7.
        assertEquals(7, ok(h5.call("getIntegerValueForStorage", "{storageName:'home/rooms'}")).getInt("retData"));
        assertEquals("Sea house", ok(h5.call("getStringValueForStorage", "{storageName:'house/name'}")).getString("retData"));
        // storageValue acts as the default here; guest was stored as true, so the read returns
        // true.
        assertTrue(ok(h5.call("getBooleanValueForStorage", "{storageName:'guest', storageValue:false}")).getBoolean("retData"));
        // With orderedType '1', home/rooms/b comes first among the two children.
        JSONArray rooms = ok(h5.call("getIntegerSubNodesForStorage", "{storageName:'home/rooms', orderedType:'1'}")).getJSONArray("retData");
        assertEquals(2, rooms.length());
        assertEquals("home/rooms/b", rooms.getJSONObject(0).getString("name"));

        // Deleting home/rooms removes both children, so the summed read drops to 0, and the home
        // listener records an event keyed home/rooms/a, with its slashes escaped as \/ in the
        // events' JSON text.
        ok(h5.call("deleteNodeForStorage", "{storageName:'home/rooms'}"));
        assertEquals(0, ok(h5.call("getIntegerValueForStorage", "{storageName:'home/rooms'}")).getInt("retData"));
        assertTrue(h5.events.toString().contains("\"key\":\"home\\/rooms\\/a\""));

        // The data listener on token is set before the writes, so the later delete pushes an
        // onToken event with action delete.
        ok(h5.call("addDataListenerForStorage", "{key:'token', eventName:'onToken'}"));
        ok(h5.call("setTemporaryStorageForStorage", "{key:'token', value:'t1'}"));
        assertEquals("t1", ok(h5.call("getTemporaryStorageForStorage", "{key:'token'}")).getJSONObject("retData").getString("value"));
        ok(h5.call("deleteTemporaryStorageForStorage", "{key:'token'}"));
        // Once token is deleted, the read falls back to defaultValue, here none.
        assertEquals("none", ok(h5.call("getTemporaryStorageForStorage", "{key:'token', defaultValue:'none'}")).getJSONObject("retData").getString("value"));
        assertTrue(h5.events.toString().contains("{\"eventName\":\"onToken\",\"eventData\":{\"action\":\"delete\",\"key\":\"token\"}}"));
        // The node listener is removed with the same storageName and eventName it was added with.
        ok(h5.call("removeNodeListenerForStorage", "{storageName:'home', eventName:'onHome'}"));
    }

    static JSONObject ok(JSONObject answer) throws Exception {
        assertEquals(answer.toString(), "000000", answer.getString("retCode"));
        return answer;
    }
}
