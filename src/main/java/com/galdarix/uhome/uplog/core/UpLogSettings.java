/*
 * Holds the logging configuration: the storage path, file size limits, write and optimize
 * switches, and the identity fields that are stamped onto each log record. The constructor fills
 * defaults, including a random session id. Setters clamp sizes to fixed ranges, and getters return
 * "0" for a null user or session id.
 */
package com.galdarix.uhome.uplog.core;

import com.galdarix.uhome.uplog.core.define.UpLogEnvDef;
import com.galdarix.uhome.uplog.core.define.UpLogPlatDef;

import java.util.UUID;

public class UpLogSettings {
    /**
     * 日志文件写入的总路径
     */
    private String path;

    /**
     * APP版本号
     */
    private String versionName;

    /**
     * 是否可写日志标记
     */
    private boolean enableWrite;

    /**
     * 日志后缀
     */
    private String logSuffix;

    /**
     * 多少Size切割日志
     */
    private long maxFileSize = 20 * 1024 * 1024;

    /**
     * 日志总大小
     */
    private long totalLogSize = 600 * 1024 * 1024;

    /**
     * 是否开启debug模式
     */
    private boolean isOpenDebug;

    /**
     * 是否开启优化
     */
    private boolean enableOptimize;

    /**
     * UserId
     */
    private String userId;

    /**
     * SessionId
     */
    private String sessionId;

    /**
     * 环境配置
     */
    private UpLogEnvDef env;

    /**
     * APP渠道区分
     */
    private UpLogPlatDef plat;

    /**
     * Defaults are the "log" suffix, user "0", a new random UUID as session id, and the SC
     * environment on the ZHIJIA platform.
     */
    public UpLogSettings() {
        logSuffix = "log";
        userId = "0";
        sessionId = UUID.randomUUID().toString();
        env = UpLogEnvDef.SC;
        plat = UpLogPlatDef.ZHIJIA;
    }

    public String getSaveRootPath() {
        return path;
    }

    public String getSaveLogPath() {
        // Joins the root path and versionName; with no version set, Java string concatenation
        // yields ".../uhomelog/null".
        return path + "/" + versionName;
    }

    public void enableWriteLog(boolean enableWrite) {
        this.enableWrite = enableWrite;
    }

    public boolean isEnableWrite() {
        return enableWrite;
    }

    public void enableOptimize(boolean enableOptimize) {
        this.enableOptimize = enableOptimize;
    }

    public boolean isEnableOptimize() {
        return enableOptimize;
    }

    public void setSaveLogPath(String path) {
        // A null path turns writing off and keeps any path set earlier.
        if (null == path) {
            this.enableWrite = false;
            return;
        }

        this.path = path;
        // "/data" and "/data/" both become "/data/uhomelog".
        if (!this.path.endsWith("/")) {
            this.path += "/";
        }
        this.path += "uhomelog";
    }

    public boolean isOpenDebug() {
        return this.isOpenDebug;
    }

    public void setIsOpenDebug(boolean isOpenDebug) {
        this.isOpenDebug = isOpenDebug;
    }

    public long getMaxFileSize() {
        return maxFileSize;
    }

    public void setMaxFileSize(long size) {
        // Clamped to 5 to 50 MB, so 1 MB becomes 5 MB and 80 MB becomes 50 MB.
        maxFileSize = Math.min(50 * 1024 * 1024, Math.max(5 * 1024 * 1024, size));
    }

    public long getTotalLogSize() {
        return totalLogSize;
    }

    public void setTotalLogSize(long size) {
        // Clamped to 100 to 600 MB, so 50 MB becomes 100 MB.
        totalLogSize = Math.min(600 * 1024 * 1024, Math.max(100 * 1024 * 1024, size));
    }

    public String getLogSuffix() {
        return this.logSuffix;
    }

    public void setLogSuffix(String suffix) {
        this.logSuffix = suffix;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUserId() {
        if (userId == null) {
            return "0";
        }
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLogEnv(UpLogEnvDef env) {
        this.env = env;
    }

    public UpLogEnvDef getLogEnv() {
        return this.env;
    }

    public void setLogPlatform(UpLogPlatDef platform) {
        this.plat = platform;
    }

    public UpLogPlatDef getLogPlatform() {
        return this.plat;
    }

    public String getSessionId() {
        if (sessionId == null) {
            return "0";
        }
        return this.sessionId;
    }

    public void setSessionId(String sid) {
        sessionId = sid;
    }

}
