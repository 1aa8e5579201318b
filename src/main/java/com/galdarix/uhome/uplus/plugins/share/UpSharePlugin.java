/*
 * Shows a bottom share panel for one UpShare at a time, passes the chosen platform to the Umeng
 * social SDK, and reports outcomes through an UpBaseCallback. umengShare stores the callback,
 * listener, activity and share, opens a PopupWindow holding an UpShareView, and dims the activity
 * window. Clicks reach shareViewListener, which shares through doShareLogic, opens the link in a
 * browser, or cancels. Umeng later reports through shareListener, which turns the platform into a
 * type code and sends success, failure or cancel. The share field marks the panel as open and is
 * cleared when the popup is dismissed.
 */
package com.galdarix.uhome.uplus.plugins.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.plugins.core.UpPluginBase;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.uplus.plugins.core.UpPluginTrace;
import com.galdarix.uhome.uplus.plugins.share.bean.UpShareMini;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.lang.ref.WeakReference;

/**
 * 分享组件
 */
public class UpSharePlugin extends UpPluginBase implements UpSharePluginDelegate {

    private UpShareListener upShareListener;
    /**
     * Held weakly so the plugin does not keep the activity alive. Each use checks get() for null
     * first, except doShareLogic, which runs only after share() has made that check.
     */
    private WeakReference<Activity> activityReference;


    /**
     * 友盟分享监听器
     */
    private final UMShareListener shareListener = new UMShareListener() {

        /**
         * 分享开始回调API
         *
         * @param share_media
         */
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            UpPluginLog.logger().info("UpSharePlugin.UMShareListener.onStart: shareMedia = '{}'", share_media);
        }

        /**
         * 分享回调API
         *
         * @param share_media
         */
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            UpPluginLog.logger().info("UpSharePlugin.UMShareListener.onResult: shareMedia = '{}'", share_media);
            // Maps the platform to its type code, e.g. WEIXIN to "1003". A platform outside the
            // six mapped ones yields null, which is reported through invokeIllegalArgument instead
            // of success.
            String shareType = UpSharePluginHelper.shareMediaToType(share_media);

            UpShareResult result = new UpShareResult();
            result.setShareType(shareType);

