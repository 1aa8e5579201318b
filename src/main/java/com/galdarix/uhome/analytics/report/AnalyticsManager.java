/*
 * Static entry point of the analytics SDK. init copies the host's AnalysisConfig and manifest
 * values into the shared AnalyticsConfig, applies the manifest policy and schedules the periodic
 * batch send and the database cleanup. The lifecycle calls onAppStart, reportAppUseEnd and
 * reportAppUseSync decide when a session is new, report a start or first start, and record how
 * long the app was in use. Custom, duration, exception and location events are built and handed to
 * DataReporter. The session id and policy live in AnalyticsConfig, while the current page, pending
 * duration start times, user id and channel live in static fields here. Stored rows go through
 * saveToDatabase, which drops them while no session id exists, so a session must have started
 * first.
 */
package com.galdarix.uhome.analytics.report;

import android.content.Context;
import android.location.Location;

import com.galdarix.uhome.analytics.db.AnalyticsDatabase;
import com.galdarix.uhome.analytics.db.DataItem;
import com.galdarix.uhome.analytics.db.EventHeader;
import com.galdarix.uhome.analytics.model.EventData;
import com.galdarix.uhome.analytics.model.EventRecord;
import com.galdarix.uhome.analytics.model.LockHolder;
import com.galdarix.uhome.analytics.model.ProtoBufHttpHead;
import com.galdarix.uhome.analytics.protobuffer.MessageAnalytics;
import com.galdarix.uhome.analytics.util.HeaderConverter;
import com.galdarix.uhome.analytics.util.PreferenceStore;
import com.galdarix.uhome.analytics.util.SystemInfo;
import com.galdarix.uhome.uAnalytics.AnalysisConfig;
import com.galdarix.uhome.uAnalytics.LogLevel;
import com.galdarix.uhome.uAnalytics.PolicyConst;
import com.zalteno.library.common.logger.uSDKLogger;
import com.zalteno.library.common.thread.uSDKAsyncTask;
import com.zalteno.library.common.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 分析手机ANDROID操作系统的管理类
 */
public class AnalyticsManager {

    /**
     * Holds the timestamp string set by refreshSession, used as the start time of the current
     * app-use record; it is separate from the session id that getSessionId reads from
     * AnalyticsConfig.
     */
    private static String sessionId;
    /**
     * Activity name of the page in use; non-null means an app-use period is open and not yet
     * reported, and reportAppUseEnd sets it back to null.
     */
    private static String currentPage;
    /**
     * Maps each running duration event id to its start time string from SystemInfo.getCurrentTime;
     * starting the same id again overwrites the earlier start.
     */
    private static Map<String, String> durationEvents = new HashMap<String, String>();
    private static AnalyticsConfig config = AnalyticsConfig.getInstance();
    /**
     * Empty until setUserId is called; saveToDatabase stores an empty uid in place of null.
     */
    private static String userId = "";
    /**
     * True while an automatic location request is in flight, so requestAutoLocation ignores
     * overlapping calls; each of the request's callbacks clears it.
     */
    private static boolean isLocating;


    /**
     * Null until setChannel runs or getChannel first loads it from the manifest.
     */
    private static String channel = null;

    private static double latitude = 0.0;// 纬度
    private static double longitude = 0.0;// 经度

    /**
     * Last level accepted by setLogLevel, starting at DEBUG; getLogLevel returns it.
     */
    private static LogLevel logLevel = LogLevel.DEBUG;


    // region 异常信息

    public static void reportException(Context context, String appkey, Throwable throwable,
                                       ProtoBufHttpHead headerMap) {
        // Unlike saveException, this goes through DataReporter, which under the realtime policy
        // sends at once instead of only storing.
        DataReporter.postException(context, appkey, throwable, headerMap);
    }

