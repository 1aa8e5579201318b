/*
 * Carries the options UPlusKitUpLogInit reads: the write-to-file switch, the platform, an optional
 * rate cap and an optional upload delegate. A null cap or delegate makes init fall back to 2400
 * logs per second and a built-in LogUploadImpl.
 */
package com.galdarix.uhome.uplus.kit.upluskit.uplog;

import com.galdarix.uhome.uplog.core.define.UpLogPlatDef;
import com.galdarix.uhome.uplog.core.delegate.UploadFileDelegate;

/**
 * <p> UpLog 初始化参数
 */
public class UPlusKitUpLogParam {

    /**
     * 是否写日志文件
     */
    private boolean enableWrite;
    /**
     * Passed unchanged to setLogPlatform; nothing here supplies a default, so an unset platform
     * goes through as null.
     */
    private UpLogPlatDef platDef;
    private boolean enableOptimize;
    /**
     * 日志限流，每秒最多日志条数
     */
    private Long maxLogsPerSecond;

    /**
     * When left null, init builds its own LogUploadImpl instead.
     */
    private UploadFileDelegate uploadDelegate;

    public boolean isEnableOptimize() {
        return enableOptimize;
    }

    public void setEnableOptimize(boolean enableOptimize) {
        this.enableOptimize = enableOptimize;
    }

    public Long getMaxLogsPerSecond() {
        return maxLogsPerSecond;
    }

    /**
     * The value is boxed so that null can mean the default cap.
     */
    public void setMaxLogsPerSecond(Long maxLogsPerSecond) {
        this.maxLogsPerSecond = maxLogsPerSecond;
    }

    public UploadFileDelegate getUploadDelegate() {
        return uploadDelegate;
    }

    public void setUploadDelegate(UploadFileDelegate uploadDelegate) {
        this.uploadDelegate = uploadDelegate;
    }

    public boolean isEnableWrite() {
        return enableWrite;
    }

    public void setEnableWrite(boolean enableWrite) {
        this.enableWrite = enableWrite;
    }

    public UpLogPlatDef getPlatDef() {
        return platDef;
    }

    public void setPlatDef(UpLogPlatDef platDef) {
        this.platDef = platDef;
    }
}
