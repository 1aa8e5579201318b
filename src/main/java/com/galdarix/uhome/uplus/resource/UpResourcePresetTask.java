/*
 * Installs every eligible preset resource as one batch and reports a single combined result.
 * execute runs on the io scheduler: it scans the manifest, then filters it and registers relations
 * through UpResourcePresetHelper. It stores the kept list in infoList, then starts or joins one
 * install sub-task per info. All sub-tasks share resourceCallback, which records each result in
 * results and calls checkDone; once results holds as many entries as infoList, the aggregate
 * result goes to callback. The setters for scanner, repository and the other collaborators must be
 * called before execute.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.delegate.system.FileDelegate;
import com.galdarix.uhome.uplus.resource.delegate.system.TimeDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.loadreport.UpResourceReporter;
import com.galdarix.uhome.uplus.resource.operate.UpResourceOperator;
import com.galdarix.uhome.uplus.resource.preset.PresetFileLoader;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 预置资源管理任务
 * 1. 扫描预置资源并过滤出需要安装的资源
 * 2. 为每个资源创建子任务执行安装，全部完成后汇总回调
 */
class UpResourcePresetTask {
    FileDelegate fileDelegate;
    UpResourceListener listener;
    UpResourceRepository repository;
    TimeDelegate timeDelegate;
    PresetFileLoader scanner;
    UpResourceReporter resourceReporter;
    String appVersion;

    final OperatorCreator creator;
    final UpResourceScheduler scheduler;
    final UpResourceTaskMan taskMan;

    /**
     * Replaced by the filtered list during execute; its size is the number of results checkDone
     * waits for.
     */
    List<UpResourceInfo> infoList;
    UpResourceListCallback callback;
    /**
     * Holds per-resource results, keyed by the info each sub-task returns and guarded by locking
     * on the map itself; insertion order decides the order of the aggregate list. A second result
     * for a key already present replaces the first and does not advance the count.
     */
    final Map<UpResourceInfo, UpResourceResult<UpResourceInfo>> results;

    UpResourcePresetTask(UpResourceScheduler scheduler, OperatorCreator creator,
                         UpResourceTaskMan taskMan, UpResourceListCallback callback,
                         UpResourceListener listener) {
        // Starts with no list; execute supplies it after scanning.
        this(null, scheduler, creator, taskMan, callback, listener);
    }

    UpResourcePresetTask(List<UpResourceInfo> infoList, UpResourceScheduler scheduler, OperatorCreator creator,
                         UpResourceTaskMan taskMan, UpResourceListCallback callback,
                         UpResourceListener listener) {
        this.infoList = infoList;
        this.scheduler = scheduler;
        this.creator = creator;
        this.taskMan = taskMan;
        this.callback = callback;
        this.listener = listener;
        this.results = new LinkedHashMap<>();
    }

    public void setScanner(PresetFileLoader scanner) {
        this.scanner = scanner;
    }

    public void setFileDelegate(FileDelegate fileDelegate) {
        this.fileDelegate = fileDelegate;
    }

    public void setResourceReporter(UpResourceReporter resourceReporter) {
        this.resourceReporter = resourceReporter;
    }

    public void setTimeDelegate(TimeDelegate timeDelegate) {
        this.timeDelegate = timeDelegate;
    }

