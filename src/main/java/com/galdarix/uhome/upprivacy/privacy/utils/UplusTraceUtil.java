/*
 * Forwards trace start and finish events to the trace provider held by the PrivacyManager
 * singleton. It does nothing when no provider is set, so callers need not check for one.
 */
package com.galdarix.uhome.upprivacy.privacy.utils;

import com.galdarix.uhome.upprivacy.privacy.PrivacyManager;

public class UplusTraceUtil {

    private UplusTraceUtil() {
    }

    public static void startTrack(String traceEvent) {
        if(PrivacyManager.getInstance().getTraceProvider() != null) {
            PrivacyManager.getInstance().getTraceProvider().startTrack(traceEvent);
        }
    }

    public static void finishTrack(String traceEvent) {
        if(PrivacyManager.getInstance().getTraceProvider() != null) {
            PrivacyManager.getInstance().getTraceProvider().finishTrack(traceEvent);
        }
    }
}
