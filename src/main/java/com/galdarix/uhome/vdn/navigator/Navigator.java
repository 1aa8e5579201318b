/*
 * Routes a page url through a fixed pipeline before opening it. A Page is built from the url and
 * flag, cleared of reserved parameters and checked against the remote request policy. It is then
 * passed stage by stage to the vdns and auto patcher until it reaches the launcher stage, checked
 * again, and handed to the launch pad together with the current activity. The monitor is shared
 * state: it supplies the current activity, holds the result listener across a launch and stores
 * results for going back. Collaborators and the application context come in through setters and
 * must be set before navigating or registering the broadcast receiver, which turns matching
 * intents into goToPage calls.
 */
package com.galdarix.uhome.vdn.navigator;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdarix.uhome.vdn.PageResultListener;
import com.galdarix.uhome.vdn.RequestPolicy;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.autopatch.AutoPatcher;
import com.galdarix.uhome.vdn.exception.BadUrlException;
import com.galdarix.uhome.vdn.exception.IllegalStageException;
import com.galdarix.uhome.vdn.exception.PageForbiddenException;
import com.galdarix.uhome.vdn.exception.PageNotFoundException;
import com.galdarix.uhome.vdn.launcher.PageLaunchPad;
import com.galdarix.uhome.vdn.monitor.PageMonitor;
import com.galdarix.uhome.vdn.util.Utils;
import com.galdarix.uhome.vdn.util.VdnHelper;
import com.galdarix.uhome.vdn.util.VdnLog;
import com.galdarix.uhome.vdn.vdns.Vdns;

import java.util.Collections;
import java.util.Map;

/**
 * vdn导航器
 */
public class Navigator {
    /**
     * the default error page url
     */
    public static final String DEFAULT_ERROR_PAGE_URL = "file:///android_asset/vdn/www/error.html";

    /**
     * The Reserved parameter.
     */
    public static final String[] RESERVED_PARAMETER = new String[]{VirtualDomain.PARAM_EXPORT};

    /**
     * 如果此参数出现在 url 参数中，表示跳转后需要关闭当前页面
     */
    private static final String QUERY_CLOSE_CURRENT_PAGE = "close_current_page";

    /**
     * the query close current page value true
     */
    private static final String QUERY_CLOSE_CURRENT_PAGE_MARK = "true";

    /**
     * the vdn dns
     */
    private Vdns vdns;

    /**
     * the vdn auto patcher
     */
    private AutoPatcher autoPatcher;

    /**
     * the page launch pad
     */
    private PageLaunchPad launchPad;

    /**
     * the vdn page monitor
     */
    private PageMonitor monitor;

    /**
     * the vdn application context
     */
    private Context context;

    /**
     * the remote request policy
     */
    private RequestPolicy remoteRequestPolicy = RequestPolicy.FORBID_DEFAULT;

    /**
     * the error page url
     */
    private String errorPageUrl = DEFAULT_ERROR_PAGE_URL;

    // =============================================================================================

    /**
     * 根据 pageUrl 打开目标页面
     *
     * @param pageUrl 目标页面地址
     */
    public void goToPage(final String pageUrl) {
        // Delegates with flag 0 and no listener, so any failure is only logged and never reaches
        // the caller.
        goToPageForResult(pageUrl, 0, null);
    }

    /**
     * 根据 pageUrl 打开目标页面
     *
     * @param pageUrl 目标页面地址
     * @param flag    其他标志
     */
    public void goToPage(final String pageUrl, final long flag) {
        // Same as the one-argument form, but the caller's flag is kept; close_current_page in the
        // url can still add a bit to it.
        goToPageForResult(pageUrl, flag, null);
    }

    /**
     * Go to page for result.
     *
     * @param pageUrl        the page url
     * @param resultListener the result listener
     */
    public void goToPageForResult(final String pageUrl, final PageResultListener resultListener) {
        // Uses flag 0; the listener is registered with the monitor just before launch and cleared
        // again if the launch throws PageNotFoundException.
        goToPageForResult(pageUrl, 0, resultListener);
    }

