/*
 * Checks VDN navigation between an H5 page and a Flutter page under Robolectric. A plain go-to
 * call starts an activity that carries the URL. A go-to-for-result call leaves its reply pending
 * until the opened Flutter page goes back with a result and the H5 page returns to the front. The
 * activity controllers drive the lifecycle by hand, so this order of pause, stop, destroy and
 * resume is what delivers the result.
 */
package com.galdarix.uhome.uplus.plugin.upvdnplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.galdarix.uhome.uplus.flutter.plugin.vdn.FlutterStart;
import com.galdarix.uhome.uplus.plugin.PluginCalls;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class UpVdnPluginManagerTest {

    /**
     * Navigation: an H5 page opens a Flutter page for a result through VDN; the Flutter page
     * goes back with its result, which the H5 page receives.
     */
    @Test
    public void goToPageForResultAndBackWithResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FlutterStart.start(app);
        // as UpPluginsInit.preInit
        PluginActionManager.initialize(app);
        UpVdnPluginManager.getInstance().init();

        // The controller is kept so this page can be paused, stopped and later restarted.
        ActivityController<Activity> h5Page = Robolectric.buildActivity(Activity.class).setup();
        PluginCalls h5 = new PluginCalls(PluginPlatform.Nebula, h5Page.get());
        assertEquals("000000", h5.call("goToPageForVDN", "{url:'flutter://cameraentry'}").getString("retCode"));
        assertEquals("flutter://cameraentry", shadowOf(app).getNextStartedActivity().getStringExtra("url"));

        // send returns at once with an empty reference, which is filled when the reply comes.
        AtomicReference<JSONObject> result = h5.send("goToPageForResultForVDN", "{url:'flutter://photocheck?max=1'}");
        Intent started = shadowOf(app).getNextStartedActivity();
        h5Page.pause().stop();
        // The Flutter page is built from the intent that the previous call started, so it carries
        // the photocheck URL.
        ActivityController<FlutterBoostActivity> flutterPage = Robolectric.buildActivity(FlutterBoostActivity.class, started).setup();
        PluginCalls flutter = new PluginCalls(PluginPlatform.Flutter, flutterPage.get());
        assertEquals("000000", flutter.call("goBackWithResultForVDN", "{result:'/photos/1.jpg'}").getString("retCode"));
        // The reply is not delivered while the H5 page is still stopped.
        assertNull(result.get());

        flutterPage.pause().stop().destroy();
        h5Page.restart().resume();
        // await blocks until the reference is filled.
        JSONObject answer = PluginCalls.await(result);
        assertEquals("/photos/1.jpg", answer.getJSONObject("retData").getString("resultFromH5"));
        // An empty URL answers 000001 instead of the success code.
        assertEquals("000001", h5.call("goToPageForVDN", "{url:''}").getString("retCode"));
    }
}
