/*
 * Reads up to 100 not-yet-uploaded page-trace rows from the database (oldest first), wraps them in
 * a packet tagged with the configured appId, and posts it through a Retrofit service built on
 * first use. Upload failures that arrive as IOException are retried after a fixed delay, a bounded
 * number of times. When the response is successful, the rows are marked uploaded and handed to the
 * optional report delegate. setDatabase must be called before the returned Observable is
 * subscribed, because the query dereferences the database. The logging and header interceptors are
 * created in the constructor, so their setters keep working after the HTTP client has been built.
 */
package com.galdarix.uhome.uplus.page.trace.uploader.impl;

import android.content.Context;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.exception.UpException;
import com.galdarix.uhome.uplus.page.trace.database.PageTraceDataColumns;
import com.galdarix.uhome.uplus.page.trace.database.PageTraceDatabase;
import com.galdarix.uhome.uplus.page.trace.database.item.BigDataItem;
import com.galdarix.uhome.uplus.page.trace.scheduler.PageTraceScheduler;
import com.galdarix.uhome.uplus.page.trace.uploader.PageTraceReportDelegate;
import com.galdarix.uhome.uplus.page.trace.uploader.PageTraceResult;
import com.galdarix.uhome.uplus.page.trace.uploader.PageTraceUploader;
import com.galdarix.uhome.uplus.page.trace.util.PageTraceLog;

import io.reactivex.Observable;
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

public class PageTraceUploaderImpl implements PageTraceUploader, PageTraceDataColumns {

    public static final int HTTP_CLIENT_SAFE = 0;
    public static final int HTTP_CLIENT_UBIC = 1;

    /**
     * Retry counts are clamped into [RETRY_TIMES_MIN, RETRY_TIMES_MAX]; both constructors and
     * setRetryTimes pass through clipRetryTimes.
     */
    public static final int RETRY_TIMES_MIN = 0;
    public static final int RETRY_TIMES_MAX = 10;
    public static final int RETRY_TIMES_DEF = 3;

    /**
     * Retry delay bounds in milliseconds, from 5 seconds to 1 hour; the one-argument constructor
     * uses the minimum.
     */
    public static final long RETRY_DELAY_MIN = 5_000L;
    public static final long RETRY_DELAY_MAX = 3_600_000L;

    private final Context context;
    private final PageTraceUploaderConfig config;

    /**
     * Read by the retry logic each time an error arrives, not captured when upload() is called.
     */
    private int retryTimes;
    private long retryDelay;

    private PageTraceScheduler scheduler;
    private PageTraceDatabase database;
    private PageTraceReportDelegate reportDelegate;

    /**
     * The Retrofit instance, API proxy and OkHttp client are built lazily on the first upload and
     * then reused for the lifetime of this instance, so later config changes to the base URL are
     * not seen.
     */
    private Retrofit retrofit;

    private PageTraceApi pageTraceApi;

    /**
     * The client holds these same instances, so enabling or disabling them later takes effect
     * without rebuilding the client.
     */
    private LoggingInterceptor preLogInterceptor;
    private LoggingInterceptor subLogInterceptor;
    private BadHeaderInterceptor badHeaderInterceptor;

    private OkHttpClient okHttpClient;

    public PageTraceUploaderImpl(Context context) {
        this(context, new PageTraceUploaderConfig(context), RETRY_TIMES_DEF, RETRY_DELAY_MIN);
    }

    public PageTraceUploaderImpl(Context context, PageTraceUploaderConfig config, int retryTimes, long retryDelay) {
        // 上传器使用 application context
        this.context = context.getApplicationContext();
        this.config = config;
        // Example: 15 becomes 10 and -1 becomes 0.
        this.retryTimes = clipRetryTimes(retryTimes);
        // Example: 1000 becomes 5000 and 7_200_000 becomes 3_600_000.
        this.retryDelay = clipRetryDelay(retryDelay);
        // 预日志拦截器缺省关闭，由外部控制
        this.preLogInterceptor = new LoggingInterceptor(false);
        // 子日志拦截器（用于打印日志），用户可以根据需要关闭
        this.subLogInterceptor = new LoggingInterceptor();
        this.badHeaderInterceptor = new BadHeaderInterceptor();
    }

