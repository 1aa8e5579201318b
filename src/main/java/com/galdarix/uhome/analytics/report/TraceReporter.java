/*
 * Turns trace events, given as string maps, into protobuf messages through reflection, then either
 * sends them at once or stores them in the database for later delivery. onTraceEvent checks its
 * input and calls createTraceEvent, which fills a per-business sub-builder by matching map keys to
 * setter names and wraps it in a main message with a total of 1. sendOrCacheTrace then posts the
 * main bytes and saves the sub-message bytes when the send fails or there is no network.
 * startEscapedFishCatcher starts a repeating task that, while connected, reads the stored
 * sub-messages per business id, packs them into one main message per batch, and deletes the rows
 * that were sent or could not be parsed. Both paths use bidClassMap to find the message classes
 * for a business id.
 */
package com.galdarix.uhome.analytics.report;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.library.protobuf.t;
import com.galdarix.uhome.analytics.db.AnalyticsDatabase;
import com.galdarix.uhome.analytics.db.TraceItem;
import com.galdarix.uhome.analytics.protobuffer.TraceDILog;
import com.galdarix.uhome.analytics.protobuffer.TraceDNSLog;
import com.galdarix.uhome.analytics.protobuffer.TraceNetLog;
import com.galdarix.uhome.analytics.protobuffer.TraceNodeLog;
import com.galdarix.uhome.analytics.task.TraceSendCallback;
import com.galdarix.uhome.analytics.util.ProviderFactory;
import com.galdarix.uhome.analytics.util.SystemInfo;
import com.zalteno.library.common.logger.uSDKLogger;
import com.zalteno.library.common.util.ListUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：
 * 处理trace事件, 入口为{@link #onTraceEvent(Context, String, HashMap)}
 *
 * <p> 1.如果当前有网络连接, 则发送trace事件；发送失败或无网络则缓存到数据库
 * <p> 2.定时任务在网络正常时发送数据库中缓存的trace并删除已发送的数据
 */
public class TraceReporter {
    /**
     * Maps a business id to the binary name of its sub-message class. Two entries are not business
     * ids: "main.build" is a simple nested name appended to a sub-class's outer-class prefix, and
     * "dns.addr.info" names the address entry class. Any id not listed returns null, and both the
     * live and the batch path then skip the data.
     */
    private static final Map<String, String> bidClassMap = new HashMap<>(6);

    static {
        // getName on a nested class joins outer and inner names with '$', e.g.
        // "...TraceDILog$UTraceOpInfo", so cutting after the last '$' yields the outer-class
        // prefix used to find the matching main message; "fun" and "op" share one class.
        bidClassMap.put("fun", TraceDILog.UTraceOpInfo.class.getName());
        bidClassMap.put("op", TraceDILog.UTraceOpInfo.class.getName());
        bidClassMap.put("bind", TraceNodeLog.UTraceBaseInfo.class.getName());
        bidClassMap.put("dns", TraceDNSLog.UTraceBaseInfo.class.getName());
        bidClassMap.put("net", TraceNetLog.UTraceNetInfo.class.getName());
        // Appended to a prefix such as "...TraceDNSLog$", so every log family's main message is
        // found by the same nested name.
        bidClassMap.put("main.build", "UTraceMain");
        bidClassMap.put("dns.addr.info", TraceDNSLog.UTraceNetAddrInfo.class.getName());
    }

    /**
     * Set once by startEscapedFishCatcher; a non-null value means the repeating task already
     * exists, so later start calls return early.
     */
    private RepeatableTask escapedFishTask;

    private TraceReporter() {
    }

    /**
     * The Holder class is initialized on the first call, so the single instance is created lazily
     * and once, by the JVM's class-initialization rules.
     */
    public static TraceReporter getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 启动定时任务, 未发送出去而保存到数据库中的消息被定时取出发送出去
     *
     * @param context Context
     */
    public void startEscapedFishCatcher(final Context context) {
        if (escapedFishTask != null) {
            // don't execute duplicate
            return;
        }
        if (context == null) {
            uSDKLogger.warn("initEscapedFishCatcher with null context");
            return;
        }
        uSDKLogger.debug("initEscapedFishCatcher and start it");

        // The configured interval is in minutes and is turned into milliseconds, e.g. 5 becomes 5
        // * 60 * 1000 = 300000.
        int regularForMinute = (int) (AnalyticsConfig.getInstance().getConfig().getReportIntervalTime() * 60 * 1000);

        // RepeatableTask.run calls canRun and then reschedules itself after the interval whatever
        // canRun returns, so the loop keeps running while offline; canRun only decides whether
        // stored traces are sent on this pass.
        escapedFishTask = new RepeatableTask(ProviderFactory.getInstance(1), regularForMinute) {
            @Override
            public boolean canRun() {
                if (SystemInfo.isNetworkConnected(context)) {
                    return sendEscapedFish(context);
                } else {
                    uSDKLogger.debug("network error, do not send batch trace data!");
                    return false;
                }
            }
        };
        // scheduleNow passes 0, so the first pass is scheduled without delay and later passes
        // follow the interval.
        escapedFishTask.scheduleNow();
    }

    /**
     * Always returns true. Each business id gets up to 20 batches per pass, and the database is
     * re-read after each successful batch because that batch's rows have just been deleted.
     */
    private boolean sendEscapedFish(Context context) {
        ArrayList<String> businessIds = AnalyticsDatabase.getInstance(context).getBusinessIds();
        if (ListUtil.isNullOrEmpty(businessIds)) {
            uSDKLogger.debug("no escaped fish to send");
            return true;
        }

        uSDKLogger.debug("send escaped fish bid list " + businessIds);
        for (String bId : businessIds) {
            ArrayList<TraceItem> traceItems = AnalyticsDatabase.getInstance(context).getTraces(bId);
            uSDKLogger.debug("send escaped fish trace items = %s", traceItems);
            // The loop ends early when the re-read returns nothing or a batch fails. A failure
            // stops only this id; the next id is still tried, and rows left behind wait for the
            // next pass.
            for (int maxTimes = 0; maxTimes < 20; maxTimes++) {
                // 每个bid最多发送20批
                if (ListUtil.isNullOrEmpty(traceItems) || !sendEscapedFishBatch(context, bId, traceItems)) {
                    // 发送失败则终止
                    break;
                }
                traceItems = AnalyticsDatabase.getInstance(context).getTraces(bId);
            }
        }
        return true;
    }

    /**
     * 批量发送的trace事件,一次发送所有数据
     *
     * @param bId        business id
     * @param traceItems list
     * @return true means all sent
     */
    private boolean sendEscapedFishBatch(Context context, String bId, ArrayList<TraceItem> traceItems) {
        if (ListUtil.isNullOrEmpty(traceItems)) {
            return true;
        }

        // For an unknown id, true is returned without sending or deleting anything.
        String builderType = bidClassMap.get(bId);
        if (builderType == null) {
            return true;
        }

        // E.g. "...TraceDNSLog$UTraceBaseInfo" becomes "...TraceDNSLog$", and appending
        // "UTraceMain" names that family's main message.
        String subTypePrefix = builderType.substring(0, builderType.lastIndexOf('$') + 1);
        try {
            Method method = Class.forName(subTypePrefix + bidClassMap.get("main.build")).getDeclaredMethod("newBuilder");
            // newBuilder is static, so it is invoked with a null receiver.
            Object builder = method.invoke(null);

            Class<?> builderClass = builder.getClass();

            // Collects the rows to remove: unparseable rows as they are found, plus the whole list
            // if the send succeeds.
            ArrayList<TraceItem> needToDelete = new ArrayList<>();
            int total = 0;
            for (TraceItem item : traceItems) {
                // item内容是protobuf的byte数组
                try {
                    // Each stored row holds the sub-message bytes written by saveTraceToDb, so it
                    // is parsed back with the sub-message class's static parseFrom.
                    Object temp = Class.forName(builderType)
                            .getDeclaredMethod("parseFrom", byte[].class)
                            .invoke(null, new Object[]{item.getContent()});

                    // addUBInfos is looked up by the parsed object's runtime class, which must
                    // match the parameter type the main builder declares.
                    builderClass.getDeclaredMethod("addUBInfos", temp.getClass()).invoke(builder, temp);

                    total++;
                } catch (NoSuchMethodException | InvocationTargetException e) {
                    uSDKLogger.error("parse one escaped fish error so lost it!!");
                    // 如果出现异常, 则就这一条消息丢弃掉
                    needToDelete.add(item);
                }
            }

            // total counts only rows actually added, e.g. 10 rows with 1 unparseable gives 9.
            Method setTotal = builderClass.getDeclaredMethod("setTotal", int.class);
            setTotal.invoke(builder, total);

            Method setTimestamp = builderClass.getDeclaredMethod("setTimestamp", long.class);
            setTimestamp.invoke(builder, System.currentTimeMillis());
            t protocolBuffer = (t) builderClass.getDeclaredMethod("build").invoke(builder);
            if (protocolBuffer == null) {
                return false;
            }
            SystemInfo.logProtobuf(protocolBuffer);

            boolean res = false;
            // The HTTP call blocks, so this path relies on running off the main thread through the
            // scheduler. When the send fails, only the unparseable rows are deleted, and the rest
            // stay stored for a later pass.
            if (TraceSender.sendTraceSync(context, protocolBuffer.toByteArray(), bId)) {
                needToDelete.addAll(traceItems);
                res = true;
            }
            // 把那条异常的, 以及发送出去的消息从数据库删除
            AnalyticsDatabase.getInstance(context).deleteTraceItems(needToDelete);
            if (!ListUtil.isNullOrEmpty(needToDelete)) {
                uSDKLogger.debug("remove trace protobuf from db " + needToDelete.toString());
            }
            return res;
        } catch (Exception e) {
            uSDKLogger.warn("sentEscapedFish excp -> %s", e);
            return false;
        }
    }

    /**
     * Null context, empty bId and an empty or null map are logged and ignored. Any exception from
     * building is logged and swallowed, so callers never see a failure.
     */
    public void onTraceEvent(Context context, String bId, HashMap<String, String> eventMap) {
        uSDKLogger.debug("onTraceEvent in bid=%s, map=%s", bId, eventMap);
        // 参数校验
        if (context == null) {
            uSDKLogger.error("onTraceEvent with null context");
            return;
        }
        if (TextUtils.isEmpty(bId)) {
            uSDKLogger.error("The protocol is null can not process trace event!");
            return;
        }

        if (eventMap == null || eventMap.size() == 0) {
            uSDKLogger.error("onTraceEvent with null eventMap");
            return;
        }
        try {
            // 构建要发送的数据
            createTraceEvent(context, bId, eventMap);
        } catch (Exception e) {
            uSDKLogger.logException("trace event handle fail, so discard this event -> %s", e);
        }
    }

    /**
     * 创建发送事件上报时的protobuf数据
     *
     * @param bId       业务id
     * @param eventsMap 要上报的事件
     */
    private void createTraceEvent(final Context context, String bId, HashMap<String, String> eventsMap) {
        // bindBuilderType以$分隔成subTypePrefix和subTypeN
        final String bindBuilderType = bidClassMap.get(bId);
        // An id without a mapped class drops the event without a log.
        if (bindBuilderType == null) {
            return;
        }

        // Starts as a copy of every key; each key consumed by a setter is removed, so what remains
        // goes to putAllArgs and, for dns, to address entries.
        final HashMap<String, String> extendsArgs = new HashMap<>(eventsMap);
        // last sub builder
        Object subBuild;
        Class<?> subTypeClz;

        try {
            // 实例化protobuf builder和subBuilder
            Method newBuilder = Class.forName(bindBuilderType).getDeclaredMethod("newBuilder");
            subBuild = newBuilder.invoke(null);
            subTypeClz = subBuild.getClass();
            // Every declared method of the builder is compared against the setter name of every
            // non-null entry, so a key whose setter is overloaded is tried on each overload. A
            // conversion or type error is logged, and the loop moves on.
            for (Method declaredMethod : subTypeClz.getDeclaredMethods()) {
                // 查找 subBuilder 的所有方法,匹配 eventsMap 中的key(name, value)
                for (Map.Entry<String, String> entry : eventsMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (value == null) {
                        continue;
                    }
                    // 处理setter用到的反射数据
                    String methodName = toSetterName(key);
                    try {
                        if (declaredMethod.getName().equals(methodName)) {
                            // The parameter type picks the conversion: byte, int and long are
                            // parsed from the string, and anything else gets the raw string. E.g.
                            // "3" for an int setter is passed as 3, while "abc" throws
                            // NumberFormatException, which is logged, and the key stays in
                            // extendsArgs.
                            Class<?> parameterType = declaredMethod.getParameterTypes()[0];
                            if (parameterType == byte.class) {
                                declaredMethod.invoke(subBuild, Byte.valueOf(value));
                            } else if (parameterType == int.class) {
                                declaredMethod.invoke(subBuild, Integer.valueOf(value));
                            } else if (parameterType == long.class) {
                                declaredMethod.invoke(subBuild, Long.valueOf(value));
                            } else {
                                declaredMethod.invoke(subBuild, value);
                            }
                            // 成功设置到 subBuild 中, 则extendsArgs中处理掉
                            extendsArgs.remove(key);
                        }
                    } catch (Exception e) {
                        uSDKLogger.error("catchException in onCreateTraceEvent msg = %s", e.getMessage());
                    }
                }
            }
            // For dns, every leftover key and value becomes a domain/address entry. These pairs
            // also still go to putAllArgs next, since extendsArgs is not cleared.
            if ("dns".equals(bId)) {
                // 如果是dns, 需要先创建 addr info
                for (Map.Entry<String, String> address : extendsArgs.entrySet()) {
                    setAddressInfo(subTypeClz, subBuild, address.getKey(), address.getValue());
                }
            }
            // 把所有不认识的放到extendsArgs
            setExtendArgs(extendsArgs, subBuild);


            // 构造最外层Main报文
            String subTypeMain = bindBuilderType.substring(0, bindBuilderType.lastIndexOf('$') + 1);
            // Same prefix rule as the batch path, so the live and the cached message share one
            // main type.
            Method newBuilderMain = Class.forName(subTypeMain + bidClassMap.get("main.build")).getDeclaredMethod("newBuilder");
            Object builderObj = newBuilderMain.invoke(null);

            Class<?> mainTypeClz = builderObj.getClass();
            Method setTotal = mainTypeClz.getDeclaredMethod("setTotal", int.class);
            // A live event always forms a main message holding exactly one sub-entry.
            setTotal.invoke(builderObj, 1);
            Method setTimestamp = mainTypeClz.getDeclaredMethod("setTimestamp", long.class);
            setTimestamp.invoke(builderObj, System.currentTimeMillis());
            // Looked up with the sub-builder's own class, so the overload taking a builder
            // receives subBuild unbuilt.
            Method addUBInfos = mainTypeClz.getDeclaredMethod("addUBInfos", subTypeClz);
            addUBInfos.invoke(builderObj, subBuild);

            // 构造子报文byte[], 发送失败时缓存到数据库
            Method buildSubs = subTypeClz.getDeclaredMethod("build");
            // The sub-message is built on its own because the database stores sub-message bytes;
            // the batch path later re-wraps them in a fresh main message with a new timestamp.
            t subBuf = (t) buildSubs.invoke(subBuild);
            // 构造protobuf对象, 放到上报数据中
            Method buildMain = mainTypeClz.getDeclaredMethod("build");
            t mainBuf = (t) buildMain.invoke(builderObj);
            SystemInfo.logProtobuf(mainBuf);
            // The main bytes are what gets sent; the sub bytes are used only if the event has to
            // be cached.
            sendOrCacheTrace(context, bId, mainBuf.toByteArray(), subBuf.toByteArray());
        } catch (Exception e) {
            uSDKLogger.logException("catch Exception in onCreateTraceEvent", e);
        }
    }


    /**
     * 把未匹配到setter的参数通过putAllArgs设置到builder中
     *
     * @param eventMap 未匹配的参数
     * @param builder  builder
     */
    private void setExtendArgs(HashMap<String, String> eventMap, Object builder) {
        try {
            // Looked up with the exact Map parameter type; a builder without this method only logs
            // a warning, and the unmatched keys are lost.
            Method putAllMethod = builder.getClass().getDeclaredMethod("putAllArgs", Map.class);
            if (!putAllMethod.isAccessible()) {
                putAllMethod.setAccessible(true);
            }
            // Empty maps are skipped, and a map of 1000 or more entries is not added at all.
            if (eventMap.size() > 0 && eventMap.size() < 1000) {
                putAllMethod.invoke(builder, eventMap);
            }
        } catch (Exception e) {
            uSDKLogger.warn("setExtendsArgs excp -> %s", e);
        }
    }

    /**
     * @param builderClass  builder class
     * @param builder       builder
     * @param domain        domain
     * @param address       address
     */
    private void setAddressInfo(Class<?> builderClass,
                                Object builder,
                                String domain,
                                String address) {
        // Builds one address entry with dmn set to the domain and ip set to the address, then adds
        // it to the dns builder through addUNAInfos. A reflective failure skips only this entry.
        String dnsAddressInfoName = bidClassMap.get("dns.addr.info");
        if (dnsAddressInfoName == null) {
            return;
        }

        try {
            Object addressBuilder = Class.forName(dnsAddressInfoName)
                    .getDeclaredMethod("newBuilder")
                    .invoke(null);
            Class<?> addrClass = addressBuilder.getClass();
            addrClass.getDeclaredMethod("setDmn", String.class)
                    .invoke(addressBuilder, domain);
            addrClass.getDeclaredMethod("setIp", String.class)
                    .invoke(addressBuilder, address);
            builderClass.getDeclaredMethod("addUNAInfos", addrClass)
                    .invoke(builder, addressBuilder);
        } catch (Exception e) {
            uSDKLogger.warn("setAddressInfo excp -> %s", e);
        }
    }

    /**
     * convert key to setter name
     * testField -> setTestField
     *
     * @param attr key
     * @return setter name
     */
    private static String toSetterName(String attr) {
        // A null key yields just "set".
        if (attr == null) {
            return "set";
        }
        StringBuilder name = new StringBuilder(attr);
        // Subtracting 32 turns an ASCII lowercase first letter into uppercase, e.g. 'n' (110)
        // becomes 'N' (78), so "net" gives "setNet". Any other first character is shifted the same
        // way. An empty key throws from charAt, outside the per-method try, so createTraceEvent's
        // outer catch logs it and the event is dropped.
        char first = name.charAt(0);
        return name.delete(0, 1)
                .insert(0, (char) (first - 32))
                .insert(0, "set")
                .toString();
    }

    /**
     * 有网络时发送trace, 发送失败或无网络时保存到数据库, 以便后期继续发送
     *
     * @param protoByteArr protoArr
     * @param bId          business id
     */
    private void sendOrCacheTrace(final Context context, final String bId, final byte[] protoByteArr, final byte[] cacheByteArr) {
        // Connectivity only picks the path: when connected, the send is asynchronous and the
        // callback caches the bytes on failure; a successful send stores nothing.
        if (SystemInfo.isNetworkConnected(context)) {
            TraceSender.sendTraceAsync(context, protoByteArr, bId, new TraceSendCallback() {
                @Override
                public void onTraceSendFail() {
                    // 如果发送不成功, 则保存到数据库
                    saveTraceToDb(context, bId, cacheByteArr);
                }
            });
        } else {
            saveTraceToDb(context, bId, cacheByteArr);
        }
    }

    private void saveTraceToDb(Context context, String bId, byte[] cacheByteArr) {
        // Stored with the current time and the business id; the insert result is only logged, so a
        // failed insert loses the trace.
        TraceItem traceItem = new TraceItem(cacheByteArr, System.currentTimeMillis(), bId);
        boolean result = AnalyticsDatabase.getInstance(context).insertTrace(traceItem);
        uSDKLogger.debug("add trace protobuf to db item = %s, result = %s", traceItem, result);
    }

    /**
     * Holder idiom: INSTANCE is created when Holder is first touched by getInstance.
     */
    private static class Holder {
        private static TraceReporter INSTANCE = new TraceReporter();
    }
}
