/*
 * Mutable carrier for one log entry's level, tag, message, timestamp text, user, session and
 * test-mode value, filled through setters before formatting.
 */
package com.galdarix.uhome.uplog.core.model;

import com.galdarix.uhome.uplog.core.UpLogLevel;

/**
 * One log line as UpLogPrinterWrapper builds it, before it is formatted and written to file.
 */
public class LogMessageModel {

    /**
     * Every field starts null and none is checked or synchronized, so a reader sees null for any
     * setter not yet called.
     */
    private UpLogLevel level;
    private String tag;
    private String logMsg;
    /**
     * Kept as text, so the time is formatted before it is stored rather than here.
     */
    private String timeStamp;
    private String userId;
    private String sessionId;
    /**
     * A String, not a boolean, so the value is stored exactly as the caller passes it.
     */
    private String testMode;

    public UpLogLevel getLevel() {
        return level;
    }

    public void setLevel(UpLogLevel level) {
        this.level = level;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getLogMsg() {
        return logMsg;
    }

    public void setLogMsg(String logMsg) {
        this.logMsg = logMsg;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getTestMode() {
        return testMode;
    }

    public void setTestMode(String testMode) {
        this.testMode = testMode;
    }
}
