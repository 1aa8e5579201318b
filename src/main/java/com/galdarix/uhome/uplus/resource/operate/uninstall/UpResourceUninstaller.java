/*
 * Uninstalls the resource carried by a task. A resource that is not active returns SUCCESS
 * unchanged. Otherwise the record is first saved without paths, then the processor runs with the
 * original paths restored in memory. Afterwards the in-memory paths are cleared whatever the
 * processing result. cancel and resume have no effect for this operation.
 */
package com.galdarix.uhome.uplus.resource.operate.uninstall;

import com.galdarix.uhome.uplus.resource.UpResourceCallback;
import com.galdarix.uhome.uplus.resource.UpResourceDirectory;
import com.galdarix.uhome.uplus.resource.UpResourceListener;
import com.galdarix.uhome.uplus.resource.UpResourceRepository;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.UpResourceTask;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.operate.UpResourceOperator;
import com.galdarix.uhome.uplus.resource.process.UpResourceProcessor;

public class UpResourceUninstaller extends UpResourceOperator {

    private static final String TAG = "UpResourceUninstaller";

    public UpResourceUninstaller(
            UpResourceRepository repository,
            UpResourceDirectory directory,
            UpResourceCallback callback,
            UpResourceListener listener,
            UpResourceProcessor processor) {
        super(repository, directory, callback, listener, processor);
    }

    @Override
    public String name() {
        return TAG;
    }

    @Override
    public UpResourceResult<UpResourceInfo> operate(UpResourceTask task) {

        // The task's resource info must be non-null, because it is dereferenced on the next line.
        resourceInfo = task.getResourceInfo();

        if (!resourceInfo.isActive()) {
            String message = formatInfo(resourceInfo) + "未安装";
            return new UpResourceResult<>(UpResourceResult.ErrorCode.SUCCESS, resourceInfo, message);
        }

        // The paths are saved so the record can be persisted as uninstalled before any files are
        // removed, then put back so the processor still sees where the files are.
        String path = resourceInfo.getPath();
        String indexPath = resourceInfo.getIndexPath();
        resourceInfo.setPath(null);
        resourceInfo.setIndexPath(null);
        boolean updated = repository.updateResourceInfo(resourceInfo);// 先更新状态再删除目录
        resourceInfo.setPath(path);
        resourceInfo.setIndexPath(indexPath);

        // If the write fails, the processor never runs and the returned info still holds its
        // original paths.
        if (!updated) {
            String message = "更新本地数据库失败";
            return new UpResourceResult<>(UpResourceResult.ErrorCode.FAILURE, resourceInfo, message);
        }

        UpResourceResult<UpResourceInfo> result = processor.process(task, callback, listener);

        // Cleared even when processing failed, so the returned info never carries paths after this
        // point.
        resourceInfo.setPath(null);// 重置路径为空
        resourceInfo.setIndexPath(null);// 设置索引路径为空

        return result;
    }

    @Override
    public void cancel(UpResourceTask task) {
        // do nothing
    }

    @Override
    public void resume() {
        // do nothing
    }
}
