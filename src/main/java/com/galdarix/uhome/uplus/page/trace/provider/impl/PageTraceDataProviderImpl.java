/*
 * Implements the trace data provider by mixing three kinds of values: computed on demand, cached
 * in fields on first use, and filled in later by asynchronous getters. collectTraceData starts the
 * network, carrier and device-id getters on the supplied executor, and their callbacks write the
 * net, sim and extentId fields on executor threads when they finish. getNet and getSim therefore
 * return null until then. The os and agent strings depend on the privacy consent flag from
 * PageTraceInjection. User, user-center and channel ids are delegated to the externally set
 * PageTraceUserDataProvider and normalised to an empty string. The session id is fixed by the
 * first timestamp generated.
 */
package com.galdarix.uhome.uplus.page.trace.provider.impl;

import android.content.Context;
import android.location.Location;
import android.os.Build;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upbase.util.ClientId;
import com.galdarix.uhome.uplus.page.trace.PageTraceInjection;
import com.galdarix.uhome.uplus.page.trace.provider.LocationFormatter;
import com.galdarix.uhome.uplus.page.trace.provider.PageTraceDataProvider;
import com.galdarix.uhome.uplus.page.trace.provider.PageTraceUserDataProvider;
import com.galdarix.uhome.uplus.page.trace.util.PageTraceLog;

import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executor;

/**
 * 这里可以根据需求进行封装处理，类数据获取的实现类.
 *
 * 需求中关于地址部分暂不处理.
 */
public class PageTraceDataProviderImpl implements PageTraceDataProvider {

    /**
     * Returned instead of null for absent user data and when privacy consent is missing.
     */
    private static final String EMPTY_DATA = "";

    /**
     * Set by the host app; when blank, the ClientId singleton supplies the value instead.
     */
    private String clientId;

    /**
     * Null until genTimestamp or getSessionId first runs; nothing in this class resets it
     * afterwards.
     */
    private String sessionId;

    private String os;
    private String agent;
    private String net;
    private String sim;
    private String appVersion;
    /**
     * Written by the ExtendIdGetter callback; read only by toString and dump.
     */
    private String extentId;
    private PageTraceUserDataProvider provider;
    private Context context;
    private Executor executor;
    private LocationFormatter locationFormatter;

    public PageTraceDataProviderImpl(Context context, Executor executor) {
        this.executor = executor;
        this.context = context;
        // Formats as "latitude:longitude" using Double.toString, so 36.5 and 120.25 give
        // "36.5:120.25".
        locationFormatter = new LocationFormatter() {
            @Override
            public String format(Location location) {
                return String.format("%s:%s", Double.toString(location.getLatitude())
                        , Double.toString(location.getLongitude()));
            }
        };
    }

    /**
     * 异步采集网络状态、运营商和 extendId.
     */
    public void collectTraceData() {
        // The constructor always sets locationFormatter, so in practice this check catches a null
        // context or executor, and then nothing is collected.
        if (context == null || executor == null || locationFormatter == null) {
            PageTraceLog.logger().error(" upTrace collectTraceData param is null error");
            return;
        }
        //获取 网络状态
        new NetTypeGetter().asyncGetData(context, executor, s -> net = s);

        // 获取 ISP (Internet Service Provider) 运营商整型码.
        new IspNameGetter().asyncGetData(context, executor, s -> sim = s);

        // 获取 extendId.
        new ExtendIdGetter().asyncGetData(context, executor, s -> extentId = s);
    }

    private void getTraceData(Observable<String> observable, Consumer<String> consumer) {
        getTraceData(observable, consumer, new Consumer<Throwable>() {

            @Override
            public void accept(Throwable throwable) throws Exception {
                PageTraceLog.logger().trace(throwable.getMessage(), throwable);
            }
        });
    }

    private void getTraceData(Observable<String> observable
            , Consumer<String> consumer
            , Consumer<Throwable> throwableConsumer){
        observable.subscribeOn(Schedulers.io())
                .subscribe(consumer, throwableConsumer, new Action() {
                    @Override
                    public void run() throws Exception {
                        dump();
                    }
                });
    }

    /**
     * 设置用户id.
     */
    @Override
    public void setClientId(String clientId) {
        // 动态存储，由使用方进行维护处理.
        this.clientId = clientId;
    }

    /**
     * 无特殊处理.
     */
    @Override
    public String getClientId() {
        // A blank clientId, not only a null one, falls through to the shared ClientId instance.
        if (UpBaseHelper.isNotBlank(clientId)) {
            return clientId;
        }
        return ClientId.getInstance().get();
    }

    /**
     * 当本次需要重新生成时候，此时给 sessionId 赋值.
     */
    @Override
    public long genTimestamp() {
        // The first call while sessionId is blank fixes the session id to that timestamp as a
        // decimal string. Later calls return new timestamps but keep the session id. Example: a
        // first call at 1000 ms sets sessionId to "1000"; a call at 5000 ms returns 5000 and
        // leaves "1000".
        long timestamp = System.currentTimeMillis();
        if (UpBaseHelper.isBlank(sessionId)) {
            sessionId = Long.toString(timestamp);
        }
        return timestamp;
    }

    /**
     * 返回 sessionId,此处做判空处理
     * @return sessionId
     */
    @Override
    public String getSessionId(){
        if (UpBaseHelper.isBlank(sessionId)) {
            // Creates the session id lazily; the returned timestamp is discarded.
            genTimestamp();
        }
        return sessionId;
    }

    /**
     * 无特殊处理.
     */
    @Override
    public String genGuid() {
        // Yields 32 uppercase hex characters: the 36-character UUID minus its four hyphens.
        return UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
    }

