/*
 * Shares a web page, an image or a video to a third-party platform. execute keeps the activity
 * weakly and uses checkArguments to read and validate the JSON into fields. It then checks that
 * the activity is alive and the target app is installed, and finally calls shareToPlatform. That
 * method converts the thumbnail, builds the matching media object, optionally sends tracking data
 * and starts the share. The result arrives later through shareListener. Each execute overwrites
 * the fields that shareToPlatform reads, so validation must run before sharing.
 */
package com.galdarix.uhome.uplus.plugin.upshareplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upshareplugin.model.TraceJsonBuilder;
import com.galdarix.uhome.uplus.plugin.upshareplugin.utils.Log;
import com.galdarix.uhome.uplus.plugin.upshareplugin.utils.ShareHelper;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 分享内容到微信、QQ等平台
 */
public class ShareContentAction extends ShareBaseAction {

    /**
     * getAction returns this name.
     */
    public static final String ACTION ="shareContentForSharePlugin";

    //第三方平台标志，如WechatSession
    private String platformType;

    //分享类型，如webPage、image、video
    private String shareType;

    //网页链接
    private String link;

    //实际操作的实体类，采用弱引用缓存
    private WeakReference<Activity> activityReference;

    //分享图片路径
    private String image;

    //分享链接标题、视频标题
    private String title;

    //分享链接描述、视频描述
    private String desc;

    //缩略图路径
    private String thumImage;

    //视频播放路径
    private String videoUrl;

    //视频低清晰地址
    private String videoLowBandUrl;

    public ShareContentAction(final PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject jsonObject, Activity activity) {
        super.execute(action, jsonObject, activity);
        Log.logger().info("shareContentForSharePlugin arguments={}", jsonObject);

        // A weak reference lets release hand the activity back to the provider without keeping it
        // alive; get() may return null by then.
        activityReference = new WeakReference<>(activity);
        // The checks run in a fixed order: arguments, then activity state, then installation. Each
        // failing branch sends one result with its own code.
        boolean checkArgumentResult = checkArguments(jsonObject);
        if (checkArgumentResult) {
            if (activity != null && activity.isFinishing() == false) {
                boolean isAppInstalled = checkAppInstall(platformType, activity);
                if (isAppInstalled) {
                    shareToPlatform(activity);
                } else {
                    // The uninstall prompt is shown first, and then the 150001 failure is sent.
                    systemProvider.showUninstall(activity);
                    invokeNotInstalledFailureResult();
                }
            } else {
                invokeFailureResult("150005", "activity为null或已销毁");
            }
        } else {
            // String.valueOf turns a null jsonObject into the text "null" for the error message.
            invokeParameterFailureResult(String.valueOf(jsonObject));
        }
    }

    /**
     * 检测传入参数是否有效
     */
    private boolean checkArguments(JSONObject arguments) {
        if (arguments == null) {
            return false;
        }
        // optString with a default of "" turns missing keys into empty strings, which the
        // TextUtils.isEmpty checks below reject.
        platformType = arguments.optString("platformType", "");
        shareType = arguments.optString("shareType", "");
        link = arguments.optString("url", "");
        image = arguments.optString("image", "");
        title = arguments.optString("title", "");
        desc = arguments.optString("desc", "");
        thumImage = arguments.optString("thumImage", "");
        videoUrl = arguments.optString("videoUrl", "");
        videoLowBandUrl = arguments.optString("videoLowBandUrl", "");

        // A thumbnail is required for every share type, not just for images.
        if (TextUtils.isEmpty(platformType) || TextUtils.isEmpty(shareType) || TextUtils.isEmpty(thumImage)) {
            return false;
        }
        // platformType must be a key of ShareHelper.platformMap; for example, a value missing from
        // the map fails validation before any installation check.
        SHARE_MEDIA shareMedia = ShareHelper.platformMap.get(platformType);
        if (shareMedia == null) {
            return false;
        }
        // Each type has its own required fields: image needs "image", webPage needs "title" and
        // "url", and video needs "videoUrl". Any other shareType is rejected, so later code only
        // sees these three.
        if ("image".equals(shareType)) {
            //分享类型为图片
            return TextUtils.isEmpty(image) == false;
        } else if ("webPage".equals(shareType)) {
            //分享类型为网页
            return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(link);
        } else if ("video".equals(shareType)) {
            //分享类型为视频
            return TextUtils.isEmpty(videoUrl) == false;
        } else {
            return false;
        }
    }

