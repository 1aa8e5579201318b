/*
 * Exposes the resource SDK through one facade: the constructor checks its collaborators and wires
 * a reporter, directory, repository, task manager, cleaner, request delegate and install delegate
 * around them, and most public calls first make sure no data clearing is running before handing
 * work to one of those parts. Request methods put the current app version and a from-func tag,
 * chosen from the resource type, on a condition and pass it to the request delegate. That delegate
 * returns a list directly and also reports a result through a callback. Install, uninstall and
 * preset extraction build process pipelines and run them through the task manager or a preset
 * task. Mutable settings live in atomic fields that the nested Settings class shares, so the next
 * operation reads any change made there.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.delegate.connection.ConnectionDelegate;
import com.galdarix.uhome.uplus.resource.delegate.database.UpDatabaseDelegate;
import com.galdarix.uhome.uplus.resource.delegate.download.UpDownloadDelegate;
import com.galdarix.uhome.uplus.resource.delegate.install.UpInstallDelegate;
import com.galdarix.uhome.uplus.resource.delegate.install.impl.UpResourceInstallDelegate;
import com.galdarix.uhome.uplus.resource.delegate.request.UpRequestDelegate;
import com.galdarix.uhome.uplus.resource.delegate.request.impl.UpResourceRequestDelegate;
import com.galdarix.uhome.uplus.resource.delegate.system.FileDelegate;
import com.galdarix.uhome.uplus.resource.delegate.system.TimeDelegate;
import com.galdarix.uhome.uplus.resource.delegate.tracker.UpResourceTracker;
import com.galdarix.uhome.uplus.resource.domain.UpPreloadResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourcePriority;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.resource.loadreport.UpLoadReporterImpl;
import com.galdarix.uhome.uplus.resource.loadreport.UpResourceReporter;
import com.galdarix.uhome.uplus.resource.operate.UpResourceOperator;
import com.galdarix.uhome.uplus.resource.operate.install.UpResourceInstaller;
import com.galdarix.uhome.uplus.resource.operate.uninstall.UpResourceUninstaller;
import com.galdarix.uhome.uplus.resource.preset.PresetFileLoader;
import com.galdarix.uhome.uplus.resource.process.UpResourceProcessPipeline;
import com.galdarix.uhome.uplus.resource.process.extract.UpResourceExtractor;
import com.galdarix.uhome.uplus.resource.process.preset.UpResourcePresetter;
import com.galdarix.uhome.uplus.resource.process.remove.UpResourceRemover;
import com.galdarix.uhome.uplus.resource.process.scan.UpResourceScanner;
import com.galdarix.uhome.uplus.resource.process.transport.UpResourceTransporter;
import com.galdarix.uhome.uplus.resource.source.UpResourceDataSource;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 对资源SDK进行操作的封装类
 *
 */
public class UpResourceManager implements UpResourceProvider {

    public static final String VERSION              = "2.5.4";
    /**
     * Default auto-update interval handed to the repository: 10 * 60 * 1000 = 600000 ms, which is
     * ten minutes. Settings.setResourceUpdateInterval can override it later.
     */
    public static final long DEFAULT_RESOURCE_UPDATE_INTERVAL = 10 * 60 * 1000L;

    /**
     * One-shot flag. Settings.setFirstStartAfterUpgrade sets it, and the next
     * autoUpgradeLocalResources call reads and clears it, so only that one upgrade task gets the
     * try-again option.
     */
    private final AtomicBoolean isFirstStartAfterUpgrade   = new AtomicBoolean(false);
    /**
     * Stays null until Settings.setResourceTracker assigns it. getResourceTracker returns whatever
     * is stored here.
     */
    private       UpResourceTracker resourceTracker;

    /**
     * The io and ui schedulers of this object drive the preload chain and cleanUselessResource.
     * The same scheduler is also passed to the reporter, the repository, the task manager and the
     * preset pipelines.
     */
    final  UpResourceScheduler scheduler;
    final FileDelegate fileDelegate;
    final TimeDelegate timeDelegate;
    /**
     * Not final, unlike its neighbours. It must be assigned before createUpResourceRepository
     * runs, because that factory reads the field.
     */
    UpDatabaseDelegate            databaseDelegate;
    final UpDownloadDelegate downloadDelegate;

    /**
     * Holds the app version that each request, preset and upgrade call reads at the moment it
     * runs. A Settings.setAppVersion call therefore affects later calls but not tasks that already
     * copied the value.
     */
    final AtomicReference<String> appVersionRef;
    /**
     * Non-null only while an asynchronous preset extraction is running. extractPresetResList
     * refuses to start a second run while it is set, and the run's final callback clears it.
     */
    private final AtomicReference<UpResourcePresetTask> presetTaskRef;
    /**
     * Exposed read-only through Settings.isGrayMode. The repository receives the boolean once, at
     * construction.
     */
    final AtomicBoolean grayModeRef;

    /**
     * Stored through Settings and read back through its getters. Nothing else in this class reads
     * userIdRef or clientIdRef.
     */
    final AtomicReference<String>userIdRef;
    final AtomicReference<String>clientIdRef;
    /**
     * Download connection policy. It starts at TYPE_WIFI, and Settings only lets it be set to
     * TYPE_WIFI or TYPE_MOBILE. This same AtomicInteger object is passed to the install delegate,
     * so a later setDownloadPolicy call changes the value held by the object the delegate was
     * given.
     */
    final AtomicInteger downloadConnTypeRef;

    final UpResourceReporter loadResourceReporter;
    final Settings settings;
    final UpResourceDirectory directory;
    final UpResourceRepository repository;
    final UpResourceTaskMan taskMan;
    final UpResourceCleaner cleaner;
    final UpRequestDelegate requestDelegate;
    final UpInstallDelegate installDelegate;