    public PageTraceUploaderConfig getConfig() {
        return this.config;
    }

    public void setPreLogEnabled(boolean enabled) {
        preLogInterceptor.setEnabled(enabled);
    }

    public void setSubLogEnabled(boolean enabled) {
        subLogInterceptor.setEnabled(enabled);
    }
    
    // PageTrace数据库，提供上报的数据，必须提供
    @Override
    public void setDatabase(PageTraceDatabase database) {
        // Required before upload(); the query in searchBigDataList calls it without a null check.
        this.database = database;
    }

    // PageTrace定时器
    @Override
    public void setScheduler(PageTraceScheduler scheduler) {
        this.scheduler = scheduler;
    }

    // 设置网络波动时的重试次数
    @Override
    public void setRetryTimes(int times) {
        this.retryTimes = clipRetryTimes(times);
    }

    // 设置网络波动时的重试延时时间
    @Override
    public void setRetryDelay(long delay) {
        this.retryDelay = clipRetryDelay(delay);
    }

    // 设置是否启用日志（包括预日志和子日志）
    @Override
    public void setLogEnabled(boolean enabled) {
        setPreLogEnabled(enabled);
        setSubLogEnabled(enabled);
    }

    // 设置是否修复报头
    @Override
    public void setFixHeaderEnabled(boolean enabled) {
        badHeaderInterceptor.setFixHeaderEnabled(enabled);
    }

    // 设置上报委托
    @Override
    public void setReportDelegate(PageTraceReportDelegate delegate) {
        this.reportDelegate = delegate;
    }

    // 上传PageTrace数据
    @Override
    public Observable<PageTraceResult> upload() {
        // Created once per upload() call and shared across every resubscription made by retryWhen,
        // so it counts retries for the whole chain rather than per attempt.
        AtomicInteger retryCount = new AtomicInteger();
        // One-element holder that the lambdas can write. Each (re)subscription re-queries the
        // database and stores the batch here, and the final map marks exactly that batch.
        List<BigDataItem> bigDataList[] = new List[] { null };
        return Observable.create(emitter -> {
            bigDataList[0] = searchBigDataList();
            // An empty or null result ends the stream with an error whose code is "00000" and
            // whose message says the call succeeded with nothing to upload. Subscribers have to
            // tell this apart from a real failure.
            if ((bigDataList[0] != null) && (!bigDataList[0].isEmpty())) {
                PageTracePacket packet = new PageTracePacket();
                packet.system = config.getConfig("appId");
                packet.traceList = parseTraceList(bigDataList[0]);
                emitter.onNext(packet);
                emitter.onComplete();
            } else {
                emitter.onError(new UpException("00000", "成功，没有需要上传的数据"));
            }
        })
        .flatMap(o -> getPageTraceApi().uploadAppLog((PageTracePacket) o))
        .retryWhen(o -> o.flatMap(e -> {
            if (e instanceof IOException) {
                int count = retryCount.getAndIncrement();
                if (count < retryTimes) {
                    PageTraceLog.logger().info("uploadPageTrace: retry {}, cause '{}'", count, e.getMessage());
                    // Emitting after retryDelay milliseconds makes retryWhen resubscribe, which
                    // re-runs the database query rather than resending the old packet.
                    return Observable.just(true).delay(retryDelay, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io());
                }
            }
            return Observable.error(e);
        }))
        .map(o -> {
            // Only a successful response marks rows uploaded and triggers the delegate. Otherwise
            // the rows keep pt_bd_uploaded 0 and are selected again by the next upload.
            if (o.isSuccessful()) {
                updateBigDataList(bigDataList[0]);
                tryUploadGrowingIO(bigDataList[0]);
            }
            return o;
        });
    }

    /**
     * The delegate is optional and receives the same items after they have been marked uploaded.
     */
    private void tryUploadGrowingIO(List<BigDataItem> bigDataList) {
        if (reportDelegate != null) {
            reportDelegate.upload(bigDataList);
        }
    }

