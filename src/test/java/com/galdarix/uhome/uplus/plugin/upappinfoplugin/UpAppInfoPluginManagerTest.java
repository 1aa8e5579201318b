/*
 * Drives the app-info plugin through Flutter-platform calls on a Robolectric activity. The calls
 * read app info, switch gray mode and check that both isGrayMode and the grayMode field of app
 * info follow it, then write a 4096-byte file under the cache directory to check that the reported
 * cache size counts it and that cleaning deletes it. Every answer is a JSON object whose retCode
 * "000000" marks success, which ok asserts.
 */
package com.galdarix.uhome.uplus.plugin.upappinfoplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.plugin.PluginCalls;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UpAppInfoPluginManagerTest {

    /** App info, gray mode, phone info, cache size and clean, for a Flutter page. */
    @Test
    public void appInfoActionsForFlutter() throws Exception {
        // Set-up follows the app's start order: context and config first, then the action manager,
        // then the plugin manager's init.
        Application app = RuntimeEnvironment.getApplication();
        AppContext.initContext(app);
        UpConfigManager.getInstance().init(app);
        // as UpPluginsInit.preInit
        PluginActionManager.initialize(app);
        UpAppInfoPluginManager.getInstance().init();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The built activity is passed as the page for every call made through this caller.
        PluginCalls flutter = new PluginCalls(PluginPlatform.Flutter, page);

        JSONObject info = ok(flutter.call("getAppInfoForAppInfo", "{}")).getJSONObject("retData");
        assertEquals("YOUR_APP_ID", info.getString("appId"));
        assertEquals("1.0.0", info.getString("appVersion"));
        assertEquals("生产", info.getString("env"));
        assertEquals("Android", info.getString("platform"));

        // The argument is relaxed JSON with an unquoted key, which org.json's parser accepts.
        ok(flutter.call("setGrayModeForAppInfo", "{grayMode:true}"));
        assertTrue(ok(flutter.call("isGrayModeForAppInfo", "{}")).getBoolean("retData"));
        assertTrue(ok(flutter.call("getAppInfoForAppInfo", "{}")).getJSONObject("retData").getBoolean("grayMode"));
        ok(flutter.call("setGrayModeForAppInfo", "{grayMode:false}"));
        assertFalse(ok(flutter.call("isGrayModeForAppInfo", "{}")).getBoolean("retData"));
        // With no grayMode key the action answers 900003 instead of choosing a default.
        assertEquals("900003", flutter.call("setGrayModeForAppInfo", "{}").getString("retCode"));

        JSONObject phone = ok(flutter.call("getPhoneInfoForAppInfo", "{}")).getJSONObject("retData");
        // Phone info is only checked to be non-empty, and the assertion message prints it if that
        // fails.
        assertTrue(phone.toString(), phone.length() > 0);

        // The file sits in a subfolder of the cache dir, so cleaning must reach nested files.
        File cached = new File(app.getCacheDir(), "img/big.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        // The check is >= 4096 because other cache files may add to the total.
        assertTrue(ok(flutter.call("getCacheSizeForAppInfo", "{}")).getLong("retData") >= 4096);
        ok(flutter.call("cleanCacheForAppInfo", "{}"));
        assertFalse(cached.exists());
        // After cleaning, the size must fall below the file's own 4096 bytes.
        assertTrue(ok(flutter.call("getCacheSizeForAppInfo", "{}")).getLong("retData") < 4096);
    }

    /**
     * Asserts success and returns the answer so calls can chain, with the whole answer as the
     * failure message.
     */
    static JSONObject ok(JSONObject answer) throws Exception {
        assertEquals(answer.toString(), "000000", answer.getString("retCode"));
        return answer;
    }
}
