/*
 * Installs a resource by building a fresh processing pipeline for each call and handing it, inside
 * an UpResourceInstaller, to the task manager. The pipeline's first step depends on the link:
 * links starting with "http" get a downloader, and all others get a presetter. That step is
 * followed by MD5 validation, extraction, transport and scanning. The preset loader is not a
 * constructor argument. It is injected later through setPresetFileLoader, and each presetter
 * captures whatever value the field holds when install runs.
 */
package com.galdarix.uhome.uplus.resource.delegate.install.impl;

import com.galdarix.uhome.uplus.resource.UpResourceCallback;
import com.galdarix.uhome.uplus.resource.UpResourceDirectory;
import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceListener;
import com.galdarix.uhome.uplus.resource.UpResourceProvider;
import com.galdarix.uhome.uplus.resource.UpResourceRepository;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.UpResourceScheduler;
import com.galdarix.uhome.uplus.resource.UpResourceTaskMan;
import com.galdarix.uhome.uplus.resource.delegate.connection.ConnectionDelegate;
import com.galdarix.uhome.uplus.resource.delegate.download.UpDownloadDelegate;
import com.galdarix.uhome.uplus.resource.delegate.install.UpInstallDelegate;
import com.galdarix.uhome.uplus.resource.delegate.system.FileDelegate;
import com.galdarix.uhome.uplus.resource.delegate.system.TimeDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.operate.install.UpResourceInstaller;
import com.galdarix.uhome.uplus.resource.preset.PresetFileLoader;
import com.galdarix.uhome.uplus.resource.process.UpResourceProcessPipeline;
import com.galdarix.uhome.uplus.resource.process.UpResourceProcessor;
import com.galdarix.uhome.uplus.resource.process.download.UpResourceDownloader;
import com.galdarix.uhome.uplus.resource.process.extract.UpResourceExtractor;
import com.galdarix.uhome.uplus.resource.process.preset.UpResourcePresetter;
import com.galdarix.uhome.uplus.resource.process.scan.UpResourceScanner;
import com.galdarix.uhome.uplus.resource.process.transport.UpResourceTransporter;
import com.galdarix.uhome.uplus.resource.process.validate.UpResourceValidator;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>UpResourceInstallDelegate</p>
 * 资源安装代理
 * url为http开头用UpResourceDownloader，其他用UpResourcePresetter
 */
public class UpResourceInstallDelegate implements UpInstallDelegate {

    final UpResourceDirectory directory;
    final UpResourceRepository repository;
    final FileDelegate fileDelegate;
    private final TimeDelegate timeDelegate;
    private final ConnectionDelegate connectionDelegate;
    private final UpDownloadDelegate downloadDelegate;
    /**
     * This counter is shared with the caller. It is read with get() each time a downloader is
     * built, so a change made elsewhere affects later installs but not pipelines already built.
     */
    private final AtomicInteger downloadConnType;
    final UpResourceTaskMan taskMan;
    final UpResourceProvider resourceProvider;

    /**
     * This stays null until setPresetFileLoader is called. A presetter built before that receives
     * null.
     */
    private PresetFileLoader presetFileLoader;
    private UpResourceScheduler scheduler;

    public UpResourceInstallDelegate(
            UpResourceDirectory directory,
            UpResourceRepository repository,
            FileDelegate fileDelegate,
            TimeDelegate timeDelegate,
            ConnectionDelegate connectionDelegate,
            UpDownloadDelegate downloadDelegate,
            AtomicInteger downloadConnType,
            UpResourceTaskMan taskMan,
            UpResourceProvider resourceProvider,
            UpResourceScheduler scheduler
    ) {
        this.directory = directory;
        this.repository = repository;
        this.fileDelegate = fileDelegate;
        this.timeDelegate = timeDelegate;
        this.connectionDelegate = connectionDelegate;
        this.downloadDelegate = downloadDelegate;
        this.downloadConnType = downloadConnType;
        this.taskMan = taskMan;
        this.resourceProvider = resourceProvider;
        this.scheduler = scheduler;
    }

    public void setPresetFileLoader(PresetFileLoader presetFileLoader) {
        this.presetFileLoader = presetFileLoader;
    }

    @Override
    public String install(
            UpResourceInfo resource,
            UpResourceCallback callback,
            UpResourceListener listener
    ) {
        // A null resource is reported through the callback as INVALID, and null is returned
        // without creating any task. The callback must therefore be non-null even in this case.
        if (resource == null) {
            callback.onResult(new UpResourceResult<>(UpResourceResult.ErrorCode.INVALID, null, "安装的资源不能为NULL"));
            return null;
        }
        // A new pipeline is built per install, so no processor instance is shared between two
        // installs.
        UpResourceProcessPipeline pipeline = getUpResourceProcessPipeline(resource.getLink());
        UpResourceInstaller installer = new UpResourceInstaller(repository, directory, callback, listener, pipeline, resourceProvider);
        // The installer is always constructed. The returned string is whatever
        // taskMan.createOrListen gives back for this resource.
        return taskMan.createOrListen(resource, installer, callback, listener);
    }

    UpResourceProcessPipeline getUpResourceProcessPipeline(String link) {
        // Steps are added in this order: the fetch step from the link, then the MD5 validator,
        // extractor, transporter and scanner.
        return new UpResourceProcessPipeline.Builder()
                .add(getDownloadProcessor(link))
                .add(new UpResourceValidator(fileDelegate, "MD5"))
                .add(new UpResourceExtractor(fileDelegate))
                .add(new UpResourceTransporter(fileDelegate))
                .add(new UpResourceScanner(fileDelegate))
                .build();
    }

    /**
     * A downloader and a presetter are both built on every call, and only one is returned. Being
     * protected, this method can be overridden to supply a different fetch step.
     */
    protected UpResourceProcessor getDownloadProcessor(String link) {
        UpResourceDownloader downloader = new UpResourceDownloader(fileDelegate, timeDelegate, connectionDelegate, downloadDelegate, downloadConnType.get());
        downloader.setResourceProvider(resourceProvider);
        UpResourcePresetter presetter = new UpResourcePresetter(fileDelegate, presetFileLoader, scheduler);
        return isHttpUrl(link) ? downloader : presetter;
    }

    private boolean isHttpUrl(String link) {
        if (UpResourceHelper.isBlank(link)) {
            return false;
        }
        return link.startsWith("http");
    }


}