    /**
     * Package-private full constructor. A null cleaner is allowed here and replaced by a default
     * one. Every other object argument and both strings must be present.
     */
    UpResourceManager(String appVersion, String rootPath, boolean grayMode,
                      UpResourceDataSource dataSource,
                      UpDatabaseDelegate databaseDelegate,
                      FileDelegate fileDelegate,
                      TimeDelegate timeDelegate,
                      ConnectionDelegate connectionDelegate,
                      UpDownloadDelegate downloadDelegate,
                      UpResourceScheduler scheduler,
                      UpResourceCleaner cleaner) {
        // Rejects a blank appVersion or rootPath, and a null in any required collaborator, before
        // any state is assigned. The cleaner is not part of this check.
        if (UpResourceHelper.isBlank(appVersion) ||
                UpResourceHelper.isBlank(rootPath) ||
                !UpResourceHelper.noneNull(dataSource,
                    databaseDelegate,
                    fileDelegate,
                    timeDelegate,
                    connectionDelegate,
                    downloadDelegate,
                    scheduler)) {
            throw new IllegalArgumentException("The constructor's parameters cannot be NULL.");
        }

        // 保存成员变量
        this.scheduler = scheduler;
        this.fileDelegate = fileDelegate;
        this.timeDelegate = timeDelegate;
        this.databaseDelegate = databaseDelegate;
        this.downloadDelegate = downloadDelegate;

        // These atomics have to exist before the sub-modules are built, because
        // createUpResourceInstallDelegate passes downloadConnTypeRef on and Settings reads them.
        appVersionRef = new AtomicReference<>(appVersion);
        presetTaskRef = new AtomicReference<>();
        grayModeRef = new AtomicBoolean(grayMode);

        userIdRef = new AtomicReference<>();
        clientIdRef = new AtomicReference<>();
        downloadConnTypeRef = new AtomicInteger(ConnectionDelegate.TYPE_WIFI);

        // 创建子模块
        loadResourceReporter = new UpLoadReporterImpl(dataSource, connectionDelegate, timeDelegate, scheduler);
        settings = new Settings(this);
        directory = new UpResourceDirectory(fileDelegate, rootPath);
        repository = createUpResourceRepository(dataSource, grayMode);
        taskMan = new UpResourceTaskMan(scheduler);
        // The default cleaner is built from taskMan and repository, so it can only be created
        // after both exist.
        this.cleaner = cleaner == null ? new UpResourceCleanerImpl(taskMan, repository) : cleaner;
        requestDelegate = new UpResourceRequestDelegate(repository);
        // The install delegate also receives this manager. Because the object is still under
        // construction at this point, an overriding factory sees only the fields assigned above.
        installDelegate = createUpResourceInstallDelegate(connectionDelegate);
    }

    protected UpResourceRepository createUpResourceRepository(
            UpResourceDataSource dataSource,
            boolean grayMode) {
        return new UpResourceRepository(timeDelegate,
                directory,
                dataSource,
                databaseDelegate,
                loadResourceReporter,
                scheduler,
                DEFAULT_RESOURCE_UPDATE_INTERVAL,
                grayMode);
    }

    /**
     * Overridable factory that runs last in the constructor. It receives the shared
     * download-policy AtomicInteger, the task manager, the scheduler and this manager itself.
     */
    protected UpResourceInstallDelegate createUpResourceInstallDelegate(ConnectionDelegate connectionDelegate) {
        return new UpResourceInstallDelegate(directory,
                repository,
                fileDelegate,
                timeDelegate,
                connectionDelegate,
                downloadDelegate,
                downloadConnTypeRef,
                taskMan, this, scheduler);
    }

    /**
     * Public constructor. It passes null as the cleaner, so the package-private constructor builds
     * the default UpResourceCleanerImpl.
     */
    public UpResourceManager(
            String appVersion,
            String rootPath,
            boolean grayMode,
            UpResourceDataSource dataSource,
            UpDatabaseDelegate databaseDelegate,
            FileDelegate fileDelegate,
            TimeDelegate timeDelegate,
            ConnectionDelegate connectionDelegate,
            UpDownloadDelegate downloadDelegate,
            UpResourceScheduler scheduler) {
        this(appVersion, rootPath, grayMode,
                dataSource,
                databaseDelegate,
                fileDelegate,
                timeDelegate,
                connectionDelegate,
                downloadDelegate,
                scheduler,
                null);
    }

    @Override
    public Settings getSettings() {
        return settings;
    }

    <ExtraData> boolean checkState(UpResourceResultCallback<ExtraData> callback) {
        // Gatekeeper used by most public operations. While the cleaner reports cleaning, it sends
        // one INVALID result to the callback, if one was given, and returns false so the caller
        // aborts. Callers that pass null get only the false.
        if (isCleaning()) {
            if (callback != null) {
                callback.onResult(new UpResourceResult<>(UpResourceResult.ErrorCode.INVALID, null, "不能在清空数据时执行其他操作"));
            }
            return false;
        }
        return true;
    }

    /**
     * 设置预安装资源文件加载器
     *
     * @param presetFileLoader 加载器
     */
    void setPresetFileLoader(PresetFileLoader presetFileLoader) {
        // Only the concrete UpResourceInstallDelegate accepts a loader. Any other install delegate
        // leaves this call with no effect.
        if (installDelegate instanceof UpResourceInstallDelegate) {
            ((UpResourceInstallDelegate) installDelegate).setPresetFileLoader(presetFileLoader);
        }
    }

    /**
     * 从预装资源文件中提取列表信息，然后后台安装，完成后通过callback回调
     *
     * @param presetFileLoader 预装文件加载器
     * @param callback         最终结果回调
     */
    public void extractPresetResList(final PresetFileLoader presetFileLoader,
                                     final UpResourceListCallback callback) {
        // A running preset task takes priority in the error message. If cleaning and a preset run
        // are both true, the caller is told a preset operation is already running.
        if (cleaner.isCleaning() || presetTaskRef.get() != null) {
            if (callback != null) {
                String msg = presetTaskRef.get() != null ? "当前正在执行预安装资源操作，不能重复启动" : "当前正处于`清空数据`状态，不能进行预安装操作";
                callback.onResult(new UpResourceResult<List<UpResourceInfo>>(UpResourceResult.ErrorCode.INVALID, null,
                        msg));
            }
            return;
        }

        // Each preset operator gets a fresh four-stage pipeline: presetter, extractor,
        // transporter, scanner. The stages run in the order added, so the preset files are
        // extracted and moved before they are scanned.
        UpResourcePresetTask.OperatorCreator creator = new UpResourcePresetTask.OperatorCreator() {
            @Override
            public UpResourceOperator createOperator(UpResourceCallback callback, UpResourceListener taskListener) {
                UpResourceProcessPipeline pipeline = (new UpResourceProcessPipeline.Builder())
                        .add(new UpResourcePresetter(fileDelegate, presetFileLoader, scheduler))
                        .add(new UpResourceExtractor(fileDelegate))
                        .add(new UpResourceTransporter(fileDelegate))
                        .add(new UpResourceScanner(fileDelegate))
                        .build();
                return new UpResourceInstaller(repository, directory, callback, taskListener, pipeline, UpResourceManager.this);
            }
        };

        // Wraps the caller's callback. Clearing presetTaskRef after forwarding the result is what
        // allows a later extractPresetResList call to start again.
        UpResourceListCallback listCallback = new UpResourceListCallback() {
            @Override
            public void onResult(UpResourceResult<List<UpResourceInfo>> result) {
                if (callback != null) {
                    callback.onResult(result);
                }
                presetTaskRef.set(null);
            }
        };

        UpResourceListener taskListener = new UpResourceListener() {
            @Override
            public void onProgressChanged(UpResourceInfo info, String process, int progress) {
                String taskId = info.getType() + "@" + info.getName() + "@" + info.getVersion();
                UpResourceLog.logger().info("安装预置资源：{}, procName=`{}`, progress={}, {}", taskId, process, progress, info);
            }
        };

        UpResourcePresetTask task = new UpResourcePresetTask(scheduler, creator, taskMan, listCallback, taskListener);
        task.setScanner(presetFileLoader);
        task.setFileDelegate(fileDelegate);
        task.setTimeDelegate(timeDelegate);
        task.setRepository(repository);
        task.setResourceReporter(loadResourceReporter);
        task.setAppVersion(appVersionRef.get());
        // The task is stored before execute so that a call arriving while it runs sees
        // presetTaskRef as non-null and is refused.
        presetTaskRef.set(task);
        presetTaskRef.get().execute();
    }

