/*
 * Two Robolectric tests of the location module. The first publishes two versions of the city list,
 * then reads cities, provinces and districts through the use cases, and checks that only one list
 * fetch was needed. It then reports weather for two places and asks for the weather at a point.
 * The second replaces the geocoder with PhoneGeocoder and feeds a GPS position, then checks which
 * city and district the module names.
 */
package com.galdarix.uhome.uplus.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.location.AMapLocationClient;

import com.galdarix.uhome.upcloud.UpCloudStart;
import com.galdarix.uhome.uplus.location.domain.model.CityInfo;
import com.galdarix.uhome.uplus.location.domain.model.Location;
import com.galdarix.uhome.uplus.location.domain.model.Weather;
import com.galdarix.uhome.uplus.location.domain.usecase.GetCityList;
import com.galdarix.uhome.uplus.location.domain.usecase.GetDistrictList;
import com.galdarix.uhome.uplus.location.domain.usecase.GetWeatherInfo;
import com.galdarix.uhome.uplus.upscan.ScanAppStart;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.observers.TestObserver;

import server.Backend;
import server.LocationArea;
import server.LocationArea.City;

/**
 * City list and weather of uplus/location, from the servers and the city database; the city of
 * the phone's position.
 */
@RunWith(RobolectricTestRunner.class)
public class CityListInjectionTest {

    /**
     * Keeps the use-case order, so that assertEquals also checks ordering.
     */
    private static List<String> names(List<CityInfo> cities) {
        List<String> names = new ArrayList<>();
        for (CityInfo city : cities) {
            names.add(city.getCityName());
        }
        return names;
    }

    @Test
    public void newestCityListIsStoredAndWeatherIsOfTheNearestPlace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScanAppStart.start(app);
        Backend backend = UpCloudStart.start(app);
        LocationArea area = backend.area(LocationArea.class);
        // Version 1.0 holds one city and 1.1 holds four; the assertions below only hold for 1.1,
        // the newest list.
        area.publishCityList("1.0", Arrays.asList(new City(1, "山东", "济南", "历下", "lixia", 36.68, 117.07)));
        area.publishCityList("1.1", Arrays.asList(
                new City(1, "山东", "济南", "历下", "lixia", 36.68, 117.07),
                new City(2, "山东", "青岛", "市南", "shinan", 36.07, 120.38),
                new City(3, "山东", "青岛", "崂山", "laoshan", 36.11, 120.47),
                new City(4, "北京", "北京", "东城", "dongcheng", 39.93, 116.42)));
        CityListInjection.injectContext(app);
        // lists fetched before (AMap's search stand-in reads the list too)
        int fetched = backend.received("/serviceAgent/rest/resources/citylist/").size();

        // nothing local yet: the newest list is fetched and stored, then read back
        List<CityInfo> cities = CityListInjection.provideGetCitylist().executeUseCase(new GetCityList.Request("山东")).blockingFirst();
        // In 1.1, 山东 has three districts but only two cities, so each city name appears once.
        assertEquals(Arrays.asList("济南", "青岛"), names(cities));
        assertEquals(Arrays.asList("北京", "山东"), names(CityListInjection.provideGetProvinceList().executeUseCase(null).blockingFirst()));
        List<CityInfo> districts = CityListInjection.provideGetDistricList().executeUseCase(new GetDistrictList.RequestValue("青岛")).blockingFirst();
        assertEquals(Arrays.asList("市南", "崂山"), names(districts));
        // Three queries cost exactly one fetch, so the stored list answered the second and third.
        assertEquals(fetched + 1, backend.received("/serviceAgent/rest/resources/citylist/").size());

        area.report("青岛", "市南", "101120201", 36.07, 120.38, "21", "晴", "60", "35", "优");
        area.report("北京", "东城", "101010100", 39.93, 116.42, "18", "多云", "40", "120", "轻度污染");
        // The point (36.10, 120.45) lies about 0.03 and 0.07 degrees from the reported 市南 and far
        // from 东城, so 市南's weather comes back.
        Weather weather = WeatherInjection.provideWeatherInfo(app).executeUseCase(new GetWeatherInfo.ReQuestValues(36.10, 120.45)).blockingFirst();
        assertEquals("市南", weather.getDistrict());
        assertEquals("21", weather.getTemperature());
        assertEquals("晴", weather.getContent());
    }

    /** The phone's fix, named by the phone's geocoder: city and district without their 市/区. */
    @Test
    @Config(shadows = PhoneGeocoder.class)
    public void locationNamesTheCityOfTheFix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScanAppStart.start(app);
        // The privacy consent is recorded before the location client is made.
        AMapLocationClient.updatePrivacyShow(app, true, true);
        AMapLocationClient.updatePrivacyAgree(app, true);
        // The permission and an enabled GPS provider let the client receive the position simulated
        // below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The geocoder returns names with their 市 and 区 suffixes; the assertions below expect them
        // without.
        PhoneGeocoder.names("中国", "山东省", "青岛市", "市南区", "香港中路", "6号");

        // Subscribes before the position arrives, so the observer sees the result.
        TestObserver<Location> located = WeatherInjection.provideLocationInfo(app).executeUseCase().test();
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.07);
        fix.setLongitude(120.38);
        fix.setTime(System.currentTimeMillis());
        gps.simulateLocation(fix);
        // Runs the main looper so the position reaches the client and the use case completes.
        shadowOf(Looper.getMainLooper()).idle();

        located.assertComplete();
        // Reads the result's fields by their Gson names.
        JsonObject location = new Gson().toJsonTree(located.values().get(0)).getAsJsonObject();
        assertEquals("青岛", location.get("cityName").getAsString());
        assertEquals("市南", location.get("districtName").getAsString());
        assertEquals("36.07", location.get("lat").getAsString());
    }
}
