/*
 * Holds the uAnalytics SDK settings as a mutable builder: the constructor fixes the context, and
 * every setter returns this so calls chain. Defaults are China, a one-minute report interval,
 * hourly clean-up, seven-day expiry and INFO logging. MobEvent builds one with these defaults when
 * it starts the SDK without a given config.
 */
package com.galdarix.uhome.uAnalytics;

import android.content.Context;

/**
 * Settings the host app gives the SDK: context, data centre, how often batches are sent and old
 * rows cleaned, how long rows are kept, and the log level.
 */
public class AnalysisConfig {

    private final Context context;
    private AnalyticsIDCArea area = AnalyticsIDCArea.China;
    /**
     * Minutes between realtime batch sends and trace retries.
     */
    private float reportIntervalTime = 1.0F;
    /**
     * Minutes between clean-ups of the local database.
     */
    private int cleanIntervalTime = 60;
    /**
     * Days a stored row is kept.
     */
    private int expireTime = 7;
    private LogLevel logLevel = LogLevel.INFO;

    public AnalysisConfig(Context context) {
        // The application context is preferred so a stored config does not keep an Activity; when
        // it is null, the given context is kept.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    public AnalyticsIDCArea getArea() {
        return area;
    }

    public AnalysisConfig setArea(AnalyticsIDCArea area) {
        this.area = area;
        return this;
    }

    public float getReportIntervalTime() {
        return reportIntervalTime;
    }

    /**
     * Setters accept any value, zero or negative included; no range check is done here.
     */
    public AnalysisConfig setReportIntervalTime(float minutes) {
        this.reportIntervalTime = minutes;
        return this;
    }

    public int getCleanIntervalTime() {
        return cleanIntervalTime;
    }

    public AnalysisConfig setCleanIntervalTime(int minutes) {
        this.cleanIntervalTime = minutes;
        return this;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public AnalysisConfig setExpireTime(int days) {
        this.expireTime = days;
        return this;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public AnalysisConfig setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }
}