    /**
     * Go to page for result.
     *
     * @param pageUrl        the page url
     * @param flag           the page flag
     * @param resultListener the result listener
     */
    public void goToPageForResult(final String pageUrl, final long flag, final PageResultListener resultListener) {
        // Every exception from url checks to launch is caught below and only logged, so callers
        // get no signal of failure; tryGoToPageForResult is the variant that propagates errors.
        try {
            VdnLog.logger().info("Navigator.goToPageForResult() will be called,Vdn goToPage start :{}", System.currentTimeMillis());
            long whichFlag = flag;

            // 参数存在 close_current_page=true，表示跳转后需要关闭当前页面
            final boolean hasCloseCurrentPageQuery = hasCloseCurrentPageQuery(pageUrl);
            if (hasCloseCurrentPageQuery) {
                // OR-ing in 0x200000000L sets a bit above Page.INTENT_FLAG_MASK, so getIntentFlag
                // drops it; flag 0x10 becomes 0x200000010 while the intent part stays 0x10.
                whichFlag = flag | 0x200000000L;
            }

            // 尝试跳转
            tryGoToPageForResult(pageUrl, whichFlag, resultListener);
        } catch (final Exception e) {
            VdnLog.logger().error(e.getMessage(), e);
        }
    }

    /**
     * 是否包含需要关闭当前页面标记
     *
     * @param pageUrl the page url
     * @return the boolean
     */
    private boolean hasCloseCurrentPageQuery(String pageUrl) {
        try {
            // getQueryParameter throws for non-hierarchical uris such as mailto:x, and the catch
            // below turns that, like any other failure, into false.
            final Uri uri = Uri.parse(pageUrl);
            final String closeCurrentPage = uri.getQueryParameter(QUERY_CLOSE_CURRENT_PAGE);
            // The match is a case-sensitive substring test: close_current_page=true gives true,
            // while close_current_page=TRUE or no such parameter gives false.
            final boolean close = !TextUtils.isEmpty(closeCurrentPage) && closeCurrentPage.contains(QUERY_CLOSE_CURRENT_PAGE_MARK);
            VdnLog.logger().info("Navigator.hasCloseCurrentPageQuery parameter is {} result is {}", closeCurrentPage, close);
            return close;
        } catch (Exception e) {
            VdnLog.logger().warn("detect close_current_page : url='" + pageUrl + "', error=" + e.getMessage(), e);
            return false;
        }
    }

    /**
     * Try go to page for result void.
     *
     * @param pageUrl        the page url
     * @param flag           the page flag
     * @param resultListener the result listener
     * @throws Exception the exception
     */
    public void tryGoToPageForResult(final String pageUrl, final long flag,
                                     final PageResultListener resultListener) throws Exception {
        // The steps below run in a fixed order: each validation depends on the page state the step
        // before it produced, and launch happens only if every step returned without throwing.
        VdnLog.logger().info("Navigator.tryGoToPageForResult() called with : url = [{}], flag = [{}], resultListener = [{}]",
                pageUrl, flag, resultListener);

        // 生成页面对象
        if (Utils.isEmptyString(pageUrl)) {
            // A null or empty url is rejected here, before Page.create tries to parse it.
            throw new BadUrlException("Navigator.tryGoToPageForResult() : url is null or empty");
        }
        // Page.create already parses and validates the url and records the first progress snapshot
        // at the VDNS stage.
        Page page = Page.create(pageUrl, flag);

        // 准备页面数据
        page = preparePage(page);

        // 业务处理前 validate
        validateRemoteRequesterBeforeProcessPage(page);

        // 业务处理
        page = processPage(page);

        // 业务处理后 validate
        validateRemoteRequesterAfterProcessPage(page);

        // 跳转页面
        launchPage(page, resultListener);
    }


    /**
     * The vdn page preparation.
     *
     * @param srcPage the src page
     * @return the page
     */
// =============================================================================================

    /*****************************************************************
     *
     *
     *                              PREPARATION
     *
     *
     *****************************************************************/

    // =============================================================================================
    private Page preparePage(final Page srcPage) throws Exception {
        VdnLog.logger().info("Navigator.preparePage() called with : page = [{}]", srcPage);

        // The same instance is returned, changed in place, so callers may keep using either
        // reference.
        Page page = srcPage;

        // 清除非法参数
        page = clearReservedParameter(page);

        // 根据阶段信息更新进度并对页面地址进行必要的校验
        if (page.updateProgress()) {
            // Removing reserved parameters can change the url snapshot; only then is the url
            // revalidated. If nothing changed, updateProgress returns false and validation is
            // skipped.
            page.validatePageUrl();
        }

        return page;
    }

    /**
     * 清除非法参数
     *
     * @param srcPage the src page
     * @return the page
     */
    private Page clearReservedParameter(final Page srcPage) {
        // Stripping PARAM_EXPORT from the incoming url means any export value the after-process
        // check sees was added by the processing stages, not carried in by the caller.
        final PageUri pageUri = srcPage.getUri();
        for (String key : RESERVED_PARAMETER) {
            pageUri.removeQueryAttribute(key);
        }
        return srcPage;
    }

