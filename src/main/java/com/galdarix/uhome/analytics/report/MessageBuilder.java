/*
 * Builds the protobuf messages of the analytics protocol: one builder per record type (first
 * start, start, event, duration event, exception and location), each carrying a CommonData block
 * of device and app identity, plus BatchData that wraps stored records. Identity values are read
 * once into static fields and reused. The builders catch their own exceptions and return the
 * builder as filled so far; buildException also returns null for missing input. addBatchPa turns
 * cached bytes back into records by command code and drops each record's own CommonData, since the
 * batch carries one.
 */
package com.galdarix.uhome.analytics.report;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.protobuf.InvalidProtocolBufferException;
import com.galdarix.uhome.analytics.db.DataItem;
import com.galdarix.uhome.analytics.model.EventData;
import com.galdarix.uhome.analytics.model.EventRecord;
import com.galdarix.uhome.analytics.protobuffer.MessageAnalytics;
import com.galdarix.uhome.analytics.util.PhoneInfo;
import com.galdarix.uhome.analytics.util.SystemInfo;
import com.zalteno.library.common.logger.uSDKLogger;
import com.zalteno.library.common.util.AndroidDeviceUtil;
import com.zalteno.library.common.util.BeanUtil;
import com.zalteno.library.common.util.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 消息体构造类
 */

public class MessageBuilder {

    /**
     * Static cache filled by initStaticFields; a null clientId triggers the fill, so the other
     * fields are valid only after it has run.
     */
    private static String clientId;
    private static String appKey;
    private static String appVersion;
    private static String agent;
    private static String extendPrefix;
    /**
     * Computed from clientId and extendPrefix on first use and then kept for later calls.
     */
    private static String extendId;

    /**
     * 构造 CommonData
     *
     * @param context Context
     */
    public static MessageAnalytics.CommonData.Builder buildCommonData(Context context) {
        // Passes a null userId, so the user id falls back to the one held by AnalyticsManager.
        return buildCommonData(context, null);
    }

    /**
     * 构造 CommonData
     *
     * @param context Context
     * @param userId 用户ID
     */
    public static MessageAnalytics.CommonData.Builder buildCommonData(Context context, String userId) {
        MessageAnalytics.CommonData.Builder commonData = MessageAnalytics.CommonData.newBuilder();
        try {

            // While clientId stays non-null this runs once per process, so the app key copied here
            // is not refreshed if AnalyticsConfig changes later.
            if (null == clientId) {
                initStaticFields(context);
            }

            if (null == extendId) {
                extendId = getExtendId();
            }

            // Besides the cached identity fields, the channel and advertising id are fetched on
            // every call. The first advertising id lookup can block for up to five seconds, and on
            // the main thread it yields an empty value.
            commonData.setAgent(agent);//UA
            commonData.setExtendid(extendId);
            commonData.setAppkey(appKey);//key
            commonData.setClientid(clientId);
            commonData.setAppversion(appVersion);
            //设置会话ID
            String s = AnalyticsConfig.getInstance().getAgent();
            // The session field is filled from AnalyticsConfig's agent, with null sent as an empty
            // string.
            commonData.setSession( s == null ? "" : s);
            //设置用户ID
            if (userId != null) {
                // An explicit userId takes priority; otherwise AnalyticsManager's user id is used,
                // or an empty string when that is null.
                commonData.setUserid(userId);
            } else {
                commonData.setUserid(AnalyticsManager.getUserId() != null? AnalyticsManager.getUserId() : "");
            }
            //设置渠道号
            commonData.setChannel(AnalyticsManager.getChannel(context));
            //获取gps_adid
            commonData.setAdid(AdvertisingIdHelper.getAdId(context));
            commonData.setUanalyticsversion("3.6.7_20211208152304");
            // The built message is not used; any exception that build throws is caught and logged
            // below.
            commonData.build();
        } catch (Exception e) {
            // On failure the partly filled builder is still returned, never null.
            uSDKLogger.debug("Build CommonData ProtoBuffer Error! -> %s",e);
        }
        return commonData;
    }

