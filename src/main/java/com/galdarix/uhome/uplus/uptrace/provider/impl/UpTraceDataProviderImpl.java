/*
 * Supplies the device, app and user attributes attached to trace records. collectTraceData gathers
 * network type, carrier category and location asynchronously on a three-thread pool and writes
 * them into fields that their getters simply return, so those getters give null until the matching
 * task has finished. Other values are computed on first request and cached in fields, with OS and
 * agent returned as "" until privacy consent is given. The session id is the first timestamp
 * generated by this instance and stays fixed afterwards.
 */
package com.galdarix.uhome.uplus.uptrace.provider.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.thread.UpThreadFactory;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upbase.util.ClientId;
import com.galdarix.uhome.uplus.uptrace.UpTraceInjection;
import com.galdarix.uhome.uplus.uptrace.provider.LocationFormatter;
import com.galdarix.uhome.uplus.uptrace.provider.UpTraceDataProvider;
import com.galdarix.uhome.uplus.uptrace.util.UpTraceLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Trace Data Provider Impl
 */
public class UpTraceDataProviderImpl implements UpTraceDataProvider {

    public final static String THREAD_NAME_PREFIX = "UpTrace";
    private final static String EMPTY_DATA = "";
    private final Context context;
    private String clientId;
    private String sessionId;
    private String os;
    private String agent;
    private String net;
    private String sim;
    private String appVersion;
    private String userId;
    private String location;
    private Executor executor;
    private LocationFormatter locationFormatter;
    private String buildVersion;
    private PackageInfo packageInfo;

    /**
     * 构造函数
     *
     * @param context 上下文 可为null
     */
    public UpTraceDataProviderImpl(Context context) {
        this.context = context;
        // Three workers let the three lookups started by collectTraceData run at the same time.
        this.executor = Executors.newFixedThreadPool(3,
                new UpThreadFactory(THREAD_NAME_PREFIX));

        this.locationFormatter = new LocationFormatter() {
            @Override
            public String format(Location origin) {

                // %s on a double prints Double.toString, so latitude 36.07 and longitude 120.38
                // give "36.07,120.38".
                return String.format("%s,%s", origin.getLatitude(), origin.getLongitude());
            }
        };
    }

    public void collectTraceData() {
        // Fields are copied to locals and checked together; a null context, which the constructor
        // accepts, skips all collection and only logs.
        Context context = this.context;
        LocationFormatter locationFormatter = this.locationFormatter;
        Executor executor = this.executor;

        if (context != null && locationFormatter != null && executor != null) {
            // Each callback runs on a pool thread and overwrites its field whenever it completes;
            // calling this method again repeats all three lookups.
            new NetTypeGetter().asyncGetData(context, executor, result -> this.net = result);

            new IspNameGetter().asyncGetData(context, executor, sim -> this.sim = sim);

            new LocationGetter(locationFormatter).asyncGetData(context, executor, result -> {
                // A blank last-known location leaves the previous value untouched and falls back
                // to a live location request.
                if (UpBaseHelper.isNotBlank(result)) {
                    this.location = result;
                } else {
                    tryUpdateLocation(context, locationFormatter);
                }
            });
        } else {
            UpTraceLog.logger().info("UpTrace collectTraceData param is null error");
        }
    }

    private boolean hasAppContext() {
        return AppContext.getContext() != null;
    }

    private void tryUpdateLocation(final Context context, final LocationFormatter locationFormatter) {
        // The live request creates a Handler, which needs a Looper, so the work moves from the
        // pool thread to the Android main thread before it runs. Errors in that step are only
        // logged.
        Observable.just(System.currentTimeMillis())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((l) -> {
                    UpTraceLog.logger().info("Request update location at time: {}", l);
                    new LocationGetter.LocationRequest()
                            .requestUpdateLocation(context, locationFormatter,
                                    (LocationGetter.LocationCallback) location ->
                                            UpTraceDataProviderImpl.this.location = location);
                }, (e) -> UpTraceLog.logger().error("UpdateLocation failed: " + e.getMessage(),
                        e));
    }

    /**
     * 获取设备ID
     *
     * @return String
     */
    @Override
    public String getClientId() {
        // Once a non-blank id is stored, it is returned directly. Without an application context,
        // null is returned and nothing is stored, so a later call can still fetch it.
        if (UpBaseHelper.isNotBlank(clientId)) {
            return clientId;
        }
        if (hasAppContext()) {
            clientId = ClientId.getInstance().get();
            return clientId;
        }
        return null;
    }

    /**
     * 生成时间戳
     *
     * @return 时间戳
     */
    @Override
    public long genTimestamp() {
        long timestamp = System.currentTimeMillis();
        // Only a call made while the session id is blank sets it. For example, a first timestamp
        // of 1000 makes the session id "1000" for the life of this object.
        if (UpBaseHelper.isBlank(sessionId)) {
            sessionId = Long.toString(timestamp);
        }
        return timestamp;
    }