            if(TextUtils.isEmpty(shareType)) {
                invokeIllegalArgument(callback, result);
            } else {
                invokeSuccess(callback, result);
            }
        }

        /**
         * 分享错误回调API
         *
         * @param share_media
         * @param throwable
         */
        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // The message may be null; it is checked before the uninstall match below.
            String info = throwable.getMessage();

            UpPluginLog.logger().error("UpSharePlugin.UMShareListener.onError(): shareMedia = '" + share_media + "', message = '" + info + "'", throwable);

            String shareType = UpSharePluginHelper.shareMediaToType(share_media);

            UpShareResult result = new UpShareResult();
            result.setShareType(shareType);
            result.setShareInfo(info);

            UpBaseResult<UpShareResult> upBaseResult;
            // A null message skips this branch. The Umeng not-installed text is matched as a
            // substring. The hint is shown only when the host package is the uplus app, but the
            // caller gets SHARE_APP_UNINSTALL_CODE instead of SHARE_FAILURE_CODE either way.
            if (info != null && info.contains(APP_UNINSTALL_ERROR)) {
                if (activityReference != null && activityReference.get() != null && UpSharePluginHelper.isUplusApp(activityReference.get())) {
                    UpSharePluginHelper.showUninstall(activityReference.get());
                }
                upBaseResult = new UpBaseResult<>(UpBaseCode.FAILURE, result, SHARE_APP_UNINSTALL_CODE, SHARE_APP_UNINSTALL_INFO);
            } else {
                upBaseResult = new UpBaseResult<>(UpBaseCode.FAILURE, result, SHARE_FAILURE_CODE, SHARE_FAILURE_INFO);
            }
            invokeCallback(upBaseResult, callback);

        }

        /**
         * 分享取消回调API
         *
         * @param share_media
         */
        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            UpPluginLog.logger().info("UpSharePlugin.UMShareListener.onCancel: shareMedia = '{}'", share_media);

            String shareType = UpSharePluginHelper.shareMediaToType(share_media);

            UpShareResult result = new UpShareResult();
            result.setShareType(shareType);
            // A cancel inside the platform app carries the share type, unlike the panel's own
            // cancel button, which passes null extra data.
            invokeCancel(callback, result);
        }
    };

    /**
     * 分享回调结果
     */
    UpBaseCallback<UpShareResult> callback;

    /**
     * 分享对象
     */
    private UpShare share;
    /**
     * 分享界面
     */
    private PopupWindow popupWindow;

    /**
     * 分享界面 监听器
     */
    UpShareViewListener shareViewListener = new UpShareViewListener() {
        @Override
        public void dismiss() {
            // UpShareView calls this after every click. Dismissing fires the OnDismissListener set
            // in umengShare, which restores window alpha and clears share.
            popupWindow.dismiss();
        }

        @Override
        public void share(SHARE_MEDIA media) {
            // The activity may have been collected since the panel opened; the click then ends
            // without invoking the callback.
            if (activityReference == null || activityReference.get() == null) {
                UpPluginLog.logger().info("share is cancel because activity is NULL");
                return;
            }
            // Sina is checked here, so a missing app fails at once with SHARE_APP_UNINSTALL_CODE.
            // WeChat platforms go straight to Umeng, and a not-installed error from Umeng is
            // handled in onError.
            if (SHARE_MEDIA.SINA.equals(media) && !UpSharePluginHelper.isSinaInstalled(activityReference.get())) {
                if (UpSharePluginHelper.isUplusApp(activityReference.get())) {
                    UpSharePluginHelper.showUninstall(activityReference.get());
                }
                invokeFailure(callback, SHARE_APP_UNINSTALL_CODE, SHARE_APP_UNINSTALL_INFO);
            } else {
                shareToPlatform(media);
            }
        }

        @Override
        public void openInBrowser() {
            if (activityReference == null || activityReference.get() == null) {
                UpPluginLog.logger().info("openInBrowser is cancel because activity is NULL");
                return;
            }
            // Any exception, such as ActivityNotFoundException when nothing can view the link, is
            // reported with its own code, distinct from SHARE_FAILURE_CODE.
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(share.getLink()));
                activityReference.get().startActivity(intent);

                UpShareResult result = new UpShareResult();
                result.setShareType(SHARE_TYPE_OPEN_IN_BROWSER);
                invokeSuccess(callback, result);
            } catch (Exception e) {
                e.printStackTrace();
                invokeFailure(callback, "200001", "浏览器打开失败！");
            }
        }

        @Override
        public void cancel() {
            // Passes null extra data, so the result carries no share type.
            invokeCancel(callback, null);
        }
    };

    /**
     * 分享回调：取消
     *
     * @param callback 回调
     * @param result 附加数据
     */
    private <ExtraData> void invokeCancel(UpBaseCallback<ExtraData> callback, ExtraData result) {
        // A cancel has no result code of its own: it is FAILURE with CANCEL_CODE, which callers
        // must check to tell a cancel from an error.
        UpBaseResult<ExtraData> upBaseResult = new UpBaseResult<>(UpBaseCode.FAILURE, result, CANCEL_CODE, CANCEL_INFO);
        invokeCallback(upBaseResult, callback);
    }

    private <ExtraData> void invokeSuccess(UpBaseCallback<ExtraData> callback, ExtraData result) {
        invokeCallback(createSuccessResult(result), callback);
    }

    private <ExtraData> void invokeFailure(UpBaseCallback<ExtraData> callback, String code, String info) {
        invokeCallback(createFailureResult(code, info), callback);
    }

    private <ExtraData> void invokeSharePanelOpened(UpBaseCallback<ExtraData> callback) {
        // Sent when umengShare is called while a panel is still open; the first caller's callback
        // and share stay in place.
        invokeCallback(new UpBaseResult<>(UpBaseCode.FAILURE, null, SHARE_PANEL_OPENED_CODE, SHARE_PANEL_OPENED_INFO), callback);
    }

    @Override
    public void umengShare(final Activity activity, UpShare share, UpShareListener upShareListener, UpBaseCallback<UpShareResult> callback) {
        // Traced before validation, so the event is recorded even for a null share.
        UpPluginTrace.getInstance().gioTrace("MB17883");

        if (share == null) {
            invokeIllegalArgument(callback);
            return;
        }
        // share doubles as the open-panel flag. It is set here and cleared only by the dismiss
        // listener below, so each plugin has at most one panel at a time.
        if (this.share == null) {
            // Returns with no callback and no stored state when the activity cannot host a popup.
            if (activity == null || activity.isFinishing()) {
                UpPluginLog.logger().info("umengShare is cancel because activity is NULL");
                return;
            }
            // Stored before the popup is shown because the click handlers and the Umeng listener
            // read these fields later.
            this.callback = callback;
            this.upShareListener = upShareListener;
            this.activityReference = new WeakReference<>(activity);
            this.share = share;
            //打开分享界面
            UpShareView upShareView = new UpShareView(activity);
            popupWindow = new PopupWindow(upShareView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.showAtLocation(upShareView, Gravity.BOTTOM, 0, 0);
            final Window window = activity.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Dims the host window to half opacity while the panel is up; onDismiss sets alpha
            // back to 1.
            params.alpha = 0.5f;
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.alpha = 1f;
                    window.setAttributes(params);
                    // Clearing share lets the next umengShare call open a new panel.
                    UpSharePlugin.this.share = null;
                }
            });
            upShareView.setUpShareViewListener(shareViewListener);
            // Hides the browser option for image shares, which have no link to open.
            upShareView.isShareImage(isShareImage());
        } else {
            invokeSharePanelOpened(callback);
        }
    }

    /**
     * 是否是分享图片
     *
     * @return true:分享图片
     */
    private boolean isShareImage() {
        // False once no share is held, e.g. after the panel was dismissed.
        return share != null && UpShareType.IMAGE.equals(share.getShareType());
    }

    /**
     * 分享到平台
     */
    private void shareToPlatform(SHARE_MEDIA shareMedia) {
        try {
            // Runs from the panel click before dismiss clears share. Any exception while building
            // or starting the ShareAction becomes SHARE_FAILURE_CODE.
            doShareLogic(shareMedia);
        } catch (Exception e) {
            UpPluginLog.logger().info("shareToPlatform error :{}", e);
            invokeFailure(callback, SHARE_FAILURE_CODE, SHARE_FAILURE_INFO);
        }
    }

    /**
     * 分享逻辑
     * @param shareMedia 分享平台
     */
    private void doShareLogic(SHARE_MEDIA shareMedia) {
        boolean isShareImage = isShareImage();
        // activityReference was checked for null by share() just before this runs.
        ShareAction action = new ShareAction(activityReference.get());
        if (isShareImage) {
            UMImage uMedia = share.getImage();
            // When getImage() returns null, the action is sent with no media attached.
            if (uMedia != null) {
                uMedia.setThumb(share.getThumImage());
                action.withMedia(uMedia);
            }
        } else {
            UMWeb web = new UMWeb(share.getLink());
            web.setTitle(share.getTitle());
            web.setDescription(share.getDesc());
            UMImage thumImg = share.getThumImage();
            // The thumbnail is optional for web shares; the link, title and description are set as
            // given.
            if (thumImg != null) {
                web.setThumb(thumImg);
            }
            action.withMedia(web);
        }
        // Results arrive later through shareListener, which maps them onto callback.
        action.setPlatform(shareMedia).setCallback(shareListener).share();
    }

    /**
     * 回收资源
     */
    public void release() {
        // Releases Umeng share resources for the held activity. It does nothing once the activity
        // is gone, and any exception is only printed.
        if (activityReference != null && activityReference.get() != null) {
            try {
                UMShareAPI.get(activityReference.get()).release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void umengShareMiniProgram(Activity activity, UpShareMini miniBean, UpShareListener listener, UpBaseCallback<UpShareResult> callback) {
    }
}
