/*
 * Checks that the resource manager fetches normal, device and common lists from the backend's
 * resource area and stores them. Later searches and getEntireList then read what was stored. Each
 * update or request call reports through a ResourceStart.Wait, and the reads afterwards check the
 * database, not only what the callback returned.
 */
package com.galdarix.uhome.uplus.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import server.Backend;
import server.ResourceArea;

@RunWith(RobolectricTestRunner.class)
public class UpResourceListTest {
    private Backend backend;
    private UpResourceManager manager;

    @Before
    public void setUp() {
        // Each test builds its own manager on a fresh Application.
        backend = ResourceStart.start((Application) RuntimeEnvironment.getApplication());
        manager = UpResourceInjection.provideManager();
    }

    /** The normal list of a name comes from the server into the database, then searches read it. */
    @Test
    public void normalListIsStoredAndSearched() throws Exception {
        ResourceArea area = backend.area(ResourceArea.class);
        area.publish("mPaaS", "listapp", "1.0.0", Map.of("index.html", "v1"));
        area.publish("mPaaS", "listapp", "1.2.0", Map.of("index.html", "v2"));

        ResourceStart.Wait<UpResourceResult<List<UpResourceInfo>>> wait = new ResourceStart.Wait<>();
        // Both versions are published, but the update returns one entry, the latest, 1.2.0.
        manager.updateNormalResList(UpResourceType.MPAAS, "listapp", wait::set, true);
        UpResourceResult<List<UpResourceInfo>> result = wait.get();

        assertTrue(String.valueOf(result), result.isSuccessful());
        assertEquals(1, result.getExtraData().size());
        assertEquals("1.2.0", result.getExtraData().get(0).getVersion());
        assertEquals("1.2.0", manager.getLatestInfo(UpResourceType.MPAAS, "listapp").getVersion());
        // The search reads the database, which holds one entry for this name.
        assertEquals(1, manager.searchNormalResList(UpResourceType.MPAAS, "listapp").size());
    }

    /** Device packages match the device's model or typeId; the common list takes a condition. */
    @Test
    public void deviceAndCommonListsAreStored() throws Exception {
        ResourceArea area = backend.area(ResourceArea.class);
        // Two device panels for different models and a config for the washer model are published;
        // only entries matching both the condition and the type should come back.
        area.publishDevice("mPaaS", "washer-panel", "3.1.0", "W100", "tid-washer", null, Map.of("index.html", "w"));
        area.publishDevice("mPaaS", "fridge-panel", "1.0.0", "F200", "tid-fridge", null, Map.of("index.html", "f"));
        area.publishDevice("config", "washer-config", "2.0.0", "W100", "tid-washer", null, Map.of("config.json", "{}"));
        area.publish("flutter", "commonapp", "0.9.0", Map.of("main.dart.js", "x"));

        ResourceStart.Wait<UpResourceResult<List<UpResourceInfo>>> device = new ResourceStart.Wait<>();
        // The condition's type is MPAAS, so washer-config is not listed even though its model
        // matches, and fridge-panel matches neither the model nor the typeId.
        manager.updateDeviceResList(new UpResourceCondition.DeviceCondition(UpResourceType.MPAAS, "W100", "tid-washer", null, null),
                device::set, true);
        UpResourceResult<List<UpResourceInfo>> devices = device.get();
        assertTrue(String.valueOf(devices), devices.isSuccessful());
        assertEquals(1, devices.getExtraData().size());
        assertEquals("washer-panel", devices.getExtraData().get(0).getName());
        assertEquals("W100", devices.getExtraData().get(0).getModel());

        ResourceStart.Wait<UpResourceResult<List<UpResourceInfo>>> config = new ResourceStart.Wait<>();
        // The config is fetched with its own type under the same model and typeId.
        manager.requestDeviceResList(new UpResourceCondition.DeviceCondition(UpResourceType.DEVICE_CONFIG, "W100", "tid-washer", null, null),
                config::set, true);
        assertEquals("washer-config", config.get().getExtraData().get(0).getName());

        ResourceStart.Wait<UpResourceResult<List<UpResourceInfo>>> common = new ResourceStart.Wait<>();
        manager.updateCommonResList(new UpResourceCondition(UpResourceType.FLUTTER, "commonapp"), common::set, true);
        assertTrue(common.get().isSuccessful());

        assertEquals(1, manager.searchDeviceResList(new UpResourceCondition.DeviceCondition(UpResourceType.MPAAS, "W100", "tid-washer", null, null)).size());
        // getEntireList(null) reads the stored resources: the two that were requested are present,
        // and fridge-panel, which was never requested, is absent.
        List<UpResourceInfo> entire = manager.getEntireList(null);
        assertTrue(entire.stream().anyMatch(i -> i.getName().equals("washer-config")));
        assertTrue(entire.stream().anyMatch(i -> i.getName().equals("commonapp")));
        assertTrue(entire.stream().noneMatch(i -> i.getName().equals("fridge-panel")));
    }
}
