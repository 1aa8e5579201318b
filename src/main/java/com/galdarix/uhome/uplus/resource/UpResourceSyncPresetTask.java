/*
 * Installs one preset resource, chosen by type and name, within a single task call. execute scans
 * and filters the manifest like the batch task and picks the first kept info whose type text and
 * name match. It stores that info as the task's resource info and registers its relations, and
 * only then runs the base task's install. No match or a failed relation registration returns
 * FAILURE with null data and skips the install. The setters must be called before execute, since
 * the scanner and repository are used directly.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.delegate.system.FileDelegate;
import com.galdarix.uhome.uplus.resource.delegate.system.TimeDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.resource.loadreport.UpResourceReporter;
import com.galdarix.uhome.uplus.resource.operate.UpResourceOperator;
import com.galdarix.uhome.uplus.resource.preset.PresetFileLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 按指定类型和名称同步安装预置资源
 */
public class UpResourceSyncPresetTask extends UpResourceTask {

    private UpResourceType type;
    private String name;
    private PresetFileLoader scanner;
    private FileDelegate fileDelegate;
    private UpResourceReporter resourceReporter;
    private TimeDelegate timeDelegate;
    private UpResourceRepository repository;
    private String appVersion;

    public UpResourceSyncPresetTask(UpResourceType type, String name, UpResourceOperator operator) {
        // No info is passed to the base task here; execute sets it once the preset is found.
        super(null, operator);
        this.type = type;
        this.name = name;
    }

    @Override
    UpResourceResult<UpResourceInfo> execute() {
        //获取资源
        long start = System.currentTimeMillis();
        UpResourceInfo info = getResource(type, name);

        UpResourceLog.logger().debug("UpResource.Timers, getResource cast time:{}", System.currentTimeMillis() - start);

        if (info == null) {
            return new UpResourceResult<>(UpResourceResult.ErrorCode.FAILURE,
                    null, String.format("没有需要安装的预置资源，资源名称为%s,类型为%s", name, type.getText()));
        }
        // Set here because the base task was built with null info, and super.execute() runs later
        // on this same task.
        setResourceInfo(info);
        // 关联
        List<UpResourceInfo> infodatas = new ArrayList<>();
        infodatas.add(getResourceInfo());

        UpResourceLog.logger().info("开始同步预置资源关联");
        start = System.currentTimeMillis();

        // Registers the same two conditions as the batch task; a failure here returns before any
        // install starts.
        boolean relationSucc = UpResourcePresetHelper.presetInfoRelations(infodatas, appVersion, repository);

        UpResourceLog.logger().debug("UpResource.Timers, presetInfoRelations cast time:{}", System.currentTimeMillis() - start);

        if (!relationSucc) {
            UpResourceLog.logger().info("结束同步预置资源关联 失败");
            return new UpResourceResult<>(UpResourceResult.ErrorCode.FAILURE, null, "资源关联失败");
        }
        UpResourceLog.logger().info("结束同步预置关联 成功");

        return super.execute();//执行安装逻辑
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

    /**
     * 从预置资源中选出指定类型和名称的资源
     */
    public UpResourceInfo getResource(final UpResourceType type, final String name) {
        UpResourceLog.logger().info("开始扫描文件列表");
        List<Map<String, String>> presetFileList = scanner.scanPresetFilenameList();
        UpResourceLog.logger().info("结束扫描文件列表");
        if (presetFileList == null) {
            UpResourceLog.logger().info("没有Json预置信息文件或者解析失败");
            return null;
        }
        final List<UpResourceInfo> infoList = UpResourcePresetHelper.detectPresetInfo(
                presetFileList,
                scanner,
                fileDelegate,
                repository,
                timeDelegate,
                resourceReporter);
        if (infoList.isEmpty()) {
            UpResourceLog.logger().info("没有需要安装的预置资源");
            return null;
        }

        return UpResourceHelper.selectSpecificInfo(infoList, new UpResourceSelector() {
            @Override
            public UpResourceInfo selectFrom(List<UpResourceInfo> infoList) {
                UpResourceLog.logger().info("开始选择文件-->type = {}, name = {}", type, name);
                // The first info whose type text and name both match wins. The parameters shadow
                // the fields of the same names, and execute passes those fields in.
                for (UpResourceInfo info : infoList) {
                    if (UpResourceHelper.equals(type.getText(), info.getType()) &&
                            UpResourceHelper.equals(name, info.getName())) {
                        UpResourceLog.logger().info("结束选择文件 成功-->type = {}, name = {}", type, name);
                        return info;
                    }
                }
                UpResourceLog.logger().info("结束选择文件 失败-->type = {}, name = {}", type, name);
                return null;
            }
        });
    }
}
