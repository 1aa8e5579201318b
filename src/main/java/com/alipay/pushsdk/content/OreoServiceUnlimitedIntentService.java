/*
 * Runs each queued Intent through onHandleIntent either via the framework IntentService or, when
 * OreoServiceUnlimited.isAtLeastO() is true at construction, via its own HandlerThread and
 * IntentHandler. On that own path, onCreate builds the thread and handler; onStart, onStartCommand
 * and onStartServiceFromBind post each intent as a Message with its start id in arg1; and the
 * handler calls onHandleIntent and then stopSelf on the worker thread. onDestroy quits that
 * looper. On the framework path, each callback forwards to super only after onCreate has run, and
 * otherwise just logs an error.
 */
package com.alipay.pushsdk.content;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 兼容8.0 Service上限制的IntentService，运行时如果是8.0以上的版本会在Handler线程中去运行。
 */
public abstract class OreoServiceUnlimitedIntentService extends IntentService implements IOreoServiceUnlimited {

    /**
     * Used only to name the HandlerThread; for example, the name "push" gives the thread
     * "IntentService[push]".
     */
    private String workerName;
    /**
     * Kept here so the own-thread path of onStartCommand can choose its return value without
     * calling the superclass's onStartCommand.
     */
    private boolean intentRedelivery;

    /**
     * Volatile because onCreate writes it and later callbacks read it; it stays null on the
     * framework path.
     */
    private volatile IntentHandler handler;
    private volatile Looper looper;

    // 如果是8.0以上系统，那么我们就走自己的逻辑来处理，否则就直接调用父类的方法
    private boolean isOreoUnlimited;
    // onCreate是否调用过
    private boolean isOnCreateCalled;

    public OreoServiceUnlimitedIntentService(String name) {
        super(name);
        workerName = name;
        // Decided once here, so every lifecycle callback of this instance takes the same path.
        isOreoUnlimited = OreoServiceUnlimited.isAtLeastO();
        isOnCreateCalled = false;
    }



    @Override
    public IBinder onBind(Intent intent) {
        if(isOreoUnlimited){
            // On the own-thread path, a wrapped binder holding this service is returned whether or
            // not onCreate has run.
            return new OreoServiceUnlimited.WrappedBinder(null, this);
        }
        if(isOnCreateCalled) {
            return super.onBind(intent);
        }else{
            // IntentService本来就是onBind的时候返回null
            return null;
        }
    }

    @Override
    public void onCreate() {
        if(isOreoUnlimited) {
            // The thread is started before getLooper, which blocks until the thread's looper is
            // ready, so handler is never built on a null looper.
            HandlerThread thread = new HandlerThread("IntentService[" + workerName + "]");
            thread.start();
            looper = thread.getLooper();
            handler = new IntentHandler(looper);
        }else{
            // super.onCreate is skipped on the own-thread path, so the superclass never starts its
            // own worker thread there.
            super.onCreate();
        }

        // Set on both paths; the framework path checks it before forwarding any later callback to
        // super.
        isOnCreateCalled = true;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        VdsAgent.onServiceStart(this, intent, startId);
        LoggerFactory.getTraceLogger().debug("OreoServiceUnlimitedIntentService", "onStart, intent: " + intent + ", startId: " + startId + ", isOreoUnlimited: " + isOreoUnlimited +
        ", isOnCreateCalled: " + isOnCreateCalled);

        if(isOreoUnlimited){
            if(handler != null) {
                Message m = handler.obtainMessage();
                // The start id rides in arg1 so that handleMessage can pass it to stopSelf once
                // this intent has been handled.
                m.arg1 = startId;
                m.obj = intent;
                handler.sendMessage(m);
            }else{
                LoggerFactory.getTraceLogger().error("OreoServiceUnlimitedIntentService", "onStart, use unlimited but service handler is empty!");
            }
        }else if (isOnCreateCalled){
            super.onStart(intent, startId);
        }else{
            LoggerFactory.getTraceLogger().error("OreoServiceUnlimitedIntentService", "onStart, must call onCreate first!");
        }
    }

    @Override
    public void onDestroy() {
        if(isOreoUnlimited){
            if (looper != null) {
                // quitSafely lets messages that are already due finish before the worker thread
                // ends.
                looper.quitSafely();
            }else{
                LoggerFactory.getTraceLogger().error("OreoServiceUnlimitedIntentService", "onDestroy, use unlimited but service looper is empty!");
            }
        }else if(isOnCreateCalled) {
            super.onDestroy();
        }else{
            LoggerFactory.getTraceLogger().error("OreoServiceUnlimitedIntentService", "onDestroy, use unlimited but service handler is empty!");
        }
    }

    @Override
    public void onStartServiceFromBind(Intent intent) {
        // Passes -1 as the start id, so after handling, the worker calls stopSelf(-1) rather than
        // a start id the system issued.
        handleStart(intent, -1);
    }
    @Override
    public void setIntentRedelivery(boolean enabled) {
        // super is still told, so the framework path honours the flag too.
        super.setIntentRedelivery(enabled);
        intentRedelivery = enabled;
    }
    /**
     * Does the same as onStart but without the VdsAgent start hook; both onStartCommand and
     * onStartServiceFromBind come through here.
     */
    private void handleStart(Intent intent, int startId) {
        LoggerFactory.getTraceLogger().debug("OreoServiceUnlimitedIntentService", "onStartCompat, intent: " + intent + ", startId: " + startId + ", isOreoUnlimited: " + isOreoUnlimited +
                ", isOnCreateCalled: " + isOnCreateCalled);

        if(isOreoUnlimited){
            if(handler != null) {
                Message m = handler.obtainMessage();
                m.arg1 = startId;
                m.obj = intent;
                handler.sendMessage(m);
            }else{
                LoggerFactory.getTraceLogger().error("OreoServiceUnlimitedIntentService", "onStartCompat, use unlimited but service handler is empty!");
            }
        }else if (isOnCreateCalled){
            super.onStart(intent, startId);
        }else{
            LoggerFactory.getTraceLogger().error("OreoServiceUnlimitedIntentService", "onStartCompat, must call onCreate first!");
        }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        LoggerFactory.getTraceLogger().debug("OreoServiceUnlimitedIntentService", "onStartCommand, intent: " + intent + ", flags: " +flags + ", startId: " + startId + ", isOreoUnlimited: " + isOreoUnlimited +
                ", isOnCreateCalled: " + isOnCreateCalled);

        if(isOreoUnlimited){
            handleStart(intent, startId);
            // For example, after setIntentRedelivery(true), START_REDELIVER_INTENT is returned;
            // otherwise START_NOT_STICKY is returned.
            return intentRedelivery ? START_REDELIVER_INTENT : START_NOT_STICKY;
        }else if (isOnCreateCalled){
            return super.onStartCommand(intent, flags, startId);
        }else{
            LoggerFactory.getTraceLogger().error("OreoServiceUnlimitedIntentService", "onStartCommand, must call onCreate first!");
            return START_NOT_STICKY;
        }
    }

    private final class IntentHandler extends Handler {

        public IntentHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            onHandleIntent((Intent) msg.obj);
            // Stops the service only if no newer start has arrived since this one, so queued
            // intents keep it alive.
            stopSelf(msg.arg1);
        }
    }
}