    /**
     * 同步解析提取预安装资源，返回提取结果
     *
     * @param presetLoader 解析器
     * @param resType      查询的类型
     * @param resName      查询的名字
     * @return 同步提取预安装资源的结果
     */
    public UpResourceResult<UpResourceInfo> syncExtractPresetResInfo(PresetFileLoader presetLoader, UpResourceType resType, String resName) {
        // This synchronous variant has no callback, so a cleaning state or a missing loader comes
        // back as an INVALID result instead of being reported.
        if (!checkState(null)) {
            UpResourceLog.logger().debug("syncExtractPresetResInfo >>> :不能在清空数据时执行其他操作");
            return new UpResourceResult<>(UpResourceResult.ErrorCode.INVALID, null, "不能在清空数据时执行其他操作");
        }

        if (presetLoader == null) {
            UpResourceLog.logger().debug("syncExtractPresetResInfo >>> :loader不能为NULL");
            return new UpResourceResult<>(UpResourceResult.ErrorCode.INVALID, null, "loader不能为NULL");
        }


        // Same pipeline stages as the asynchronous preset path. The installer gets null callback
        // and listener because task.execute returns the outcome directly.
        UpResourceProcessPipeline pipeline = (new UpResourceProcessPipeline.Builder())
                .add(new UpResourcePresetter(fileDelegate, presetLoader, scheduler))
                .add(new UpResourceExtractor(fileDelegate))
                .add(new UpResourceTransporter(fileDelegate))
                .add(new UpResourceScanner(fileDelegate))
                .build();
        UpResourceInstaller installer = new UpResourceInstaller(repository, directory, null, null, pipeline, UpResourceManager.this);
        UpResourceSyncPresetTask task = new UpResourceSyncPresetTask(resType, resName, installer);
        task.setScanner(presetLoader);
        task.setFileDelegate(fileDelegate);
        task.setTimeDelegate(timeDelegate);
        task.setRepository(repository);
        task.setAppVersion(appVersionRef.get());
        // Blocks the calling thread until the sync preset task has finished selecting and
        // installing the entry that matches resType and resName.
        UpResourceResult<UpResourceInfo> result = task.execute();
        UpResourceLog.logger().info("syncExtractPresetResInfo result >>> :{}", result);
        return result;
    }

    /**
     * 请求资源列表
     *
     * @param condition 请求条件
     */
    public List<UpResourceInfo> updateCommonResList(final UpResourceCondition condition,
                                                    final UpResourceListCallback callback) {
        // Non-forced overload. It lets the request delegate decide whether a fresh request is
        // needed.
        return updateCommonResList(condition, callback, false);
    }

    /**
     * The condition must be non-null, because it is written to without a check. Its app version
     * and from-func fields are overwritten, so a caller-supplied from-func tag never survives.
     */
    public List<UpResourceInfo> updateCommonResList(final UpResourceCondition condition,
                                                    final UpResourceListCallback callback,
                                                    boolean forceRequest) {
        if (!checkState(callback)) {
            // Returns null, instead of a list, when clearing is in progress. The callback has
            // already been told by checkState.
            return null;
        }

        condition.setAppVersion(appVersionRef.get());
        condition.setFromFunc(UpResourceCondition.FROM_FUNC_COMMON_RESOURCE);
        return requestDelegate.requestResourceList(condition, callback, forceRequest);
    }

    /**
     * 普通请求资源列表
     *
     * @param type     资源类型
     * @param resName  资源名称，必须是精确名称
     * @param callback 请求结果异步返回
     * @return 函数立即返回当前缓存下条件符合的信息，没有则返回NULL
     */
    public List<UpResourceInfo> updateNormalResList(UpResourceType type, String resName,
                                                    final UpResourceListCallback callback) {
        return updateNormalResList(type, resName, callback, false);
    }

    /**
     * Reads the local match first, then starts the request. The returned list therefore reflects
     * the cache from before this request, and the fresh result arrives only through the callback.
     */
    public List<UpResourceInfo> updateNormalResList(UpResourceType type, String resName,
                                                    final UpResourceListCallback callback,
                                                    boolean forceRequest) {
        List<UpResourceInfo> list = searchNormalResList(type, resName);
        requestNormalResList(type, resName, callback, forceRequest);
        return list;
    }

    /**
     * 请求资源列表
     *
     * @param type        资源类型
     * @param resName     资源名称，必须是精确名称
     * @param callback    请求结果异步返回
     * @param forceRequest    是否强制请求
     */
    public void requestNormalResList(UpResourceType type, String resName,
                                                    final UpResourceListCallback callback, boolean forceRequest) {
        // Parameter validation comes before the state check. A blank name during cleaning
        // therefore gets the parameter error, not the cleaning error.
        if (type == null || type == UpResourceType.DEVICE_CONFIG || UpResourceHelper.isBlank(resName)) {
            UpResourceLog.logger().debug("requestNormalResList >>> type 不支持null，config类型, name 不支持null，空字符串类型");
            if (callback != null) {
                callback.onResult(new UpResourceResult<List<UpResourceInfo>>(UpResourceResult.ErrorCode.INVALID, null, "资源类型不能为空或者不能为config，名称不能为空"));
            }
            return;
        }

        if (!checkState(callback)) {
            return;
        }

        UpResourceCondition condition = new UpResourceCondition(type, resName);
        condition.setAppVersion(appVersionRef.get());
        // SHADOW resources are tagged as shadow-plugin requests. Every other accepted type is
        // tagged as a common-resource request.
        if (UpResourceType.SHADOW == type) {
            condition.setFromFunc(UpResourceCondition.FROM_FUNC_SHADOW_PLUGIN);
        } else {
            condition.setFromFunc(UpResourceCondition.FROM_FUNC_COMMON_RESOURCE);
        }

        requestDelegate.requestResourceList(condition, callback, forceRequest);
    }

    /**
     * Turns the callback-based install into an Observable that emits exactly one result and then
     * completes. A rejection from checkState still reaches emitter.onNext, because checkState
     * reports its INVALID result through the same callback.
     */
    private Observable<UpResourceResult<UpResourceInfo>> rxInstall(final UpResourceInfo upResourceInfo) {
        return Observable.create(new ObservableOnSubscribe<UpResourceResult<UpResourceInfo>>() {
            @Override
            public void subscribe(final ObservableEmitter<UpResourceResult<UpResourceInfo>> emitter) throws Exception {
                // Mutates the passed info so that every preload install runs at MIDDLE priority,
                // whatever priority it carried before.
                upResourceInfo.setUpResourcePriority(UpResourcePriority.MIDDLE);
                install(upResourceInfo, new UpResourceCallback() {
                    @Override
                    public void onResult(UpResourceResult<UpResourceInfo> result) {
                        emitter.onNext(result);
                        emitter.onComplete();
                    }

                    // Prompts are dropped here. A preload install that stops to prompt gets no
                    // answer from this path.
                    @Override
                    public void onPrompt(UpResourcePrompter.PromptAction action) {

                    }
                }, null);
            }
        });
    }