    /**
     * 业务处理前的远程请求方请求权限校验
     * 可以及早发现并拦截来自远程请求方的非法请求
     *
     * @param page the vdn page
     * @throws PageForbiddenException the page forbidden exception
     */
    private void validateRemoteRequesterBeforeProcessPage(final Page page) throws PageForbiddenException {

        // 不是来自远程请求方，忽略
        if (!page.hasFlag(VdnHelper.FLAG_REMOTE_REQUESTER)) {
            // Pages without FLAG_REMOTE_REQUESTER skip every policy check, both here and after
            // processing.
            return;
        }

        // Only the two ALWAYS policies are decided here; ALLOW_DEFAULT and FORBID_DEFAULT fall
        // through and are decided after processing, when the page may carry an export parameter.
        if (remoteRequestPolicy == RequestPolicy.ALLOW_ALWAYS) {
            // 无条件允许远程请求方请求
            return;
        }

        // 无条件禁止
        if (remoteRequestPolicy == RequestPolicy.FORBID_ALWAYS) {
            throw new PageForbiddenException(
                    String.format("Forbidden by remoteRequestPolicy : %s, page : %s", remoteRequestPolicy, page));
        }
    }
// =============================================================================================

    /*****************************************************************
     *
     *
     *                              PROCESS
     *
     *
     *****************************************************************/
// =============================================================================================

    /**
     * The vdn page processor.
     *
     * @param srcPage the src page
     * @return the page processed
     */
    private Page processPage(final Page srcPage) throws Exception {
        VdnLog.logger().info("Navigator.processPage() called with : page = [{}]", srcPage);

        // The loop runs one component per pass, chosen by the page's current stage. It ends only
        // once the stage is LAUNCHER, and a state seen before throws PageLoopException from
        // updateProgress. A component that returns the page unchanged makes updateProgress return
        // false, and the same stage runs again.
        Page page = srcPage;

        while (true) {

            // 阶段校验
            switch (page.getStage()) {
                case VDNS:
                    page = vdns.process(page);
                    break;
                case AUTO_PATCH:
                    page = autoPatcher.patchBusinessLogic(page);
                    break;
                case LAUNCHER:
                    // This only leaves the switch; the progress update below still runs, then the
                    // end check exits the loop.
                    break;
                default:
                    // Any stage without a case here stops navigation with an exception that the
                    // public goToPage methods only log.
                    throw new IllegalStageException(
                            String.format("Illegal stage \"%s\" for page : %s !", page.getStage(), page));
            }

            VdnLog.logger().info("Navigator.processPage() : page = {}", page);

            // 根据阶段信息更新进度并对页面地址进行必要的校验
            if (page.updateProgress()) {
                // Each time a component changes the stage, flag or url, the new state is recorded
                // and the url rechecked, so a component cannot hand an invalid url to the next
                // stage.
                page.validatePageUrl();
            }

            // 结束条件
            if (page.getStage() == Stage.LAUNCHER) {
                // The page returned always has stage LAUNCHER; every other exit from this method
                // is an exception.
                break;
            }
        }

        return page;
    }


    /**
     * 业务处理后的远程请求方请求权限校验
     * 可以发现并拦截来自远程请求方的非法请求
     *
     * @param page the page
     * @throws PageForbiddenException the page forbidden exception
     */
    private void validateRemoteRequesterAfterProcessPage(final Page page) throws PageForbiddenException {

        // 不是来自远程请求方，忽略
        if (!page.hasFlag(VdnHelper.FLAG_REMOTE_REQUESTER)) {
            // Local pages are never checked, whatever the policy.
            return;
        }

        final PageUri pageUri = page.getUri();
        // 业务层面显示需要是否需要移动端导出地址
        if (pageUri.containQueryAttribute(VirtualDomain.PARAM_EXPORT)) {
            // An export parameter set during processing overrides the default policy both ways:
            // false forbids even under ALLOW_DEFAULT, and true allows even under FORBID_DEFAULT.
            final boolean paraValue = pageUri.getQueryAttributeAsBoolean(VirtualDomain.PARAM_EXPORT);

            // 页面要求 export 为 false
            if (!paraValue) {
                throw new PageForbiddenException(String.format("Forbidden by remoteRequestPolicy : %s and targetPage with parameter %s = %s, page : %s",
                        remoteRequestPolicy, VirtualDomain.PARAM_EXPORT, false, page));
            }
            // 页面要求 export 为 true
            else {
                // 业务层允许即可
                return;
            }
        }

        // 业务层没有配置是否允许移动端导出，使用默认处理策略

        // 默认允许
        if (remoteRequestPolicy == RequestPolicy.ALLOW_DEFAULT) {
            // With no export parameter the policy decides. ALLOW_ALWAYS and FORBID_ALWAYS never
            // reach this point, because the earlier check returned or threw for them.
            return;
        }

        // 默认禁止
        if (remoteRequestPolicy == RequestPolicy.FORBID_DEFAULT) {
            throw new PageForbiddenException(
                    String.format("Forbidden by remoteRequestPolicy : %s, page : %s", remoteRequestPolicy, page));
        }
    }

// =============================================================================================

