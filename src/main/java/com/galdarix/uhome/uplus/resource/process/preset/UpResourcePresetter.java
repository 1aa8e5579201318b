/*
 * Copies a bundled preset resource from the loader's preset root into the task's temporary
 * location. A link ending in .zip, .json or .js is copied as a single file to the task's download
 * path. Any other link is copied as a directory tree into a folder next to that path, named from
 * the resource file, and the task's download path is changed to that folder. The state set during
 * process becomes the result code, and getProcessTag supplies the message.
 */
package com.galdarix.uhome.uplus.resource.process.preset;

import com.galdarix.uhome.uplus.resource.UpResourceListener;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.UpResourceScheduler;
import com.galdarix.uhome.uplus.resource.UpResourceTask;
import com.galdarix.uhome.uplus.resource.delegate.system.FileDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.preset.PresetFileLoader;
import com.galdarix.uhome.uplus.resource.process.UpResourceProcessorBase;

import java.io.File;

public class UpResourcePresetter extends UpResourceProcessorBase {

    private static final String TAG = UpResourcePresetter.class.getSimpleName();
    private final PresetFileLoader loader;
    /**
     * Used only as an argument to copyDirectory.
     */
    private UpResourceScheduler scheduler;

    public UpResourcePresetter(FileDelegate fileDelegate, PresetFileLoader loader, UpResourceScheduler scheduler) {
        super(fileDelegate);
        this.loader = loader;
        this.scheduler = scheduler;
    }

    @Override
    public String name() {
        return TAG;
    }

    /**
     * 复制预置资源文件到临时目录
     */
    @Override
    public UpResourceResult<UpResourceInfo> process(UpResourceTask task, UpResourcePrompter prompter,
            UpResourceListener listener) {
        this.setState(STATE_RUNNING);
        UpResourceInfo info = task.getResourceInfo();
        String tempFilePath = task.getDownloadFile();
        try {
            String appRelativePath = info.getLink();
            // The three suffixes all take the single-file branch. For example, "apps/a.json" is
            // copied with copyFile and is not treated as a directory.
            boolean isZip = appRelativePath.endsWith(".zip")
                    || appRelativePath.endsWith(".json")
                    || appRelativePath.endsWith(".js");
            // The link is relative to the preset root. A null link throws here and is caught below
            // as STATE_FAILURE.
            String source = loader.getPresetRootPath() + File.separator + appRelativePath;
            UpResourceLog.logger().info("开始复制文件到临时目录-->{},isZip={}", task.getTaskId(), isZip);
            boolean result;
            if (isZip) {
                result = fileDelegate.copyFile(loader, source, tempFilePath);
            } else {
                String targetFile = fileDelegate.getParentPath(tempFilePath) + "/" + fileDelegate.getFilename(task
                        .getResourceFile());
                // The task is pointed at the new folder before the copy runs, so it keeps that
                // path even if copyDirectory then fails.
                task.setDownloadFile(targetFile);
                // The link is appended again under the target folder, so a link such as
                // "apps/demo" ends up at targetFile + "/apps/demo" and keeps its relative layout.
                String dest = targetFile + "/" + info.getLink();
                result = fileDelegate.copyDirectory(loader, source, dest, scheduler);
            }
            this.setState(result ? STATE_SUCCESS : STATE_FAILURE);
            UpResourceLog.logger().info("结束复制文件到临时目录-->{},name={},result={},复制耗时={}",
                    task.getTaskId(), info.getName(), result);
        } catch (Exception e) {
            // Any exception, whether from the loader, the file delegate or a null link, becomes
            // STATE_FAILURE and is not propagated. The result below is still built.
            UpResourceLog.logger().warn("copy preset file failed: " + e.getMessage(), e);
            this.setState(STATE_FAILURE);
        }
        //回调处理结果
        UpResourceResult.ErrorCode code = getErrorCodeFromState();
        // The message is the processor's tag for this task, not fixed success or failure text.
        return new UpResourceResult<>(code, task.getResourceInfo(), this.getProcessTag(task));
    }
}