    /**
     * 提供设备资源更新
     *
     * @param condition 设备资源搜索条件
     * @param callback  更新情况回调
     */
    public List<UpResourceInfo> updateDeviceResList(UpResourceCondition.DeviceCondition condition,
                                                    final UpResourceListCallback callback) {
        // Non-forced overload of the device list update.
        return updateDeviceResList(condition, callback, false);
    }

    /**
     * @param condition    设备资源搜索条件
     * @param callback     更新情况回调
     * @param forceRequest 是否强制请求
     * @return 本地缓存中条件符合的信息，最新结果以callback为准
     */
    public List<UpResourceInfo> updateDeviceResList(UpResourceCondition.DeviceCondition condition,
                                                    final UpResourceListCallback callback, boolean forceRequest) {
        // Like the normal-resource variant, the return value comes from the local search made
        // before the request starts. The callback carries the fresh result.
        List<UpResourceInfo> list = searchDeviceResList(condition);
        requestDeviceResList(condition, callback, forceRequest);
        return list;
    }

    /**
     * 请求设备资源列表
     *
     * @param condition    设备资源搜索条件
     * @param callback     更新情况回调
     * @param forceRequest 是否强制请求
     */
    public void requestDeviceResList(UpResourceCondition.DeviceCondition condition,
                                                    final UpResourceListCallback callback, boolean forceRequest) {
        // The condition and its resource type are checked before the cleaning state. A null here
        // gets INVALID even during cleaning.
        if (condition == null || condition.getResourceType() == null) {
            UpResourceLog.logger().debug("requestDeviceResList >>> condition或者 condition.type 不支持null");
            if (callback != null) {
                callback.onResult(new UpResourceResult<List<UpResourceInfo>>(UpResourceResult.ErrorCode.INVALID, null, "condition或者 condition.type 不支持null"));
            }
            return;
        }

        if (!checkState(callback)) {
            return;
        }

        condition.setAppVersion(appVersionRef.get());
        // Maps the resource type to a from-func tag: DEVICE_CONFIG, DEVICE_CUSTOM_INFO and
        // APP_FUNC_MODEL each get their own tag, and any other type falls back to the
        // device-resource tag. getDeviceResource and searchDeviceResList repeat this mapping, and
        // the three copies must stay in step.
        if (condition.getResourceType() == UpResourceType.DEVICE_CONFIG) {
            condition.setFromFunc(UpResourceCondition.FROM_FUNC_DEVICE_CONFIG);
        } else if (condition.getResourceType() == UpResourceType.DEVICE_CUSTOM_INFO) {
            condition.setFromFunc(UpResourceCondition.FROM_FUNC_DEVICE_CUSTOM_INFO);
        } else if (condition.getResourceType() == UpResourceType.APP_FUNC_MODEL) {
            condition.setFromFunc(UpResourceCondition.FROM_FUNC_APP_FUNC_MODEL);
        } else {
            condition.setFromFunc(UpResourceCondition.FROM_FUNC_DEVICE_RESOURCE);
        }

        requestDelegate.requestResourceList(condition, callback, forceRequest);
    }

    /**
     * 仅升级本地安装过的资源。
     */
    public void autoUpgradeLocalResources() {
        // With no caller callback, a rejection during clearing is only logged.
        if (!checkState(null)) {
            UpResourceLog.logger().error("正在清理数据，不能在清空数据时执行其他操作");
            return;
        }

        UpAutoUpgradeLocalResTask task = new UpAutoUpgradeLocalResTask(this, scheduler, repository, requestDelegate);
        task.setAppVersion(appVersionRef.get());
        // Reads and clears the one-shot flag, so an upgrade task created later does not set
        // first-start try-again again.
        if (isFirstStartAfterUpgrade.get()) {
            isFirstStartAfterUpgrade.set(false);
            task.setFirstStartTryAgain(true);
        }

        task.execute();
    }

    /**
     * 预加载资源：先更新资源信息，再依次安装
     *
     * @param preloadList 预加载资源列表
     * @param callback    最终结果回调
     */
    public void preloadNormalResList(List<UpPreloadResourceInfo> preloadList, final UpResourceCallback callback) {
        // The cleaning check comes before the list check. A null or empty list during clearing
        // therefore gets the cleaning message.
        if (!checkState(callback)) {
            return;
        }

        if (preloadList == null || preloadList.isEmpty()) {
            if (callback != null) {
                callback.onResult(new UpResourceResult<UpResourceInfo>(UpResourceResult.ErrorCode.INVALID, null, "预加载资源列表不能为空"));
            }
            return;
        }

        // The update stage consumes preloadList. Its entries are removed one by one when
        // installPreload subscribes, so the caller's list ends up empty.
        installPreload(getUpdatedPreloadList(preloadList, callback), callback);
    }

