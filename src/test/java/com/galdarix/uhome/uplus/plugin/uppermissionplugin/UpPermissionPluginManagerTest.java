package com.galdarix.uhome.uplus.plugin.uppermissionplugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.galdarix.uhome.uplus.plugin.PluginCalls;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uppermission.PermissionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpPermissionPluginManagerTest {

    /** Job 5, permissions: query, request, system switches and the system settings page. */
    @Test
    public void permissionActionsForH5() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // PermissionManagerInit, then UpPluginsInit.initialize
        PermissionManager.getInstance().initialize(app);
        PluginActionManager.initialize(app);
        UpPermissionPluginManager.getInstance().init();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PluginCalls h5 = new PluginCalls(PluginPlatform.Nebula, page);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        System.out.println("Q " + h5.call("queryPermissionForPlugin", "{permissions:['camera','microphone']}"));
        System.out.println("R " + h5.call("requestPermissionForPlugin", "{permissions:['camera']}"));
        System.out.println("S " + h5.call("querySystemPermissionForPlugin", "{permissions:['location','wifi']}"));
        System.out.println("O " + h5.call("openSystemPermissionForPlugin", "{permission:'location'}") + " " + shadowOf(app).getNextStartedActivity());
        System.out.println("E " + h5.call("queryPermissionForPlugin", "{}"));
    }
}
