package com.galdarix.uhome.uplus.resource.delegate.tracker;

import com.galdarix.uhome.uplus.resource.domain.UpResourceReportInfo;

/**
 *
 * 用于tracker的类
 */
public interface UpResourceTracker {

    /**
     * 资源安装结果期望上报的事件
     */
    void reportInstallResult(UpResourceReportInfo infoList);

    /**
     * h5资源下载相关期望上报的事件
     */
    void reportResDownloadTrack(UpResourceReportInfo trackInfo);

    /**
     * ab测试 h5资源下载 tracker
     */
    void reportABTestTrack(UpResourceReportInfo trackInfo);
}
