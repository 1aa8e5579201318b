/*
 * Turns each kind of analytics message into protobuf bytes, tags the request header with a command
 * type (1001 first start, 1002 start, 1003 duration, 1004 custom event, 1005 exception, 1006
 * location, 2001 batch) and signs it with a SHA-256 secret key computed over salt, payload and
 * salt. sendData then either sends at once under the realtime policy, storing the bytes through
 * AnalyticsManager.saveToDatabase when the send fails, or stores them under any other policy.
 * sendBatchData reads stored rows for one user id, packs them into batch messages, sends them and
 * deletes the rows that were accepted. A true result means the data was sent now; stored data
 * returns false.
 */
package com.galdarix.uhome.analytics.report;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.analytics.db.AnalyticsDatabase;
import com.galdarix.uhome.analytics.db.DataItem;
import com.galdarix.uhome.analytics.db.EventHeader;
import com.galdarix.uhome.analytics.model.EventData;
import com.galdarix.uhome.analytics.model.EventRecord;
import com.galdarix.uhome.analytics.model.ProtoBufHttpHead;
import com.galdarix.uhome.analytics.model.StateHolder;
import com.galdarix.uhome.analytics.protobuffer.MessageAnalytics;
import com.galdarix.uhome.analytics.util.SystemInfo;
import com.galdarix.uhome.uAnalytics.PolicyConst;
import com.zalteno.library.common.logger.uSDKLogger;
import com.zalteno.library.common.util.Encrypt;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 数据上报
 */
public class DataReporter {

    /**
     * 上报首次启动的消息
     */
    public static boolean reportFirstStart(Context context) {
        MessageAnalytics.FirstStartData.Builder builder = MessageBuilder.buildFirstStart(context);
        ProtoBufHttpHead header = new ProtoBufHttpHead();
        header.setCmdType(String.valueOf(1001));

        MessageAnalytics.FirstStartData data = builder.build();
        SystemInfo.logProtobuf(data);
        com.galdarix.library.protobuf.ByteString fSimBytes = data.getSimBytes();
        if (fSimBytes != null) {
            uSDKLogger.debug("http_content_sim: " + fSimBytes.d());
        }
        return sendSecureData(context, data.toByteArray(), header);
    }


    /**
     * 上报应用启动消息
     */
    public static boolean reportStart(Context context) {
        MessageAnalytics.StartData.Builder builder = MessageBuilder.buildStart(context);
        ProtoBufHttpHead header = new ProtoBufHttpHead();
        header.setCmdType(String.valueOf(1002));

        MessageAnalytics.StartData data = builder.build();
        SystemInfo.logProtobuf(data);
        return sendSecureData(context, data.toByteArray(), header);
    }


    /**
     * 上报当前位置信息
     *
     * @param context
     * @param type:"auto"|"manual"
     * @param location:"latitude:longitude"
     */
    public static boolean reportLocation(Context context, String type, String location) {
        MessageAnalytics.LocationData.Builder builder = MessageBuilder.buildLocation(context, type, location);
        ProtoBufHttpHead header = new ProtoBufHttpHead();
        header.setCmdType(String.valueOf(1006));

        MessageAnalytics.LocationData data = builder.build();
        SystemInfo.logProtobuf(data);
        return sendSecureData(context, data.toByteArray(), header);
    }

    /**
     * 消息上报：自定义事件
     *
     * @param context   上下文
     * @param data      事件信息
     * @param headerMap 请求头
     */
    public static boolean postEvent(Context context, EventData data, ProtoBufHttpHead headerMap) {
        // An invalid event is still sent, with its count forced to 0.
        if (!data.isValid()) {
            uSDKLogger.warn("Illegal value of acc in postEventInfo");
            data.setCount(0);
        }
        MessageAnalytics.EventData.Builder builder = MessageBuilder.buildEvent(data, context);
        // The caller may omit the header; a new one is made so the command type and key can be
        // set.
        if (headerMap == null) {
            headerMap = new ProtoBufHttpHead();
        }

        // Overwrites any command type the caller set, so custom events always go out as 1004.
        headerMap.setCmdType(String.valueOf(1004));
        MessageAnalytics.EventData messageData = builder.build();
        SystemInfo.logProtobuf(messageData);
        return sendSecureData(context, messageData.toByteArray(), headerMap);
    }

    /**
     * 上报时长事件
     */
    public static boolean postDurationEvent(Context context, EventRecord pageTrace) {
        return postDurationEventOrCache(context, pageTrace, false);
    }


