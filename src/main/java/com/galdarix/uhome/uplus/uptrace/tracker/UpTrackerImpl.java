/*
 * Records paired start and finish trace events in the trace database, keyed by event id within the
 * current session from the provider. insert first rejects blank or unrecognized ids, then routes
 * to the start or finish path. A start is refused while an earlier record for the same id and
 * session is still open, and a finish is refused unless such an open record exists. Start records
 * are filled with device, app and user fields from the provider, with nulls turned into empty
 * strings. A finish adds its time, refreshes user, client and channel, marks the record completed
 * and writes it back through database.insert.
 */
package com.galdarix.uhome.uplus.uptrace.tracker;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.uptrace.bean.EventTrace;
import com.galdarix.uhome.uplus.uptrace.database.UpTraceDatabase;
import com.galdarix.uhome.uplus.uptrace.provider.UpTraceDataProvider;
import com.galdarix.uhome.uplus.uptrace.util.UpTraceLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class UpTrackerImpl implements UpTracker {

    private final UpTraceDatabase database;

    private final UpTraceDataProvider provider;

    public UpTrackerImpl(UpTraceDatabase database, UpTraceDataProvider provider) {
        this.database = database;
        this.provider = provider;
    }

    /**
     * 存储eventTrace数据
     * type为start，则是存储开始事件，type为finish时，保存结束事件，并保证设置完成标记
     *
     * @param start     事件为开始还是结束事件
     * @param eventId   定义的操作事件名
     * @param extraInfo 额外的信息, 事件为finish时，额外信息存储为finishExtraInfo，否则存为startExtraInfo
     * @return 是否操作成功
     */
    @Override
    public boolean insert(boolean start, String eventId, Map<String, String> extraInfo) {

        // Blank ids are rejected before the prefix check, which also keeps startsWith from running
        // on a null id.
        if (UpBaseHelper.isBlank(eventId)) {
            UpTraceLog.logger().warn("insert eventId: {} don't legality. isBlank", eventId);
            return false;
        }

        // For example, "D_Login" passes through its prefix, while "S_Other" fails because only
        // three exact S_ ids are listed.
        if (!verifyEventIdLegality(eventId)) {
            UpTraceLog.logger().warn("insert eventId: {} don't legality.", eventId);
            return false;
        }

        UpTraceLog.logger().info("insert eventId: {},{}.", eventId, start ? "start" : "finish");

        if (start) {
            return insertStartEvent(eventId, extraInfo);
        } else {
            return insertFinishEvent(eventId, extraInfo);
        }
    }

    private boolean insertFinishEvent(String eventId, Map<String, String> extraInfo) {
        // Only a record that was started earlier in this session and is not yet completed can be
        // finished.
        EventTrace eventTraceInDatabase = database.queryByEventId(eventId, provider.getSessionId());
        if (eventTraceInDatabase != null) {
            // A second finish for the same start returns false and leaves the stored finish time
            // untouched.
            if (eventTraceInDatabase.isCompleted()) {
                UpTraceLog.logger().warn("insert {} finish, but already has finish event.", eventId);
                return false;
            }

            // User, client and channel are read again here, so values current at finish time
            // replace those captured at start.
            eventTraceInDatabase.setFinishTime(appendNonNull(String.valueOf(provider.genTimestamp())));
            eventTraceInDatabase.setFinishExtraInfo(extraInfo);
            eventTraceInDatabase.setUserId(appendNonNull(provider.getUserId()));
            eventTraceInDatabase.setCompleted(true);
            eventTraceInDatabase.setClientId(appendNonNull(provider.getClientId()));
            eventTraceInDatabase.setAppChannelId(appendNonNull(provider.getChannelId()));
            // The updated record goes through the same insert call that stores new starts.
            return database.insert(eventTraceInDatabase);
        } else {
            // 没有开始事件的结束标记不合法
            UpTraceLog.logger().warn("insertFinishEvent {} start event not find .", eventId);
            return false;
        }
    }

    private boolean insertStartEvent(String eventId, Map<String, String> extraInfo) {
        // An open record for this id blocks a new start, but a completed one allows another start,
        // which becomes a fresh record with a new unique id.
        EventTrace eventTraceInDatabase = database.queryByEventId(eventId, provider.getSessionId());
        if (eventTraceInDatabase != null) {
            if (eventTraceInDatabase.isCompleted()) {
                // 已经完成，添加新的开始事件
            } else {
                // 该事件开始时，上一次的事件还没结束。
                UpTraceLog.logger().warn("insert eventId: {} , but don't finish event.", eventId);
                return false;
            }
        }

        EventTrace eventTrace = getBaseEventTrace();
        eventTrace.setUniqueID(appendNonNull(provider.genGuid()));
        eventTrace.setEventId(eventId);
        eventTrace.setStartExtraInfo(extraInfo);
        // Finish extra info starts as an empty map so the field is set until a finish supplies its
        // own, which may be null, as trackFinishColdBoot passes.
        eventTrace.setFinishExtraInfo(new HashMap<>());

        return database.insert(eventTrace);
    }

    /**
     * Only the three exact S_ ids are accepted; any other id needs one of the D_, N_, F_ or H_
     * prefixes, and since startsWith is case-sensitive, "d_x" is rejected.
     */
    private boolean verifyEventIdLegality(String eventId) {
        return Objects.equals("S_ColdBoot", eventId) ||
                Objects.equals("S_Launch", eventId) ||
                Objects.equals("S_SwitchBackground", eventId) ||
                eventId.startsWith("D_") ||
                eventId.startsWith("N_") ||
                eventId.startsWith("F_") ||
                eventId.startsWith("H_");
    }

    @Override
    public void cleanUploadedData() {
        // Asks the database to clean local data scoped by the current session id, passing true as
        // the flag.
        database.cleanLocalData(provider.getSessionId(), true);
    }

    /**
     * 修改冷启动的结束时间
     *
     * @return 是否修改成功
     */
    @Override
    public boolean trackFinishColdBoot() {
        // Reuses the finish path with no extra info, so it returns false unless an open S_ColdBoot
        // record exists in this session, and the stored finish extra info becomes null.
        return insertFinishEvent("S_ColdBoot", null);
    }

    /**
     * Builds the common fields of a new record: start time from the provider's timestamp, an empty
     * finish time, provider device and user values, and empty source URL, page hash and source
     * page class.
     */
    private EventTrace getBaseEventTrace() {
        EventTrace eventTrace = new EventTrace();
        eventTrace.setStartTime(appendNonNull(String.valueOf(provider.genTimestamp())));
        eventTrace.setFinishTime("");
        eventTrace.setSession(appendNonNull(provider.getSessionId()));
        eventTrace.setClientId(appendNonNull(provider.getClientId()));
        eventTrace.setOs(appendNonNull(provider.getOs()));
        eventTrace.setAppVersion(appendNonNull(provider.getAppVersion()));
        eventTrace.setBuildVersion(appendNonNull(provider.getBuildVersion()));
        eventTrace.setPhoneModel(appendNonNull(provider.getAgent()));
        eventTrace.setNet(appendNonNull(provider.getNet()));
        eventTrace.setSim(appendNonNull(provider.getSim()));
        eventTrace.setUserId(appendNonNull(provider.getUserId()));
        eventTrace.setLocation(appendNonNull(provider.getLocation()));
        eventTrace.setAppChannelId(appendNonNull(provider.getChannelId()));
        eventTrace.setBrand(appendNonNull(provider.getBrand()));
        eventTrace.setSourceURL("");
        eventTrace.setPageHash("");
        eventTrace.setSourcePageClass("");
        return eventTrace;
    }

    /**
     * Turns null into "", so provider values that are null are stored as empty strings.
     */
    private String appendNonNull(String value) {
        return value == null ? "" : value;
    }

}
