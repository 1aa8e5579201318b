/*
 * Checks that UpConfigManager reads its asset configuration into per-module data and global
 * values. It also checks that saved function toggles merge with earlier ones, while the stored
 * preference keeps only the latest raw set. The private static initialized flag is reset by
 * reflection first, so init here uses this test's context.
 */
package com.galdarix.uhome.upconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpConfigManagerTest {

    @Test
    public void readsAssetConfigAndKeepsFunctionToggles() throws Exception {
        // init runs once per process: let this test's application be the one it keeps
        java.lang.reflect.Field initialized = UpConfigManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) initialized.get(null)).set(false);
        Context context = RuntimeEnvironment.getApplication();
        // As BirdApplication.attachBaseContext starts it
        UpConfigManager manager = UpConfigManager.getInstance();
        manager.init(context);

        // optConfigData converts a module block to the requested type, and returns null for a
        // module the configuration lacks.
        Map<?, ?> upm = manager.optConfigData("UPM", Map.class);
        assertEquals("YOUR_UPM_APP_ID", upm.get("upmAppId"));
        // The expected value is 3.0 rather than 3 because the number comes back from the map as a
        // Double.
        assertEquals(3.0, manager.optConfigData("Upgrade", Map.class).get("maxAlertCount"));
        assertNull(manager.optConfigData("NoSuchModule", Map.class));

        assertEquals("YOUR_APP_ID", manager.optGlobalValue("PlatformAppIDAndroid"));
        JSONObject userCenter = (JSONObject) manager.optGlobalValue("PlatformUserCenter");
        // Nested global values come back as JSONObject, read here with optString.
        assertEquals("https://account-api.example", userCenter.optString("EnvironmentProductionAndroid"));
        // the module block is kept out of the global values
        assertNull(manager.optGlobalValue("FeatureConfigs"));

        // The first toggle set mixes a boolean and a nested object; the object comes back as a
        // JSONObject.
        manager.saveFunctionToggle("{\"UPResource\":true,\"Verification\":{\"enable\":false}}");
        assertEquals(Boolean.TRUE, manager.optFunctionToggle("UPResource"));
        assertTrue(manager.optFunctionToggle("Verification") instanceof JSONObject);
        manager.saveFunctionToggle("{\"Verification\":false}");
        // keys missing from a later toggle set keep their values
        assertEquals(Boolean.TRUE, manager.optFunctionToggle("UPResource"));
        assertEquals(Boolean.FALSE, manager.optFunctionToggle("Verification"));
        // The merge lives only in memory: the preference holds the latest raw string, not the
        // merged set.
        assertEquals("{\"Verification\":false}", context.getSharedPreferences("upconfig_cache_UpConfigManager",
                Context.MODE_PRIVATE).getString("SP_KEY_FUNCTION_TOGGLE", null));
    }
}
