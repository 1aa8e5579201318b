/*
 * Process-wide registry of the providers the OSS plugin uses to build clients, requests, streams
 * and files, so other code fetches them from one place and setup code can swap them. Each provider
 * field starts null and stays null until its setter runs, because the class never fills them
 * itself. The single instance is created lazily, on the first getInstance call, through the holder
 * class.
 */
package com.galdarix.uhome.uplus.plugin.upossplugin.manager;

import com.galdarix.uhome.uplus.plugin.upossplugin.provider.FileProvider;
import com.galdarix.uhome.uplus.plugin.upossplugin.provider.GetObjectRequestProvider;
import com.galdarix.uhome.uplus.plugin.upossplugin.provider.OSSClientProvider;
import com.galdarix.uhome.uplus.plugin.upossplugin.provider.PutObjectRequestProvider;
import com.galdarix.uhome.uplus.plugin.upossplugin.provider.StreamProvider;

public class OSSManager {
    /**
     * Each field holds whatever was last set, and its getter returns null before that, so any
     * reader depends on an earlier setter call.
     */
    private OSSClientProvider ossClientProvider;
    private PutObjectRequestProvider putObjectRequestProvider;
    private GetObjectRequestProvider getObjectRequestProvider;
    private StreamProvider streamProvider;
    private FileProvider fileProvider;

    public OSSClientProvider getOSSClientProvider() {
        return ossClientProvider;
    }

    public void setOSSClientProvider(OSSClientProvider ossClientProvider) {
        this.ossClientProvider = ossClientProvider;
    }

    public PutObjectRequestProvider getPutObjectRequestProvider() {
        return putObjectRequestProvider;
    }

    public void setPutObjectRequestProvider(PutObjectRequestProvider putObjectRequestProvider) {
        this.putObjectRequestProvider = putObjectRequestProvider;
    }

    public GetObjectRequestProvider getGetObjectRequestProvider() {
        return getObjectRequestProvider;
    }

    public void setGetObjectRequestProvider(GetObjectRequestProvider getObjectRequestProvider) {
        this.getObjectRequestProvider = getObjectRequestProvider;
    }

    public StreamProvider getStreamProvider() {
        return streamProvider;
    }

    public void setStreamProvider(StreamProvider streamProvider) {
        this.streamProvider = streamProvider;
    }

    public FileProvider getFileProvider() {
        return fileProvider;
    }

    public void setFileProvider(FileProvider fileProvider) {
        this.fileProvider = fileProvider;
    }

    private OSSManager() {

    }

    /**
     * The JVM loads this holder only when getInstance first touches it, and class initialization
     * runs once and is thread-safe, so no locking is needed.
     */
    private static class SingletonHolder {
        private static final OSSManager INSTANCE = new OSSManager();
    }

    public static OSSManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

}