    private List<BigDataItem> searchBigDataList() {
        // Selects rows still flagged "0", ordered by pt_bd_ts ascending and capped at 100. A
        // larger backlog therefore needs several upload() calls.
        String selection = "pt_bd_uploaded=?";
        String[] selectionArgs = new String[] { "0" };
        String sortOrder = "pt_bd_ts ASC";
        String limit = "100";
        return database.searchBigDataList(selection, selectionArgs, sortOrder, limit);
    }

    /**
     * Each item is flagged and written back individually. Write failures are AND-ed into the flag
     * and only logged, so a row whose update failed stays unflagged and is sent again later.
     */
    private void updateBigDataList(List<BigDataItem> list) {
        boolean updated = true;
        for (BigDataItem item : list) {
            item.setUploaded(Integer.parseInt("1"));
            updated &= database.updateBigDataItem(item);
        }

        PageTraceLog.logger().debug("updateBigDataList: {}", updated);
    }

    /**
     * Copies each row into a PageTrace field by field. The timestamp becomes a decimal string
     * (12345 becomes "12345"), and a few fields are renamed: phone model goes to agent, HTTP code
     * to retCode, extend id to extentId.
     */
    private List<PageTrace> parseTraceList(List<BigDataItem> list) {
        List<PageTrace> traceList = new ArrayList<>();

        for (BigDataItem item : list) {
            PageTrace trace = new PageTrace();
            trace.guid = item.getGuid();
            trace.sessionId = item.getSession();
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
            trace.extendInfo = parseExtendInfo(item.getExtendInfo());
            trace.dataType = item.getDataType();
            trace.userCenterId = item.getUserCenterId();
            trace.channelId = item.getChannelId();
            traceList.add(trace);
        }

        return traceList;
    }

    /**
     * Blank input gives null. Otherwise the top-level keys of a flat JSON object are kept in
     * insertion order, and each value is converted by optString, so {"a":1,"b":{"c":2}} gives
     * a="1" and b="{\"c\":2}". Invalid JSON is logged and yields null instead of failing the whole
     * upload.
     */
    private Map<String, String> parseExtendInfo(String extendInfo) {
        if (UpBaseHelper.isBlank(extendInfo)) {

            return null;
        }

        Map<String, String> info = new LinkedHashMap<>();

        try {
            JSONObject json = new JSONObject(extendInfo);
            for (Iterator<String> iter = json.keys(); iter.hasNext(); ) {
                String key = iter.next();
                String value = json.optString(key);
                info.put(key, value);
            }
            return info;
        } catch (JSONException e) {
            PageTraceLog.error(e);

            return null;
        }
    }

    /**
     * Synchronized so that concurrent uploads create only one API proxy. getRetrofit and
     * getOkHttpClient are unsynchronized and are called only from here.
     */
    private synchronized PageTraceApi getPageTraceApi() {
        if (pageTraceApi == null) {
            pageTraceApi = getRetrofit().create(PageTraceApi.class);
        }

        return pageTraceApi;
    }

    private Retrofit getRetrofit() {
        if (retrofit == null) {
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
            // Connect and read timeouts are 30 seconds each. Interceptors run in the order added:
            // pre-log, gzip, page-trace headers, header fixing, then sub-log.
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(preLogInterceptor)  // 预日志拦截器最先得到回调，缺省不打开，如需打开可以通过setPreLogEnabled()方法来控制
                    .addInterceptor(new GzipTraceInterceptor(config))
                    .addInterceptor(new PageTraceInterceptor(config))
                    .addInterceptor(badHeaderInterceptor)
                    .addInterceptor(subLogInterceptor)  // 子日志拦截器在header添加好之后再添加，目的是打印报头内容，如需关闭可以通过setSubLogEnabled()方法来控制
                    .build();
        }

        return okHttpClient;
    }

    private int clipRetryTimes(int times) {
        // Clamps times into the range 0 to 10.
        return Math.min(RETRY_TIMES_MAX, Math.max(RETRY_TIMES_MIN, times));
    }

    private long clipRetryDelay(long delay) {
        // Clamps delay into the range 5_000 to 3_600_000 milliseconds.
        return Math.min(RETRY_DELAY_MAX, Math.max(RETRY_DELAY_MIN, delay));
    }
}
