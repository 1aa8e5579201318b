/*
 * Shares a WeChat mini program card. execute keeps the activity weakly and runs checkArguments,
 * which fills the fields from the JSON. It checks that the activity is alive and that the
 * "WechatSession" app is installed, and then calls shareMiniApp. shareMiniApp builds a UMMin from
 * the converted thumbnail, title, description, program id and a path from getTargetPath, which
 * adds extraData as query pairs. It sets the mini program type through the SDK's static Config,
 * optionally sends tracking data and shares to WEIXIN. The result arrives through shareListener.
 */
package com.galdarix.uhome.uplus.plugin.upshareplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upshareplugin.model.TraceJsonBuilder;
import com.galdarix.uhome.uplus.plugin.upshareplugin.utils.Log;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信小程序
 */
public class ShareMimiProgramAction extends ShareBaseAction {

    /**
     * getAction returns this name.
     */
    public static final String ACTION = "shareMimiProgramForSharePlugin";

    //小程序类型：正式版本、测试版本、体验版本
    private static final String MINI_RELEASE_TYPE = "0";
    /**
     * Type values are compared as strings in the switch in shareMiniApp; "0" is also the default
     * when the key is missing.
     */
    private static final String MINI_TEST_TYPE = "1";
    private static final String MINI_PREVIEW_TYPE = "2";

    //小程序分享所需的网页链接
    private static final String UMINI_URL = "https://www.qq.com";

    //小程序原始ID
    private String programId;

    //跳转路径
    private String targetPath;

    //缩略图路径
    private String thumImage;

    //图片数据
    private String imageData;

    //分享小程序标题
    private String title;

    //分享小程序描述
    private String desc;

    //额外数据
    private JSONObject extraData;

    //实际操作的实体类，采用弱引用缓存
    private WeakReference<Activity> activityReference;

    //小程序类型 0=正式版本，1=测试版本，2=体验版本
    private String miniProgramType;

    public ShareMimiProgramAction(final PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject jsonObject, Activity activity) {
        super.execute(action, jsonObject, activity);
        Log.logger().info("shareMimiProgramForSharePlugin arguments={}", jsonObject);

        // Kept weakly so release can hand the activity to the provider without holding it; get()
        // may be null then.
        activityReference = new WeakReference<>(activity);
        boolean checkArgumentResult = checkArguments(jsonObject);
        if (checkArgumentResult) {
            if (activity != null && activity.isFinishing() == false) {
                // Installation is always checked for the "WechatSession" platform type, whatever
                // the arguments contain.
                boolean isAppInstalled = checkAppInstall("WechatSession", activity);
                if (isAppInstalled) {
                    shareMiniApp(activity);
                } else {
                    systemProvider.showUninstall(activity);
                    invokeNotInstalledFailureResult();
                }
            } else {
                invokeFailureResult("150005", "activity为null或已销毁");
            }
        } else {
            // The whole argument JSON text becomes the message inside "参数无效(...)" with code
            // 150002.
            invokeParameterFailureResult(jsonObject.toString());
        }
    }