    /**
     * 上报时长事件，cache 为 true 时只保存到本地库
     */
    public static boolean postDurationEventOrCache(Context context, EventRecord pageTrace,
                                                   boolean cache) {
        // The builder is made the same way in both branches; only the cache flag decides between
        // sending and storing.
        MessageAnalytics.EventDurationData.Builder builder =
                MessageBuilder.buildDurationEvent(pageTrace, context);
        boolean result = false;
        if (cache) {
            MessageAnalytics.EventDurationData data = builder.build();
            // The record's getType value becomes the stored cmd, and the bytes are stored without
            // headers.
            AnalyticsManager.saveData(context, data.toByteArray(), pageTrace.getType());
        } else {
            ProtoBufHttpHead headerMap = new ProtoBufHttpHead();
            headerMap.setCmdType(String.valueOf(1003));

            MessageAnalytics.EventDurationData data = builder.build();
            SystemInfo.logProtobuf(data);
            result = sendSecureData(context, data.toByteArray(), headerMap);
        }
        // Always false when caching, since nothing was sent.
        return result;
    }

    /**
     * 消息上报：异常数据
     */
    public static boolean postException(Context context, String appkey, Throwable throwable,
                                        ProtoBufHttpHead headerMap) {
        MessageAnalytics.ExceptionData.Builder builder =
                MessageBuilder.buildException(throwable, appkey, context);
        if (headerMap == null) {
            headerMap = new ProtoBufHttpHead();
        }

        // As in postEvent, any command type the caller set is replaced with 1005.
        headerMap.setCmdType(String.valueOf(1005));
        MessageAnalytics.ExceptionData data = builder.build();
        SystemInfo.logProtobuf(data);
        return sendSecureData(context, data.toByteArray(), headerMap);
    }

    /**
     * 发送批处理事件数据
     *
     * @param context
     * @param uid
     */
    public static Boolean sendBatchData(Context context, String uid) {
        uSDKLogger.info("get batch data success and sendMessage!");

        // Both halves run even if the first fails, so rows without headers cannot block rows with
        // headers; the result is true only when both end on a successful send.
        boolean resultNormal = sendBatchNormal(context, uid);
        boolean resultWithHeader = sendBatchWithHeaders(context, uid);
        return resultNormal && resultWithHeader;
    }

    /**
     * 发送批量，但没有事件头的事件
     */
    private static boolean sendBatchNormal(Context context, String uid) {
        uSDKLogger.info("get batch data success and sendMessage normal, uid = %s!", uid);
        boolean result = false;
        // totalSize counts rows sent across passes, and another pass runs only while it is at
        // least 50 and the last send succeeded. For example, 50 then 20 rows give 70 and a third
        // pass, which ends on an empty read; a first read of 30 stops after one pass.
        int totalSize = 0;
        do {
            ArrayList<DataItem> itemList = AnalyticsDatabase.getInstance(context).getEventsWithoutHeaders(uid);
            // An empty read ends the loop with the previous pass's result, or false if it is the
            // first pass.
            if (itemList.isEmpty()) {
                break;
            }
            if (itemList.size() > 0) {
                ArrayList<DataItem> tmpItemList = new ArrayList<>();
                try {
                    MessageAnalytics.BatchData.Builder builder =
                            MessageBuilder.buildBatch(context, itemList, tmpItemList, uid);
                    // A batch with no entries is not sent and leaves result as it was.
                    if (builder.getBatchPaCount() != 0) {
                        ProtoBufHttpHead headerMap = new ProtoBufHttpHead();
                        headerMap.setCmdType(String.valueOf(2001));

                        // The key is computed over one serialization of the builder and the body
                        // comes from a second build of the same builder, with no change in
                        // between.
                        headerMap.setSecretKey(buildSecretKey(builder.build().toByteArray()));

                        MessageAnalytics.BatchData batchData = builder.build();
                        SystemInfo.logProtobuf(batchData);
                        StateHolder stateHolder =
                                TraceSender.sendEvent(context, batchData.toByteArray(), headerMap);
                        if (stateHolder.isEnabled()) {
                            // Rows are deleted only when the send's StateHolder is enabled, so a
                            // failed batch stays stored for a later run.
                            AnalyticsDatabase.getInstance(context).deleteEventItems(tmpItemList);
                            uSDKLogger.info("batch send success!");
                        }
                        result = stateHolder.isEnabled();
                    }
                } catch (Exception e) {
                    // A failure while building or sending ends the loop with false and leaves the
                    // rows stored.
                    e.printStackTrace();
                    result = false;
                }

                totalSize += tmpItemList.size();
            }
        } while (totalSize >= 50 && result);

        return result;
    }


