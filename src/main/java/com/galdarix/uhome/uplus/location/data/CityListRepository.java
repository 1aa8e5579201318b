/*
 * Serves province, city and district lists from the local city table as RxJava Observables of
 * CityInfo, and refills that table from a remote file when a city query finds no rows.
 * updateCityList asks the app server for the available versions and compares the newest with the
 * version saved in preferences. When the server's is newer it downloads the file, parses it as
 * GBK-encoded JSON, replaces the table through CityDao and saves the new version, then reads the
 * requested province again. The newCityListVersion field carries the chosen version from the
 * version check to saveCitys. getInstance creates and returns one shared instance.
 */
package com.galdarix.uhome.uplus.location.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.uplus.location.data.database.CityDao;
import com.galdarix.uhome.uplus.location.data.database.CityInfoBean;
import com.galdarix.uhome.uplus.location.data.net.GetCityListApi;
import com.galdarix.uhome.uplus.location.data.net.GetCityListVersionApi;
import com.galdarix.uhome.uplus.location.data.net.GetCityListVersionResponse;
import com.galdarix.uhome.uplus.location.data.net.UplusCity;
import com.galdarix.uhome.uplus.location.domain.CityListDataSource;
import com.galdarix.uhome.uplus.location.domain.model.CityInfo;
import com.galdarix.uhome.uplus.location.domain.usecase.GetCityList;
import com.galdarix.uhome.uplus.location.domain.usecase.GetDistrictList;
import com.galdarix.uhome.uplus.util.UpPreference;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class CityListRepository implements CityListDataSource {
    private static final String KEY_CITY_LIST_VERSION = "cityListVersion";
    private static final String BUNDLE_NAME = "MAIN";
    /**
     * Set only when UpCloud.getInstance() returns an instance during construction; updateCityList
     * needs it to be non-null.
     */
    GetCityListVersionApi getCityListVersionApi;
    CityDao cityDao;
    private WeakReference<Context> contextWeakReference;
    /**
     * Shared instance filled by the first getInstance call.
     */
    static CityListRepository cityListRepository;
    /**
     * Holds the version chosen by the latest version check until saveCitys writes it to
     * preferences after a successful replace.
     */
    private String newCityListVersion = "";

    public CityListRepository(Context context) {
        UpCloud upCloud = UpCloud.getInstance();
        if (upCloud != null) {
            String baseUrl = "https://appserver.example:7343";
            getCityListVersionApi = upCloud.createRetrofitApi(UplusAppServer.class, baseUrl, GetCityListVersionApi.class);
        }
        cityDao = new CityDao(context);
        // Keeps the application context rather than the caller's Context; CityDao above receives
        // the caller's Context directly.
        contextWeakReference = new WeakReference<Context>(context.getApplicationContext());
    }

    /**
     * Builds the instance on the first call only; later calls return it unchanged whatever Context
     * they pass.
     */
    public static CityListRepository getInstance(Context context) {
        if (cityListRepository == null) {
            cityListRepository = new CityListRepository(context);
        }
        return cityListRepository;
    }

    @Override
    public Observable<List<CityInfo>> getProvinceList() {
        // The query runs at once on the calling thread, not at subscription; the Observable only
        // converts the rows and emits them as one list, which is empty when the table has no rows.
        List<CityInfoBean> cityListItems = cityDao.getProvinceList();
        return Observable.fromIterable(cityListItems).map(new Function<CityInfoBean, CityInfo>() {
            @Override
            public CityInfo apply(
                    @io.reactivex.annotations.NonNull CityInfoBean cityInfoBean)
                    throws Exception {
                return new CityInfo(cityInfoBean.getCityCode(), cityInfoBean.getCityName(),
                                        cityInfoBean.getCityPinyin(), cityInfoBean.getLng(),
                                        cityInfoBean.getLat());
            }
        }).toList().toObservable();
    }

    @Override
    public Observable<List<CityInfo>> getCityList(GetCityList.Request request) {

        // An empty result for the province is treated as an unfilled table, so the remote list is
        // fetched and stored before answering. A province that still has no rows after the update
        // yields an empty list.
        List<CityInfoBean> cityListItems = cityDao.getCityInfoList(request.getProvince());
        if (cityListItems == null || cityListItems.isEmpty()) {
            return updateCityList(request.getProvince());
        }
        return convertCityModel(cityListItems);
    }

    @Override
    public Observable<List<CityInfo>> getDistrictList(GetDistrictList.RequestValue requestValue) {
        // Districts are the rows whose Chinese city name equals the given name; unlike getCityList
        // there is no remote refresh, so an empty table yields an empty list.
        List<CityInfoBean> cityListItems = cityDao.getDistrictListBy(requestValue.getCityName());
        return convertCityModel(cityListItems);
    }

    /**
     * Same bean-to-CityInfo conversion as getProvinceList; the rows are collected into a single
     * emitted list.
     */
    private Observable<List<CityInfo>> convertCityModel(List<CityInfoBean> cityListItems) {
        return Observable.fromIterable(cityListItems).map(
                new Function<CityInfoBean, CityInfo>() {
                    @Override
                    public CityInfo apply(
                            @io.reactivex.annotations.NonNull CityInfoBean cityInfoBean)
                            throws Exception {
                        return new CityInfo(cityInfoBean.getCityCode(),
                                                cityInfoBean.getCityName(),
                                                cityInfoBean.getCityPinyin(),
                                                cityInfoBean.getLng(),
                                                cityInfoBean.getLat());
                    }
                }).toList().toObservable();
    }

    /**
     * The synchronized lock covers only building the chain. The network call, parsing and database
     * work run later on the io scheduler once something subscribes, and the final read uses the
     * province captured in city.
     */
    public synchronized Observable<List<CityInfo>> updateCityList(final String city) {
        return getCityListVersionApi.getcityListVersion().subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).flatMap(
                        new Function<GetCityListVersionResponse, ObservableSource<ResponseBody>>() {
                            @Override
                            public ObservableSource<ResponseBody> apply(
                                    @io.reactivex.annotations.NonNull
                                            GetCityListVersionResponse getAcceptCityListResponse)
                                    throws Exception {
                                // A response that is not successful ends the stream with an error,
                                // and no download happens.
                                if (getAcceptCityListResponse.isSuccess()) {
                                    // With no saved version the default is "0.0", so on first run
                                    // any server version above it, for example "1.2", triggers a
                                    // download.
                                    String localVersion = UpPreference.getInstance(BUNDLE_NAME)
                                                                    .getString(KEY_CITY_LIST_VERSION,
                                                                                      "0.0");
                                    List<GetCityListVersionResponse.RetInfo> datas
                                            = getAcceptCityListResponse.getData();
                                    // Sorting descending makes element 0 the newest version.
                                    // Versions compare part by part as numbers, so "10.0" sorts
                                    // above "9.0". An empty data list makes get(0) throw.
                                    Collections.sort(datas,
                                            new Comparator<GetCityListVersionResponse.RetInfo>() {
                                                @Override
                                                public int compare(
                                                        GetCityListVersionResponse.RetInfo o1,
                                                        GetCityListVersionResponse.RetInfo o2) {
                                                    return compareVersions(o2.getVersion(),
                                                                   o1.getVersion());
                                                }
                                            });

                                    // Downloads only when the server's newest version is strictly
                                    // greater. Example: local "2.9" against server "2.10" compares
                                    // 9 with 10, gives a negative result and downloads. An equal
                                    // or older version returns an empty Observable, so the map and
                                    // flatMap below never run and the subscriber sees completion
                                    // with no list.
                                    if (compareVersions(localVersion, datas.get(0).getVersion()) < 0) {
                                        // Stored before the download starts so that saveCitys can
                                        // save it once the table has been replaced.
                                        newCityListVersion = datas.get(0).getVersion();
                                        return downloadCityFile(datas.get(0).getUrl());
                                    } else {
                                        return Observable.empty();
                                    }
                                } else {
                                    return Observable.error(new Throwable(" update fail!"));
                                }
                            }
                        }).map(new Function<ResponseBody, Boolean>() {
            @Override
            public Boolean apply(@io.reactivex.annotations.NonNull ResponseBody responseBody)
                    throws Exception {
                // saveCitys returns false when the file held no cities, but the next step ignores
                // this and reads from the database either way.
                return saveCitys(responseBody.byteStream());
            }
        }).flatMap(new Function<Boolean, ObservableSource<List<CityInfo>>>() {
            @Override
            public ObservableSource<List<CityInfo>> apply(
                    @io.reactivex.annotations.NonNull Boolean aBoolean) throws Exception {

                // Reads again after the replace, so the result reflects the newly stored rows for
                // the requested province.
                List<CityInfoBean> cityListItems = cityDao.getCityInfoList(city);

                return convertCityModel(cityListItems);
            }
        });

    }

    /**
     * Builds a new OkHttp client and Retrofit instance for each download, with a 15 second connect
     * timeout and retry on connection failure; the url comes from the newest version entry.
     */
    private Observable<ResponseBody> downloadCityFile(String url) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                                            .retryOnConnectionFailure(true)
                                            .connectTimeout(15, TimeUnit.SECONDS)
                                            .build();

        Retrofit retrofit = new Retrofit.Builder()
                                    .client(okHttpClient)
                                    .baseUrl("http://api.mysite.com/")
                                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                                    .build();
        GetCityListApi service = retrofit.create(GetCityListApi.class);
        return service.getCityList(url);
    }

    private boolean saveCitys(
            InputStream in) throws Exception {
        // The stream is decoded as GBK. Only the top-level "data" array is read, each element
        // mapped to UplusCity by Gson, and every other top-level field is skipped.
        JsonReader reader = new JsonReader(new InputStreamReader(in, "GBK"));
        LinkedList<UplusCity> cities = new LinkedList<>();
        Gson gson = new Gson();
        reader.beginObject();
        while (reader.hasNext()) {
            if ("data".equals(reader.nextName())) {
                reader.beginArray();
                while (reader.hasNext()) {
                    UplusCity city = gson.fromJson(reader, UplusCity.class);
                    cities.add(city);
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        reader.close();
        // Only a non-empty list replaces the table and saves the version, so a file with no "data"
        // entries leaves both the rows and the saved version as they were.
        if (!cities.isEmpty()) {
            cityDao.insertCity(cities);
            UpPreference.getInstance(BUNDLE_NAME)
                    .putString(KEY_CITY_LIST_VERSION, newCityListVersion);
            return true;
        }
        return false;
    }

    /**
     * Compares dot-separated versions part by part and pads the shorter one with "0", so "1.2"
     * equals "1.2.0". Returns negative, zero or positive in the manner of compareTo; for example
     * "1.10" against "1.9" compares 10 with 9 and is positive.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i].trim() : "0";
            String sb = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                // Parts are compared as longs when both parse. A non-numeric part, or one too
                // large for a long, falls back to character order, where "1a" sorts before "1b".
                c = Long.valueOf(sa).compareTo(Long.valueOf(sb));
            } catch (NumberFormatException e) {
                c = sa.compareTo(sb);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

}
