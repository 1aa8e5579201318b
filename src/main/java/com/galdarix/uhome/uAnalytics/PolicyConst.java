/*
 * Maps the manifest's policy text to one of two report modes, matching case-insensitively and
 * falling back to batch.
 */
package com.galdarix.uhome.uAnalytics;

/**
 * Report policy, read from the manifest meta-data U_ANALYTICS_POLICY: realtime sends each message
 * at once (keeping it on failure); batch keeps messages and sends them together at app start.
 */
public enum PolicyConst {
    UANALYTICS_REALTIME("realtime"),
    UANALYTICS_BATCH("batch");

    private final String value;

    PolicyConst(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * An unknown or missing value gives the batch policy.
     */
    public static PolicyConst policyOfValue(String value) {
        for (PolicyConst policy : values()) {
            // equalsIgnoreCase(null) is false, so a null value falls through to batch, while
            // "RealTime" matches realtime.
            if (policy.value.equalsIgnoreCase(value)) {
                return policy;
            }
        }
        return UANALYTICS_BATCH;
    }
}
