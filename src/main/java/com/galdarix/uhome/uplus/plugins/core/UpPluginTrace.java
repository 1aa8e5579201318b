/*
 * Keeps one app-wide contract in a lazily built singleton and hands each trace call to it, so
 * plugins call getInstance without caring whether the app has wired tracing yet.
 */
package com.galdarix.uhome.uplus.plugins.core;

import org.json.JSONObject;

/**
 * Trace entry of the H5 plugins; events are dropped until the app sets a contract.
 */
public class UpPluginTrace {

    /**
     * Marked volatile so a contract set on one thread is seen by trace calls on other threads;
     * setting null clears it again.
     */
    private volatile UpPluginTraceContract upPluginTraceContract;

    private UpPluginTrace() {
    }

    public static UpPluginTrace getInstance() {
        return UpPluginTraceHolder.INSTANCE;
    }

    public void setUpPluginTraceContract(UpPluginTraceContract upPluginTraceContract) {
        this.upPluginTraceContract = upPluginTraceContract;
    }

    public void gioTrace(String eventId) {
        // Read once into a local, so a concurrent set to null between the check and the call
        // cannot throw.
        UpPluginTraceContract contract = upPluginTraceContract;
        if (contract != null) {
            contract.upPluginGioTracePresenter(eventId);
        }
    }

    public void gioTraceWithType(String eventId, JSONObject json) {
        UpPluginTraceContract contract = upPluginTraceContract;
        if (contract != null) {
            contract.upPluginGioTracePresenterWithType(eventId, json);
        }
    }

    /**
     * The holder class loads on the first getInstance, so the JVM builds INSTANCE once, without
     * locking.
     */
    private static class UpPluginTraceHolder {
        private static final UpPluginTrace INSTANCE = new UpPluginTrace();
    }
}