    public static void saveException(Context context, Throwable throwable) {
        // Both values are needed to build the message, so a null in either is only logged and
        // nothing is stored.
        if (context == null || throwable == null) {
            uSDKLogger.warn(
                    "save throwable with context=" + context + " throwable=" + throwable);
            return;
        }
        MessageAnalytics.ExceptionData.Builder builder =
                MessageBuilder.buildException(throwable, "", context);
        MessageAnalytics.ExceptionData data = builder.build();
        // 1005 is the same command type that DataReporter.postException puts on its header, so
        // stored and posted exceptions carry the same cmd.
        saveData(context, data.toByteArray(), 1005);
        SystemInfo.logProtobuf(data);
    }
    // endregion

    // region 自定义事件

    /**
     * 上报自定义事件
     *
     * @param context   上下文
     * @param eventId   事件ID
     * @param paramMap  自定义参数
     * @param count     事件数量
     * @param headerMap 请求头参数
     */
    public static void trackEvent(Context context,
                                  String eventId,
                                  Map<String, String> paramMap,
                                  int count,
                                  ProtoBufHttpHead headerMap) {
        if (StringUtil.isEmpty(eventId)) {
            uSDKLogger.error("trying to deal with an illegal event");
            return;
        }
        // e_app_start is reserved for the SDK's own start reporting and is refused here.
        if ("e_app_start".equals(eventId)) {
            uSDKLogger.error(
                    "event id error, e_app_start don't need to be called by the app developer");
            return;
        }
        // 没有session时先开始session
        if (getSessionId() == null) {
            startSession(context);
        }
        // The session id is read after the possible startSession, so an event tracked before
        // onAppStart still carries a session.
        EventData info = new EventData(eventId, paramMap, getSessionId(), count, context);
        DataReporter.postEvent(context, info, headerMap);
    }

    // endregion

    // region 应用使用时长

    /**
     * 上报应用使用时长
     */
    public static void reportAppUseEnd(Context context) {
        // Only an open page is reported, so a second call without a new onAppStart does nothing.
        // The record runs from the start time in the static sessionId field to now.
        if (currentPage != null) {
            EventRecord pageTrace = new EventRecord("t_app_use",
                    1003, sessionId, SystemInfo.getCurrentTime(), currentPage,
                    context);
            DataReporter.postDurationEvent(context, pageTrace);
            // The exit time saved here is what isSessionExpired compares against on the next
            // onAppStart.
            saveSessionTime(context);
            currentPage = null;
        }
    }

    /**
     * 保存应用使用时长到本地库
     */
    public static void reportAppUseSync(final Context context) {
        // Builds the same record as reportAppUseEnd but stores it in the database instead of
        // sending it, and currentPage stays set, so the page is still open afterwards.
        EventRecord pageTrace = new EventRecord("t_app_use",
                1003, sessionId, SystemInfo.getCurrentTime(), currentPage,
                context);
        DataReporter.postDurationEventOrCache(context, pageTrace, true);
        saveSessionTime(context);
    }

    // endregion

    /**
     * 应用开始
     */
    public static void onAppStart(Context context) {
        // A restart within 30 seconds of the last saved session time keeps the session and sends
        // no start report.
        if (isSessionExpired(context)) {
            handleAppStart(context);
        }
        // The page is set after the start handling so the new app-use period begins here.
        currentPage = SystemInfo.getActivityName(context);
        refreshSession(context);
    }

    /**
     * 重置开始时间
     */
    public static void refreshSession(Context context) {
        if (getSessionId() == null) {
            startSession(context);
        }

        // This writes the static start-time field, not the config session id, so each call opens a
        // new app-use period inside the same session.
        sessionId = SystemInfo.getCurrentTime();
    }


    /**
     * 发送全部的批量事件，按每一个UID发送
     *
     * @param context 上下文
     */
    public static void sendAllBatchData(Context context) {
        // One batch run per stored user id, in the order the database returns them; the first
        // failed send stops the loop and leaves the remaining users for a later run.
        ArrayList<String> uidList =
                AnalyticsDatabase.getInstance(context).getUserIds();
        uSDKLogger.debug("user_id count = %d", uidList.size());
        for (int i = 0; i < uidList.size(); i++) {
            boolean result = DataReporter.sendBatchData(context, uidList.get(i));
            if (!result) {
                break;
            }
        }
    }

