package com.galdarix.uhome.uplus.uptrace;

import android.app.Application;
import android.content.Context;
import android.os.HandlerThread;

import com.galdarix.uhome.uplus.uptrace.constant.Constant;
import com.galdarix.uhome.uplus.uptrace.constant.UpTraceEnv;
import com.galdarix.uhome.uplus.uptrace.database.UpTraceDatabase;
import com.galdarix.uhome.uplus.uptrace.database.impl.UpTraceDatabaseImpl;
import com.galdarix.uhome.uplus.uptrace.monitor.impl.UpConnectionMonitor;
import com.galdarix.uhome.uplus.uptrace.provider.impl.UpTraceDataProviderImpl;
import com.galdarix.uhome.uplus.uptrace.tracker.UpTracker;
import com.galdarix.uhome.uplus.uptrace.tracker.UpTrackerImpl;
import com.galdarix.uhome.uplus.uptrace.uploader.UpTraceUploadTrigger;
import com.galdarix.uhome.uplus.uptrace.uploader.impl.UpTraceUploaderConfig;
import com.galdarix.uhome.uplus.uptrace.uploader.impl.UpTraceUploaderImpl;
import com.galdarix.uhome.uplus.uptrace.util.RealmDB;
import com.galdarix.uhome.uplus.uptrace.util.UpTraceLog;

import java.util.Map;

/**
 * Records start/finish events in the Realm database (UpTracker) and uploads completed ones in
 * batches (UpTraceUploadTrigger). Built from a null Application it does nothing. Events are
 * recorded at any time; data collection switches the upload on and off.
 */
public class UpTraceManager {

    private UpTraceDatabase database;
    private UpTraceDataProviderImpl provider;
    private UpTracker tracker;
    private UpTraceUploadTrigger uploadTrigger;

    public UpTraceManager(Application application) {
        if (application != null) {
            UpTraceLog.initialize(application);
            database = new UpTraceDatabaseImpl(application);
            provider = new UpTraceDataProviderImpl(application);
            tracker = new UpTrackerImpl(database, provider);
        }
    }

    public void disableDataCollect() {
        if (uploadTrigger != null) {
            uploadTrigger.setEnabled(false);
        }
    }

    public void enableDataCollect() {
        if (uploadTrigger != null) {
            uploadTrigger.setEnabled(true);
            uploadTrigger.triggerUpload();
        }
    }

    public void setUserId(String userId) {
        if (provider != null) {
            provider.setUserId(userId);
        }
    }

    public void startTrack(String eventCode) {
        startTrack(eventCode, null);
    }

    public void finishTrack(String eventCode) {
        finishTrack(eventCode, null);
    }

    public void startTrack(String eventCode, Map<String, String> params) {
        if (tracker != null) {
            tracker.insert(Constant.START, eventCode, params);
        }
    }

    public void finishTrack(String eventCode, Map<String, String> params) {
        if (tracker != null && tracker.insert(Constant.FINISH, eventCode, params) && uploadTrigger != null) {
            uploadTrigger.triggerUpload();
        }
    }

    public void trackFinishColdBoot(){
        if (tracker != null && tracker.trackFinishColdBoot() && uploadTrigger != null) {
            uploadTrigger.triggerUpload();
        }
    }

    void collectTraceData() {
        if (provider != null) {
            provider.collectTraceData();
        }
    }

    /**
     * Exceptions are logged through the hook and swallowed, so callers never see a deletion
     * failure.
     */
    public void checkAndDeleteDbFile(Context context) {
        try{
            RealmDB.deleteRealm(context);
        }catch (Exception e){
            UpTraceManagerLogHook.warn("RealmDB", "manager deleteRealm error");
        }

    }

    /**
     * Also drops rows already uploaded (and unfinished ones of earlier sessions), records the start
     * of S_ColdBoot (trackFinishColdBoot finishes it), and sets up the upload: config from app key,
     * app id and UPM app id (the caller passes them in that order), a trigger on its own thread and
     * the 30 s timer.
     */
    public UpTraceManager(Application application, String channel, String key, String token, UpTraceEnv env) {
        this(application);
        if (tracker != null) {
            tracker.cleanUploadedData();
            startTrack(Constant.S_ColdBoot);
            HandlerThread thread = new HandlerThread(UpTraceDataProviderImpl.THREAD_NAME_PREFIX + "-upload");
            thread.start();
            UpTraceUploaderConfig config = new UpTraceUploaderConfig(application, channel, key, token, env);
            uploadTrigger = new UpTraceUploadTrigger(new UpTraceUploaderImpl(config), thread.getLooper(),
                    new UpConnectionMonitor(application), database, provider);
            uploadTrigger.triggerTimerUpload();
        }
    }
}
