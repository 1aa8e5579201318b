/*
 * Installs the resource carried by a task. Resources already active return SUCCESS at once.
 * Otherwise the task gets download and resource file paths from the directory and the processor
 * runs. On success the info's path is set and saved through the repository, and the result is
 * reported to the provider's tracker. cancel and operate share the operatedTask flag, which
 * decides whether cancel reports its own FAILURE. resume only forwards to the processor after
 * operate has assigned resourceInfo.
 */
package com.galdarix.uhome.uplus.resource.operate.install;

import com.galdarix.uhome.uplus.resource.UpResourceCallback;
import com.galdarix.uhome.uplus.resource.UpResourceDirectory;
import com.galdarix.uhome.uplus.resource.UpResourceListener;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.UpResourceProvider;
import com.galdarix.uhome.uplus.resource.UpResourceRepository;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.UpResourceTask;
import com.galdarix.uhome.uplus.resource.delegate.system.TimeDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceReportInfo;
import com.galdarix.uhome.uplus.resource.operate.UpResourceOperator;
import com.galdarix.uhome.uplus.resource.process.UpResourceProcessor;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpResourceInstaller extends UpResourceOperator {

    private static final String TAG = "UpResourceInstaller";
    private final UpResourceProvider resourceProvider;

    public UpResourceInstaller(
            UpResourceRepository repository,
            UpResourceDirectory directory,
            UpResourceCallback callback,
            UpResourceListener listener,
            UpResourceProcessor processor,
            UpResourceProvider resourceProvider) {
        super(repository, directory, callback, listener, processor);
        this.resourceProvider = resourceProvider;
    }

    @Override
    public String name() {
        return TAG;
    }

    /**
     * Set to true as the first step of operate and not cleared anywhere here, so once operate has
     * started on this instance, cancel only stops the processor and leaves the outcome to
     * operate's result.
     */
    private AtomicBoolean operatedTask = new AtomicBoolean(false);

    @Override
    public UpResourceResult<UpResourceInfo> operate(UpResourceTask task) {

        operatedTask.set(true);// 已执行安装资源任务

        // The task's resource info must be non-null, because it is dereferenced immediately.
        resourceInfo = task.getResourceInfo();

        // An active resource short-circuits with SUCCESS, with no processing, no repository write
        // and no install report.
        if (resourceInfo.isActive()) {
            String message = formatInfo(resourceInfo) + "已安装";
            return new UpResourceResult<>(UpResourceResult.ErrorCode.SUCCESS, resourceInfo, message);
        }

        task.setDownloadFile(directory.getDownloadFileByInfo(resourceInfo));

        // Kept in a local as well as on the task so that, on success, the same value becomes the
        // info's stored path.
        String resourceFile = directory.getResourceFileByInfo(resourceInfo);
        task.setResourceFile(resourceFile);


        UpResourceLog.logger().info("开始安装资源-->{},resName={}", task.getTaskId(), resourceInfo.getName());
        UpResourceResult<UpResourceInfo> result = processor.process(task, callback, listener);
        UpResourceLog.logger().error("结束安装资源-->{},resName={},result= {}", task.getTaskId(), resourceInfo.getName(), result);

        // A failed processing result skips both updates, and reportInstalledResult then ignores
        // it.
        if (result.isSuccessful()) {

            // The path must be set before the repository write so the persisted record includes
            // the install location.
            updateResInfoWhenSuccess(task, resourceFile);// 更新资源索引信息

            result = updateDbWhenSuccess(result);
        }
        UpResourceLog.logger().info("开始记录安装资源结果-->{}", task.getTaskId());
        reportInstalledResult(result);
        UpResourceLog.logger().info("结束记录安装资源结果-->{}", task.getTaskId());
        return result;
    }

    /**
     * 资源安装成功更新DB信息
     */
    private UpResourceResult<UpResourceInfo> updateDbWhenSuccess(UpResourceResult<UpResourceInfo> result) {
        // Returns the given result unchanged if the repository accepts the update. Otherwise it
        // clears path and indexPath on the in-memory info and returns a FAILURE result, so the
        // caller never sees a success whose record was not saved. The elapsed time is logged in
        // milliseconds.
        long begin = System.currentTimeMillis();
        boolean success = repository.updateResourceInfo(resourceInfo);// 更新资源信息
        UpResourceLog.logger().debug("UpResource.Timers, repository.updateResourceInfo cast time:{}",
                System.currentTimeMillis() - begin);

        if (!success) {
            resourceInfo.setPath(null);
            resourceInfo.setIndexPath(null);
            result = new UpResourceResult<>(
                    UpResourceResult.ErrorCode.FAILURE, resourceInfo, "更新本地数据库失败");
        }
        return result;
    }

    /**
     * 更新资源索引信息
     *
     * @param task         下载资源任务
     * @param resourceFile 资源安装目录
     */
    void updateResInfoWhenSuccess(UpResourceTask task, String resourceFile) {
        // Preset resources additionally get serverLatest set to 1 before the repository write that
        // follows in operate.
        resourceInfo.setPath(resourceFile);// 设置资源目录
        if (resourceInfo.isPreset()) {// 预置资源，设置云端最新状态为存在
            resourceInfo.setServerLatest(1);
        }
    }

    /**
     * 记录安装报告
     *
     * @param result 安装资源结果
     */
    private void reportInstalledResult(UpResourceResult<UpResourceInfo> result) {

        // A report is sent only when all three conditions hold; a failed install, a missing
        // tracker or a null repository produce no report.
        if (result.isSuccessful()
                && this.resourceProvider.getResourceTracker() != null
                && this.repository != null) {

            UpResourceReportInfo info = getUpResourceReportInfo(
                    this.resourceInfo,
                    this.resourceProvider,
                    this.repository.getTimeDelegate());
            this.resourceProvider.getResourceTracker().reportInstallResult(info);
            return;
        }
    }

    /**
     * 获取上报安装资源TrackerInfo
     *
     * @param info     资源信息
     * @param provider 资源Provider
     * @return UpResourceReportInfo
     */
    public static UpResourceReportInfo getUpResourceReportInfo(UpResourceInfo info, UpResourceProvider provider,
                                                               TimeDelegate timeDelegate) {
        // Each null argument just leaves its fields unset, so passing info, provider and
        // timeDelegate all as null yields an empty report. The installed time comes from the
        // delegate's clock, not directly from the system clock.
        UpResourceReportInfo resInstalledResultInfo = new UpResourceReportInfo();
        if (info != null) {
            resInstalledResultInfo.setResName(info.getName());
            resInstalledResultInfo.setResType(info.getType());
            resInstalledResultInfo.setResVersion(info.getVersion());
            resInstalledResultInfo.setPreset(info.isPreset());
        }
        UpResourceManager.Settings settings = null;
        if (provider != null) {
            settings = provider.getSettings();
        }
        if (settings != null) {
            resInstalledResultInfo.setAppVersion(settings.getAppVersion());
            resInstalledResultInfo.setClientId(settings.getClientId());
            resInstalledResultInfo.setUserId(settings.getUserId());
            resInstalledResultInfo.setGray(settings.isGrayMode());
        }
        if (timeDelegate != null) {
            resInstalledResultInfo.setInstalledTime(timeDelegate.currentTimeMillis());
        }
        return resInstalledResultInfo;
    }

    /**
     * The processor is asked to cancel in every case where task and info are non-null. The FAILURE
     * callback fires only when that cancel returns true and operate has not yet run on this
     * instance; otherwise the call is silent.
     */
    @Override
    public void cancel(UpResourceTask task) {
        if (task != null) {
            UpResourceInfo info = task.getResourceInfo();
            if (info != null) {
                if (processor.cancel()) {
                    if (operatedTask.get()) {// 执行资源安装时不要回调取消接口
                        return;
                    }
                    String message = formatInfo(info) + "取消安装";// 任务没删除资源任务，回调FAILURE
                    UpResourceLog.logger().info(message);
                    UpResourceResult<UpResourceInfo> result =
                            new UpResourceResult<>(UpResourceResult.ErrorCode.FAILURE, info, "取消安装");
                    this.callback.onResult(result);
                }
            }
        }

    }

    /**
     * Guarded by resourceInfo, so resume has no effect until operate has been called at least
     * once.
     */
    @Override
    public void resume() {
        if (resourceInfo != null) {
            processor.resume();
        }
    }

}