    /**
     * 开始分享到第三方平台
     */
    private void shareToPlatform(final Activity activity) {
        //创建分享图片对象
        UMImage thumbImage = imageTransform.transformDataToImage(thumImage, activity);
        // The thumbnail is converted before the SDK is initialised, so a bad thumbnail fails with
        // 150004 without touching the SDK.
        if (thumbImage == null) {
            invokeFailureResult("150004", "图片解析失败");
            return;
        }
        //初始化友盟
        umengApiProvider.init(activity);

        //分享内容
        String realContent = image;
        // realContent is replaced in every branch; it is the path sent in the tracking data, for
        // example the URL for a webPage share.
        UMWeb web;
        // This local shadows the image field, which is why the field is read through this.image
        // below.
        UMImage image;
        UMVideo video;
        if ("image".equals(shareType)) {
            //创建分享图片对象
            realContent = this.image;
            // The full image is converted separately from the thumbnail; if it fails, 150004 is
            // sent after the SDK has already been initialised.
            image = imageTransform.transformDataToImage(this.image, activity);
            if (image == null) {
                invokeFailureResult("150004", "图片解析失败");
                return;
            }
            image.setThumb(thumbImage);
            //创建分享媒体对象
            umengApiProvider.withMedia(image);

        } else if ("video".equals(shareType)) {
            realContent = videoUrl;
            video = new UMVideo(videoUrl);
            video.setTitle(title);
            video.setThumb(thumbImage);
            // When videoLowBandUrl is absent, it is the empty string from checkArguments.
            video.setLowBandDataUrl(videoLowBandUrl);
            video.setDescription(desc);
            //创建分享媒体对象
            umengApiProvider.withMedia(video);

        } else {
            // This branch is only reached for webPage, because checkArguments allows just three
            // types.
            realContent = link;
            //创建分享资源参数链接对象
            web = new UMWeb(link);
            web.setTitle(title);
            web.setDescription(desc);
            web.setThumb(thumbImage);
            //创建分享媒体对象
            umengApiProvider.withMedia(web);

        }

        //创建分享平台信息
        SHARE_MEDIA shareMedia = ShareHelper.platformMap.get(platformType);

        //调用growingIO采集数据
        if (isTraceEnable()) {
            // This share has no program id or extra data, so both are sent as the literal text
            // "null".
            TraceJsonBuilder traceJsonBuilder = new TraceJsonBuilder();
            traceJsonBuilder
                    .builderShareType(shareType)
                    .builderDesc(desc)
                    .builderTitle(title)
                    .builderThirdPlatform(ShareHelper.convertToPlatformDesc(platformType))
                    .builderPath(realContent)
                    .builderThumImage(thumImage)
                    .builderProgramId("null")
                    .builderExtraData("null");
            JSONObject traceData = traceJsonBuilder.createTraceData();
            trace(traceData);
        }

        //开始分享
        umengApiProvider.setPlatform(shareMedia)
                .setCallback(shareListener)
                .share();
    }

    /**
     * 友盟分享回调
     */
    private final UMShareListener shareListener = new UMShareListener() {

        // onStart only logs; the plugin result is sent by exactly one of onResult, onError or
        // onCancel.
        @Override
        public void onStart(SHARE_MEDIA shareMedia) {
            Log.logger().info("UMShareListener.onStart: shareMedia={}", shareMedia);
        }

        @Override
        public void onResult(SHARE_MEDIA shareMedia) {
            Log.logger().info("UMShareListener.onResult: shareMedia ={} ", shareMedia);
            // A completed share sends code "000000" through invokeSuccessResult.
            invokeSuccessResult();
        }

        @Override
        public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
            // The throwable's message is embedded, so a message "x" gives "分享失败(x)".
            String errorMessage = throwable.getMessage();
            Log.logger().error("UMShareListener.onError()", throwable);
            invokeFailureResult("000001", "分享失败(" + errorMessage + ")");
        }

        @Override
        public void onCancel(SHARE_MEDIA shareMedia) {
            Log.logger().info("UMShareListener.onCancel: shareMedia ={} ", shareMedia);
            // A cancel uses the same code 000001 as an error; only the message tells them apart.
            invokeFailureResult("000001", "取消分享");
        }
    };

    /**
     * 释放资源
     */
    @Override
    public void release() {
        super.release();
        // The activity may already be collected, so the provider's release can receive null. Three
        // providers are then cleared, and imageTransform is left set.
        umengApiProvider.release(activityReference.get());
        systemProvider = null;
        permissionProvider = null;
        umengApiProvider = null;
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
