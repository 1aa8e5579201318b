package com.galdarix.uhome.uplus.uptrace;

import android.app.Application;
import android.content.Context;

import com.galdarix.uhome.uplus.uptrace.constant.UpTraceEnv;
import com.galdarix.uhome.uplus.uptrace.util.RealmDB;

import java.util.Map;

/**
 * All calls except checkAndDeleteDbFile have empty bodies and do nothing.
 */
public class UpTraceManager {


    public UpTraceManager(Application application) {

    }

    public void disableDataCollect() {

    }

    public void enableDataCollect() {

    }

    public void setUserId(String userId) {

    }

    public void startTrack(String eventCode) {

    }

    public void finishTrack(String eventCode) {

    }

    public void startTrack(String eventCode, Map<String, String> params) {

    }

    public void finishTrack(String eventCode, Map<String, String> params) {

    }

    public void trackFinishColdBoot(){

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
     * Channel, key, token and env are taken but not stored; this only delegates to the
     * one-argument constructor.
     */
    public UpTraceManager(Application application, String channel, String key, String token, UpTraceEnv env) {
        this(application);
    }
}
