/*
 * Shares an image or a web link through the Umeng social SDK and reports the outcome to a caller's
 * callback. umengShare checks its input, stores the callback and a weak reference to the activity
 * in fields, then shareToPlatform builds the media, maps the platform name and starts the share.
 * The single shareListener later turns Umeng's result, error and cancel events into UpBaseResult
 * values sent to the stored callback. showUninstallToast and release both read the stored activity
 * reference, so they only act after a share has set it.
 */
package com.galdarix.uhome.uplus.plugins.share;

import android.app.Activity;
import android.text.TextUtils;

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
import java.util.HashMap;
import java.util.Map;

public class UpShareWebPlugin extends UpPluginBase implements UpSharePluginDelegate {

    /**
     * Set by each umengShare call and read by shareListener when Umeng reports back, so a later
     * call replaces the target of any share still in flight.
     */
    UpBaseCallback<UpShareResult> callback;
    /**
     * Weak, so the plugin does not keep a finished activity alive; showUninstallToast and release
     * check it for null before use.
     */
    private WeakReference<Activity> activityReference;
    /**
     * One listener instance serves every share. Each event below builds an UpShareResult carrying
     * the type string for the reported platform and sends it to the callback field, not to a
     * per-call callback.
     */
    private final UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA shareMedia) {
            UpPluginLog.logger().info("UpShareWebPlugin.UMShareListener.onStart: shareMedia = '{}'", shareMedia);
        }

        @Override
        public void onResult(SHARE_MEDIA shareMedia) {
            UpPluginLog.logger().info("UpShareWebPlugin.UMShareListener.onResult: shareMedia = '{}'", shareMedia);
            String type = UpSharePluginHelper.shareMediaToType(shareMedia);
            UpShareResult data = new UpShareResult();
            data.setShareType(type);
            // An empty type means the helper had no string for this platform, which is reported as
            // an illegal argument instead of success.
            if (TextUtils.isEmpty(type)) {
                invokeIllegalArgument(callback, data);
            } else {
                invokeSuccess(callback, data);
            }
        }

        @Override
        public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
            String tips = throwable.getMessage();
            UpPluginLog.logger().error("UpShareWebPlugin.UMShareListener.onError(): shareMedia = '" + shareMedia + "', message = '" + tips + "'", throwable);
            String type = UpSharePluginHelper.shareMediaToType(shareMedia);
            UpShareResult data = new UpShareResult();
            data.setShareType(type);
            data.setShareInfo(tips);
            UpBaseResult result;
            // A missing app shows up here only in the message text, so the check matches the
            // Chinese text for error 2008, app not installed. A null message falls through to the
            // generic share-failed code 160001.
            if (tips != null && tips.contains("错误码：2008 错误信息：没有安装应用")) {
                showUninstallToast();
                result = new UpBaseResult<>(UpBaseCode.FAILURE, data, "150001", "应用未安装");
            } else {
                result = new UpBaseResult<>(UpBaseCode.FAILURE, data, "160001", "分享失败");
            }
            // The raw message is kept in shareInfo so the action layer can forward it to the
            // container as desc.
            invokeCallback(result, UpShareWebPlugin.this.callback);
        }

        @Override
        public void onCancel(SHARE_MEDIA shareMedia) {
            UpPluginLog.logger().info("UpShareWebPlugin.UMShareListener.onCancel: shareMedia = '{}'", shareMedia);
            String type = UpSharePluginHelper.shareMediaToType(shareMedia);
            UpShareResult data = new UpShareResult();
            data.setShareType(type);
            invokeCancel(callback, data);
        }

    };
    /**
     * Keys are the platform names callers pass in UpShare. A name not listed here, including a
     * differently cased one such as qq, yields null from get.
     */
    private final Map<String, SHARE_MEDIA> platformMap = new HashMap<String, SHARE_MEDIA>() {{
        put("Sina", SHARE_MEDIA.SINA);
        put("WechatSession", SHARE_MEDIA.WEIXIN);
        put("WechatTimeLine", SHARE_MEDIA.WEIXIN_CIRCLE);
        put("WechatFavorite", SHARE_MEDIA.WEIXIN_FAVORITE);
        put("QQ", SHARE_MEDIA.QQ);
        put("QQzone", SHARE_MEDIA.QZONE);

    }};

    /**
     * A cancel is reported with a FAILURE code and is told apart from real failures only by extra
     * code 160002.
     */
    private <ExtraData> void invokeCancel(UpBaseCallback<ExtraData> callback, ExtraData extraData) {
        UpBaseResult result = new UpBaseResult<>(UpBaseCode.FAILURE, extraData,
                "160002",
                "取消分享");
        invokeCallback(result, callback);
    }

    private <ExtraData> void invokeSuccess(UpBaseCallback<ExtraData> callback, ExtraData extraData) {
        UpBaseResult<ExtraData> result = createSuccessResult(extraData);
        invokeCallback(result, callback);
    }

    private <ExtraData> void invokeFailure(UpBaseCallback<ExtraData> callback, String errCode, String errInfo) {
        UpBaseResult<ExtraData> result = createFailureResult(errCode, errInfo);
        invokeCallback(result, callback);
    }


    @Override
    public void umengShare(Activity activity, UpShare share, UpShareListener listener, UpBaseCallback<UpShareResult> callback) {
        // Gio监测上报
        UpPluginTrace.getInstance().gioTrace("MB17883");
        // A missing share is rejected before any field changes, so an earlier share's callback
        // stays in place.
        if (share == null) {
            invokeIllegalArgument(callback);
            return;
        }
        // The call stops before storing the callback or activity, so fields from an earlier share
        // are left as they were.
        if(activity == null || activity.isFinishing()) {
            UpPluginLog.logger().info("UpShareWebPlugin/umengShare is cancel because activity is NULL");
            return;
        }
        // Stored before the share starts because shareListener reads these fields when Umeng calls
        // back.
        this.callback = callback;
        activityReference = new WeakReference<>(activity);
        ShareAction action = new ShareAction(activityReference.get());

        //图片和链接
        UpShareType shareType = share.getShareType();
        try {
            // Any exception thrown while building or starting the share becomes the share-failed
            // result 160001, so the caller gets a result instead of the exception.
            shareToPlatform(activity, share, callback, action, shareType);
        } catch (Exception e) {
            UpPluginLog.logger().info("umengShare error :{}", e);
            invokeFailure(callback, "160001", "分享失败");
        }
    }

    /**
     * 分享平台
     */
    private void shareToPlatform(Activity activity,
                                 UpShare share,
                                 UpBaseCallback<UpShareResult> callback,
                                 ShareAction action,
                                 UpShareType ShareType) {
        // Image shares attach the image with its thumbnail, and if no image is set no media is
        // attached. Every other type, including null, builds a web link card from link, title,
        // description and an optional thumbnail.
        if (isImageType(ShareType)) {
            UMImage image = share.getImage();
            if (image != null) {
                image.setThumb(share.getThumImage());
                action.withMedia(image);
            }
        } else {
            UMWeb web = new UMWeb(share.getLink());
            web.setTitle(share.getTitle());
            web.setDescription(share.getDesc());
            UMImage thumImage = share.getThumImage();
            if (thumImage != null) {
                web.setThumb(thumImage);
            }
            action.withMedia(web);
        }

        SHARE_MEDIA platformName = platformMap.get(share.getPlatformType());
        UpPluginLog.logger().info("UpShareWebPlugin/umengShare platformName = {}, shareType = {}", platformName, ShareType);
        // Only Sina gets an install check up front; for other platforms a missing app surfaces
        // later through shareListener.onError. Calling equals on the constant keeps a null
        // platformName from throwing here.
        if (SHARE_MEDIA.SINA.equals(platformName) && !UpSharePluginHelper.isSinaInstalled(activity)) {
            showUninstallToast();
            invokeFailure(callback, "150001", "应用未安装");
            return;
        }

        // The outcome arrives later through shareListener, which reports to the callback field
        // rather than to the parameter.
        action.setPlatform(platformName).setCallback(shareListener).share();
    }

    public void release() {
        // Skips the release if no share has run yet or the activity has been collected.
        if(activityReference != null && activityReference.get() != null){
            UMShareAPI.get(activityReference.get()).release();
        }

    }

    private void showUninstallToast() {
        if(activityReference != null && activityReference.get() != null){
            // The prompt appears only when the helper identifies the host as the Uplus app;
            // otherwise the failure result is the only signal.
            if (UpSharePluginHelper.isUplusApp(activityReference.get())) {
                UpSharePluginHelper.showUninstall(activityReference.get());
            }
        }
    }


    /**
     * 分享小程序
     */
    @Override
    public void umengShareMiniProgram(Activity activity, UpShareMini upShareMini, UpShareListener listener, UpBaseCallback<UpShareResult> callback) {
    }

    /**
     * 是否是图片类型
     */
    private boolean isImageType(UpShareType type) {
        // The constant comes first, so a null type returns false and takes the web path.
        return UpShareType.IMAGE.equals(type);
    }
}
