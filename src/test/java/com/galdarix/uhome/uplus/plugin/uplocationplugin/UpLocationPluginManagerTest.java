/*
 * Checks getLocationForGPS from an H5 page through four outcomes: location off, permission missing
 * with asking disabled, the AMap client blocked by privacy consent, and a real fix. PhoneGeocoder
 * replaces the platform geocoder through @Config shadows and is given the place names it returns.
 * For the successful call the request is sent without waiting for its answer, and the test then
 * feeds GPS fixes to the shadow system LocationManager until the answer arrives.
 */
package com.galdarix.uhome.uplus.plugin.uplocationplugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;

import com.amap.api.location.AMapLocationClient;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.location.PhoneGeocoder;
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
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneGeocoder.class)
public class UpLocationPluginManagerTest {

    /**
     * getLocationForGPS answers 160002 while location is off and 160001 without the
     * permission when it may not ask; with both, the position of the GPS fix through the AMap client
     * and the place the phone's geocoder names for it.
     */
    @Test
    public void locationForH5() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UpConfigManager.getInstance().init(app);
        PermissionManager.getInstance().initialize(app);
        // as AMapInit reports at start
        AMapLocationClient.updatePrivacyShow(app, true, true);
        AMapLocationClient.updatePrivacyAgree(app, true);
        // as UpPluginsInit.initialize
        PluginActionManager.initialize(app);
        UpLocationPluginManager.getInstance().init();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PluginCalls h5 = new PluginCalls(PluginPlatform.Nebula, page);
        // The Android service is named in full because this package has its own LocationManager,
        // used unqualified below.
        android.location.LocationManager system = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

        shadowOf(system).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        shadowOf(system).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, false);
        // With both the GPS and network providers off, the call answers 160002.
        assertEquals("160002", h5.call("getLocationForGPS", "{}").getString("retCode"));
        shadowOf(system).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        // Enabling GPS alone clears the first check, but with no permission and isAutoApply false
        // the call answers 160001 instead of asking.
        assertEquals("160001", h5.call("getLocationForGPS", "{isAutoApply:false}").getString("retCode"));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // before the privacy terms are agreed the AMap client cannot start: that request fails, later ones locate
        AMapLocationClient.updatePrivacyAgree(app, false);
        // The failed start of the client answers 000001.
        assertEquals("000001", h5.call("getLocationForGPS", "{isAutoApply:false}").getString("retCode"));
        AMapLocationClient.updatePrivacyAgree(app, true);
        // Names the shadow geocoder returns, from country down to number, each asserted in its own
        // field below.
        PhoneGeocoder.names("中国", "山东省", "青岛市", "市南区", "香港中路", "6号");
        // send returns a holder at once and fills it later, because the call cannot finish before
        // a fix arrives.
        AtomicReference<JSONObject> answer = h5.send("getLocationForGPS", "{}");
        // Fixes are fed only once the plugin reports it is locating, so none is simulated before
        // it listens.
        PluginCalls.waitFor(() -> LocationManager.getInstance().isLocating());
        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.07);
        fix.setLongitude(120.38);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        // Each poll renews the fix time and simulates the fix again until the answer is filled.
        PluginCalls.waitFor(() -> {
            fix.setTime(System.currentTimeMillis());
            shadowOf(system).simulateLocation(fix);
            return answer.get() != null;
        });
        JSONObject located = answer.get();
        assertEquals(located.toString(), "000000", located.getString("retCode"));
        JSONObject position = located.getJSONObject("retData");
        // provider reads amap, the client the fix passed through, and not the system provider's
        // name.
        assertEquals("amap", position.getString("provider"));
        assertEquals(36.07, position.getDouble("latitude"), 1e-6);
        assertEquals(120.38, position.getDouble("longitude"), 1e-6);
        assertEquals("中国", position.getString("country"));
        assertEquals("山东省", position.getString("province"));
        assertEquals("青岛市", position.getString("city"));
        assertEquals("市南区", position.getString("district"));
        assertEquals("香港中路", position.getString("street"));
        assertEquals("6号", position.getString("number"));
    }
}