    /**
     * 当前App session id
     *
     * @return 获取老的时间戳
     */
    @Override
    public String getSessionId() {
        // Reading the session id first ensures one exists by generating a timestamp on demand.
        if (UpBaseHelper.isBlank(sessionId)) {
            genTimestamp();
        }
        return sessionId;
    }

    /**
     * 生成唯一ID，uuid sting
     *
     * @return id
     */
    @Override
    public String genGuid() {
        // The 36-character UUID loses its four hyphens, leaving 32 upper-case hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
    }

    /**
     * Android操作系统
     *
     * @return String
     */
    @Override
    public String getOs() {
        // Without privacy consent, "" is returned and nothing is cached, so the real value appears
        // as soon as consent is given.
        if (UpTraceInjection.getInstance().isPrivacyAgree()) {
            if (os == null) {
                os = String.format(Locale.US, "android %s", Build.VERSION.RELEASE);
            }
            return os;
        }
        return EMPTY_DATA;
    }

    /**
     * 获取手机的品牌、型号
     *
     * @return String
     */
    @Override
    public String getAgent() {
        // Uses the same consent gate and caching as getOs.
        if (UpTraceInjection.getInstance().isPrivacyAgree()) {
            if (agent == null) {
                agent = String.format("%s %s", Build.MANUFACTURER, Build.MODEL);
            }
            return agent;
        }
        return EMPTY_DATA;
    }

    /**
     * 网络类型
     *
     * @return String
     */
    @Override
    public String getNet() {
        return net;
    }

    /**
     * ISP 运营商
     *
     * @return String
     */
    @Override
    public String getSim() {
        return sim;
    }

    /**
     * App 版本号
     *
     * @return String
     */
    @Override
    public String getAppVersion() {
        // A missing package info is cached as "", so the lookup is not retried on later calls.
        if (appVersion == null) {
            PackageInfo packageInfo = getPackageInfo();
            if (packageInfo != null) {
                appVersion = packageInfo.versionName;
            } else {
                appVersion = "";
            }
        }
        return appVersion;
    }

    /**
     * 获取packageInfo
     *
     * @return the package info, or null.
     */
    public PackageInfo getPackageInfo() {
        Context context = this.context;
        if (context == null) {
            return null;
        }

        try {
            // Cached after the first successful lookup; a NameNotFoundException is logged and
            // returns null without caching.
            if (packageInfo == null) {
                packageInfo = context.getPackageManager()
                        .getPackageInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
            }
            return packageInfo;
        } catch (PackageManager.NameNotFoundException e) {
            UpTraceLog.logger().error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * UserId
     *
     * @return the user's id.
     */
    @Override
    public String getUserId() {
        // Blank ids are reported as ""; setUserId stores the value unchanged.
        if (UpBaseHelper.isBlank(userId)) {
            return EMPTY_DATA;
        }
        return userId;
    }

    /**
     * 经纬度
     *
     * @return String，格式：latitude,longitude
     */
    @Override
    public String getLocation() {
        return location;
    }

    /**
     * App 渠道
     *
     * @return 渠道
     */
    @SuppressLint("HardwareIds")
    @Override
    public String getChannelId() {
        // Returns "" without an application context or when the channel is blank; the channel is
        // read again on every call.
        if (!hasAppContext()) {
            return EMPTY_DATA;
        }
        String cid = AppUtils.getAppChannel();
        if (UpBaseHelper.isBlank(cid)) {
            return EMPTY_DATA;
        }
        return cid;
    }

    /**
     * 生成版本号
     *
     * @return 生成版本号
     */
    @Override
    public String getBuildVersion() {
        if (buildVersion == null) {
            PackageInfo packageInfo = getPackageInfo();
            if (packageInfo != null) {
                // From API 28 the long version code is used; older releases read the int
                // versionCode. Either way the number becomes decimal text, so 42 gives "42".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    buildVersion = packageInfo.getLongVersionCode() + "";
                } else {
                    buildVersion = packageInfo.versionCode + "";
                }
            } else {
                buildVersion = EMPTY_DATA;
            }
        }
        return buildVersion;
    }

    /**
     * 手机品牌
     *
     * @return brand
     */
    @Override
    public String getBrand() {
        return Build.BRAND;
    }

    /**
     * set用户id
     *
     * @param userId 用户id
     */
    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Calling the getters here has side effects: it can fix the session id, store the client
        // id, and cache the app version and package info.
        return "TraceDataProviderImpl{" +
                "clientId='" + getClientId() + '\'' +
                ", sessionId='" + getSessionId() + '\'' +
                ", os='" + getOs() + '\'' +
                ", agent='" + getAgent() + '\'' +
                ", net='" + getNet() + '\'' +
                ", sim='" + getSim() + '\'' +
                ", appVersion='" + getAppVersion() + '\'' +
                ", userId='" + getUserId() + '\'' +
                ", location='" + getLocation() + '\'' +
                ", channelId='" + getChannelId() + '\'' +
                '}';
    }
}