    /*****************************************************************
     *
     *
     *                             LAUNCHER
     *
     *
     *****************************************************************/
// =============================================================================================

    /**
     * 最终跳转
     *
     * @param targetPage     the target page
     * @param resultListener the result listener
     * @throws PageNotFoundException the page not found exception
     */
    private void launchPage(final Page targetPage, final PageResultListener resultListener) throws PageNotFoundException {
        VdnLog.logger().info("Navigator.launchPage() called with : page = [{}], resultListener = [{}]",
                targetPage, resultListener);
        // Only PageNotFoundException clears the listener; other exceptions from the launch pad
        // propagate and leave it set in the monitor.
        try {
            tryLaunchPage(targetPage, resultListener);
        } catch (PageNotFoundException e) {
            // 跳转失败时清除可能未清理的结果监听
            monitor.clearPageResultListener();
            // The listener was stored just before the failed launch, so clearing it keeps a later
            // result from reaching the listener of a page that never opened.
            throw e;
        }
    }

    /**
     * 最终跳转
     *
     * @param targetPage     the target page
     * @param resultListener the result listener
     * @throws PageNotFoundException the page not found exception
     */
    private void tryLaunchPage(Page targetPage, final PageResultListener resultListener) throws PageNotFoundException {
        // The monitor's current activity is preferred, so the new page joins the existing task;
        // the result listener is stored before launch so that a result arriving later can be
        // routed to it.
        Context activity = monitor.getCurrentActivity();
        VdnLog.logger().info("Navigator.tryLaunchPage() : activity = {}", activity);

        if (Utils.isNull(activity)) {
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
            // non-activity context. The bit is added to the page flag itself, within
            // INTENT_FLAG_MASK, so getIntentFlag includes it.
            activity = context;
            targetPage.setFlag(targetPage.getFlag() | Intent.FLAG_ACTIVITY_NEW_TASK);
            VdnLog.logger().warn("Navigator.tryLaunchPage() : activity is null, use context instead and set NEW_TASK Intent flag !");
        }

        // 设置结果监听
        monitor.setPageResultListener(resultListener);

        // 执行跳转
        launchPad.launchPage(activity, targetPage);

        // Closing happens only after the launch call returns. It finishes whatever activity the
        // monitor reports at that moment, and does nothing beyond logging if there is none.
        if (targetPage.hasFlag(VirtualDomain.FLAG_CLOSE_CURRENT_PAGE)) {
            goBack();
        }
    }


// =============================================================================================

    /*****************************************************************
     *
     *
     *                  SPECIAL INTERFACE
     *
     *
     *****************************************************************/
// =============================================================================================

    /**
     * Go to error page.
     *
     * @param errorMessage  the error message
     * @param parameterMap  the parameter map
     * @param originPageUrl the origin page url
     */
    public void goToErrorPage(final String errorMessage, final Map<String, String> parameterMap, final String originPageUrl) {
        // Only these two checked exceptions are caught, and they are printed rather than logged;
        // runtime exceptions from launch still propagate.
        try {
            tryGoToErrorPage(errorMessage, parameterMap, originPageUrl);
        } catch (PageNotFoundException e) {
            e.printStackTrace();
        } catch (BadUrlException e) {
            e.printStackTrace();
        }
    }

