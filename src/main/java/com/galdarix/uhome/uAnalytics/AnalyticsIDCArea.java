/*
 * Selects the data centre whose hosts the SDK uses; China is the config default.
 */
package com.galdarix.uhome.uAnalytics;

/**
 * Data centre the SDK reports to; it picks the trace and log hosts.
 */
public enum AnalyticsIDCArea {
    China,
    SoutheastAsia
}