    /**
     * 时长事件开始
     *
     * @param context 上下文
     * @param eventId 事件ID
     */
    public static void startDurationEvent(Context context, String eventId, String category) {
        if (StringUtil.isEmpty(eventId)) {
            uSDKLogger.error("trying to deal with an illegal duration event");
            return;
        }

        String startTime = SystemInfo.getCurrentTime();
        // Calling start twice for one id before end keeps only the later start time.
        durationEvents.put(eventId, startTime);
    }

    /**
     * 时长事件结束
     *
     * @param context 上下文
     * @param eventId 事件ID
     */
    public static void endDurationEvent(Context context, String eventId, String category) {
        if (StringUtil.isEmpty(eventId)) {
            uSDKLogger.error("trying to deal with an illegal duration event");
            return;
        }

        // An end without a matching start is logged and dropped, since there is no start time to
        // measure from.
        String startTime = durationEvents.get(eventId);
        if (startTime == null) {
            uSDKLogger.error("try to deal with duration event end before event start");
            return;
        }
        String endTime = SystemInfo.getCurrentTime();
        // Start and end times fill the record's two time slots, and category goes in the slot
        // where app-use records carry the page name.
        EventRecord pageTrace =
                new EventRecord(eventId, 1003, startTime, endTime, category, context);
        DataReporter.postDurationEvent(context, pageTrace);
        // Removing the entry ends the measurement; another end for this id without a new start is
        // rejected above.
        durationEvents.remove(eventId);
    }


    /**
     * 存储时长事件
     *
     * @param context 上下文
     * @param eventId 事件ID
     */
    public static void saveDurationEvent(Context context, String eventId, String category) {
        // Unlike endDurationEvent, the entry stays in the map, so a later endDurationEvent still
        // measures from the same start.
        String startTime = durationEvents.get(eventId);
        if (startTime != null) {
            String endTime = SystemInfo.getCurrentTime();
            EventRecord eventTrace =
                    new EventRecord(eventId, 1003, startTime, endTime, category,
                            context);
            DataReporter.postDurationEventOrCache(context, eventTrace, true);
        }
    }

    /**
     * 保存事件
     */
    public static void saveData(Context context,
                                byte[] content,
                                final int cmdType) {
        saveToDatabase(context, content, cmdType, null);
    }

    /**
     * 存储至本地库
     *
     * @param context  上下文
     * @param content  内容
     * @param cmdType  协议类型
     * @param headers  请求头
     */
    public static synchronized void saveToDatabase(Context context, byte[] content, int cmdType,
                                                   ProtoBufHttpHead headers) {
        // Synchronized so concurrent saves each read the session and insert in one step; a null
        // session means nothing has started yet, and the row is dropped.
        String session = getSessionId();
        if (session == null) {
            uSDKLogger.warn("saveDatabase with null session");
            return;
        }
        try {
            DataItem item = new DataItem();
            // Session ids come from System.currentTimeMillis via setSessionId, so they parse as
            // long; any other text is caught below and the row is dropped.
            item.setSession(Long.parseLong(session));
            item.setContentData(content);
            item.setCmd(cmdType);
            String userId = getUserId();
            item.setUid(userId == null ? "" : userId);

            // 扩展的http的头字段
            List<EventHeader> headerItems = HeaderConverter.toHttpParams(headers);
            // Headers are stored with the row so the batch sender can add them again to that row's
            // own request.
            boolean result = AnalyticsDatabase.getInstance(context).insertEvent(item,
                    headerItems);
            uSDKLogger.debug("saveDatabase: %s, result: %s", session, result);
        } catch (NumberFormatException e) {
            uSDKLogger.error("parse session with %s fail -> %s", session, e);
        }
    }