    /**
     * Try go to error page.
     *
     * @param errorMessage  the error message
     * @param parameterMap  the parameter map
     * @param originPageUrl the origin page url
     * @throws PageNotFoundException the page not found exception
     */
    public void tryGoToErrorPage(final String errorMessage, final Map<String, String> parameterMap, final String originPageUrl)
            throws PageNotFoundException, BadUrlException {
        // Error pages skip preparation, stage processing and both remote checks, and go straight
        // to launch with no result listener.
        VdnLog.logger().info("Navigator.tryGoToErrorPage() called with : errorMessage = [{}], parameterMap = [{}], originPageUrl = [{}]",
                errorMessage, parameterMap, originPageUrl);

        // 跳转到 error page
        final Page targetPage = generateErrorPage(errorMessage, parameterMap, originPageUrl);
        // A PageNotFoundException still clears any pending result listener in launchPage before it
        // propagates.
        launchPage(targetPage, null);
    }

    /**
     * Generate error page page.
     *
     * @param errorMessage  the error message
     * @param parameterMap  the parameter map
     * @param originPageUrl the origin page url
     * @return the page
     * @throws BadUrlException the bad url exception
     */
    private Page generateErrorPage(final String errorMessage, final Map<String, String> parameterMap, final String originPageUrl)
            throws BadUrlException {
        // 创建异常页 Page
        final Page errorPage = Page.create(getErrorPageUrl(), VdnHelper.FLAG_ERROR_PAGE);
        // The message reaches the error page through the page's error field, which toVdnBundle
        // puts under KEY_PAGE_ERROR.
        errorPage.setError(errorMessage);
        // 获取ErrorPage PageUri
        final PageUri pageUri = errorPage.getUri();
        // 设置页面原始地址
        pageUri.setOriginPageInfo(originPageUrl);
        // 设置查询对象
        if (Utils.isNotNull(parameterMap, Collections.emptyMap())) {
            // putAll overwrites query entries with the same key, so caller parameters take
            // precedence over any already in the error page url.
            pageUri.getQuery().putAll(parameterMap);
        }

        VdnLog.logger().info("Navigator.generateErrorPage() returned : pageUri = {}", pageUri);
        return errorPage;
    }

    /**
     * Go back and deliver the passed Bundle to the next page.
     *
     * @param result the Bundle passed to the next page
     */
    public void goBackWithResult(Bundle result) {
        VdnLog.logger().info("Navigator.goBackWithResult() called with : result = [{}]", result);

        // The result is stored before the activity is finished, so the monitor already holds it
        // when the current page closes; if no activity is current, the result stays stored.
        monitor.setPageResult(result);
        goBack();
    }

    /**
     * Set the result for the next page in advance.
     *
     * @param result result for the next page
     */
    public void setResult(Bundle result) {
        VdnLog.logger().info("Navigator.setResult() called with : result = [{}]", result);

        // The result is only stored in the monitor; the current activity stays open.
        monitor.setPageResult(result);
    }

    /**
     * Go back.
     */
    private void goBack() {
        final Activity activity = monitor.getCurrentActivity();
        VdnLog.logger().info("Navigator.goBack() : current activity = {}", activity);

        // With no current activity, nothing is closed and only an error is logged.
        if (Utils.isNull(activity)) {
            VdnLog.logger().error("Navigator.goBack() : Current activity is null !");
            return;
        }

        activity.finish();
    }

// =============================================================================================

    /*****************************************************************
     *
     *
     *                  GETTER / SETTER / INIT METHOD
     *
     *
     *****************************************************************/
// =============================================================================================


    /**
     * Initialize.
     */
    public void initialize() {
    }

    /**
     * Get error page url.
     *
     * @return the error page url
     */
    public String getErrorPageUrl() {
        return errorPageUrl;
    }

    /**
     * Set error page url.
     *
     * @param errorPageUrl the error page url
     */
    public void setErrorPageUrl(final String errorPageUrl) {
        // Validation runs before assignment, so a bad url throws IllegalArgumentException and the
        // previous error page url stays in place.
        validateErrorPageUrl(errorPageUrl);
        this.errorPageUrl = errorPageUrl;
    }

    /**
     * VALIDATE ERROR PAGE URL
     *
     * @param errorPageUrl the error page url
     */
    private void validateErrorPageUrl(final String errorPageUrl) {
        if (Utils.isEmptyString(errorPageUrl)) {
            throw new IllegalArgumentException("The \"errorPageUrl\" must not be null or empty !");
        }
        try {
            // A throwaway Page is built only to reuse the same url parsing and validation that
            // navigation applies.
            Page.create(errorPageUrl, 0);
        } catch (final BadUrlException e) {
            throw new IllegalArgumentException("Bad errorPageUrl : " + errorPageUrl, e);
        }
    }

    /**
     * Get monitor.
     *
     * @return the monitor
     */
    public PageMonitor getMonitor() {
        return monitor;
    }

