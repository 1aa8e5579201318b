/*
 * Shares a mini-program card through the Umeng social SDK. umengShareMiniProgram checks its input,
 * stores the caller's callback and a weak reference to the activity, then calls shareMiniApp.
 * shareMiniApp builds a UMMin card, taking the thumbnail from getImage and the path from
 * getTargetPath, and hands it to a ShareAction wired to shareListener. The SDK answers through
 * shareListener, which turns each outcome into an UpShareResult and invokes the stored callback.
 * callback and activityReference are plugin-wide state, so each new share overwrites the previous
 * call's values, and the listener reads whatever was stored last.
 */
package com.galdarix.uhome.uplus.plugins.share.mini;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.plugins.core.UpPluginBase;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.uplus.plugins.core.UpPluginTrace;
import com.galdarix.uhome.uplus.plugins.share.UpShare;
import com.galdarix.uhome.uplus.plugins.share.UpShareListener;
import com.galdarix.uhome.uplus.plugins.share.UpSharePluginDelegate;
import com.galdarix.uhome.uplus.plugins.share.UpSharePluginHelper;
import com.galdarix.uhome.uplus.plugins.share.UpShareResult;
import com.galdarix.uhome.uplus.plugins.share.bean.UpShareMini;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class UpShareWxMiniPlugin extends UpPluginBase implements UpSharePluginDelegate {

    private final static String UMINI_URL = "https://www.qq.com";
    /**
     * Set only in umengShareMiniProgram. It is weak so the plugin does not keep the activity
     * alive, which means getImage, shareMiniApp, onError and release can each see null once the
     * activity is collected.
     */
    private WeakReference<Activity> activityReference;
    /**
     * Package-private and replaced on every accepted share; each shareListener method reports to
     * whichever callback is stored when the SDK answers.
     */
    UpBaseCallback<UpShareResult> callback;
    /**
     * One listener instance is used for all shares. It maps the SDK outcome to a result: success,
     * the not-installed failure, the generic failure, or the cancel failure.
     */
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            UpPluginLog.logger().info("UpShareWxMiniPlugin.UMShareListener.onStart: shareMedia = '{}'", share_media);
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            UpPluginLog.logger().info("UpShareWxMiniPlugin.UMShareListener.onResult: shareMedia = '{}'", share_media);
            String shareType = UpSharePluginHelper.shareMediaToType(share_media);
            UpShareResult shareResult = new UpShareResult();
            shareResult.setShareType(shareType);
            // Even when the SDK reports success, an unmapped platform (empty type) is answered as
            // an illegal-argument result carrying the result object.
            if (TextUtils.isEmpty(shareType)) {
                invokeIllegalArgument(callback, shareResult);
            } else {
                invokeSuccess(callback, shareResult);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // getMessage() may be null, and the contains check below is then skipped inside the
            // SDK callback.
            String message = throwable.getMessage();
            UpPluginLog.logger().error("UpShareWxMiniPlugin.UMShareListener.onError(): shareMedia = '" + share_media + "', message = '" + message + "'", throwable);
            String shareType = UpSharePluginHelper.shareMediaToType(share_media);
            UpShareResult shareResult = new UpShareResult();
            shareResult.setShareType(shareType);
            shareResult.setShareInfo(message);
            UpBaseResult result;
            // Only this exact SDK message text, with error code 2008, selects code 150001; any
            // other message, and a null message, gives 160001.
            if (null != message && message.contains("错误码：2008 错误信息：没有安装应用")) {
                // The uninstall prompt needs a live activity for which isUplusApp holds. Either
                // way, the callback result is the same 150001 failure.
                if (null != activityReference && null != activityReference.get()) {
                    if (UpSharePluginHelper.isUplusApp(activityReference.get())) {
                        UpSharePluginHelper.showUninstall(activityReference.get());
                    }
                }
                result = new UpBaseResult<>(UpBaseCode.FAILURE, shareResult, "150001", "应用未安装");
            } else {
                result = new UpBaseResult<>(UpBaseCode.FAILURE, shareResult, "160001", "分享失败");
            }
            invokeCallback(result, callback);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            UpPluginLog.logger().info("UpShareWxMiniPlugin.UMShareListener.onCancel: shareMedia = '{}'", share_media);
            String shareType = UpSharePluginHelper.shareMediaToType(share_media);
            UpShareResult shareResult = new UpShareResult();
            shareResult.setShareType(shareType);
            // A cancel is reported as UpBaseCode.FAILURE with code 160002, not as success.
            invokeCancel(callback, shareResult);
        }
    };

    @Override
    public void umengShare(Activity activity, UpShare shareInfo, UpShareListener upShareListener, UpBaseCallback<UpShareResult> callback) {

    }

    private <ExtraData> void invokeCancel(UpBaseCallback<ExtraData> callback, ExtraData extraData) {
        invokeCallback(new UpBaseResult<>(UpBaseCode.FAILURE, extraData, "160002", "取消分享"), callback);
    }

    private <ExtraData> void invokeSuccess(UpBaseCallback<ExtraData> callback, ExtraData extraData) {
        invokeCallback(createSuccessResult(extraData), callback);
    }

    private <ExtraData> void invokeFailure(UpBaseCallback<ExtraData> callback, String errorCode, String errorDesc) {
        invokeCallback(createFailureResult(errorCode, errorDesc), callback);
    }

    private <ExtraData> void invokeSharePanelOpened(UpBaseCallback<ExtraData> callback) {
        invokeCallback(new UpBaseResult<>(UpBaseCode.FAILURE, null, "160003", "分享界面已打开"), callback);
    }


    @Override
    public void umengShareMiniProgram(Activity activity, UpShareMini shareMini, UpShareListener upShareListener, UpBaseCallback<UpShareResult> callback) {
        // Traced before any validation, so rejected calls are recorded too.
        UpPluginTrace.getInstance().gioTrace("MB17883");
        if (null == shareMini) {
            invokeIllegalArgument(callback);
            return;
        }
        // A null or finishing activity is rejected because the ShareAction and the thumbnail are
        // built from this activity.
        if (activity == null || activity.isFinishing()) {
            UpPluginLog.logger().info("umengShareMiniProgram is cancel because activity is NULL");
            invokeIllegalArgument(callback);
            return;
        }
        // Both fields must be stored before shareMiniApp runs: getImage and ShareAction read
        // activityReference, and the listener later reads callback.
        this.callback = callback;
        activityReference = new WeakReference<>(activity);
        shareMiniApp(SHARE_MEDIA.WEIXIN, shareMini);
    }

    private void shareMiniApp(SHARE_MEDIA shareMedia, UpShareMini shareMini) {
        // The card's web URL is the fixed constant; every other field comes from shareMini, with
        // the program id going into setUserName.
        UMMin umMin = new UMMin(UMINI_URL);
        umMin.setThumb(getImage(shareMini.getThumImage()));
        umMin.setTitle(shareMini.getTitle());
        umMin.setDescription(shareMini.getDescription());
        String path = getTargetPath(shareMini.getTargetPath(), shareMini.getExtraData());
        umMin.setPath(path);
        umMin.setUserName(shareMini.getProgramId());
        ShareAction shareAction = new ShareAction(activityReference.get());
        // share() returns at once; the outcome arrives later through shareListener.
        shareAction.withMedia(umMin).setPlatform(shareMedia).setCallback(shareListener).share();
    }

    /**
     * Appends extraData as a query string. For example, path "pages/index" with entries a=1 and
     * b=2 becomes "pages/index?&a=1&b=2", which is then rewritten to "pages/index?a=1&b=2". Entry
     * order follows the map's iteration order, and values are joined as they are, without
     * encoding. With a null or empty map, the path is returned unchanged.
     */
    private String getTargetPath(String path, Map<String, String> extraData) {
        if (extraData != null && extraData.size() > 0) {
            String realPath = path + "?";
            for (Map.Entry<String, String> entry : extraData.entrySet()) {
                System.out.println(entry.getKey() + "->" + entry.getValue());
                realPath = realPath + "&" + entry.getKey() + "=" + entry.getValue();
            }
            // The first entry always adds "&" right after the "?", so this replace is what removes
            // that leading separator.
            if (realPath.contains("?&")) {
                path = realPath.replace("?&", "?");
            } else {
                path = realPath;
            }

        }
        UpPluginLog.logger().info("umengShareMiniProgram.share realPath：{}", path);
        return path;
    }

    /**
     * Chooses a thumbnail source from the form of the string. With no URI scheme, the string is
     * base64-decoded into bytes. A scheme whose text starts with "http" (this includes "https") is
     * passed to the SDK as a URL. Any other scheme is opened through URLConnection and decoded to
     * a Bitmap. The method returns null for null input, bytes that fail to decode, a stream
     * BitmapFactory cannot decode, or an IOException.
     */
    private UMImage getImage(String imageUrl) {
        UMImage image = null;
        if (imageUrl != null) {
            Uri uri = Uri.parse(imageUrl);
            if (uri.getScheme() == null) {
                byte[] bytes = UpSharePluginHelper.base64Decode(imageUrl);
                if (bytes != null) {
                    image = new UMImage(activityReference.get(), bytes);
                }
            } else {
                if (imageUrl.startsWith("http")) {
                    image = new UMImage(activityReference.get(), imageUrl);
                } else {
                    try {
                        URL url = new URL(imageUrl);
                        URLConnection connection = url.openConnection();
                        connection.setDoInput(true);
                        connection.connect();
                        // The stream is read and decoded on the calling thread before the share
                        // starts.
                        InputStream input = connection.getInputStream();
                        final Bitmap myBitmap = BitmapFactory.decodeStream(input);
                        UpPluginLog.logger().info("umengShareMiniProgram.share realPath：{}", myBitmap);
                        input.close();
                        if (myBitmap != null) {
                            image = new UMImage(activityReference.get(), myBitmap);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return image;
    }

    /**
     * Does nothing if the activity is gone. Any exception from the SDK release is printed and
     * swallowed.
     */
    public void release() {
        if (null != activityReference && null != activityReference.get()) {
            try {
                UMShareAPI.get(activityReference.get()).release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
