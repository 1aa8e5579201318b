/*
 * Process-wide holder for the providers the recorder relies on: recording, sleeping, file
 * creation, media playback, permission requests and file paths. Each getter builds the default
 * Impl on first use when its field is null, and each setter replaces it, so substitutes can be
 * injected before use. The recorder provider alone is created when the singleton itself is built.
 */
package com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.manager;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.FilePathProvider;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.FileProvider;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.MediaPlayerProvider;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.PermissionsProvider;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.RecorderProvider;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.ThreadSleep;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.impl.FilePathProviderImpl;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.impl.FileProviderImpl;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.impl.MediaPlayerProviderImpl;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.impl.PermissionsProviderImpl;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.impl.RecorderProviderImpl;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.impl.ThreadSleepImpl;

import io.reactivex.Observable;

public class AudioRecorderManager {

    /**
     * Created eagerly, so a MediaRecorder exists as soon as the singleton is built; the getter's
     * null check only matters after a setter has stored null.
     */
    private RecorderProvider recorderProvider = new RecorderProviderImpl();

    public RecorderProvider getRecorderProvider() {
        if (recorderProvider == null) {
            recorderProvider = new RecorderProviderImpl();
        }

        return recorderProvider;
    }

    /**
     * Storing null does not disable recording: the next getRecorderProvider call builds a fresh
     * RecorderProviderImpl, with a new MediaRecorder, no path and the recording flag false.
     */
    public void setRecorderProvider(RecorderProvider recorderProvider) {
        this.recorderProvider = recorderProvider;
    }

    /**
     * Built lazily; the default implementation pauses the calling thread for 300 ms.
     */
    private ThreadSleep threadSleep;

    public ThreadSleep getThreadSleep() {
        if (threadSleep == null) {
            threadSleep = new ThreadSleepImpl();
        }

        return threadSleep;
    }

    public void setThreadSleep(ThreadSleep threadSleep) {
        this.threadSleep = threadSleep;
    }

    private FileProvider fileProvider;

    public FileProvider getFileProvider() {
        if (fileProvider == null) {
            fileProvider = new FileProviderImpl();
        }

        return fileProvider;
    }

    public void setFileProvider(FileProvider fileProvider) {
        this.fileProvider = fileProvider;
    }

    private MediaPlayerProvider playerProvider;

    public MediaPlayerProvider getPlayerProvider() {
        if (playerProvider == null) {
            playerProvider = new MediaPlayerProviderImpl();
        }

        return playerProvider;
    }

    public void setPlayerProvider(MediaPlayerProvider playerProvider) {
        this.playerProvider = playerProvider;
    }

    private PermissionsProvider permissionsProvider;

    /**
     * Goes through the getter so an injected PermissionsProvider is honoured, and returns that
     * provider's Observable unchanged.
     */
    public Observable<Boolean> requestPermissions(String[] permissions, Activity target) {
       return getPermissionsProvider().requestPermissions(permissions, target);
    }

    public PermissionsProvider getPermissionsProvider() {
        if (permissionsProvider == null) {
            permissionsProvider = new PermissionsProviderImpl();
        }

        return permissionsProvider;
    }

    public void setPermissionsProvider(PermissionsProvider permissionsProvider) {
        this.permissionsProvider = permissionsProvider;
    }

    private FilePathProvider filePathProvider;

    public FilePathProvider getFilePathProvider() {
        if (filePathProvider == null) {
            filePathProvider = new FilePathProviderImpl();
        }

        return filePathProvider;
    }

    public void setFilePathProvider(FilePathProvider filePathProvider) {
        this.filePathProvider = filePathProvider;
    }

    /**
     * Private so that the only instance is the one getInstance returns.
     */
    private AudioRecorderManager() {
    }

    // 获取单例对象
    public static AudioRecorderManager getInstance() {
        return AudioRecorderManager.SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialization guarantees that happens once.
     */
    private static class SingletonHolder {
        private static final AudioRecorderManager INSTANCE = new AudioRecorderManager();
    }
}