    /**
     * 检测入参是否有效
     */
    private boolean checkArguments(JSONObject arguments) {
        // Missing string keys become "" through optString, so the isEmpty checks below reject
        // them.
        programId = arguments.optString("programId", "");
        targetPath = arguments.optString("targetPath", "");
        imageData = arguments.optString("imageData", "");
        thumImage = arguments.optString("thumImage", "");
        title = arguments.optString("title", "");
        desc = arguments.optString("desc", "");
        miniProgramType = arguments.optString("miniProgramType", MINI_RELEASE_TYPE);
        // getJSONObject throws when "extraData" is missing or not an object. The exception is
        // caught, and extraData then keeps whatever value the field already held, which is null on
        // the first call.
        try {
            extraData = arguments.getJSONObject("extraData");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Six text fields are required; extraData and miniProgramType are optional.
        if (TextUtils.isEmpty(programId) || TextUtils.isEmpty(targetPath) || TextUtils.isEmpty(imageData) ||
                TextUtils.isEmpty(thumImage) || TextUtils.isEmpty(title) || TextUtils.isEmpty(desc)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 分享微信小程序
     */
    private void shareMiniApp(final Activity activity) {
        //创建分享图片对象
        UMImage image = imageTransform.transformDataToImage(thumImage, activity);
        // A thumbnail that cannot be converted fails with 150004 before the SDK is initialised.
        if (image == null) {
            invokeFailureResult("150004", "图片解析失败");
            return;
        }
        //初始化友盟
        umengApiProvider.init(activity);

        //创建分享资源参数链接对象
        UMMin min = new UMMin(UMINI_URL);
        min.setThumb(image);
        min.setTitle(title);
        min.setDescription(desc);
        // For example, targetPath "pages/a" with extraData {"id":"5"} gives "pages/a?id=5".
        min.setPath(getTargetPath(targetPath, extraData));
        min.setUserName(programId);

        // 设置小程序类型。0=正式版本，1=测试版本，2=体验版本
        switch (miniProgramType) {
            case MINI_RELEASE_TYPE:
                //do nothing
                break;
            case MINI_TEST_TYPE:
                Config.setMiniTest();
                break;
            case MINI_PREVIEW_TYPE:
                Config.setMiniPreView();
                break;
            default:
                //do nothing
                break;
        }

        //调用growingIO采集数据
        if (isTraceEnable()) {
            TraceJsonBuilder traceJsonBuilder = new TraceJsonBuilder();
            // The share type and third platform are fixed texts here, and the path sent is the raw
            // targetPath without the extraData query.
            traceJsonBuilder.builderShareType("微信小程序")
                    .builderDesc(desc)
                    .builderTitle(title)
                    .builderThirdPlatform("微信")
                    .builderPath(targetPath)
                    .builderThumImage(thumImage)
                    .builderProgramId(programId);
            // Missing or empty extraData is sent as the literal text "null", matching the content
            // action.
            if (extraData != null && extraData.length() > 0) {
                traceJsonBuilder.builderExtraData(extraData.toString());
            } else {
                traceJsonBuilder.builderExtraData("null");
            }
            JSONObject traceData = traceJsonBuilder.createTraceData();
            trace(traceData);
        }

        //开始分享
        umengApiProvider.withMedia(min)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(shareListener)
                .share();
    }

    /**
     * 友盟分享回调
     */
    private final UMShareListener shareListener = new UMShareListener() {

        // onStart only logs; exactly one of onResult, onError or onCancel sends the plugin result.
        @Override
        public void onStart(SHARE_MEDIA shareMedia) {
            Log.logger().info("UMShareListener.onStart: shareMedia={}", shareMedia);
        }

        @Override
        public void onResult(SHARE_MEDIA shareMedia) {
            Log.logger().info("UMShareListener.onResult: shareMedia ={} ", shareMedia);
            // A completed share sends code "000000".
            invokeSuccessResult();
        }

        @Override
        public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
            String errorMessage = throwable.getMessage();
            Log.logger().error("UMShareListener.onError()", throwable);
            // The throwable's message is embedded, so a message "x" gives "分享失败(x)".
            invokeFailureResult("000001", "分享失败(" + errorMessage + ")");
        }

        @Override
        public void onCancel(SHARE_MEDIA shareMedia) {
            Log.logger().info("UMShareListener.onCancel: shareMedia ={} ", shareMedia);
            // A cancel shares code 000001 with errors and differs only in its message.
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
        // providers are then cleared, and imageTransform is kept.
        umengApiProvider.release(activityReference.get());
        systemProvider = null;
        permissionProvider = null;
        umengApiProvider = null;
    }

    /**
     * 拼接targetPath
     */
    private String getTargetPath(String targetPath, JSONObject extraData) {
        // When extraData is null or has no keys, targetPath is returned unchanged.
        String realPath = targetPath;
        if (extraData != null && extraData.length() > 0) {
            // Every pair is appended as "&key=value" after a "?", and the "?&" this produces is
            // collapsed below. For example, {"id":"5","t":"x"} turns "pages/a" into
            // "pages/a?&id=5&t=x" and then "pages/a?id=5&t=x".
            String path = targetPath + "?";
            String key;
            Iterator<String> iterator = extraData.keys();
            while (iterator.hasNext()) {
                key = iterator.next();
                String value = null;
                try {
                    // getString gives a non-string value as text. If it throws, value stays null
                    // and is appended as "null".
                    value = extraData.getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println(key + "->" + value);
                // Keys and values are appended as raw text with no encoding, in the order given by
                // JSONObject.keys.
                path = path + "&" + key + "=" + value;
            }
            // replace changes every "?&" in the path, including any inside keys or values.
            if (path.contains("?&")) {
                realPath = path.replace("?&", "?");
            } else {
                realPath = path;
            }
        }
        Log.logger().info("umengShareMiniProgram.share realPath：{}", realPath);
        return realPath;
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