    /**
     * 将未结束的时长事件及应用使用时长保存至本地库
     */
    public static void sendPendingDurationEvents(Context context) {
        // saveDurationEvent leaves the map untouched, so iterating the live key set here is not
        // disturbed by it.
        Set<String> keys = durationEvents.keySet();
        for (String key : keys) {
            saveDurationEvent(context, key, "");
        }
        // The open app-use period is stored too, but currentPage is not cleared, so a later
        // reportAppUseEnd can still send it.
        if (currentPage != null) {
            reportAppUseSync(context);
        }
    }


    /**
     * 存入SDK版本号
     *
     * @param context 上下文
     * @param version 版本号
     */
    public static void saveSdkVersion(Context context, String version) {
        PreferenceStore.getInstance(context).putString(
                "u_sdk_ver", version);
    }


    /**
     * 设置用户ID
     *
     * @param uid 用户ID
     */
    public static void setUserId(String uid) {
        AnalyticsManager.userId = uid;
    }

    // region 策略

    /**
     * 策略拆解为2步：
     * <li>记入内存
     * <li>启动相关定时器
     */
    private static void applyPolicy(PolicyConst policy) {
        uSDKLogger.info("policy: %s", policy.getValue());
        // The policy is stored before the timers start, so the scheduled tasks and handleAppStart
        // read the new policy.
        storePolicy(policy);
        schedulePolicyTasks(policy);
    }

    private static void storePolicy(PolicyConst policy) {
        synchronized (LockHolder.readLock) {
            AnalyticsConfig.getInstance().setPolicy(policy);
        }
    }

    private static void schedulePolicyTasks(PolicyConst policy) {
        if (policy == PolicyConst.UANALYTICS_REALTIME) {
            // The report interval is in minutes and is converted to whole seconds: a setting of 2
            // gives 120, and a fractional 0.99 gives 59.4, truncated to 59.
            int interval = (int) (config.getSettings().getReportIntervalTime() * 60.0F);
            // Only the realtime policy schedules a periodic send here; the batch policy flushes
            // stored data from handleAppStart instead.
            uSDKAsyncTask.scheduleIfAbsent(AnalyticsManager::sendRealtimeBatch, 0, interval,
                    TimeUnit.SECONDS);
        }
        //定时清理数据库旧数据
        uSDKAsyncTask.scheduleIfAbsent(AnalyticsManager::cleanOldData, 0,
                config.getSettings().getCleanIntervalTime(), TimeUnit.MINUTES);
    }


    /**
     * 定时发送批数据
     */
    private static void sendRealtimeBatch() {
        // Runs from a timer, so any exception is caught and logged rather than escaping the
        // scheduled task.
        try {
            Context context = config.getContext();
            // Without a network the run is skipped; stored rows stay for the next tick.
            if (!SystemInfo.isNetworkConnected(context)) {
                uSDKLogger.debug("network error, do not send batch data!");
                return;
            }
            uSDKLogger.debug("real time policy send batch data...");
            sendAllBatchData(context);
            uSDKLogger.debug("real time policy send batch data finish");
        } catch (Exception e) {
            uSDKLogger.logException("send batch event data error", e);
        }
    }

    /**
     * 定时清除过期数据
     */
    private static void cleanOldData() {
        // Both cleanup steps run every cleanIntervalTime minutes, as scheduled in
        // schedulePolicyTasks.
        AnalyticsDatabase db = AnalyticsDatabase.getInstance(config.getContext());
        db.cleanup();
        db.deleteExpiredTraces();
    }
    // endregion

    // region 位置接口

