/*
 * Drives the page shown while a resource is fetched: prepareResource looks up a local record by
 * type, name and optional version, then opens the target page, installs the record, or first
 * refreshes the resource list from the server and installs what comes back. Failure paths report
 * through view.hideCurrentPage with a failure result whose data is null. The id of the most recent
 * install is kept so cancelDownload can stop it. Calls that draw on the page are skipped once
 * isPageClosed is true, but hideCurrentPage and showProgress are called regardless.
 */
package com.galdarix.uhome.uplus.resource.presentation.download;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.resource.UpResourceCallback;
import com.galdarix.uhome.uplus.resource.UpResourceEnv;
import com.galdarix.uhome.uplus.resource.UpResourceException;
import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourcePriority;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 跳转到下载页面后的Presenter
 */
class UpResourceDownloadPresenter implements UpResourceDownloadContract.Presenter {

    final UpResourceDownloadContract.View view;
    final UpResourceManager resMgr;

    /**
     * Empty until tryInstallInfo stores the id that install returns; cancelDownload checks it for
     * blank, so a cancel before any install does nothing.
     */
    private String taskId = "";
    /**
     * Maps an install failure's extraInfo to the text passed to showInstallFailed; a key not in
     * the map gives null.
     */
    private final Map<String, String> promptMap = new HashMap<>();

    UpResourceDownloadPresenter(UpResourceDownloadContract.View view, UpResourceManager resMgr) {
        this.view = view;
        this.resMgr = resMgr;
        UpResourceEnv upResourceEnv = UpResourceInjection.getInstance().getUpResourceEnv();
        // For SE_ASIA and SE_ASIA_GRAY the map stays empty, so every install failure there passes
        // null text; elsewhere each of the six messages maps to itself.
        if (!(UpResourceEnv.SE_ASIA.equals(upResourceEnv)
                || UpResourceEnv.SE_ASIA_GRAY.equals(upResourceEnv))) {
            promptMap.put("下载资源失败", "下载资源失败");
            promptMap.put("解压资源失败", "解压资源失败");
            promptMap.put("删除资源失败", "删除资源失败");
            promptMap.put("移动资源失败", "移动资源失败");
            promptMap.put("校验资源失败", "校验资源失败");
            promptMap.put("更新本地数据库失败", "更新本地数据库失败");
        }

    }

    @Override
    public void prepareResource(UpResourceType type, String fullName, String version) {
        // A null type or empty name cannot be looked up, so missing info is shown and no lookup or
        // request is made.
        if (type == null || TextUtils.isEmpty(fullName)) {
            UpResourceLog.logger().error("UpResourceDownloadPresenter prepareResource param is empty!");
            if (!view.isPageClosed()) {
                view.showMissingInfo();
            }
            return;
        }

        // A null or empty version falls back to the newest local record, e.g. version "" asks
        // getLatestInfo while "1.0.2" asks for that exact record.
        UpResourceInfo resInfo = !TextUtils.isEmpty(version)
                ? resMgr.getResourceInfo(type, fullName, version)
                : resMgr.getLatestInfo(type, fullName);
        UpResourceLog.logger().info("UpResourceDownloadPresenter prepareResource name={},version={},info={}", fullName, version, resInfo);
        // With the default needUpdateFromNetwork this branch runs only when no local record was
        // found, so resInfo is non-null past it.
        if (needUpdateFromNetwork(type, resInfo)) {
            tryRequestNormalResList(type, fullName);
            UpResourceLog.logger().info("UpResourceDownloadPresenter prepareResource try request normal resource and install!");
            return;
        }
        // active ok
        if (resInfo.isActive()) {
            UpResourceLog.logger().info("UpResourceDownload prepareResource resource is active just open page");
            UpResourceResult<UpResourceInfo> result = new UpResourceResult<>(UpResourceResult.ErrorCode.SUCCESS, resInfo);
            if (!view.isPageClosed()) {
                view.showTargetPage(result);
            }
            return;
        }
        // A record that exists but is not active is installed before the page opens.
        tryInstallInfo(resInfo);
    }

    void tryRequestNormalResList(UpResourceType type, String fullName) {
        view.showRequestInfo();
        // The callback works from the refreshed list: a failed request is handled first, an empty
        // list fails, a single entry is installed directly, and several entries either open
        // version selection under test data or re-read the newest local record through
        // getLatestInfo.
        resMgr.updateNormalResList(type, fullName, result -> {
            if (handlerRequestResourceFail(type, fullName, result)) {
                return;
            }
            List<UpResourceInfo> resInfoList = result.getExtraData();
            if (resInfoList == null || resInfoList.isEmpty()) {
                loadResourceFailed();
            } else {
                if (resInfoList.size() == 1) {
                    UpResourceInfo resInfo = resInfoList.get(0);
                    if (resInfo != null) {
                        UpResourceLog.logger().info("request normal res size = 1,try install resource");
                        tryInstallInfo(resInfo);
                    } else {
                        loadResourceFailed();
                    }
                } else {
                    // With test data enabled the choice among versions is left to the selection
                    // page, and no install starts here.
                    if (UpResourceInjection.isTestDataEnabled()) {
                        UpResourceLog.logger().info("request normal res size > 1,go to select version page");
                        if (!view.isPageClosed()) {
                            view.goToSelectResourceVersionPage();
                        }
                    } else {
                        UpResourceInfo resInfo1 = resMgr.getLatestInfo(type, fullName);
                        if (resInfo1 != null) {
                            tryInstallInfo(resInfo1);
                        } else {
                            loadResourceFailed();
                        }
                    }
                }
            }
        },true);
    }