    /**
     * Set monitor.
     *
     * @param monitor the monitor
     */
    public void setMonitor(final PageMonitor monitor) {
        this.monitor = monitor;
    }

    /**
     * Get vdn page vdns.
     *
     * @return the vdns
     */
    public Vdns getVdns() {
        return vdns;
    }

    /**
     * Set vdn page vdns.
     *
     * @param vdns the vdns
     */
    public void setVdns(final Vdns vdns) {
        this.vdns = vdns;
    }

    /**
     * Get vdn auto patcher.
     *
     * @return the auto patcher
     */
    public AutoPatcher getAutoPatcher() {
        return autoPatcher;
    }

    /**
     * Set vdn auto patcher.
     *
     * @param autoPatcher the auto patcher
     */
    public void setAutoPatcher(final AutoPatcher autoPatcher) {
        this.autoPatcher = autoPatcher;
    }

    /**
     * Get vdn page launcher.
     *
     * @return the launcher
     */
    public PageLaunchPad getLaunchPad() {
        return launchPad;
    }

    /**
     * Set vdn page launcher.
     *
     * @param launchPad the launch pad
     */
    public void setLaunchPad(final PageLaunchPad launchPad) {
        this.launchPad = launchPad;
    }

    /**
     * Set context.
     *
     * @param context the context
     */
    public void setContext(final Context context) {
        this.context = context;
    }

    /**
     * Get remote request policy.
     *
     * @return the remote request policy
     */
    public RequestPolicy getRemoteRequestPolicy() {
        return remoteRequestPolicy;
    }

    /**
     * Set remote request policy.
     *
     * @param remoteRequestPolicy the remote request policy
     */
    public void setRemoteRequestPolicy(final RequestPolicy remoteRequestPolicy) {
        // Null is rejected and the previous policy kept, so the policy checks always compare
        // against a set value.
        if (Utils.isNull(remoteRequestPolicy)) {
            throw new IllegalArgumentException("remoteRequestPolicy should not be null !");
        }
        this.remoteRequestPolicy = remoteRequestPolicy;
    }

// =============================================================================================

    /*****************************************************************
     *
     *
     *                  BROADCAST RECEIVER
     *
     *
     *****************************************************************/
// =============================================================================================

    /**
     * Broadcast receiver
     */
    private BroadcastReceiver broadcastReceiver;

    /**
     * Register broadcast receiver.
     */
    public void registerBroadcastReceiver() {
        // A second call while registered does nothing, so the receiver is never registered twice.
        if (broadcastReceiver != null) {
            VdnLog.logger().info("Navigator.registerBroadcastReceiver() : Already registered !");
            return;
        }

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                VdnLog.logger().info("Navigator.broadcastReceiver : onReceive : " + intent);
                // The page url extra is preferred; a null or blank one falls back to the origin
                // url. If that is missing too, goToPage catches and logs whatever failure follows.
                String pageUrl = intent.getStringExtra(VirtualDomain.KEY_PAGE_URL);
                if (pageUrl == null || pageUrl.trim().length() == 0) {
                    pageUrl = intent.getStringExtra(VirtualDomain.KEY_PAGE_ORIGIN_URL);
                }
                // A missing flag extra means flag 0.
                long flag = intent.getLongExtra(VirtualDomain.KEY_PAGE_FLAG, 0);
                goToPage(pageUrl, flag);
            }
        };

        // Uses the injected context, so setContext must have been called first; only intents with
        // this action are delivered.
        IntentFilter intentFilter = new IntentFilter(VirtualDomain.INTENT_ACTION);
        // 系统版本 >= 33 时，使用带 Flag 的方式注册非导出广播；低版本以签名权限限定只收本应用的广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(broadcastReceiver, intentFilter,
                    context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }

        VdnLog.logger().info("Navigator.registerBroadcastReceiver() : DONE !");
    }

    /**
     * Unregister broadcast receiver.
     */
    public void unregisterBroadcastReceiver() {
        if (broadcastReceiver == null) {
            VdnLog.logger().info("Navigator.unregisterBroadcastReceiver() : Already unregistered !");
            return;
        }

        context.unregisterReceiver(broadcastReceiver);
        // Clearing the field lets a later registerBroadcastReceiver call register again; the same
        // context is used for both registering and unregistering.
        broadcastReceiver = null;

        VdnLog.logger().info("Navigator.unregisterBroadcastReceiver() : DONE !");
    }

// =============================================================================================

}