    /**
     * 请求自动定位地址信息，即：GPS、网络定位
     *
     * @param context 上下文
     */
    public static void requestAutoLocation(Context context) {
        // Checking and setting isLocating inside writeLock stops two callers from both starting a
        // request; the callbacks clear the flag later, outside the lock.
        synchronized (LockHolder.writeLock) {
            if (isLocating) {
                uSDKLogger.warn("automatic location information process is being executed!");
                return;
            }
            isLocating = true;
            LocationHelper lh = new LocationHelper();
            lh.requestLocation(context, new LocationHelper.LocationCallback() {
                @Override
                public void onLocationReceived(Location location) {
                    // Sent as latitude:longitude, the format reportLocation takes.
                    String data = location.getLatitude() + ":" + location.getLongitude();
                    DataReporter.reportLocation(context, "auto", data);
                    isLocating = false;
                    uSDKLogger.debug("get location success");
                }

                @Override
                public void onLocationTimeout() {
                    // A timeout still sends a report, with 0:0 as the coordinates.
                    DataReporter.reportLocation(context, "auto", "0:0");
                    isLocating = false;
                    uSDKLogger.warn("get location fail!");
                }

                @Override
                public void onLocationError(String errorMsg) {
                    // An error sends nothing; it only clears the flag so a later request can run.
                    isLocating = false;
                    uSDKLogger.error("get location %s!", errorMsg);
                }
            });
        }
    }

    // endregion

    // region 启动相关

    private static void handleAppStart(Context context) {
        uSDKLogger.debug("send appStart");
        // A fresh session is started first, because a missing or expired session is what led here.
        startSession(context);
        // 在批量策略中，应用启动时带上之前延迟上报的数据
        if (PolicyConst.UANALYTICS_BATCH == AnalyticsConfig.getInstance().getPolicy()) {
            uSDKLogger.debug("send batch data on 'send_restart' policy!");
            sendAllBatchData(context);
        }

        // The flag defaults to true when absent, so only the first start with no stored flag
        // reports first start; every later start sends a normal start report.
        if (PreferenceStore.getInstance(context).getBoolean("app_first_start", true)) {
            DataReporter.reportFirstStart(context);
            PreferenceStore.getInstance(context).putBoolean("app_first_start", false);
        } else {
            DataReporter.reportStart(context);
        }
    }


    /**
     * 开始新的session
     *
     * @param context 上下文
     * @return session
     */
    public static String startSession(Context context) {
        // The millisecond timestamp doubles as the session id, which is why saveToDatabase can
        // parse it as long.
        setSessionId(System.currentTimeMillis());

        // Saving the time also resets the 30-second expiry clock used by isSessionExpired.
        saveSessionTime(context);
        return getSessionId();
    }


    /**
     * 保存session时间
     *
     * @param context 上下文
     */
    private static void saveSessionTime(Context context) {
        PreferenceStore.getInstance(context).putLong(
                "session_save_time", System.currentTimeMillis());
    }


    /**
     * 设置选项
     *
     * @param context 上下文
     */
    private static void initSubsystem(Context context) {
        UncaughtExceptionCatcher.applyStoredSetting(context);
    }

    // endregion

    // region 版本信息
    private static void printVersion() {
        // getPlatformCode returns the constant 5, so this check does not return early.
        if (getPlatformCode() != 5) {
            return;
        }

        // Applies the configured log level before the version line is logged.
        setLogLevel(config.getSettings().getLogLevel());

        uSDKLogger.info("uAnalytics version is %s", "3.6.7_20211208152304");
    }

    // endregion

    // region 策略相关

    /**
     * 从manifest中获取策略，并设置
     *
     */
    private static void initPolicy(Context context) {
        // The policy comes from the U_ANALYTICS_POLICY manifest entry and is applied before the
        // trace reporter starts.
        String policy = SystemInfo.getManifestValue(context, "U_ANALYTICS_POLICY");
        applyPolicy(PolicyConst.policyOfValue(policy));

        TraceReporter.getInstance().startEscapedFishCatcher(context);
    }


    // region 初始化

    private static void applyConfig(AnalysisConfig analysisConfig) {
        // The context must be set here, before the manifest reads below and before the scheduled
        // tasks call config.getContext.
        config.setAnalysisConfig(analysisConfig);
        config.setContext(analysisConfig.getContext());
        config.setAppId(SystemInfo.getManifestValue(analysisConfig.getContext(), "U_ANALYTICS_APPID"));
        config.setAppKey(SystemInfo.getManifestValue(analysisConfig.getContext(), "U_ANALYTICS_APPKEY"));
        config.apply();
    }