    /**
     * 首次进入系统获取一次，保存到内存中，建议开发人员保存内存.
     */
    @Override
    public String getOs() {
        // The consent check runs before the cache. Without consent "" is returned each time and
        // nothing is cached; once consent is given, the value is computed on the next call.
        if(!PageTraceInjection.getInstance().isPrivacyAgree()) {
            return EMPTY_DATA;
        }

        if (os == null) {
            // Locale.US keeps the formatting independent of the device locale; the result has the
            // form "android 13".
            os = String.format(Locale.US
                    , "android %s"
                    , Build.VERSION.RELEASE);
        }
        return os;
    }

    /**
     * 首次进入系统获取一次，保存到内存中，建议开发人员保存内存.
     */
    @Override
    public String getAgent() {
        if(!PageTraceInjection.getInstance().isPrivacyAgree()) {
            return EMPTY_DATA;
        }
        // Manufacturer and model separated by one space; cached after the first call made with
        // consent.
        if (agent == null) {
            agent = String.format("%s %s"
                    , android.os.Build.MANUFACTURER
                    , android.os.Build.MODEL);
        }
        return agent;
    }

    /**
     * 异步获取，并保存，获取一次即可.
     */
    @Override
    public String getNet() {
        // Null until the NetTypeGetter callback started by collectTraceData has run.
        return net;
    }

    /**
     * 异步获取，并保存，获取一次即可.
     */
    @Override
    public String getSim() {
        // Holds the carrier code "0", "1" or "2" after the IspNameGetter callback has run; null
        // before that or when no code could be resolved.
        return sim;
    }

    /**
     * 由版本名和版本号组成，首次获取后保存到内存中.
     */
    @Override
    public String getAppVersion() {
        // Not gated on privacy consent. Version name and code are joined by a hyphen, for example
        // "2.1.0-210", and cached.
        if (appVersion == null) {
            appVersion = String.format(Locale.US
                    , "%s-%d"
                    , AppUtils.getVersionName(context)
                    , AppUtils.getVersionCode(context));
        }
        return appVersion;
    }

    /**
     * 通过用户提供的相关实现类获取.
     */
    @Override
    public String getUserId() {
        // With no provider set, or a blank value from it, "" is returned, so the result is never
        // null.
        if (provider == null) {
            return EMPTY_DATA;
        }

        String userId = provider.getUserId();
        if (UpBaseHelper.isBlank(userId)) {
            userId = EMPTY_DATA;
        }

        return userId;
    }

    /**
     * 无特殊处理.
     */
    @Override
    public String getExtentId() {
        // Resolved the same way as getClientId: a non-blank client id set by the app, otherwise
        // the ClientId singleton.
        if (UpBaseHelper.isNotBlank(clientId)) {
            return clientId;
        }
        return ClientId.getInstance().get();
    }

    /**
     * 通过用户提供的相关实现类获取.
     */
    @Override
    public String getUserCenterId(){
        // Same normalisation as getUserId: a missing provider or a blank value gives "".
        if (provider == null) {
            return EMPTY_DATA;
        }

        String userCenterId = provider.getUserCenterId();
        if (UpBaseHelper.isBlank(userCenterId)) {
            userCenterId = EMPTY_DATA;
        }

        return userCenterId;
    }

    /**
     * 通过用户提供的相关实现类获取.
     */
    @Override
    public String  getChannelId(){
        // Same normalisation as getUserId, applied to the provider's app channel id.
        if (provider == null) {
            return EMPTY_DATA;
        }

        String appChannelId = provider.getAppChannelId();
        if (UpBaseHelper.isBlank(appChannelId)) {
            appChannelId = EMPTY_DATA;
        }

        return appChannelId;
    }

    /**
     * 通过外部设置方式设置.
     */
    @Override
    public void setUserDataProvider(PageTraceUserDataProvider provider) {
        // A replaced or cleared provider takes effect on the next call to the user, user-center
        // and channel id getters.
        this.provider = provider;
    }

    @Override
    public String toString() {
        // Calls getUserId, getUserCenterId, getChannelId and getLocation, so the output goes
        // through the current user data provider rather than only reading fields.
        return "TraceDataProviderImpl{" +
                "clientId='" + clientId + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", os='" + os + '\'' +
                ", agent='" + agent + '\'' +
                ", net='" + net + '\'' +
                ", sim='" + sim + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", userId='" + getUserId() + '\'' +
                ", location='" + getLocation() + '\'' +
                ", extentId='" + extentId + '\'' +
                ", userCenterId='" + getUserCenterId() + '\'' +
                ", channelId='" + getChannelId() + '\'' +
                '}';
    }

    /**
     * Logs the same values as toString, one per line; it runs from the completion action in
     * getTraceData.
     */
    private void dump() {
        PageTraceLog.logger().info("Dump TraceData: \n"
                + "\tclientId='" + clientId + '\'' + '\n'
                + "\tsessionId='" + sessionId + '\'' + '\n'
                + "\tos='" + os + '\'' + '\n'
                + "\tagent='" + agent + '\'' + '\n'
                + "\tnet='" + net + '\'' + '\n'
                + "\tsim='" + sim + '\'' + '\n'
                + "\tappVersion='" + appVersion + '\'' + '\n'
                + "\tuserId='" + getUserId() + '\'' + '\n'
                + "\tlocation='" + getLocation() + '\'' + '\n'
                + "\textentId='" + extentId + '\'' + '\n'
                + "\tuserCenterId='" + getUserCenterId() + '\'' + '\n'
                + "\tchannelId='" + getChannelId() + '\'' + '\n'
        );
    }

    @Override
    public String getLocation() {
        // Returns a constant string; no location lookup is done here.
        return "location";
    }
}
