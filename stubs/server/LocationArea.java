// Stand-in backend (not the product's code): the weather and city-list servers of uplus/location.
// uplus.example:7503 reports the weather of the nearest place reported here (report()); appserver
// .example:7343 lists the published city-list versions and serves each version's file (GBK JSON, as
// the app reads it), published here by publishCityList().
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Keeps weather reports and versioned city lists in memory and answers from them: a weather
 * request gets the report nearest its lat/lng by squared coordinate distance, or NO_WEATHER when
 * none is held; the listing gives each published version with a URL on the calling server; and a
 * city-list file is sent as GBK JSON, with 404 for an unknown version.
 */
public final class LocationArea implements Area {
    static final String RESOURCES = "/serviceAgent/rest/resources/";
    public static final String NO_WEATHER = "E40001";

    /** One city-list entry, named as the city-list file names it. */
    public static final class City {
        final int areaId;
        final String countryCn, countryEn, districtCn, districtEn, provinceCn, provinceEn, nameCn, nameEn;
        final String latitude, longitude;

        /** A district (nameCn) of a city (districtCn in the file) of a province; English names are the Chinese ones here. */
        public City(int areaId, String provinceCn, String cityCn, String nameCn, String nameEn, double lat, double lng) {
            this.areaId = areaId;
            this.provinceCn = provinceCn;
            this.provinceEn = provinceCn;
            this.districtCn = cityCn;
            this.districtEn = cityCn;
            this.countryCn = nameCn;
            this.countryEn = nameEn;
            this.nameCn = nameCn;
            this.nameEn = nameEn;
            this.latitude = String.valueOf(lat);
            this.longitude = String.valueOf(lng);
        }
    }

    /** Weather of a place, named as the weather server names it. */
    private static final class Report {
        String city, district, cityCode, pm25, airQuality, airQualityCode, temperature, content, humidity;
        transient double lat, lng;
    }

    private final List<Report> reports = new ArrayList<>();
    /** Version -> city list. */
    private final Map<String, List<City>> cityLists = new LinkedHashMap<>();

    /** The weather now at a place. */
    public synchronized void report(String city, String district, String cityCode, double lat, double lng,
                                    String temperature, String content, String humidity, String pm25, String airQuality) {
        Report report = new Report();
        report.city = city;
        report.district = district;
        report.cityCode = cityCode;
        report.lat = lat;
        report.lng = lng;
        report.temperature = temperature;
        report.content = content;
        report.humidity = humidity;
        report.pm25 = pm25;
        report.airQuality = airQuality;
        // The air quality code comes from pm25 alone, so "120" gives 120 / 50 + 1 = 3, and a pm25
        // that is not an integer throws.
        report.airQualityCode = String.valueOf(Integer.parseInt(pm25) / 50 + 1);
        reports.removeIf(r -> r.cityCode.equals(cityCode));
        reports.add(report);
    }

    public synchronized void publishCityList(String version, List<City> cities) {
        cityLists.put(version, new ArrayList<>(cities));
    }

    @Override
    public boolean serves(Call call) {
        return call.host().equals("uplus.example") && call.path().startsWith("/emuplus/secuag/weather/")
                || call.host().equals("appserver.example") && call.path().startsWith(RESOURCES);
    }

    @Override
    public synchronized MockResponse handle(Call call) {
        String path = call.path();
        if (path.equals("/emuplus/secuag/weather/getOutsiteWeatherInfo")) {
            JsonObject body = call.json(JsonObject.class);
            return weather(body.get("lat").getAsDouble(), body.get("lng").getAsDouble());
        }
        if (path.equals(RESOURCES + "staticResource")) {
            List<Map<String, String>> versions = new ArrayList<>();
            for (String version : cityLists.keySet()) {
                Map<String, String> item = new LinkedHashMap<>();
                item.put("version", version);
                item.put("url", call.url().resolve(RESOURCES + "citylist/" + version + ".json").toString());
                versions.add(item);
            }
            return Call.ok(versions);
        }
        String prefix = RESOURCES + "citylist/";
        List<City> cities = path.startsWith(prefix) ? cityLists.get(path.substring(prefix.length()).replace(".json", "")) : null;
        if (cities == null) {
            return new MockResponse().setResponseCode(404);
        }
        JsonObject file = new JsonObject();
        file.addProperty("version", path.substring(prefix.length()));
        JsonArray data = Call.GSON.toJsonTree(cities).getAsJsonArray();
        file.add("data", data);
        return new MockResponse().setHeader("Content-Type", "application/json;charset=GBK")
                .setBody(new Buffer().writeString(file.toString(), Charset.forName("GBK")));
    }

    private MockResponse weather(double lat, double lng) {
        Report nearest = null;
        for (Report report : reports) {
            if (nearest == null || distance(report, lat, lng) < distance(nearest, lat, lng)) {
                nearest = report;
            }
        }
        return nearest == null ? Call.reply(NO_WEATHER, "no weather for this place", null) : Call.ok(nearest);
    }

    private static double distance(Report report, double lat, double lng) {
        return (report.lat - lat) * (report.lat - lat) + (report.lng - lng) * (report.lng - lng);
    }
}
