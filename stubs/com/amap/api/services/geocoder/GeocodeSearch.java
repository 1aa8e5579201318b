// Stand-in for the AMap search SDK's geocoding (com.amap.api:search). The served SDK asks AMap's
// cloud, which cannot be reached here. This one works a query out from what the phone and the app's
// own servers know: the place at a point is what the phone's android.location.Geocoder names for
// it (asked as the AMap location stand-in asks it), and a place's city and area codes are area ids
// of the newest city list of the app's city-list server (served here by the stand-in backend's
// location area): the city code is that of the list's first entry of the place's province and city,
// the area code that of its district (the city's when no district of the list is named). A query
// is worked out on a thread of its own and answered on the listener on the looper the search was
// made on: code 1000 with the answer, another code when the city list cannot be had.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    private static final int SUCCESS = 1000;
    /** Any code but 1000 is a failure to the callers: this one when the city list cannot be had. */
    private static final int NO_CITY_LIST = -1;
    /** The app's city-list server: its published versions, each with the URL of its file. */
    private static final String CITY_LIST_VERSIONS = "https://appserver.example:7343/serviceAgent/rest/resources/staticResource";

    private final Context context;
    private final Handler handler;
    private volatile OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
        if (context == null) {
            throw new AMapException("no context to reach the phone's geocoder with");
        }
        this.context = context.getApplicationContext();
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** The place at the query's point, with the codes of the city list's entries it names. */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        answer(() -> {
            LatLonPoint point = query.getPoint();
            AMapLocation place = new AMapLocation("");
            Address address = AMapLocationClient.address(context, point.getLatitude(), point.getLongitude());
            if (address != null) {
                place.fillAddress(address);
            }
            try {
                String[] codes = codes(place.getProvince() + place.getCity() + place.getDistrict());
                RegeocodeResult result = new RegeocodeResult(query, new RegeocodeAddress(place, codes[0], codes[1]));
                return to -> to.onRegeocodeSearched(result, SUCCESS);
            } catch (IOException | RuntimeException e) {
                return to -> to.onRegeocodeSearched(new RegeocodeResult(query, null), NO_CITY_LIST);
            }
        });
    }

    /** The place the query's name names, as the city list's entry of it (none when the list has none). */
    public void getFromLocationNameAsyn(GeocodeQuery query) {
        answer(() -> {
            List<GeocodeAddress> found = new ArrayList<>();
            try {
                String[] codes = codes(query.getLocationName());
                if (!codes[1].isEmpty()) {
                    found.add(new GeocodeAddress(codes[1]));
                }
                return to -> to.onGeocodeSearched(new GeocodeResult(query, found), SUCCESS);
            } catch (IOException | RuntimeException e) {
                return to -> to.onGeocodeSearched(new GeocodeResult(query, found), NO_CITY_LIST);
            }
        });
    }

    /** Works a query out on a thread of its own and hands the answer to the listener on the search's looper. */
    private void answer(Supplier<Consumer<OnGeocodeSearchListener>> query) {
        new Thread(() -> {
            Consumer<OnGeocodeSearchListener> answer = query.get();
            handler.post(() -> {
                OnGeocodeSearchListener current = listener;
                if (current != null) {
                    answer.accept(current);
                }
            });
        }, "amap-geocode").start();
    }

    /**
     * {city code, area code} of the place the text names (province, city and district names run
     * together): the area ids of the newest city list's first entry whose province and city the text
     * names and of the entry whose district it names too; empty when the list has no such city.
     */
    private static String[] codes(String text) throws IOException {
        String city = "";
        String area = "";
        for (JsonElement element : newestCityList()) {
            // the list's entries name the city under "districtCn" and the district under "nameCn"
            JsonObject entry = element.getAsJsonObject();
            if (text.contains(entry.get("provinceCn").getAsString()) && text.contains(entry.get("districtCn").getAsString())) {
                String id = entry.get("areaId").getAsString();
                if (city.isEmpty()) {
                    city = id;
                    area = id;
                }
                if (text.contains(entry.get("nameCn").getAsString())) {
                    area = id;
                    break;
                }
            }
        }
        return new String[]{city, area};
    }

    /** The entries of the newest version (by name, as the app picks it) of the city-list server. */
    private static JsonArray newestCityList() throws IOException {
        OkHttpClient http = new OkHttpClient();
        JsonObject versions = get(http, new Request.Builder().url(CITY_LIST_VERSIONS).post(RequestBody.create(new byte[0])).build(),
                StandardCharsets.UTF_8);
        String newest = null;
        String url = null;
        for (JsonElement element : versions.getAsJsonArray("data")) {
            JsonObject version = element.getAsJsonObject();
            if (newest == null || newest.compareTo(version.get("version").getAsString()) < 0) {
                newest = version.get("version").getAsString();
                url = version.get("url").getAsString();
            }
        }
        return url == null ? new JsonArray() : get(http, new Request.Builder().url(url).build(), Charset.forName("GBK")).getAsJsonArray("data");
    }

    private static JsonObject get(OkHttpClient http, Request request, Charset charset) throws IOException {
        try (Response response = http.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("city-list server answered " + response.code() + " to " + request.url());
            }
            return JsonParser.parseReader(new InputStreamReader(response.body().byteStream(), charset)).getAsJsonObject();
        }
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