    private static String getExtendId() {
        String extendId;
        // On Android 10 (API 29) and later the extend id is the bare clientId. Earlier versions
        // prefix it with extendPrefix and a hyphen when the prefix is non-empty, so prefix p and
        // client c give p-c.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            extendId = clientId;
        } else {
            extendId = StringUtil.isEmpty(extendPrefix) ? clientId : extendPrefix + "-" + clientId;
        }
        return extendId;
    }

    private static void initStaticFields(Context context) {
        clientId = AndroidDeviceUtil.getClientId(context);
        appKey = AnalyticsConfig.getInstance().getAppKey();
        // Brand and model are joined by a pipe, for example Brand|Model.
        agent = PhoneInfo.getBrand() + "|" + PhoneInfo.getModel();
        extendPrefix = "";
        // Version name and version code are joined by a hyphen, for example 2.1.0-210.
        appVersion = SystemInfo.getVersionName(context, context.getPackageName()) + "-" + SystemInfo.getVersionCode(context, context.getPackageName());
    }

    /**
     * 构造 ExceptionData
     *
     * @param exception 异常信息
     * @param eventName 异常详细描述
     */
    public static MessageAnalytics.ExceptionData.Builder buildException(Throwable exception, String eventName, Context context) {
        // Returns null without a context, or when neither an exception nor an event name is given.
        if (context == null || (exception == null && eventName == null)) {
            return null;
        }
        MessageAnalytics.ExceptionData.Builder exceptionData = MessageAnalytics.ExceptionData.newBuilder();
        try {
            exceptionData.setCommon(buildCommonData(context));
            // A stack trace takes priority over eventName; errortype is the exception's class
            // name, or empty when only a name was given.
            exceptionData.setErrorinfo(exception != null ? BeanUtil.stackTraceToString(exception) : eventName);
            exceptionData.setErrortype(exception == null ? "" : exception.getClass().getName());
            String sdkVer = SystemInfo.getSdkVersion(context);
            // A null or empty SDK version is sent as an empty string.
            exceptionData.setUsdkversion(!TextUtils.isEmpty(sdkVer) ? sdkVer : "");
            exceptionData.setTime(SystemInfo.getCurrentTime());
            exceptionData.setNet(SystemInfo.getNetworkType(context));
            exceptionData.build();
        } catch (Exception e) {
            uSDKLogger.logException("Build ExceptionData ProtoBuffer Error!", e);
        }
        return exceptionData;
    }

    /**
     * 构造 EventData
     *
     * @param eventModel 事件模型
     */
    public static MessageAnalytics.EventData.Builder buildEvent(EventData eventModel, Context context) {
        MessageAnalytics.EventData.Builder eventData = MessageAnalytics.EventData.newBuilder();
        try {

            // A null eventModel or any failing setter is caught, and the builder is returned with
            // whatever was set before the failure.
            eventData.setCommon(buildCommonData(context));
            eventData.setEid(eventModel.getEventId());
            eventData.setTime(SystemInfo.getCurrentTime());
            eventData.setCount(eventModel.getCount());
            if (eventModel.getParams() != null) {
                MessageAnalytics.EventData.EventPa.Builder eventPa = MessageAnalytics.EventData.EventPa.newBuilder();

                // One EventPa builder is reused for every key. addEventPa builds a copy at each
                // add, so later setters do not change entries already added.
                for (String key : eventModel.getParams().keySet()) {
                    //设备绑定事件的uv字段取SDK版本号
                    if ("e_dev_bind".equals(eventModel.getEventId()) && "uv".equals(key)) {
                        // For e_dev_bind, the uv parameter's stored value is replaced by the
                        // current SDK version, or empty when that is unavailable.
                        String versionName = SystemInfo.getSdkVersion(context);
                        eventPa.setEventKey("uv");
                        eventPa.setEventValue(null == versionName ? "" : versionName);
                    } else {
                        eventPa.setEventKey(key);
                        eventPa.setEventValue(eventModel.getParams().get(key));
                    }

                    eventData.addEventPa(eventPa);
                }

            }
            // The network type comes from the model, as captured when the event was recorded,
            // unlike the other builders, which read it at build time.
            eventData.setNet(eventModel.getNetwork());
            eventData.build();
        } catch (Exception e) {
            uSDKLogger.debug("Build EventData ProtoBuffer Error! -> %s", e);
        }
        return eventData;
    }

    /**
     * 构造 FirstStartData
     */
    public static MessageAnalytics.FirstStartData.Builder buildFirstStart(Context context) {
        MessageAnalytics.FirstStartData.Builder firstStartData = MessageAnalytics.FirstStartData.newBuilder();
        try {
            // Screen pixels come from getMetrics, which may exclude system bars, while the
            // diagonal below uses getRealSize for the full panel.
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            String sim = PhoneInfo.getSimOperatorName(context);

            Point point = new Point();
            wm.getDefaultDisplay().getRealSize(point);//这个方法不管有没有状态栏和虚拟键盘都会返回真实的尺寸
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

            // Diagonal in inches from pixels divided by dots per inch on each axis. For example,
            // 1080x2340 at 400 dpi gives 2.7 and 5.85, and sqrt(7.29 + 34.2225) is about 6.44,
            // which the format prints as 6.4.
            double x = Math.pow(point.x / displayMetrics.xdpi, 2);

            double y = Math.pow(point.y / displayMetrics.ydpi, 2);

            double sqrt = Math.sqrt(x + y);
            // Keeps one decimal digit and prints no leading zero for values below 1.
            DecimalFormat df = new DecimalFormat("#.0");

            // Common data is set after the screen math, so a display failure above leaves it unset
            // as well.
            firstStartData.setCommon(buildCommonData(context));
            firstStartData.setOs(SystemInfo.getOsVersion());
            firstStartData.setScreen(dm.widthPixels + "x" + dm.heightPixels);
            firstStartData.setSim(sim);
            firstStartData.setScreensize(df.format(sqrt));
            firstStartData.setTime(SystemInfo.getCurrentTime());
            firstStartData.setNet(SystemInfo.getNetworkType(context));
            firstStartData.build();
        } catch (Exception e) {
            uSDKLogger.debug("Build FirstStartData ProtoBuffer Error! -> %s", e);
        }
        return firstStartData;
    }

    /**
     * 构造 StartData
     */
    public static MessageAnalytics.StartData.Builder buildStart(Context context) {
        MessageAnalytics.StartData.Builder startData = MessageAnalytics.StartData.newBuilder();
        try {

            // Carries only common data, the current time and the current network type.
            startData.setCommon(buildCommonData(context));
            startData.setTime(SystemInfo.getCurrentTime());
            startData.setNet(SystemInfo.getNetworkType(context));
            startData.build();
        } catch (Exception e) {
            uSDKLogger.debug("Build StartData ProtoBuffer Error! -> %s",e);
        }
        return startData;
    }

    /**
     * 构造 LocationData
     */
    public static MessageAnalytics.LocationData.Builder buildLocation(Context context, String source, String location) {
        MessageAnalytics.LocationData.Builder locationData = MessageAnalytics.LocationData.newBuilder();
        try {
            // Source and location are copied as given; a null makes the protobuf setter throw,
            // which is caught and leaves the builder partly filled.
            locationData.setCommon(buildCommonData(context));
            locationData.setLocation(location);
            locationData.setSource(source);
            locationData.setTime(SystemInfo.getCurrentTime());
            locationData.setNet(SystemInfo.getNetworkType(context));
            locationData.build();
        } catch (Exception e) {
            uSDKLogger.debug("Build LocationData ProtoBuffer Error! -> %s",e);
        }
        return locationData;
    }

    /**
     * 构造 EventDurationData
     *
     * @param model 持续事件模型
     */
    public static MessageAnalytics.EventDurationData.Builder buildDurationEvent(EventRecord model, Context context) {
        MessageAnalytics.EventDurationData.Builder eventDurationData = MessageAnalytics.EventDurationData.newBuilder();
        try {
            eventDurationData.setCommon(buildCommonData(context));
            // Start and end times come from the record's version and channel fields and the event
            // id from its name; only the device id is null-guarded, becoming an empty label.
            eventDurationData.setStarttime(model.getVersion());
            eventDurationData.setEndtime(model.getChannel());
            eventDurationData.setEventid(model.getName());
            eventDurationData.setLabel(model.getDeviceId() == null ? "" : model.getDeviceId());
            eventDurationData.setNet(model.getNetwork());
            eventDurationData.build();
        } catch (Exception e) {
            uSDKLogger.debug("Build EventDurationData ProtoBuffer Error! -> %s", e);
        }
        return eventDurationData;
    }



    /**
     * 构造 BatchData
     *
     * @param context Context
     * @param itemList 数据缓存对象
     * @param msgId 接收已加入的数据缓存对象
     * @param userId 用户ID
     */
    static MessageAnalytics.BatchData.Builder buildBatch(Context context, ArrayList<DataItem> itemList, ArrayList<DataItem> msgId, String userId) {
        MessageAnalytics.BatchData.Builder batchData = MessageAnalytics.BatchData.newBuilder();
        // Common data is built once for the whole batch, and its user id is overridden with the
        // caller's value.
        MessageAnalytics.CommonData.Builder builder = buildCommonData(context);
        try {
            builder.setUserid(userId);
            batchData.setCommon(builder);

            for (int i = 0; i < itemList.size(); i++) {
                DataItem item = itemList.get(i);
                // Each item's stored session number, turned into text, becomes that entry's ss.
                addBatchPa(batchData, item.getSession() + "", item);
            }
            // Items are added to msgId only after every item was processed. A parse failure midway
            // therefore leaves msgId unchanged while the partial batch is still returned. Items
            // skipped for empty content are added too.
            msgId.addAll(itemList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return batchData;
    }

    /**
     * 构造 BatchData
     *
     * @param context Context
     * @param ss session id
     * @param item DataItem
     * @param userId 用户ID
     */
    static MessageAnalytics.BatchData.Builder buildBatch(Context context, String ss, DataItem item, String userId) {
        MessageAnalytics.BatchData.Builder batchData = MessageAnalytics.BatchData.newBuilder();
        // Same as the list form, but for one item with a caller-given session string and no record
        // of what was added.
        MessageAnalytics.CommonData.Builder builder = buildCommonData(context);
        try {
            builder.setUserid(userId);
            batchData.setCommon(builder);
            addBatchPa(batchData, ss, item);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return batchData;
    }

    private static void addBatchPa(MessageAnalytics.BatchData.Builder batchData, String ss, DataItem item) throws InvalidProtocolBufferException {
        // An item with null or empty content adds nothing to the batch.
        if( item.getContentData() == null || item.getContentData().length == 0 ) return ;
         MessageAnalytics.BatchData.BatchPa.Builder pa = MessageAnalytics.BatchData.BatchPa.newBuilder();
         pa.setSs(ss);
         // The command number is stored as text, so 1004 becomes the string 1004.
         pa.setCmd(item.getCmd() + "");
         // 按命令编号解析缓存内容
         switch (item.getCmd()) {
             case 1001:
                 // parseFrom throws InvalidProtocolBufferException on bad bytes, and the calling
                 // buildBatch catches it.
                 MessageAnalytics.FirstStartData.Builder firstStartData = MessageAnalytics.FirstStartData.parseFrom(item.getContentData()).toBuilder();
                 firstStartData.clearCommon();
                 pa.setFirstStartData(firstStartData);
                 break;
             case 1002:
                 MessageAnalytics.StartData.Builder startData = MessageAnalytics.StartData.parseFrom(item.getContentData()).toBuilder();
                 startData.clearCommon();
                 pa.setStartData(startData);
                 break;
             case 1003:
                 MessageAnalytics.EventDurationData.Builder eventDurationData = MessageAnalytics.EventDurationData.parseFrom(item.getContentData()).toBuilder();
                 eventDurationData.clearCommon();
                 pa.setEventDurationData(eventDurationData);
                 break;
             case 1004:
                 MessageAnalytics.EventData.Builder eventData = MessageAnalytics.EventData.parseFrom(item.getContentData()).toBuilder();
                 eventData.clearCommon();
                 pa.setEventData(eventData);
                 break;
             case 1005:
                 MessageAnalytics.ExceptionData.Builder exceptionData = MessageAnalytics.ExceptionData.parseFrom(item.getContentData()).toBuilder();
                 exceptionData.clearCommon();
                 pa.setExceptionData(exceptionData);
                 break;
             case 1006:
                 MessageAnalytics.LocationData.Builder locationData = MessageAnalytics.LocationData.parseFrom(item.getContentData()).toBuilder();
                 locationData.clearCommon();
                 pa.setLocationData(locationData);
                 break;
             // An unknown code still adds an entry that holds only ss and cmd.
             default:
                 break;
         }
         batchData.addBatchPa(pa);
    }
}
