/*
 * Turns locally broadcast push messages into app behaviour: page jumps, toasts, a dialog activity,
 * or forwarding of API and device-control data through MsgDispatchUtil. onReceive is the single
 * entry point. It filters by action, raises the badge, builds a PushData for forwarding, parses
 * the payload into an UpPushMessage and gates on receive type and foreground state. parseMsg then
 * sends messages with a target page to execImmediately and all others to show, which branches on
 * the view's showType. The isNotificationOpen flag is set per broadcast and read by later steps of
 * the same call. Read status is reported after most handled paths.
 */
package com.galdarix.uhome.pushui.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.pushui.common.ui.MToast;
import com.galdarix.uhome.pushui.utils.MsgDispatchUtil;
import com.galdarix.uhome.pushui.utils.MsgParserUtil;
import com.galdarix.uhome.pushui.utils.Utils;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uppush.ActivityLifecycle;
import com.galdarix.uhome.uppush.Log;
import com.galdarix.uhome.uppush.PushCenter;
import com.galdarix.uhome.uppush.Settings;
import com.galdarix.uhome.uppush.data.PushData;
import com.galdarix.uhome.uppush.delegate.NotificationClickDelegate;
import com.galdarix.uhome.uppush.model.ExtData;
import com.galdarix.uhome.uppush.model.ExtDataApi;
import com.galdarix.uhome.uppush.model.ExtDataDevControl;
import com.galdarix.uhome.uppush.model.ExtDataPage;
import com.galdarix.uhome.uppush.model.UpPushMessage;
import com.galdarix.uhome.uppush.model.View;
import com.galdarix.uhome.uppush.model.api.ShortUrlResponseBean;
import com.galdarix.uhome.vdn.VirtualDomain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CommonPushReceiver extends BroadcastReceiver {

    /**
     * Keys of the trace variable map that showBtnToast builds.
     */
    public static final String MSG_ID = "msgID";
    public static final String HYPERLINK = "hyperlink";
    public static final String CONTENT_TXT = "content_txt";
    /**
     * Event ids passed to traceEventWithVariable when a button toast is shown and when it is
     * clicked.
     */
    public static final String TRACE_SHOW_BTN_TOAST = "MB16378";
    public static final String TRACE_BTN_TOAST_CLICK = "MB16379";

    /**
     * True only while handling a NOTIFICATION_OPEN broadcast, which lets execImmediately and
     * handleDialogShow act even with the app in the background. It is reset at the start of each
     * onReceive because one registered instance handles every broadcast.
     */
    public boolean isNotificationOpen = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        isNotificationOpen = false;
        Log.logger().info("[UI_BROADCAST_RECEIVER] receive a message. Intent is {}", intent);
        if (intent == null) {
            return;
        }
        Log.logger().info("[UI_BROADCAST_RECEIVER] receive a message is {}", intent.getExtras());
        // Only the action registered in UPPushPresenter goes further, and other actions return
        // before the badge changes.
        if (!TextUtils.equals(intent.getAction(), "com.galdarix.uhome.uplus.message.intent.ORIGIN_NEW_MESSAGE")) {
            return;
        }

        // This runs for every matching broadcast before the receive type or content is checked, so
        // the badge also grows for messages dropped later as empty or not needing processing.
        Settings.getInstance().onReceiveMessage();

        //修改角标数量 + 1
        PushCenter.getInstance().setBadge(PushCenter.getInstance().getBadgeCount() + 1);

        final String message = intent.getStringExtra("MESSAGE");
        final String receiveType = intent.getStringExtra("RECEIVE_TYPE");

        // dispatchData is built from the raw string before parsing, so it exists even when
        // UpPushMessage.build fails.
        PushData dispatchData = createDispatchData(message, receiveType, intent);

        UpPushMessage msg = null;
        // A build failure leaves msg null. NOTIFICATION_RECEIVE then stops in needProcessMessage,
        // while NOTIFICATION_OPEN may still launch the app before parseMsg stops on the null msg.
        try {
            msg = UpPushMessage.build(message);
        } catch (Throwable e) {
            Log.logger().warn("UpPushMessage build error, throwable = " + e);
        }

        // 根据消息来源做不同的处理
        if (TextUtils.equals(receiveType, "NOTIFICATION_RECEIVE")) {
            // A merely received notification is handled here only when the app is in the
            // foreground and extParam.actWithNotify is true.
            if (!needProcessMessage(context, msg)) {
                return;
            }
        } else if (TextUtils.equals(receiveType, "NOTIFICATION_OPEN")) {
            isNotificationOpen = true;
            //点击通知栏进来的，如果mainPage没有退到后台，什么也不做
            if (!targetPageIsMainPage(msg)) {
                // The main page is opened when it is missing or the app is in the background; the
                // message's own target is handled later by parseMsg.
                launchAppWhenBackground(context);
            }
        } else if (TextUtils.equals(receiveType, "CUST_MESSAGE")) {
            Log.logger().info("common push receiver got a custom message.");
        }

        // An empty payload returns here, after the badge and any app launch have already happened.
        if (TextUtils.isEmpty(message)) {
            Log.logger().warn(" common push receiver message data is empty.");
            return;
        }

        Log.logger().warn(" common push receiver message parse message and handle.");
        // Parse errors are logged and not rethrown, so one bad payload does not break later
        // broadcasts.
        try {
            parseMsg(context, msg, dispatchData);
        } catch (Exception e) {
            Log.logger().warn("parse message error", e);
        }
    }

    private boolean targetPageIsMainPage(UpPushMessage msg) {
        // Matching is by substring: a target page "abc/home?tab=2" matches a configured main URL
        // "abc/home". Blank targets, blank entries and an empty list all give false.
        if (msg != null && msg.getBody() != null && msg.getBody().getExtData() != null) {
            //检测是跳到首页的通知，如果跳到首页的通知，不做处理，因为首页已经启动。
            String targetUrl = msg.getBody().getExtData().getTargetPage();
            String[] mainPageVDNUrls = Settings.getInstance().getMainActivityVDNUrls();
            if (!UpBaseHelper.isBlank(targetUrl) && mainPageVDNUrls != null && mainPageVDNUrls.length != 0) {
                for (String mainPageVDNUrl : mainPageVDNUrls) {
                    if (!UpBaseHelper.isBlank(mainPageVDNUrl) && targetUrl.contains(mainPageVDNUrl)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private PushData createDispatchData(final String message, final String receiveType, final Intent intent) {
        PushData dispatchData = new PushData();
        dispatchData.setMessage(message);
        dispatchData.setReceiveType(receiveType);
        // Notification fields exist only for the two notification types. NOTIFICATION_ID falls
        // back to -1 when absent.
        if (TextUtils.equals(receiveType, "NOTIFICATION_RECEIVE")
                || TextUtils.equals(receiveType, "NOTIFICATION_OPEN")) {
            dispatchData.setNotificationId(intent.getIntExtra("NOTIFICATION_ID", -1));
            dispatchData.setNotificationTitle(intent.getStringExtra("NOTIFICATION_TITLE"));
            dispatchData.setNotificationAlert(intent.getStringExtra("NOTIFICATION_ALERT"));
        }
        return dispatchData;
    }

    // 在前台才需要处理
    public boolean needProcessMessage(Context context, UpPushMessage msg) {

        //前台进来的消息需要处理.
        if (Utils.isBackground(context)) {
            Log.logger().info("app in background, don't process this message. ");

            return false;
        }

        Log.logger().info("app is FOREGROUND, message need process. ");
        //如果处于前台，actWithNotify为true的消息需要进行处理
        if (msg != null && msg.getBody() != null && msg.getBody().getExtParam() != null) {
            if (msg.getBody().getExtParam().isActWithNotify()) {
                Log.logger().info("message actWithNotify is true, really need process message. ");
                return true;
            }
        }

        Log.logger().info("message doesn't have [body.extParam.actWithNotify] or it's not true, no need process message. ");
        Log.logger().warn("don't need process message ");
        return false;
    }

    private void reportStatus(UpPushMessage msg) {
        // The callback only logs, so a failed report does not change how the message is handled.
        if (!MsgParserUtil.needReport(msg)) {
            Log.logger().info("[ReportStatus] readStatus is 1 , no need report status, msg : {}", msg);
            return;
        }
        PushCenter.getInstance().reportStatus(msg.getMsgId(), (success, result) -> {
            Log.logger().info(
                    "[ReportStatus] CommonPushReceiver taskId {} result {} and {}",
                    msg.getMsgId(),
                    success,
                    result
                    );
        });
    }

    private void parseMsg(Context context, UpPushMessage msg, PushData dispatchData) {
        // A message whose extData has targetPage or targetPage_s takes the jump path and its view
        // is ignored completely.
        if (msg == null || msg.getBody() == null) {
            Log.logger().warn("parse message body is null.");
            return;
        }
        Log.logger().warn("parse message msg is {}.", msg);

        if (hasTargetPage(msg.getBody().getExtData())) {
            execImmediately(context, msg, dispatchData);
            reportStatus(msg);
        } else {
            show(context, msg, dispatchData);
        }
    }

    private void show(Context context, UpPushMessage msg, PushData dispatchData) {
        Log.logger().warn("show message msg is {}.", msg);
        // Without a view the data is forwarded and the status reported, with no UI shown.
        if (msg.getBody().getView() == null) {
            dispatchMessage(context, msg, dispatchData);
            reportStatus(msg);
            return;
        }

        // Mapping of showType values: 0 toast, 6 button toast, 2/3/20/21/22 dialog, 4/5 logged as
        // unsupported, -1 no-UI execution. For example, 21 goes to handleDialogShow. Any other
        // value, including 1, does nothing and reports nothing.
        int showType = msg.getBody().getView().getShowType();

        if (isShowToast(showType)) {
            showToast(context, msg);
            reportStatus(msg);
            dispatchMessage(context, msg, dispatchData);
        } else if (isShowBtnToast(showType)) {
            // The button toast path neither reports status nor forwards data.
            showBtnToast(context, msg);
        } else if (isShowDialog(showType) || isShowDialogNotify(showType)) {
            handleDialogShow(context, msg, dispatchData);
        } else if (isShowRedMark(showType)) {
            Log.logger().warn("red mark, unsupported display type");
        } else if (isShowRedMarkDialogNotify(showType)) {
            Log.logger().warn("red mark, unsupported display type");
        } else if (isExecNoUi(showType)) {
            // In no-UI mode only API or deliverData is forwarded. Device controls are ignored, and
            // without API data nothing is reported.
            if (isHaveApiNew(msg.getBody().getExtData())) {
                MsgDispatchUtil.dispatchApiMessage(context, dispatchData, false);
                reportStatus(msg);
            }
        }
    }

    private void handleDialogShow(Context context, UpPushMessage msg, PushData dispatchData) {
        // A dialog is shown only when opened from the notification or when the app is in the
        // foreground; otherwise the message is dropped without a report. When no button's callId
        // matches a page, API or device control, the data is forwarded and reported at once. When
        // one matches, that is not done here, and the message and dispatch data still go to the
        // dialog activity.
        if (isNotificationOpen || !Utils.isBackground(context)) {
            if (!haveBtnMatching(msg)) {
                dispatchMessage(context, msg, dispatchData);
                reportStatus(msg);
            }
            showDialog(context, msg, dispatchData);
        }
    }

    private boolean isHaveApiNew(ExtData extData) {
        // Counts as having API data when api.apiType is non-empty or deliverData is not blank.
        return isHaveApi(extData) || (extData != null && !UpBaseHelper.isBlank(extData.getDeliverData()));
    }

    private boolean isHaveApi(ExtData extData) {
        return extData != null && extData.getApi() != null && !TextUtils.isEmpty(extData.getApi().getApiType());
    }

    private boolean isHaveDev(ExtData extData) {
        return extData != null
                && extData.getDevControls() != null
                && extData.getDevControls().size() > 0;
    }

    private boolean haveBtnMatching(UpPushMessage msg) {
        // Returns true as soon as any button's callId equals a page callId, the API callId or a
        // device-control callId. For example, a button callId of 2 against pages with callIds 1
        // and 2 gives true.
        if (msg.getBody().getExtData() == null
                || msg.getBody().getView() == null
                || msg.getBody().getView().getBtns() == null) {
            return false;
        }
        ExtData extData = msg.getBody().getExtData();
        for (int i = 0; i < msg.getBody().getView().getBtns().size(); i++) {
            int callId = msg.getBody().getView().getBtns().get(i).getCallId();
            if (isCallIdMatchPages(extData.getPages(), callId)
                    || isCallIdMatchApi(extData.getApi(), callId)
                    || isCallIdMatchDev(extData.getDevControls(), callId)) {
                return true;
            }
        }
        return false;
    }

    private boolean isCallIdMatchDev(List<ExtDataDevControl> devControls, int callId) {
        if (devControls == null) {
            return false;
        }

        for (int i = 0; i < devControls.size(); i++) {
            if (devControls.get(i).getCallId() == callId) {
                return true;
            }
        }
        return false;
    }

    private boolean isCallIdMatchPages(List<ExtDataPage> pages, int callId) {
        if (pages == null) {
            return false;
        }

        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).getCallId() == callId) {
                return true;
            }
        }
        return false;
    }

    private boolean isCallIdMatchApi(ExtDataApi api, int callId) {
        if (api == null) {
            return false;
        }
        return api.getCallId() == callId;
    }

    private boolean hasTargetPage(ExtData extData) {
        if (extData == null) {
            return false;
        }
        // Either the full URL or the short-URL form is enough to trigger an immediate jump.
        return !TextUtils.isEmpty(extData.getTargetPage()) || !TextUtils.isEmpty(extData.getTargetPage_s());
    }

    private void showToast(Context context, UpPushMessage msg) {
        // Empty content shows nothing, but show still reports and forwards afterwards.
        if (!TextUtils.isEmpty(msg.getBody().getView().getContent())) {
            String desc = msg.getBody().getView().getContent();
            new MToast(context, desc);
        }
    }

    private View.Btn getFirstViewButton(List<View.Btn> btns) {
        if (btns == null || btns.isEmpty()) {
            return null;
        }
        return btns.get(0);
    }

    private void showBtnToast(Context context, UpPushMessage msg) {
        if (!TextUtils.isEmpty(msg.getBody().getView().getContent())) {
            // Only the first button is used. With no buttons, callId 0 and empty text are used, so
            // findUrl looks for a page with callId 0.
            View.Btn firstButton = getFirstViewButton(msg.getBody().getView().getBtns());
            int whichButton = firstButton == null ? 0 : firstButton.getCallId();
            String btnText = firstButton == null ? "" : firstButton.getText();
            String contentText = msg.getBody().getView().getContent();
            // A missing extData or page list leaves the link null.
            ExtData extData = msg.getBody().getExtData();
            String hyperLink = extData == null ? null : findUrl(context, whichButton, extData.getPages());
            Map<String, String> traceVariables = new HashMap<>();
            traceVariables.put(MSG_ID, msg.getMsgId());
            traceVariables.put(CONTENT_TXT, contentText);
            // String.valueOf stores a missing link as the text "null" in the trace map.
            traceVariables.put(HYPERLINK, String.valueOf(hyperLink));

            // The current activity is preferred as the toast's context, with the receiver context
            // used when none is tracked.
            Activity activity = ActivityLifecycle.getInstance().getCurrentActivity();
            // The same trace map is shared by the show event below and the later click event. The
            // click is also passed to the analytics click injector.
            new MToast(activity == null ? context : activity, contentText, btnText, hyperLink, (v) -> {
                ViewClickInjector.viewOnClick(null, v);
                Settings.getInstance().traceEventWithVariable(TRACE_BTN_TOAST_CLICK, traceVariables);
            });
            Settings.getInstance().traceEventWithVariable(TRACE_SHOW_BTN_TOAST, traceVariables);
        }
    }


    private String findUrl(Context context, int whichButton, List<ExtDataPage> pages) {
        // Returns the jump URL of the first non-null page whose callId equals the button's callId.
        // A match returns at once, even if getJumpUrl gives null, and later pages are not checked.
        if (pages == null) {
            return null;
        }
        for (ExtDataPage page : pages) {
            if (page == null || page.getCallId() != whichButton) {
                continue;
            }
            return MsgParserUtil.getJumpUrl(context, page);
        }
        return null;
    }

    // 自定义dialog
    private void showDialog(final Context context, final UpPushMessage msg, final PushData dispatchData) {
        // A daemon timer fires at once and then every 1000 ms. While the top activity is a skip
        // page the task returns without cancelling, so it retries each second. After one start
        // attempt, whether it succeeds or fails, the timer is cancelled.
        final Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 顶层页面属于配置的跳过页面时，不进行弹窗
                if (isSkipPage(context)) {
                    return;
                }

                Intent intent = new Intent(context, PushDialogActivity.class);
                // NEW_TASK is needed because the context may be a non-activity context, such as
                // the one passed to the receiver.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("message", msg);
                intent.putExtra("dispatch_data", dispatchData);
                try {
                    context.startActivity(intent);
                } catch (Throwable e) {
                    Log.logger().warn("showDialog run startActivity failure");
                    Log.logger().warn("showDialog run: ", e);
                }
                timer.cancel();
            }
        }, 0, 1000);
    }

    private static boolean isSkipPage(Context context) {
        // Only the top activity of the most recent task is examined. When no task info is
        // returned, the dialog is not held back.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        if (tasksInfo == null || tasksInfo.isEmpty()) {
            Log.logger().warn("warning, not task");
            return false;
        }
        String topActivity = tasksInfo.get(0).topActivity.getClassName();
        return noSkipPageIsRunning(topActivity);
    }

    /**
     * 当前顶层Activity属于配置的跳过页面时，返回true
     *
     * @param activityName 当前顶层Activity
     * @return true,顶层页面是配置的跳过页面
     */
    private static boolean noSkipPageIsRunning(String activityName) {
        // Matching is by substring of class names, so a top activity "a.b.SplashActivity" matches
        // a configured class named "a.b.SplashActivity". An empty configuration never skips.
        if (TextUtils.isEmpty(activityName)) {
            return false;
        }
        List<Class> allowedResumePageClasses = Settings.getInstance().getSkipResumeActivityClass();
        if (allowedResumePageClasses == null || allowedResumePageClasses.isEmpty()) {
            return false;
        }
        for (Class allowedResumePageClass : allowedResumePageClasses) {
            if (allowedResumePageClass != null && activityName.contains(allowedResumePageClass.getName())) {
                return true;
            }
        }
        return false;
    }

    // 唤起App
    // 首页不存在或应用在后台时，跳转到首页
    private void launchAppWhenBackground(final Context context) {

        // The main page opens when it is missing or the app is backgrounded, even if it already
        // exists.
        if (!Utils.isMainActivityExist() || Utils.isBackground(context)) {
            gotoFirstMainPage();
        }
    }

    private void execImmediately(Context context, UpPushMessage msg, PushData dispatchData) {
        // parseMsg reports status right after this returns, before any asynchronous short-URL
        // conversion below has finished.
        Log.logger().warn("show execImmediately msg is {}.", msg);
        // 直接处理
        if (msg.getBody().getExtData() == null) {
            Log.logger().warn("message no extData is empty.");
            return;
        }
        final String targetPage = msg.getBody().getExtData().getTargetPage();
        final String targetPage_s = msg.getBody().getExtData().getTargetPage_s();
        if (TextUtils.isEmpty(targetPage) && TextUtils.isEmpty(targetPage_s)) {
            Log.logger().warn("message targetPgge and targetPage_s both is empty.");
            return;
        }

        // 用户点击了通知栏 或者 应用在前台时才处理
        if (isNotificationOpen || !Utils.isBackground(context)) {
            Log.logger().info("receive message, do immediately");

            // 目标页不是首页且首页不存在时，先打开首页
            if (!targetPageIsMainPage(msg) && !isNotificationOpen) {
                // This is skipped for notification opens because onReceive already ran
                // launchAppWhenBackground for them.
                if (!Utils.isMainActivityExist()) {
                    gotoFirstMainPage();
                }
            }

            // The full targetPage wins over targetPage_s, and no conversion call is made when it
            // is present.
            if (!TextUtils.isEmpty(targetPage)) {
                Log.logger().info("receive message, targetpage is not empty");
                // 使用targetPage跳转
                jumpTheRealLink(msg, dispatchData, targetPage);

            } else {
                Log.logger().info("receive message, targetpage is empty");
                // 没有targetPage转换短链
                if (!TextUtils.isEmpty(targetPage_s)) {
                    Log.logger().info("receive message, targetpage_s is not empty");
                    // Both short URLs are sent, but only the result whose shortUrl equals
                    // targetPage_s is used. Its URL is written back into extData before the jump,
                    // so a delegate sees the resolved page. A failure, a null result or no match
                    // means no jump.
                    PushCenter.getInstance().batchConvertShortUrl(new String[]{targetPage_s, msg.getBody().getExtData().getReviewPage_s()}, (isSuccessful, result) -> {
                        Log.logger().info("batchConvertShortUrl isSuccessful {}  return {}", isSuccessful, result);
                        if (!isSuccessful || result == null) {
                            return;
                        }
                        for (ShortUrlResponseBean.ShortUrlItemBean bean : result) {
                            if (bean == null || TextUtils.isEmpty(bean.getShortUrl())) {
                                continue;
                            }
                            if (!bean.getShortUrl().equals(targetPage_s)) {
                                continue;
                            }
                            msg.getBody().getExtData().setTargetPage(bean.getUrl());
                            jumpTheRealLink(msg, dispatchData, bean.getUrl());
                            break;
                        }
                    });
                }
            }
        } else { // 应用在后台且不是点击通知栏进来的消息
            Log.logger().warn("app in back and custom msg or just receive a msg, execImmediately drop it");
        }
    }

    // 优先交给自定义的通知点击代理处理，否则直接跳转
    private void jumpTheRealLink(UpPushMessage msg, PushData dispatchData, String targetPage) {
        NotificationClickDelegate notificationClickDelegate = Settings.getInstance().getNotificationClickDelegate();
        // The delegate takes over only when customNotificationClick returns true; otherwise the
        // page opens through VirtualDomain.
        if (notificationClickDelegate != null && notificationClickDelegate.customNotificationClick(dispatchData, msg)) {
            notificationClickDelegate.handleNotificationClick(dispatchData, msg);
        } else {
            VirtualDomain.getInstance().goToPage(targetPage);
        }
    }

    // 首页
    private void gotoFirstMainPage() {
        String mainActivityVDNUrl = Settings.getInstance().getMainActivityVDNUrl();
        // With no main page URL configured, nothing is opened.
        if (TextUtils.isEmpty(mainActivityVDNUrl)) {
            return;
        }
        Log.logger().info("start first main URl {}", mainActivityVDNUrl);
        VirtualDomain.getInstance().goToPage(mainActivityVDNUrl);
    }

    private void dispatchMessage(Context context, UpPushMessage msg, PushData dispatchData) {
        // API data alone is forwarded as API, device controls alone as a device message, and both
        // as API followed by device. Only the first device control is ever forwarded, and with
        // neither nothing happens.
        ExtData extData = msg.getBody().getExtData();
        if (isHaveApiNew(extData)
                && !isHaveDev(extData)) {

            MsgDispatchUtil.dispatchApiMessage(context, dispatchData, false);

        } else if (!isHaveApiNew(extData)
                && isHaveDev(extData)) {
            MsgDispatchUtil.dispatchDevMessage(context, extData.getDevControls().get(0), dispatchData, false);

        } else if (isHaveApiNew(extData)
                && isHaveDev(extData)) {

            MsgDispatchUtil.dispatchApiMessage(context, dispatchData, false);

            MsgDispatchUtil.dispatchDevMessage(context, extData.getDevControls().get(0), dispatchData, false);
        }
    }

    private boolean isExecNoUi(int showType) {
        // -1 marks messages that run without any view.
        return showType == -1;
    }

    private boolean isShowBtnToast(int showType) {
        return showType == 6;
    }

    private boolean isShowDialog(int showType) {
        return showType == 2 || showType == 20 || showType == 21 || showType == 22;
    }

    private boolean isShowDialogNotify(int showType) {
        return showType == 3;
    }

    private boolean isShowNotify(int showType) {
        return showType == 1;
    }

    private boolean isShowRedMark(int showType) {
        return showType == 4;
    }

    private boolean isShowRedMarkDialogNotify(int showType) {
        return showType == 5;
    }

    private boolean isShowToast(int showType) {
        return showType == 0;
    }
}