    /**
     * 发送批量，带事件头的事件
     */
    private static boolean sendBatchWithHeaders(Context context, String uid) {
        uSDKLogger.info("get batch data success and sendMessage with headers uid = %s!", uid);
        boolean result = false;
        int totalSize = 0;
        do {
            // Each of these rows carries its own request headers, so rows are sent one per request
            // instead of being merged.
            List<DataItem> list = AnalyticsDatabase.getInstance(context).getEventsWithHeaders(uid);
            if (list.isEmpty()) {
                break;
            }
            if (list.size() > 0) {
                for (DataItem item : list) {
                    // A fresh list is created for every row. The row is added to it once sent, so
                    // the delete and the size count below see only sent rows.
                    ArrayList<DataItem> tmpItemList = new ArrayList<>();
                    MessageAnalytics.BatchData.Builder builder =
                            MessageBuilder.buildBatch(context, String.valueOf(item.getSession()),
                                    item, uid);
                    if (builder.getBatchPaCount() != 0) {
                        ProtoBufHttpHead headerMap = new ProtoBufHttpHead();
                        headerMap.setCmdType(String.valueOf(2001));

                        headerMap.setSecretKey(buildSecretKey(builder.build().toByteArray()));
                        // The row's stored headers are added next to the command type and secret
                        // key.
                        for (EventHeader header : item.getHeaders()) {
                            headerMap.addHeader(header.getKey(), header.getValue());
                        }

                        MessageAnalytics.BatchData batchData = builder.build();
                        SystemInfo.logProtobuf(batchData);
                        StateHolder stateHolder =
                                TraceSender.sendEvent(context, batchData.toByteArray(), headerMap);
                        if (stateHolder.isEnabled()) {
                            tmpItemList.add(item);
                            AnalyticsDatabase.getInstance(context).deleteEventItems(tmpItemList);
                            uSDKLogger.info("batch send success!");
                        }
                        // result follows the last row that built a non-empty batch, so an earlier
                        // failed row does not stop later rows in the same read.
                        result = stateHolder.isEnabled();
                    }

                    if (tmpItemList.size() > 0) {
                        totalSize += tmpItemList.size();
                    }
                }
            }
        } while (totalSize >= 50 && result);

        return result;
    }

    /**
     * 立即上报数据
     *
     * @param context   上下文
     * @param data      protobuf event对象
     * @param headerMap 请求头
     */
    public static boolean sendData(Context context, byte[] data, ProtoBufHttpHead headerMap) {
        boolean result = false;
        // The stored cmd is the header's command type, e.g. 1004 for a custom event; a missing
        // header or type stores 0.
        int cmd = (headerMap == null || headerMap.getCmdType() == null ? 0 : Integer.parseInt(headerMap.
                getCmdType()));
        if (PolicyConst.UANALYTICS_REALTIME == AnalyticsConfig.getInstance().getPolicy()) {
            // 实时数据
            StateHolder stateHolder = TraceSender.sendEvent(context, data, headerMap);
            if (!stateHolder.isEnabled()) {
                // 发送失败则保存入数据库
                AnalyticsManager.saveToDatabase(context, data, cmd, headerMap);
            } else {
                // Only a successful realtime send returns true; both storing paths return false.
                result = true;
            }
        } else {
            // 非实时数据，保存数据库
            AnalyticsManager.saveToDatabase(context, data, cmd, headerMap);
        }

        return result;
    }



    /**
     * 设置密钥后发送数据
     */
    public static boolean sendSecureData(Context context, byte[] data,
                                         ProtoBufHttpHead headerMap) {
        // headerMap must not be null, and the key is set on the caller's own header object.
        headerMap.setSecretKey(buildSecretKey(data));
        return sendData(context, data, headerMap);
    }


    /**
     * 附加字节数组合并，并加密
     */
    private static String buildSecretKey(byte[] data) {
        // 盐值 + data + 盐值 合并后加密
        byte[] saltPrefix = encodeString("SALT_PREFIX_PLACEHOLDER", "UTF-8");
        // Both fixed salts are wrapped around the payload before hashing, so the same payload
        // always gives the same key.
        byte[] saltSuffix = encodeString("SALT_SUFFIX_PLACEHOLDER", "UTF-8");

        byte[] merged = concatBytes(saltPrefix, data, saltSuffix);

        String secret = Encrypt.sha256Bytes(merged);

        return secret;
    }

    /**
     * 按指定编码转换字符串，空字符串或编码不支持时返回空数组
     */
    private static byte[] encodeString(String strValue, String strEncoding) {
        byte[] bytes = {};
        if (!TextUtils.isEmpty(strValue)) {
            try {
                bytes = strValue.getBytes(strEncoding);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }

    /**
     * 合并字节数组
     */
    private static byte[] concatBytes(byte[] data1, byte[]... data) {
        // Example: lengths 3, 5 and 2 give 10; data1 fills positions 0 to 2 through copyOf, the
        // next array fills 3 to 7 and the last fills 8 to 9.
        int totalLength = data1.length;

        for (byte[] data2 : data) {
            totalLength += data2.length;
        }

        // copyOf copies data1 and pads with zeros up to the full length; the loop then overwrites
        // the padding.
        byte[] finalData = Arrays.copyOf(data1, totalLength);

        int destStartIndex = data1.length; // 目标数组的起始位置从data1的长度处开始
        for (byte[] data2 : data) {
            // 依次复制到finalData中
            System.arraycopy(data2, 0, finalData, destStartIndex, data2.length);
            destStartIndex += data2.length;
        }

        return finalData;
    }
}
