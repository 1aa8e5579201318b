package com.galdarix.uhome.uplus.resource.presentation.download;

import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

/**
 * 约束接口
 *
 * @see UpResourceDownloadActivity
 * @see UpResourceDownloadPresenter
 */
interface UpResourceDownloadContract {

    /**
     * 视图接口
     *
     * @see UpResourceDownloadActivity
     */
    interface View {

        /**
         * 显示查询信息
         */
        void showRequestInfo();

        /**
         * 显示查询失败
         */
        void showRequestFailed();

        /**
         * 显示缺少信息
         */
        void showMissingInfo();

        /**
         * 显示启动任务失败
         */
        void showStartTaskFailed();

        /**
         * 显示安装信息
         */
        void showInstallInfo();

        /**
         * 显示下载进度
         *
         * @param progressRatio 下载进度
         */
        void showProgress(int progressRatio);

        /**
         * 显示安装失败
         *
         * @param info 信息
         */
        void showInstallFailed(String info);

        /**
         * 显示取消操作
         */
        void showTaskCanceled();

        /**
         * 隐藏当前页面
         */
        void hideCurrentPage(UpResourceResult<UpResourceInfo> result);

        /**
         * 页面是否已经销毁
         *
         * @return 页面状态：true：已经销毁；false：未销毁
         */
        boolean isPageClosed();

        /**
         * 跳转目标URL
         */
        void showTargetPage(UpResourceResult<UpResourceInfo> resourceInfo);

        /**
         * 选择频道版本
         */
        void goToSelectResourceVersionPage();
    }

    /**
     * 展示接口
     */
    interface Presenter {
        /**
         * 准备资源
         *
         * @param type    需要处理类型
         * @param name    需要处理名称
         * @param version 指定资源版本
         */
        void prepareResource(UpResourceType type, String name, String version);

        /**
         * 取消下载
         */
        void cancelDownload();
    }
}
