package com.galdarix.uhome.uplus.location;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.galdarix.uhome.upcloud.UpCloudStart;
import com.galdarix.uhome.uplus.location.domain.model.CityInfo;
import com.galdarix.uhome.uplus.location.domain.model.Weather;
import com.galdarix.uhome.uplus.location.domain.usecase.GetCityList;
import com.galdarix.uhome.uplus.location.domain.usecase.GetDistrictList;
import com.galdarix.uhome.uplus.location.domain.usecase.GetWeatherInfo;
import com.galdarix.uhome.uplus.upscan.ScanAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Backend;
import server.LocationArea;
import server.LocationArea.City;

/** City list and weather of uplus/location, from the servers and the city database. */
@RunWith(RobolectricTestRunner.class)
public class CityListInjectionTest {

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
        area.publishCityList("1.0", Arrays.asList(new City(1, "山东", "济南", "历下", "lixia", 36.68, 117.07)));
        area.publishCityList("1.1", Arrays.asList(
                new City(1, "山东", "济南", "历下", "lixia", 36.68, 117.07),
                new City(2, "山东", "青岛", "市南", "shinan", 36.07, 120.38),
                new City(3, "山东", "青岛", "崂山", "laoshan", 36.11, 120.47),
                new City(4, "北京", "北京", "东城", "dongcheng", 39.93, 116.42)));
        CityListInjection.injectContext(app);

        // nothing local yet: the newest list is fetched and stored, then read back
        List<CityInfo> cities = CityListInjection.provideGetCitylist().executeUseCase(new GetCityList.Request("山东")).blockingFirst();
        assertEquals(Arrays.asList("济南", "青岛"), names(cities));
        assertEquals(Arrays.asList("北京", "山东"), names(CityListInjection.provideGetProvinceList().executeUseCase(null).blockingFirst()));
        List<CityInfo> districts = CityListInjection.provideGetDistricList().executeUseCase(new GetDistrictList.RequestValue("青岛")).blockingFirst();
        assertEquals(Arrays.asList("市南", "崂山"), names(districts));
        assertEquals(1, backend.received("/serviceAgent/rest/resources/citylist/").size());

        area.report("青岛", "市南", "101120201", 36.07, 120.38, "21", "晴", "60", "35", "优");
        area.report("北京", "东城", "101010100", 39.93, 116.42, "18", "多云", "40", "120", "轻度污染");
        Weather weather = WeatherInjection.provideWeatherInfo(app).executeUseCase(new GetWeatherInfo.ReQuestValues(36.10, 120.45)).blockingFirst();
        assertEquals("市南", weather.getDistrict());
        assertEquals("21", weather.getTemperature());
        assertEquals("晴", weather.getContent());
    }
}
