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
        backend = ResourceStart.start((Application) RuntimeEnvironment.getApplication());
        manager = UpResourceInjection.provideManager();
    }

    /** Job 1: the normal list of a name comes from the server into the database, then searches read it. */
    @Test
    public void normalListIsStoredAndSearched() throws Exception {
        ResourceArea area = backend.area(ResourceArea.class);
        area.publish("mPaaS", "listapp", "1.0.0", Map.of("index.html", "v1"));
        area.publish("mPaaS", "listapp", "1.2.0", Map.of("index.html", "v2"));

        ResourceStart.Wait<UpResourceResult<List<UpResourceInfo>>> wait = new ResourceStart.Wait<>();
        manager.updateNormalResList(UpResourceType.MPAAS, "listapp", wait::set, true);
        UpResourceResult<List<UpResourceInfo>> result = wait.get();

        assertTrue(String.valueOf(result), result.isSuccessful());
        assertEquals(1, result.getExtraData().size());
        assertEquals("1.2.0", result.getExtraData().get(0).getVersion());
        assertEquals("1.2.0", manager.getLatestInfo(UpResourceType.MPAAS, "listapp").getVersion());
        assertEquals(1, manager.searchNormalResList(UpResourceType.MPAAS, "listapp").size());
    }
}