    /**
     * 初始化配置信息
     *
     * @param analysisConfig 分析配置对象
     */
    public static void init(AnalysisConfig analysisConfig) {
        // Order matters: config is applied first because printVersion reads its settings and
        // initPolicy schedules tasks that use its context.
        applyConfig(analysisConfig);

        printVersion();
        initPolicy(analysisConfig.getContext());
        initSubsystem(analysisConfig.getContext());
    }
    // endregion


    /**
     * 设置渠道号(作为SDK的参数传入)
     *
     */
    public static void setChannel(String c) {
        channel = c;
    }

    /**
     * 设置日志级别
     */
    public static void setLogLevel(LogLevel level) {
        if (null == level) {
            uSDKLogger.info("setLogLevel with null so do nothing");
            return;
        }

        // getPlatformCode returns 5, so this guard does not stop the call.
        if (getPlatformCode() != 5) {
            return;
        }


        logLevel = level;

        // The level maps to a logger type: DEBUG 1, INFO 2, WARNING 4, ERROR 8; any other level
        // keeps 16.
        int type = 16;
        if (logLevel == LogLevel.DEBUG) {
            type = 1;
        } else if (logLevel == LogLevel.INFO) {
            type = 2;
        } else if (logLevel == LogLevel.ERROR) {
            type = 8;
        } else if (logLevel == LogLevel.WARNING) {
            type = 4;
        }
        uSDKLogger.configure("uAnalytics", type, "3.6.7");
    }

    static LogLevel getLogLevel() {
        return logLevel;
    }

    // endregion

    // region 埋点上报

    /**
     * 上报自定义埋点
     */
    public static void reportCustomEvent(Context context, String traceCode, HashMap<String, String> paramMap) {
        TraceReporter.getInstance().onTraceEvent(context, traceCode, paramMap);
    }

    // endregion

    // region getter && setter
    public static String getChannel(Context context) {
        // Loaded lazily from the manifest when unset or empty; a non-empty value from setChannel
        // is kept.
        if (StringUtil.isEmpty(channel)) {
            channel = SystemInfo.getManifestValue(context, "U_ANALYTICS_CHANNEL");
        }

        return channel;
    }

    /**
     * 上报手动设置的位置，经纬度任一为0时不上报
     */
    public static void reportManualLocation(Context context, double curLat, double curLong) {
        // A zero on either axis counts as unset and nothing is sent, e.g. (31.2, 0.0) is dropped.
        if (curLat == 0.0 || curLong == 0.0) {
            return;
        }

        DataReporter.reportLocation(context, "manual",
                curLat + ":" + curLong);
    }

    /**
     * 判断session是否过期
     *
     * @param context 上下文
     */
    protected static synchronized boolean isSessionExpired(Context context) {
        // No session counts as expired. Otherwise, more than 30000 ms since the saved session time
        // expires it: a time saved at 100000 and checked at 131000 gives 31000, which is expired,
        // while a check at 125000 gives 25000, which is kept. A missing saved time reads as 0, so
        // the session is expired.
        String session = getSessionId();
        if (session == null) {
            return true;
        }
        long curTime = System.currentTimeMillis();
        long lastExitTime = PreferenceStore.getInstance(
                context).getLong("session_save_time", 0L);
        return curTime - lastExitTime > 30000L;

    }


    public static String getSessionId() {
        return AnalyticsConfig.getInstance().getSessionId();
    }

    public static void setSessionId(Long sessionId) {
        // Stored as decimal text, which saveToDatabase later parses back to a long.
        AnalyticsConfig.getInstance().setSessionId("" + sessionId);
    }


    public static String getUserId() {
        return userId;
    }

    private static int getPlatformCode() {
        return 5;
    }

    // endregion
}