    /**
     * 依次更新预加载资源信息
     *
     * @param preloadList 预加载资源列表
     * @return 已更新的资源列表-->请求失败的类型不会加到列表中
     */
    Observable<List<UpResourceInfo>> getUpdatedPreloadList(final List<UpPreloadResourceInfo> preloadList, final UpResourceCallback callback) {
        // Runs on the io scheduler, because installPreload subscribes on scheduler.io(). It
        // refreshes one entry at a time and emits the collected infos as a single list. Entries
        // whose request fails, or whose result has no matching type and name, are left out and
        // reported separately through callThrowable.
        return Observable.create(new ObservableOnSubscribe<List<UpResourceInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<UpResourceInfo>> emitter) throws Exception {
                List<UpResourceInfo> updatePreloadList = new ArrayList<>();
                // The flag is set before each request and cleared by the request callback. It is
                // atomic because the callback may clear it from another thread, and the loop must
                // see that change before it issues the next request.
                final AtomicBoolean isUpdating = new AtomicBoolean();
                // The loop keeps running while a request is in flight or entries remain. The next
                // entry is taken only when the flag is clear, so there is never more than one
                // update request outstanding. For example, with [A, B] the loop issues A, keeps
                // checking until A's callback clears the flag, then issues B, and exits once B's
                // callback clears it and the list is empty.
                while (isUpdating.get() || !preloadList.isEmpty()) {
                    if (!isUpdating.get() && !preloadList.isEmpty()) {
                        isUpdating.set(true);
                        final UpPreloadResourceInfo preloadInfo = preloadList.remove(0);
                        final UpResourceType type = preloadInfo.getType();
                        final String name = preloadInfo.getResName();
                        UpResourceLog.logger().info("info,name:{}", name);
                        // The cached list returned here is ignored. Only the callback's fresh
                        // result decides what gets installed.
                        updateNormalResList(type, name, new UpResourceListCallback() {
                            @Override
                            public void onResult(UpResourceResult<List<UpResourceInfo>> result) {
                                String msg = result.getExtraInfo();
                                // A failed entry sends a FAILURE result to the caller at once and
                                // is skipped. The caller's callback can therefore receive update
                                // failures before any install results.
                                if (!result.isSuccessful()) {
                                    callThrowable(msg, callback);
                                    isUpdating.set(false);
                                    return;
                                }

                                // Picks the first returned info whose type text and name equal the
                                // requested entry. The requested type is compared by getText
                                // against the info's type string.
                                UpResourceInfo info = UpResourceHelper.selectSpecificInfo(result.getExtraData(), new UpResourceSelector() {
                                    @Override
                                    public UpResourceInfo selectFrom(List<UpResourceInfo> allInfo) {
                                        UpResourceInfo info = null;
                                        for (UpResourceInfo item : allInfo) {
                                            if (UpResourceHelper.equals(type.getText(), item.getType()) &&
                                                    UpResourceHelper.equals(name, item.getName())) {
                                                info = item;
                                                break;
                                            }
                                        }
                                        return info;
                                    }
                                });

                                if (info == null) {
                                    callThrowable(msg, callback);
                                    isUpdating.set(false);
                                    return;
                                }

                                // The flag is cleared only after the info has been added, so the
                                // loop can only move on or finish after this entry is recorded.
                                updatePreloadList.add(info);
                                isUpdating.set(false);
                            }
                        },false);
                    }
                }
                // Emits the collected list once. With no successful entries it emits an empty
                // list, which leads to no installs and no further callback calls.
                emitter.onNext(updatePreloadList);
                UpResourceLog.logger().info("updatePreloadList-->:{}", updatePreloadList);
                emitter.onComplete();
            }
        });
    }


    /**
     * Converts a request failure into a FAILURE result. It wraps msg in an exception with code
     * "999999", logs it, and prefixes the exception's message for the callback.
     */
    void callThrowable(String msg, UpResourceCallback callback) {
        UpResourceException throwable = new UpResourceException("999999", msg);
        UpResourceLog.logger().error(throwable.getMessage(), throwable);
        if (callback != null) {
            callback.onResult(new UpResourceResult<UpResourceInfo>(UpResourceResult.ErrorCode.FAILURE, null, "请求服务器资源信息时遇到异常：" + throwable.getMessage()));
        }
    }

    /**
     * 安装预加载资源，依次依每个进行安装
     *
     * @param preloadObservable 预加载的资源已更新好的列表
     */
    void installPreload(Observable<List<UpResourceInfo>> preloadObservable, final UpResourceCallback callback) {
        // Flattens the updated list into single infos. concatMapDelayError then installs them
        // strictly one after another, so the next install begins only after the previous rxInstall
        // completes. An inner error is held back until the remaining installs have run.
        preloadObservable.flatMap(new Function<List<UpResourceInfo>, ObservableSource<UpResourceInfo>>() {
            @Override
            public ObservableSource<UpResourceInfo> apply(List<UpResourceInfo> upResourceInfos) throws Exception {
                return Observable.fromIterable(upResourceInfos);
            }
        }).concatMapDelayError(new Function<UpResourceInfo, ObservableSource<UpResourceResult<UpResourceInfo>>>() {
            @Override
            public ObservableSource<UpResourceResult<UpResourceInfo>> apply(UpResourceInfo info) throws Exception {
                return rxInstall(info);
            }
        }).subscribeOn(scheduler.io()).observeOn(scheduler.ui())
                .subscribe(new Consumer<UpResourceResult<UpResourceInfo>>() {
                    @Override
                    public void accept(UpResourceResult<UpResourceInfo> result) throws Exception {
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        UpResourceLog.logger().error(throwable.getMessage(), throwable);
                        if (callback != null) {
                            UpResourceResult<UpResourceInfo> result = new UpResourceResult<>(UpResourceResult.ErrorCode.FAILURE, null, "安装资源信息时遇到异常：" + throwable.getMessage());
                            callback.onResult(result);
                        }
                    }
                });
    }

    /**
     * 普通资源、设备资源安装
     *
     * @param info     资源信息
     * @param callback 最终安装结果回调
     * @param listener 安装中安装过程回调
     * @return 任务ID
     */
    public String install(UpResourceInfo info, UpResourceCallback callback, UpResourceListener listener) {
        // Returns the install delegate's task id, or null when clearing is running. In that case
        // checkState has already sent INVALID to the callback.
        if (!checkState(callback)) {
            return null;
        }

        return installDelegate.install(info, callback, listener);
    }

    /**
     * 普通资源、设备资源卸载
     *
     * @param info     资源信息
     * @param callback 最终卸载结果回调
     * @return 任务ID
     */
    public String uninstall(UpResourceInfo info, UpResourceCallback callback) {
        if (!checkState(callback)) {
            return null;
        }

        // A null info is rejected only after the cleaning check, so during clearing the caller
        // gets the cleaning message.
        if (info == null) {
            if (callback != null) {
                callback.onResult(new UpResourceResult<UpResourceInfo>(UpResourceResult.ErrorCode.INVALID, null, "卸载的资源不能为NULL"));
            }
            return null;
        }

        // Uninstall uses a one-stage pipeline that only removes files. The uninstaller gets no
        // progress listener.
        UpResourceProcessPipeline pipeline = (new UpResourceProcessPipeline.Builder())
                .add(new UpResourceRemover(fileDelegate))
                .build();
        UpResourceUninstaller uninstaller = new UpResourceUninstaller(repository, directory, callback, null, pipeline);
        // The task manager decides the task id returned here from the info and the uninstaller.
        return taskMan.createOrListen(info, uninstaller, callback, null);
    }

    /**
     * 取消任务
     *
     * @param taskId 任务ID
     */
    public boolean cancel(String taskId) {
        // Returns whatever the task manager reports for this id.
        return taskMan.cancel(taskId);
    }

    /**
     * 取得任务ID
     *
     * @param info 任务对应的资源信息
     * @return 任务ID
     */
    public String getTaskId(UpResourceInfo info) {
        return taskMan.getTaskId(info);
    }

    /**
     * 清空所有的数据
     *
     * @param callback 清空本地数据结果的异步回调
     */
    public void cleanLocalData(UpResourceResultCallback<Void> callback) {
        // Clears without any preset list, by passing null to the cleaner.
        cleaner.cleanLocalData(null, callback);
    }

    /**
     * 清空所有的数据
     *
     * @param presetInfoList 预装文件列表
     * @param callback             监听清空数据完成的回调
     */
    public void cleanLocalData(List<UpPreloadResourceInfo> presetInfoList, UpResourceResultCallback<Void> callback) {
        cleaner.cleanLocalData(presetInfoList, callback);
    }

    public boolean isCleaning() {
        // While this is true, every operation that calls checkState is refused. The data-size
        // queries, getPathByType, reportResourceLoaded, cancel and getTaskId do not call
        // checkState and still run.
        return cleaner.isCleaning();
    }

    /**
     * 异步取得当前使用的数据大小
     */
    public void getLocalDataSizeAsync(UpResourceResultCallback<Long> callback) {
        // No cleaning check, so the size query runs even while clearing is in progress.
        repository.getLocalDataSizeAsync(callback);
    }

    /**
     * 同步取得当前使用的数据大小
     *
     * @return 数据大小
     */
    public long getLocalDataSize() {
        return repository.getLocalDataSize();
    }

    /**
     * 获取普通资源：请求资源列表并用selector筛选，未激活时自动安装，结果通过callback回调。
     *
     * @param type      资源类型
     * @param resName   资源名称
     * @param selector  不为NULL，用于从列表中筛选资源
     * @param callback  最终结果回调
     * @param listener  安装过程回调
     * @return 本地已激活的资源信息，没有则返回NULL
     */
    public UpResourceInfo
    getCommonResource(UpResourceType type,
                      String resName,
                      final UpResourceSelector selector,
                      final UpResourceCallback callback,
                      final UpResourceListener listener) {
        // 检查状态
        if (!checkState(callback)) {
            // Refused during clearing with a null return. The callback has already received
            // INVALID.
            return null;
        }

        // 检查参数
        if (selector == null) {
            // A selector is required because it is applied twice: to the callback's fresh list and
            // to the list returned directly below.
            if (callback != null) {
                callback.onResult(new UpResourceResult<UpResourceInfo>(UpResourceResult.ErrorCode.INVALID, null,
                        "Missing UpResourceSelector."));
            }
            return null;
        }

        // 构建请求条件
        UpResourceCondition condition = new UpResourceCondition(type, resName);
        // Common resources always use the common-resource from-func tag here, even for SHADOW,
        // unlike requestNormalResList.
        condition.setAppVersion(appVersionRef.get());
        condition.setFromFunc(UpResourceCondition.FROM_FUNC_COMMON_RESOURCE);

        // 开始执行请求
        List<UpResourceInfo> resourceInfos = requestDelegate.requestResourceList(condition, new UpResourceListCallback() {
            @Override
            public void onResult(final UpResourceResult<List<UpResourceInfo>> result) {
                List<UpResourceInfo> candidates = result.getExtraData();
                if (!result.isSuccessful()) {
                    if (callback != null) {
                        UpResourceResult<UpResourceInfo> res;
                        // A not-supported failure passes its error code through unchanged as the
                        // extra info, so callers can match on it. Any other failure keeps its
                        // original error code and gets a descriptive prefix.
                        if (UpResourceException.NotSupportException.ERROR_CODE.equals(result.getExtraInfo())) {
                            res = new UpResourceResult<>(UpResourceResult.ErrorCode.FAILURE, null, UpResourceException.NotSupportException.ERROR_CODE);
                        } else {
                            res = new UpResourceResult<>(result.getErrorCode(), null, "更新资源信息出错：" + result.getExtraInfo());
                        }
                        callback.onResult(res);
                    }
                    return;
                }

                // The selector sees the fresh list. If it picks nothing, the callback gets FAILURE
                // together with the formatted candidate list.
                UpResourceInfo upResourceInfo = selector.selectFrom(candidates);
                if (upResourceInfo == null) {
                    if (callback != null) {
                        UpResourceResult<UpResourceInfo> res = new UpResourceResult<>(UpResourceResult.ErrorCode.FAILURE, null,
                                "从列表中筛选信息失败：" + result.getExtraInfo() + ", 列表：" + UpResourceHelper.formatResStr(candidates));
                        callback.onResult(res);
                    }
                    return;
                }

                // An already active pick is reported as SUCCESS without installing. Otherwise
                // install is called with the caller's own callback and listener, so the install
                // outcome becomes the final result.
                if (upResourceInfo.isActive()) {
                    if (callback != null) {
                        UpResourceResult<UpResourceInfo> res = new UpResourceResult<>(UpResourceResult.ErrorCode.SUCCESS, upResourceInfo, UpResourceHelper.formatResStr(upResourceInfo) + "：资源已安装");
                        callback.onResult(res);
                    }
                    return;
                }
                String taskId = install(upResourceInfo, callback, listener);
                UpResourceLog.logger().info("自动更新资源 {}@{}@{} 开始，任务ID=`{}`，Info={}",
                        upResourceInfo.getType(),
                        upResourceInfo.getName(),
                        upResourceInfo.getVersion(),
                        taskId, upResourceInfo);
            }
        }, false);

        // The synchronous return value comes from the same selector applied to the list returned
        // directly. An active pick is returned at once, while the callback may still report the
        // fresh outcome later.
        UpResourceInfo selected = selector.selectFrom(resourceInfos);
        if (selected != null && selected.isActive()) {
            return selected;
        }

        return null;
    }

    /**
     * 获取设备资源：请求资源列表并用selector筛选，未激活时自动安装，结果通过callback回调。
     *
     * @param condition 设备资源条件，不为NULL
     * @param selector  不为NULL，用于从列表中筛选资源
     * @param callback  最终结果回调
     * @param listener  安装过程回调
     * @return 本地已激活的资源信息，没有则返回NULL
     */
    public UpResourceInfo
    getDeviceResource(UpResourceCondition.DeviceCondition condition,
                      final UpResourceSelector selector,
                      final UpResourceCallback callback,
                      final UpResourceListener listener) {
        // 检查状态
        if (!checkState(callback)) {
            // Refused during clearing with a null return. The callback has already received
            // INVALID.
            return null;
        }

        // 检查参数
        if (selector == null) {
            // Missing selector: reported as INVALID with null returned, just as in
            // getCommonResource.
            if (callback != null) {
                callback.onResult(new UpResourceResult<UpResourceInfo>(UpResourceResult.ErrorCode.INVALID, null,
                        "Missing UpResourceSelector."));
            }
            return null;
        }

        // 开始执行请求
        condition.setAppVersion(appVersionRef.get());
        if (condition.getResourceType() == UpResourceType.DEVICE_CONFIG) {
            condition.setFromFunc(UpResourceCondition.FROM_FUNC_DEVICE_CONFIG);
        } else if (condition.getResourceType() == UpResourceType.DEVICE_CUSTOM_INFO) {
            condition.setFromFunc(UpResourceCondition.FROM_FUNC_DEVICE_CUSTOM_INFO);
        } else if (condition.getResourceType() == UpResourceType.APP_FUNC_MODEL) {
            condition.setFromFunc(UpResourceCondition.FROM_FUNC_APP_FUNC_MODEL);
        } else {
            condition.setFromFunc(UpResourceCondition.FROM_FUNC_DEVICE_RESOURCE);
        }

        List<UpResourceInfo> resourceInfos = requestDelegate.requestResourceList(condition, new UpResourceListCallback() {
            @Override
            public void onResult(final UpResourceResult<List<UpResourceInfo>> result) {
                List<UpResourceInfo> candidates = result.getExtraData();
                if (!result.isSuccessful()) {
                    if (callback != null) {
                        UpResourceResult<UpResourceInfo> res;
                        // The not-supported code is passed through as the extra info. Other
                        // failures keep their error code and append the condition to the message.
                        if (UpResourceException.NotSupportException.ERROR_CODE.equals(result.getExtraInfo())) {
                            res = new UpResourceResult<>(UpResourceResult.ErrorCode.FAILURE, null, UpResourceException.NotSupportException.ERROR_CODE);
                        } else {
                            res = new UpResourceResult<>(result.getErrorCode(), null,
                                    "更新设备资源信息出错：" + result.getExtraInfo() + ", 条件：" + condition);
                        }
                        callback.onResult(res);
                    }
                    return;
                }

                // Same select, active-check and install sequence as getCommonResource, applied to
                // the device candidate list.
                UpResourceInfo upResourceInfo = selector.selectFrom(candidates);
                if (upResourceInfo == null) {
                    if (callback != null) {
                        UpResourceResult<UpResourceInfo> res = new UpResourceResult<>(UpResourceResult.ErrorCode.FAILURE, null,
                                "从列表中筛选信息失败：" + result.getExtraInfo() + ", 列表：" + UpResourceHelper.formatResStr(candidates));
                        callback.onResult(res);
                    }
                    return;
                }

                if (upResourceInfo.isActive()) {
                    if (callback != null) {
                        UpResourceResult<UpResourceInfo> res = new UpResourceResult<>(UpResourceResult.ErrorCode.SUCCESS, upResourceInfo, UpResourceHelper.formatResStr(upResourceInfo) + "：资源已安装");
                        callback.onResult(res);
                    }
                    return;
                }
                // Installs through the shared install method, which checks the cleaning state
                // again before delegating.
                String taskId = install(upResourceInfo, callback, listener);
                UpResourceLog.logger().info("自动更新设备资源 {}@{}@{} 开始，任务ID=`{}`，Info={}",
                        upResourceInfo.getType(),
                        upResourceInfo.getName(),
                        upResourceInfo.getVersion(),
                        taskId, upResourceInfo);
            }
        }, false);

        // The return value is the selector's pick from the directly returned list, and only if
        // that pick is already active.
        UpResourceInfo selected = selector.selectFrom(resourceInfos);
        if (selected != null && selected.isActive()) {
            return selected;
        }

        return null;
    }

    /**
     * @param filter 过滤参数
     * @return 条件相符的资源集合
     */
    public List<UpResourceInfo> getEntireList(UpResourceFilter filter) {
        // During clearing this returns an empty list, not null.
        if (!checkState(null)) {
            return new ArrayList<>();
        }
        return repository.getEntireList(filter);
    }

    /**
     * 取得最新资源列表
     *
     * @param extraFilter 过滤参数
     * @return 最新资源列表
     */
    public List<UpResourceInfo> getLatestList(final UpResourceFilter extraFilter) {
        // During clearing this returns an empty list, not null.
        if (!checkState(null)) {
            return new ArrayList<>();
        }

        return repository.getLatestList(extraFilter);
    }

    /**
     * 按照资源类型和名称，取得最新资源信息。
     *
     * @param resType UpResourceType
     * @param resName 精准查找, 等于是匹配, 必须有值
     * @return UpResourceInfo
     */
    public UpResourceInfo getLatestInfo(UpResourceType resType, String resName) {
        // During clearing this returns null, like other single-info lookups.
        if (!checkState(null)) {
            return null;
        }
        return repository.getLatestInfo(resType, resName);
    }

    /**
     * 取得资源信息，无则返回NULL
     *
     * @param resType UpResourceType
     * @param resName 精准查找, 等于是匹配, 必须有值，name
     * @param version 精准查找, 等于是匹配, 必须有值，version
     * @return UpResourceInfo
     */
    public UpResourceInfo getResourceInfo(UpResourceType resType, String resName, String version) {
        // During clearing this returns null.
        if (!checkState(null)) {
            return null;
        }
        return repository.getResourceInfo(resType, resName, version);
    }

    /**
     * 提供资源类型，可以找到对应的资源文件目录
     */
    public String getPathByType(UpResourceType type) {
        // No cleaning check: the directory path is computed even during clearing.
        return directory.getResourceFileByType(type);
    }

    /**
     * 查询普通资源
     *
     * @param type    资源类型，不能为null，不能为配置类型
     * @param resName 资源名称，精准查找, 等于是匹配,不能为null，空字符串
     * @return 本地资源列表
     */
    public List<UpResourceInfo> searchNormalResList(UpResourceType type, String resName) {
        // Each rejection returns null without a callback: a null or DEVICE_CONFIG type, a blank
        // name, or clearing in progress. The parameter checks come before the state check.
        if (type == null || type == UpResourceType.DEVICE_CONFIG) {
            UpResourceLog.logger().debug("searchNormalResList >>> type 不支持null，config类型");
            return null;
        }

        if (UpResourceHelper.isBlank(resName)) {
            UpResourceLog.logger().debug("searchNormalResList >>> name 不支持null，空字符串类型");
            return null;
        }

        if (!checkState(null)) {
            return null;
        }

        UpResourceCondition condition = new UpResourceCondition(type, resName);
        condition.setAppVersion(appVersionRef.get());
        // Same SHADOW tagging as requestNormalResList, so local search and remote request use the
        // same condition shape.
        if (UpResourceType.SHADOW == type) {
            condition.setFromFunc(UpResourceCondition.FROM_FUNC_SHADOW_PLUGIN);
        } else {
            condition.setFromFunc(UpResourceCondition.FROM_FUNC_COMMON_RESOURCE);
        }
        return repository.searchResList(condition);
    }

    /**
     * 查询设备资源
     *
     * @param condition 查询条件，condition及其type不能为null
     * @return 本地资源列表
     */
    public List<UpResourceInfo> searchDeviceResList(UpResourceCondition.DeviceCondition condition) {
        // A null condition or type returns null before the cleaning check.
        if (condition == null || condition.getResourceType() == null) {
            UpResourceLog.logger().debug("searchNormalResList >>> condition或者 condition.type 不支持null");
            return null;
        }

        if (!checkState(null)) {
            return null;
        }

        // Uses the same type-to-tag mapping as requestDeviceResList, so searches and requests
        // build matching conditions.
        condition.setAppVersion(appVersionRef.get());
        if (condition.getResourceType() == UpResourceType.DEVICE_CONFIG) {
            condition.setFromFunc(UpResourceCondition.FROM_FUNC_DEVICE_CONFIG);
        } else if (condition.getResourceType() == UpResourceType.DEVICE_CUSTOM_INFO) {
            condition.setFromFunc(UpResourceCondition.FROM_FUNC_DEVICE_CUSTOM_INFO);
        } else if (condition.getResourceType() == UpResourceType.APP_FUNC_MODEL) {
            condition.setFromFunc(UpResourceCondition.FROM_FUNC_APP_FUNC_MODEL);
        } else {
            condition.setFromFunc(UpResourceCondition.FROM_FUNC_DEVICE_RESOURCE);
        }
        return repository.searchResList(condition);
    }

    /**
     * 最新安装信息
     *
     * @param resType 精准查找, 等于是匹配，不为null
     * @param resName 精准查找, 等于是匹配，必须有值
     * @return UpResourceInfo
     */
    public UpResourceInfo getLatestInstalledInfo(UpResourceType resType, String resName) {
        // During clearing this returns null.
        if (!checkState(null)) {
            return null;
        }

        return repository.getLatestInstalledInfo(resType, resName);
    }

    /**
     * 取得最新安装的资源列表
     *
     * @param extraFilter 过滤参数
     * @return 条件相符的最新安装资源信息集合
     */
    public List<UpResourceInfo> getLatestInstalledList(UpResourceFilter extraFilter) {
        // During clearing this returns null, whereas getEntireList and getLatestList return an
        // empty list.
        if (!checkState(null)) {
            return null;
        }

        return repository.getLatestInstalledList(extraFilter);
    }

    /**
     * 上报资源加载
     *
     * @param url     上报参数
     * @param resType 资源类型
     * @param resName 资源名称
     */
    public void reportResourceLoaded(String url, UpResourceType resType, String resName) {
        // No cleaning check. The report goes straight to the load reporter.
        loadResourceReporter.track(url, resType, resName);
    }

    /**
     * 自动升级当前的资源
     *
     * @param preloadList 资源列表
     * @param callback    结果回调
     */
    public void autoUpgradeCurrentResources(List<UpPreloadResourceInfo> preloadList, UpResourceCallback callback){
        // preloadList is not validated here. It is passed to the task as given.
        if (!checkState(callback)) {
            return;
        }

        UpAutoUpgradeResTask task = new UpAutoUpgradeResTask(this, preloadList, callback);
        task.execute();
    }

    @Deprecated
    public void asyncInsertAndInstallResInfo(UpResourceInfo info, boolean needInsertDB, UpResourceCallback callback){
        // Forwards with a null asset name.
        asyncInsertAndInstallResInfo(info, needInsertDB, null, callback);
    }

    @Deprecated
    public void asyncInsertAndInstallResInfo(UpResourceInfo info, boolean needInsertDB, String unzipAssetName, UpResourceCallback callback){

    }

    @Override
    public UpResourceTracker getResourceTracker(){
        // Returns the tracker stored by Settings.setResourceTracker, or null if none was set.
        return resourceTracker;
    }

    /**
     * 清理一次无用的资源信息
     */
    public void cleanUselessResource(final long delayMillis) {
        if (!checkState(null)) {
            return;
        }

        // Negative delays are clamped to zero. For example, -500 becomes 0 and 3000 stays 3000 ms.
        final long t = delayMillis < 0 ? 0 : delayMillis;
        final CleanUselessResourceTask task = new CleanUselessResourceTask(repository, directory);
        // Two steps on the io scheduler. The active list is queried first, and the clean-up is
        // scheduled from inside that first runnable, so the delay counts from the end of the
        // query. The same task object is used for both steps.
        scheduler.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                task.queryActiveResList();
                scheduler.io().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        task.tryCleanUselessResource();
                    }
                }, t, TimeUnit.MILLISECONDS);
            }
        });
    }

    /**
     * Settings view over the manager's mutable state. Its private constructor means only the
     * manager creates it, and each accessor reads or writes the manager's fields or forwards to
     * the repository or download delegate.
     */
    public static class Settings {
        private final UpResourceManager manager;

        private Settings(UpResourceManager manager) {
            this.manager = manager;
        }

        public String getAppVersion() {
            return manager.appVersionRef.get();
        }

        public void setAppVersion(String appVersion) {
            // Affects only calls made after this one, because each operation reads appVersionRef
            // when it runs.
            manager.appVersionRef.set(appVersion);
        }

        /**
         * @param firstStartAfterUpgrade true代表升级后第一次启动
         */
        public void setFirstStartAfterUpgrade(boolean firstStartAfterUpgrade) {
            // The next autoUpgradeLocalResources call consumes this flag.
            manager.isFirstStartAfterUpgrade.set(firstStartAfterUpgrade);
        }

        public int getDownloadPolicy() {
            return manager.downloadConnTypeRef.get();
        }

        public void setDownloadPolicy(int connType) {
            // Only TYPE_MOBILE and TYPE_WIFI are accepted. Any other value is logged and ignored,
            // leaving the current policy unchanged.
            if (connType != ConnectionDelegate.TYPE_MOBILE && connType != ConnectionDelegate.TYPE_WIFI) {
                UpResourceLog.logger().warn("ConnectionType=`{}` is not support.", connType);
                return;
            }
            manager.downloadConnTypeRef.set(connType);
        }

        public long getResourceUpdateInterval() {
            // Reads back the repository's interval, which starts at
            // DEFAULT_RESOURCE_UPDATE_INTERVAL unless changed.
            return manager.repository.getAutoUpdateInterval();
        }

        public void setResourceUpdateInterval(long interval) {
            // Forwarded to the repository unchecked.
            manager.repository.setAutoUpdateInterval(interval);
        }

        /**
         * @param removeLock 是否去除请求资源列表时的锁
         */
        public void setRemoveLockForRequestResList(boolean removeLock) {
            // Forwarded to the repository.
            manager.repository.setRemoveLockForRequestResList(removeLock);
        }

        /**
         * @param retryTimes 请求失败时的重试次数
         */
        public void setHttpRequestRetryTimes(int retryTimes) {
            // Forwarded to the repository unchecked.
            manager.repository.setHttpRequestRetryTimes(retryTimes);
        }

        /**
         * @param retryDelaySeconds 请求失败时延迟重试的时间
         */
        public void setHttpRequestRetryDelay(int retryDelaySeconds) {
            // Forwarded to the repository unchecked. The value is in seconds.
            manager.repository.setHttpRequestRetryDelay(retryDelaySeconds);
        }

        /**
         * @return 是否灰度模式
         */
        public boolean isGrayMode() {
            // Reads the value given at construction. There is no setter, so it never changes.
            return manager.grayModeRef.get();
        }

        /**
         * 下载重试次数
         *
         * @param retryCount 次数
         */
        public void setDownloadRetryCount(int retryCount) {
            // Forwarded to the download delegate unchecked.
            manager.downloadDelegate.setDownloadRetryCount(retryCount);
        }

        /**
         * 下载重试延迟
         *
         * @param retryDelaySec 延迟
         */
        public void setDownloadRetryDelay(int retryDelaySec) {
            // Forwarded to the download delegate unchecked. The value is in seconds.
            manager.downloadDelegate.setDownloadRetryDelay(retryDelaySec);
        }

        /**
         * 埋点上报接口
         */
        public void setResourceTracker(UpResourceTracker resourceTracker){
            // Written without synchronisation. getResourceTracker returns this field.
            manager.resourceTracker = resourceTracker;
        }

        /**
         * @param userId userId
         */
        public void setUserId(String userId) {
            manager.userIdRef.set(userId);
        }

        public String getUserId() {
            return manager.userIdRef.get();
        }

        /**
         * @param clientId ClientId
         */
        public void setClientId(String clientId) {
            manager.clientIdRef.set(clientId);
        }

        public String getClientId() {
            return manager.clientIdRef.get();
        }
    }
}