    public void setRepository(UpResourceRepository repository) {
        this.repository = repository;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    void setInfoList(List<UpResourceInfo> infoList) {
        this.infoList = infoList;
    }

    UpResourceListCallback getCallback() {
        return callback;
    }


    /**
     * Nothing is sent through the emitter, so the ui scheduler delivers nothing. Every callback
     * call in the body runs on the io thread, and sub-task results arrive through resourceCallback
     * instead.
     */
    void execute() {
        Observable.create(new ObservableOnSubscribe<UpResourceResult<UpResourceInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<UpResourceResult<UpResourceInfo>> emitter) throws Exception {
                // 1. 扫描预置资源文件列表
                try {
                    List<Map<String, String>> presetFileList = scanner.scanPresetFilenameList();
                    // A null scan result means there is no manifest or it could not be parsed,
                    // which fails the batch. An empty filtered list below instead counts as
                    // success with nothing to install.
                    if (presetFileList == null) {
                        UpResourcePresetHelper.invokePresetResult(UpResourceResult.ErrorCode.FAILURE, "没有Json预置信息文件或者解析失败", getCallback());
                        return;
                    }
                    //过滤（不合预置条件）
                    List<UpResourceInfo> resourceInfos = UpResourcePresetHelper.detectPresetInfo(
                            presetFileList, scanner, fileDelegate, repository, timeDelegate, resourceReporter);

                    if (resourceInfos.isEmpty()) {
                        UpResourcePresetHelper.invokePresetResult(UpResourceResult.ErrorCode.SUCCESS, "没有需要安装的预置资源", getCallback());
                        return;
                    }
                    //关联资源关系
                    if (!UpResourcePresetHelper.presetInfoRelations(resourceInfos, appVersion, repository)) {
                        UpResourcePresetHelper.invokePresetResult(UpResourceResult.ErrorCode.FAILURE, "数据库关联资源关系失败", getCallback());
                        return;
                    }
                    // Stored before any sub-task starts, so checkDone always compares against the
                    // filtered count.
                    setInfoList(resourceInfos);
                } catch (Exception e) {
                    // Any exception from scanning, filtering or relation registration ends the
                    // batch with FAILURE and the exception message.
                    UpResourceLog.logger().warn("scanPresetFileList Failed: " + e.getMessage(), e);
                    UpResourcePresetHelper.invokePresetResult(UpResourceResult.ErrorCode.FAILURE, e.getMessage(), getCallback());
                    return;
                }

                if (infoList == null || infoList.isEmpty()) {
                    UpResourceResult<List<UpResourceInfo>> result =
                            new UpResourceResult<>(UpResourceResult.ErrorCode.FAILURE, null, "缺少需要处理的资源列表");
                    callback.onResult(result);
                    return;
                }

                // 2. 为每个资源创建或监听安装子任务
                for (UpResourceInfo info : infoList) {
                    // Each resource gets its own operator, but all of them share resourceCallback,
                    // so their results land in the same map; the returned task id is only logged.
                    UpResourceOperator operator = creator.createOperator(resourceCallback, listener);
                    String taskId = taskMan.createOrListen(info, operator, resourceCallback, listener);
                    UpResourceLog.logger().info("批处理：{} -> 子任务ID=`{}`", info, taskId);
                }
            }
        })
                .subscribeOn(scheduler.io())
                .observeOn(scheduler.ui())
                .subscribe();
    }

    public interface OperatorCreator {
        UpResourceOperator createOperator(UpResourceCallback callback, UpResourceListener listener);
    }

    /**
     * Records each sub-task result under the info it carries, then checks whether the batch is
     * complete.
     */
    UpResourceCallback resourceCallback = new UpResourceCallback() {
        @Override
        public void onResult(UpResourceResult<UpResourceInfo> result) {
            UpResourceInfo extraData = result.getExtraData();
            synchronized (results) {
                results.put(extraData, result);
            }
            checkDone();
        }

        @Override
        public void onPrompt(UpResourcePrompter.PromptAction action) {
            // 预置安装不提示用户，直接取消
            action.cancel();
        }
    };

    private void checkDone() {
        synchronized (results) {
            if (results.size() != infoList.size()) {
                return;
            }
            //所有结果都回调了，只要有一个成功即为成功
            boolean successful = false;
            String extraInfo = "";
            List<UpResourceInfo> successfulList = new ArrayList<>();
            for (UpResourceResult<UpResourceInfo> result : results.values()) {
                if (result.isSuccessful()) {
                    successful = true;
                    UpResourceInfo info = result.getExtraData();
                    String status = info.getType() + "@" + info.getName() + "@" + info.getVersion();
                    extraInfo += status + "->" + result.getExtraInfo() + ", ";
                    successfulList.add(info);
                }
            }
            UpResourceResult<List<UpResourceInfo>> result = new UpResourceResult<>(successful ?
                    UpResourceResult.ErrorCode.SUCCESS : UpResourceResult.ErrorCode.FAILURE, successfulList, extraInfo);
            // The callback runs while the lock on results is held.
            callback.onResult(result);
        }
    }

}
