/*
 * Checks the getLocation bridge action against Robolectric's location shadows, with the
 * PhoneGeocoder shadow supplying place names. The test accepts AMap's privacy prompts, grants both
 * location permissions and enables GPS. It then sends a fix repeatedly until the action answers,
 * and checks the coordinates and address fields. Finally, with every provider switched off, it
 * expects a refusal code.
 */
package com.galdarix.uhome.uplus.nebula;

import static com.galdarix.uhome.uplus.nebula.NebulaStart.call;
import static com.galdarix.uhome.uplus.nebula.NebulaStart.param;
import static com.galdarix.uhome.uplus.nebula.NebulaStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.nebulacore.core.H5PageImpl;
import com.amap.api.location.AMapLocationClient;
import com.galdarix.uhome.uplus.location.PhoneGeocoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Registers PhoneGeocoder as a shadow, so the place names set in the test are the ones the address
 * fields are built from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneGeocoder.class)
public class NebulaLocationModuleTest {

    /**
     * getLocation answers the phone's position fix (latitude, longitude and the address
     * fields, as the phone's geocoder names the place); with the phone's location switched off it
     * answers 170002.
     */
    @Test
    public void locationFromThePhone() {
        Application app = RuntimeEnvironment.getApplication();
        MediaNebula.start();
        // as AMapInit at start, and the user allows location
        AMapLocationClient.updatePrivacyShow(app, true, true);
        // Both privacy calls must come before the location client is used.
        AMapLocationClient.updatePrivacyAgree(app, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // With GPS enabled, the fixes simulated below reach the location listeners.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Sets the names in order: country, province, city, district, street and number, which the
        // asserts below match.
        PhoneGeocoder.names("中国", "山东省", "青岛市", "市南区", "香港中路", "6号");
        H5PageImpl page = NebulaStart.openPage("https://virtual.host.example/store/nearby.html");

        H5BridgeContext context = page.sendEvent("getLocation", param("immediate", true));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.07);
        fix.setLongitude(120.38);
        fix.setAccuracy(5);
        // Sends a fresh, freshly timed fix on every poll, so a listener that registers late still
        // gets one and no fix looks stale.
        waitFor(() -> {
            fix.setTime(System.currentTimeMillis());
            gps.simulateLocation(fix);
            return !context.getResults().isEmpty();
        });
        JSONObject answer = context.getResults().get(0);
        assertEquals(answer.toJSONString(), "000000", answer.getString("retCode"));
        JSONObject data = answer.getJSONObject("retData");
        assertEquals(36.07, data.getDoubleValue("latitude"), 1e-6);
        assertEquals(120.38, data.getDoubleValue("longitude"), 1e-6);
        // The provider is reported as "amap" even though the fix came from the GPS provider.
        assertEquals("amap", data.getString("provider"));
        assertEquals("山东省", data.getString("province"));
        assertEquals("青岛市", data.getString("city"));
        assertEquals("市南区", data.getString("district"));
        assertEquals("香港中路", data.getString("street"));
        assertEquals("6号", data.getString("number"));

        // With both GPS and network providers off, the action answers 170002 at once instead of
        // waiting for a fix.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        gps.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertEquals("170002", call(page, "getLocation", param("immediate", true)).getString("retCode"));
    }
}