    /**
     * Returns true when the result failed and has been fully reported, so the caller stops; a
     * successful result returns false and is left to the caller.
     */
    boolean handlerRequestResourceFail(UpResourceType type, String fullName,
                                       UpResourceResult<List<UpResourceInfo>> result) {
        if (!result.isSuccessful()) {
            // not find resource in server ==> localInfo == null,result.getExtraInfo().contains("100001")
            String extraInfo = result.getExtraInfo();
            // extraInfo containing NotSupportException.ERROR_CODE means the server does not know
            // the resource, which is shown as missing info rather than as a request failure.
            if (UpResourceHelper.isNotBlank(extraInfo) && extraInfo.contains(UpResourceException.NotSupportException.ERROR_CODE)) {
                if (!view.isPageClosed()) {
                    view.showMissingInfo();
                }
            } else {
                if (!view.isPageClosed()) {
                    view.showRequestFailed();
                }
            }
            //上报失败
            UpResourceResult<UpResourceInfo> resultFail = createFailureResult(result);
            //关闭等待页
            view.hideCurrentPage(resultFail);
            return true;
        }
        return false;
    }

    /**
     * Used when the refreshed list gives no usable record; it reports FAILURE with a fixed
     * message.
     */
    private void loadResourceFailed() {
        if (!view.isPageClosed()) {
            view.showMissingInfo();
        }
        UpResourceResult<UpResourceInfo> resultFail = createFailureResult(UpResourceResult.ErrorCode.FAILURE, "无法在更新的资源列表中选择对应的资源");
        view.hideCurrentPage(resultFail);
    }

    void tryInstallInfo(UpResourceInfo resInfo) {
        view.showInstallInfo();
        // Changes the passed record itself to HIGH priority before it is handed to install.
        resInfo.setUpResourcePriority(UpResourcePriority.HIGH);
        // taskId is overwritten on each call, so cancelDownload reaches only the most recent
        // install.
        taskId = resMgr.install(resInfo, new UpResourceCallback() {
            @Override
            public void onPrompt(UpResourcePrompter.PromptAction action) {
                // Every prompt is resumed at once, so the install never waits on the user here.
                action.resume();
            }

            @Override
            public void onResult(UpResourceResult<UpResourceInfo> result) {
                if (result.isSuccessful()) {
                    // Progress is set to 100 on success even if the last reported value was lower.
                    view.showProgress(100);
                    if (!view.isPageClosed()) {
                        view.showTargetPage(result);
                    }
                } else {
                    String extraInfo = result.getExtraInfo();
                    // An extraInfo that is not one of the mapped messages yields null text.
                    String infoText = promptMap.get(extraInfo);
                    if (!view.isPageClosed()) {
                        view.showInstallFailed(infoText);
                    }
                    view.hideCurrentPage(result);
                }
            }
        }, (resource, procName, progress) -> {
            UpResourceLog.logger().info("Download RES_INFO['{}'] with PROC['{}'], progress = {}.",
                    UpResourceHelper.formatResStr(resource), procName, progress);
            view.showProgress(progress);
        });
        // A blank id from install is treated as a failed start and reported with a fixed FAILURE
        // message.
        if (UpResourceHelper.isBlank(taskId)) {
            if (!view.isPageClosed()) {
                view.showStartTaskFailed();
            }
            //上报失败
            UpResourceResult<UpResourceInfo> resultFail = createFailureResult(UpResourceResult.ErrorCode.FAILURE, "创建安装任务失败");
            //关闭等待页
            view.hideCurrentPage(resultFail);
        }
    }

    /**
     * Carries over only the error code and extraInfo; the failed result's data is dropped.
     */
    private UpResourceResult<UpResourceInfo> createFailureResult(UpResourceResult<?> result) {
        return createFailureResult(result.getErrorCode(), result.getExtraInfo());
    }

    UpResourceResult<UpResourceInfo> createFailureResult(UpResourceResult.ErrorCode errorCode,
                                                         String extraInfo) {
        return new UpResourceResult<>(errorCode, null, extraInfo);
    }

    @Override
    public void cancelDownload() {
        // A blank taskId means no install was started or it did not start, so there is nothing to
        // cancel.
        if (UpResourceHelper.isNotBlank(taskId)) {
            resMgr.cancel(taskId);
        }
    }

    /**
     * 是否需要从网络下载，子类重载此方法可以定制下载策略
     *
     * @param type 类型
     * @param resInfo 资源信息
     * @return boolean
     */
    boolean needUpdateFromNetwork(UpResourceType type, UpResourceInfo resInfo) {
        // only update when not found !
        return resInfo == null;
    }
}
