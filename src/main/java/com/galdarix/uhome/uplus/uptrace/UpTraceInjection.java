/*
 * Process-wide holder for the current UpTraceManager plus settings read through getInstance:
 * threshold, privacy flag, delete-db flag and file provider. It starts with a manager built from a
 * null Application, whose methods do nothing, and initialize swaps in a working one; code that
 * kept an earlier provideManager result keeps the old manager.
 */
package com.galdarix.uhome.uplus.uptrace;

import android.app.Application;

import com.galdarix.uhome.uplus.uptrace.constant.UpTraceEnv;
import com.galdarix.uhome.uplus.uptrace.provider.FileProvider;
import com.galdarix.uhome.uplus.uptrace.provider.impl.FileProviderImpl;

import java.util.concurrent.atomic.AtomicReference;

public class UpTraceInjection {
    private long threshold = 50;

    /**
     * 是否同意隐私协议 默认false
     */
    private boolean isPrivacyAgree = false;

    /**
     * 文件常规操作类
     */
    private FileProvider fileProvider;

    private final AtomicReference<UpTraceManager> mgrRef = new AtomicReference<>();
    private UpTraceInjection() {
        mgrRef.set(new UpTraceManager(null));
    }
    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call.
     */
    private static class Singleton{
        private static final UpTraceInjection INSTANCE = new UpTraceInjection();
    }
    public static UpTraceInjection getInstance(){
        return Singleton.INSTANCE;
    }

    public static UpTraceManager provideManager() {
        return getInstance().mgrRef.get();
    }
    /**
     * Forwards to whichever manager is current at the time of the call.
     */
    public void collectTraceProviderData() {
        provideManager().collectTraceData();
    }

    public static void initialize(Application app, String channel, String key, String token, UpTraceEnv env) {
        getInstance().mgrRef.set(new UpTraceManager(app, channel, key, token, env));
    }

    /**
     * 是否删除数据库
     */
    private boolean isDeleteDb = false;

    public boolean isDeleteDb() {
        return isDeleteDb;
    }

    public void setDeleteDb(boolean deleteDb) {
        isDeleteDb = deleteDb;
    }


    public long getThreshold() {
        return threshold;
    }

    public void setThreshold(long threshold) {
        this.threshold = threshold;
    }

    public boolean isPrivacyAgree() {
        return isPrivacyAgree;
    }

    public void setPrivacyAgree(boolean privacyAgree) {
        isPrivacyAgree = privacyAgree;
    }

    /**
     * Creates the default FileProviderImpl on first use unless setFileProvider supplied one
     * before.
     */
    public FileProvider getFileProvider() {
        if (fileProvider == null) {
            fileProvider = new FileProviderImpl();
        }
        return fileProvider;
    }

    public void setFileProvider(FileProvider fileProvider) {
        this.fileProvider = fileProvider;
    }
}
