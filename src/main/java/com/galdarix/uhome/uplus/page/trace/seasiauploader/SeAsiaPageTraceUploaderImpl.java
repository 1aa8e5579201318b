/*
 * Uploads stored page-trace records to the gateway and marks them as sent. upload builds a cold
 * Observable that reads up to 100 unsent rows on the scheduler's thread and turns them into one
 * packet. It posts the packet through a lazily built Retrofit/OkHttp client on the io scheduler
 * and retries I/O failures after a fixed delay. Back on the scheduler's thread, it marks the rows
 * uploaded when the result reports success. The scheduler must be set before upload is called and
 * the database before the result is subscribed; retry count and delay are clamped to fixed ranges.
 */
package com.galdarix.uhome.uplus.page.trace.seasiauploader;

import android.content.Context;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.exception.UpException;
import com.galdarix.uhome.uplus.page.trace.database.PageTraceDatabase;
import com.galdarix.uhome.uplus.page.trace.database.item.BigDataItem;
import com.galdarix.uhome.uplus.page.trace.scheduler.PageTraceScheduler;
import com.galdarix.uhome.uplus.page.trace.seasiauploader.SeAsiaPageTraceUploaderConfig.Params;
import com.galdarix.uhome.uplus.page.trace.uploader.PageTraceReportDelegate;
import com.galdarix.uhome.uplus.page.trace.uploader.PageTraceResult;
import com.galdarix.uhome.uplus.page.trace.uploader.PageTraceUploader;
import com.galdarix.uhome.uplus.page.trace.uploader.impl.LoggingInterceptor;
import com.galdarix.uhome.uplus.page.trace.uploader.impl.PageTrace;
import com.galdarix.uhome.uplus.page.trace.uploader.impl.PageTracePacket;
import com.galdarix.uhome.uplus.page.trace.util.PageTraceLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class SeAsiaPageTraceUploaderImpl implements PageTraceUploader {

    // -1: unsafe, 1: ubic
    private static final int HTTP_CLIENT_UBIC = 1, HTTP_CLIENT_UNSAFE = -1;

    /**
     * Retry bounds: the count is clamped to 0..10 and the delay to 5 s..1 h, in milliseconds.
     */
    private static final int RETRY_TIMES_DEF = 3;

    private static final int RETRY_TIMES_MIN = 0;

    private static final int RETRY_TIMES_MAX = 10;

    private static final long RETRY_DELAY_MIN = 5000;

    private static final long RETRY_DELAY_MAX = 3600000;

    private final Context context;

    private final SeAsiaPageTraceUploaderConfig config;

    /**
     * In the client, one logging interceptor sits first and the other last, so they see the
     * request before and after the gzip, signing and header-copy steps.
     */
    private LoggingInterceptor preLogInterceptor;

    private LoggingInterceptor subLogInterceptor;

    private SeAsiaBadHeaderInterceptor badHeaderInterceptor;

    private PageTraceReportDelegate reportDelegate;

    private PageTraceDatabase database;

    private PageTraceScheduler scheduler;

    private int retryTimes;

    private long retryDelay;

    private Retrofit retrofit;

    private OkHttpClient okHttpClient;

    private SeAsiaPageTraceApi pageTraceApi;

    public SeAsiaPageTraceUploaderImpl(Context context) {
        // Defaults to 3 retries and the minimum delay of 5000 ms.
        this(context, new SeAsiaPageTraceUploaderConfig(context),
                RETRY_TIMES_DEF, RETRY_DELAY_MIN);
    }

    public SeAsiaPageTraceUploaderImpl(Context context, SeAsiaPageTraceUploaderConfig config, int retryTimes, long retryDelay) {
        this.context = context.getApplicationContext();
        this.config = config;

        this.retryTimes = clipRetryTimes(retryTimes);
        this.retryDelay = clipRetryDelay(retryDelay);

        this.preLogInterceptor = new LoggingInterceptor(false);
        this.subLogInterceptor = new LoggingInterceptor();
        this.badHeaderInterceptor = new SeAsiaBadHeaderInterceptor();
    }

    public SeAsiaPageTraceUploaderConfig getConfig() {
        return config;
    }

    public void setPreLogEnabled(boolean enabled) {
        preLogInterceptor.setEnabled(enabled);
    }

    public void setSubLogEnabled(boolean enabled) {
        subLogInterceptor.setEnabled(enabled);
    }

    @Override
    public void setFixHeaderEnabled(boolean enabled) {
        badHeaderInterceptor.setFixHeaderEnabled(enabled);
    }

    @Override
    public void setReportDelegate(PageTraceReportDelegate reportDelegate) {
        this.reportDelegate = reportDelegate;
    }

    private void tryUploadGrowingIO(List<BigDataItem> list) {
        // The field is read once into a local, so a concurrent setReportDelegate(null) cannot null
        // it between the check and the call.
        PageTraceReportDelegate delegate = this.reportDelegate;

        if (delegate != null) {
            delegate.upload(list);
        }
    }

    @Override
    public void setDatabase(PageTraceDatabase database) {
        this.database = database;
    }

    @Override
    public void setScheduler(PageTraceScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void setRetryTimes(int retryTimes) {
        this.retryTimes = clipRetryTimes(retryTimes);
    }

    @Override
    public void setRetryDelay(long retryDelay) {
        this.retryDelay = clipRetryDelay(retryDelay);
    }

    @Override
    public void setLogEnabled(boolean enabled) {
        setPreLogEnabled(enabled);
        setSubLogEnabled(enabled);
    }

    @Override
    public Observable<PageTraceResult> upload() {
        // Made once per upload() call, so resubscribing the same returned Observable shares this
        // counter with earlier subscriptions.
        AtomicInteger reuploadTimes = new AtomicInteger();

        // One-element array lets the lambdas pass the rows fetched in create to the final map,
        // which marks exactly those rows uploaded.
        final List<BigDataItem>[] listRef = new List[]{null};

        return Observable
                .create((ObservableEmitter<PageTracePacket> emitter) -> {
                    // Runs on the scheduler's thread because of subscribeOn(scheduler.daemon())
                    // below.
                    listRef[0] = searchBigDataList();

                    if (listRef[0] != null && !listRef[0].isEmpty()) {
                        PageTracePacket packet = new PageTracePacket();
                        packet.system = config.getConfig(Params.APP_ID);
                        packet.traceList = parseTraceList(listRef[0]);
                        emitter.onNext(packet);
                        emitter.onComplete();
                    } else {
                        // No pending rows is signalled as an error rather than an empty
                        // completion, so subscribers receive it in onError with code "00000".
                        emitter.onError(new UpException("00000",
                                "\u6210\u529f\uff0c\u6ca1\u6709\u9700\u8981\u4e0a\u4f20\u7684\u6570\u636e"));
                    }
                })
                .subscribeOn(scheduler.daemon())
                .observeOn(Schedulers.io())
                .flatMap(packet -> getSeAsiaPageTraceApi().uploadAppLog(packet))
                .retryWhen(errors -> errors.flatMap(error -> {
                    // Only IOExceptions such as connection failures and timeouts are retried;
                    // Retrofit reports HTTP error codes as HttpException, which is not an
                    // IOException, so those fail at once.
                    if (error instanceof IOException) {
                        // With retryTimes 3 the counter reads 0, 1 and 2 on the first three
                        // failures and each is retried; the fourth reads 3 and the error passes
                        // on, so at most four attempts are made.
                        int rt = reuploadTimes.getAndIncrement();
                        if (rt < retryTimes) {
                            // retry
                            PageTraceLog.logger()
                                    .info("uploadPageTrace: retry {}, cause '{}'", rt, error.getMessage());

                            // Emitting a value resubscribes upstream, which reruns create: the
                            // rows are fetched again and listRef is overwritten before the post is
                            // retried.
                            return Observable.just(true)
                                    .delay(retryDelay, TimeUnit.MILLISECONDS)
                                    .subscribeOn(Schedulers.io());
                        }
                    }
                    return Observable.error(error);
                }))
                .observeOn(scheduler.daemon())
                .map(result -> {
                    // Unsuccessful results pass through unchanged and leave the rows unsent, so a
                    // later upload picks them up again.
                    if (result.isSuccessful()) {
                        updateBigDataList(listRef[0]);
                    }

                    return result;
                });

    }

    // not yet uploaded, oldest first, at most 100
    private List<BigDataItem> searchBigDataList() {
        String where = "pt_bd_uploaded=?";
        String[] whereArgs = {"0"};
        String orderBy = "pt_bd_ts ASC";
        String limit = "100";

        return database.searchBigDataList(where, whereArgs, orderBy, limit);
    }

    private void updateBigDataList(List<BigDataItem> list) {
        boolean result = true;

        for (BigDataItem item : list) {
            // Each row is marked uploaded and the update results are ANDed, so the log shows false
            // if any single update failed; failed updates are not retried.
            item.setUploaded(Integer.parseInt("1"));
            result &= database.updateBigDataItem(item);
        }

        PageTraceLog.logger().debug("updateBigDataList: {}", result);
    }

    private List<PageTrace> parseTraceList(List<BigDataItem> list) {
        List<PageTrace> traceList = new ArrayList<>();

        for (BigDataItem item : list) {
            PageTrace trace = new PageTrace();
            trace.guid = item.getGuid();
            trace.sessionId = item.getSession();
            // The stored long timestamp is sent as its decimal string.
            trace.timestamp = Long.toString(item.getTs());
            trace.mode = item.getMode();
            trace.actionCode = item.getActionCode();
            trace.url = item.getUrl();
            trace.referUrl = item.getReferUrl();
            trace.staticUrl = item.getStaticUrl();
            trace.referStaticUrl = item.getReferStaticUrl();
            trace.title = item.getTitle();
            trace.stayTime = item.getStayTime();
            trace.loadTime = item.getLoadTime();
            trace.retCode = item.getHttpCode();
            trace.clientId = item.getClientId();
            trace.appVersion = item.getAppVersion();
            trace.os = item.getOs();
            trace.agent = item.getPhoneModel();
            trace.net = item.getNet();
            trace.sim = item.getSim();
            trace.browser = item.getBrowser();
            trace.userId = item.getUserId();

            trace.location = item.getLocation();

            trace.extentId = item.getExtendId();
            // Null when extendInfo is blank or not valid JSON.
            trace.extendInfo = parseExtendInfo(item.getExtendInfo());

            traceList.add(trace);
        }

        return traceList;
    }

    /**
     * Flattens a JSON object into string pairs in the order JSONObject returns its keys; nested
     * values become their JSON text, e.g. {"a":1,"b":{"c":2}} gives a="1" and b="{"c":2}".
     */
    private Map<String, String> parseExtendInfo(String extendInfo) {
        if (UpBaseHelper.isBlank(extendInfo)) {
            return null;
        }

        Map<String, String> extendMap = new LinkedHashMap<>();
        try {
            JSONObject object = new JSONObject(extendInfo);
            Iterator<String> keys = object.keys();
            String key;
            while (keys.hasNext()) {
                key = keys.next();
                extendMap.put(key, object.optString(key));
            }
        } catch (JSONException e) {
            PageTraceLog.error(e);
            return null;
        }

        return extendMap;
    }

    /**
     * synchronized covers the whole lazy chain of pageTraceApi, retrofit and okHttpClient, which
     * are only built from here, so concurrent uploads share a single client.
     */
    private synchronized SeAsiaPageTraceApi getSeAsiaPageTraceApi() {
        if (pageTraceApi == null) {
            pageTraceApi = getRetrofit().create(SeAsiaPageTraceApi.class);
        }
        return pageTraceApi;
    }

    private Retrofit getRetrofit() {
        if (retrofit == null) {
            // The base URL is captured here, so setBaseUrl after the first upload does not affect
            // this instance.
            retrofit = new Retrofit.Builder()
                    .baseUrl(config.getBaseUrl())
                    .client(getOkHttpClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        return retrofit;
    }

    private OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            // Order matters: gzip runs before signing so the sign covers the compressed body, and
            // the header copier runs after signing so it sees the final encoding header and the
            // compressed body's length.
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(preLogInterceptor)
                    .addInterceptor(new SeAsiaGzipTraceInterceptor(config))
                    .addInterceptor(new SeAsiaPageTraceInterceptor(config))
                    .addInterceptor(badHeaderInterceptor)
                    .addInterceptor(subLogInterceptor)
                    .build();
        }

        return okHttpClient;
    }

    private int clipRetryTimes(int retryTimes) {
        // E.g. -2 becomes 0 (no retries) and 25 becomes 10.
        return Math.min(RETRY_TIMES_MAX, Math.max(RETRY_TIMES_MIN, retryTimes));
    }

    private long clipRetryDelay(long retryDelay) {
        // E.g. 1000 becomes 5000 and 7200000 becomes 3600000.
        return Math.min(RETRY_DELAY_MAX, Math.max(RETRY_DELAY_MIN, retryDelay));
    }

}
