/*
 * Process-wide relay for location tracking events. A single, lazily created instance forwards each
 * gioTraceWithType call to the UpLocationTraceContract set most recently. Events are dropped
 * without notice while no contract is set.
 */
package com.galdarix.uhome.uplus.plugin.uplocationplugin.utils;

import org.json.JSONObject;

/**
 * 埋点管理
 */
public class UpLocationTrace {
    private UpLocationTraceContract upLocationTraceContract;

    private UpLocationTrace() {
    }

    public static UpLocationTrace getInstance() {
        return UpLocationTraceHolder.upLocationTrace;
    }

    public void setUpPluginTraceContract(UpLocationTraceContract upLocationTraceContract) {
        this.upLocationTraceContract = upLocationTraceContract;
    }

    public void gioTraceWithType(String type, JSONObject json) {
        if (upLocationTraceContract != null) {
            upLocationTraceContract.upLocationGioTracePresenterWithType(type, json);
        }
    }

    /**
     * The JVM initializes this holder class once, on the first getInstance, so every thread gets
     * the same instance.
     */
    private static class UpLocationTraceHolder {
        private static final UpLocationTrace upLocationTrace = new UpLocationTrace();
    }
}
