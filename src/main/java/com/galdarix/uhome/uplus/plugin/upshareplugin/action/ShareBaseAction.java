/*
 * Base class for the share actions: it reports results, checks whether the target app is installed
 * and sends optional tracking data. The constructor stores the platform and then fills the four
 * provider fields. Each provider comes from the UpPluginShareManager singleton, and a default
 * implementation is used when the manager returns null. Subclasses then use checkAppInstall, the
 * invoke*Result helpers and trace. Each helper logs and sends exactly one JSON result through
 * onResult. The provider fields are shared with subclasses, which may set them to null in release.
 */
package com.galdarix.uhome.uplus.plugin.upshareplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.upshareplugin.UpPluginShareManager;
import com.galdarix.uhome.uplus.plugin.upshareplugin.impl.AndroidSystemProviderImpl;
import com.galdarix.uhome.uplus.plugin.upshareplugin.impl.ImageTransformImpl;
import com.galdarix.uhome.uplus.plugin.upshareplugin.impl.PermissionProviderImpl;
import com.galdarix.uhome.uplus.plugin.upshareplugin.impl.UmengApiProviderImpl;
import com.galdarix.uhome.uplus.plugin.upshareplugin.provider.AndroidSystemProvider;
import com.galdarix.uhome.uplus.plugin.upshareplugin.provider.ImageTransform;
import com.galdarix.uhome.uplus.plugin.upshareplugin.provider.PermissionProvider;
import com.galdarix.uhome.uplus.plugin.upshareplugin.provider.ShareGrowingIOInterface;
import com.galdarix.uhome.uplus.plugin.upshareplugin.provider.UmengApiProvider;
import com.galdarix.uhome.uplus.plugin.upshareplugin.utils.Log;
import com.galdarix.uhome.uplus.plugin.upshareplugin.utils.ShareHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;

/**
 * 分享类action基类
 */
abstract class ShareBaseAction extends UpPluginAction {

    //Android系统接口提供者，此接口包括检测QQ是否安装
    protected AndroidSystemProvider systemProvider;

    //动态权限申请提供者
    protected PermissionProvider permissionProvider;

    //友盟接口提供者
    protected UmengApiProvider umengApiProvider;

    //将图片数据转换为UMImage实例
    protected ImageTransform imageTransform;

    /**
     * The providers are resolved here, so all four fields are non-null from construction until a
     * subclass release clears them.
     */
    public ShareBaseAction(final PluginPlatform pluginPlatform) {
        setPluginPlatform(pluginPlatform);
        initProvider();
    }

    @Override
    protected <ExtraData> JSONObject createSuccessResult(ExtraData extraData) {
        // Every success uses the fixed code "000000"; invokeSuccessResult passes null as
        // extraData.
        return ResultUtil.createJsonResult("000000", "分享成功", extraData);
    }

    protected void invokeParameterFailureResult(String message) {
        // The raw text is wrapped, so "{...}" becomes "参数无效({...})", and then sent with code
        // 150002.
        message = String.format("参数无效(%s)", message);

        Log.logger().error("invokeParameterFailureResult={}", message);
        onResult(createFailureResult("150002", message));
    }

    protected void invokeNotInstalledFailureResult() {
        Log.logger().error("invokeNotInstalledFailureResult");
        // This is the fixed failure for a missing app; callers show the uninstall prompt before
        // calling it.
        onResult(createFailureResult("150001", "应用未安装"));

    }

    protected void invokeFailureResult(String code, String message) {
        Log.logger().error("invokeFailureResult retCode={},retInfo={}", code, message);
        onResult(createFailureResult(code, message));
    }

    protected void invokeSuccessResult() {
        Log.logger().error("invokeSuccessResult");
        onResult(createSuccessResult(null));
    }

    /**
     * 初始化第三方接口提供者
     */
    private void initProvider() {
        // Providers are read once per action instance, so a provider registered with the manager
        // later is not seen by existing actions.
        systemProvider = UpPluginShareManager.getInstance().getSystemProvider();
        permissionProvider = UpPluginShareManager.getInstance().getPermissionProvider();
        umengApiProvider = UpPluginShareManager.getInstance().getUmengApiProvider();
        imageTransform = UpPluginShareManager.getInstance().getImageTransform();

        if (systemProvider == null) {
            systemProvider = new AndroidSystemProviderImpl();
        }

        if (permissionProvider == null) {
            permissionProvider = new PermissionProviderImpl();
        }

        if (umengApiProvider == null) {
            umengApiProvider = new UmengApiProviderImpl();
        }

        // The default image transform is built with the already-resolved systemProvider, so this
        // fallback must run after the systemProvider fallback.
        if (imageTransform == null) {
            this.imageTransform = new ImageTransformImpl(systemProvider);
        }
    }

    /**
     * 检查应用是否安装
     */
    protected boolean checkAppInstall(String platformType, Activity activity) {
        // Starts as false, so an unknown platform (convertToShareMedia returns null) or any thrown
        // exception reports the app as not installed.
        boolean isInstalled = false;
        try {
            SHARE_MEDIA shareMedia = ShareHelper.convertToShareMedia(platformType);
            // QQ is checked through the system provider; every other recognised platform is
            // checked through the share SDK provider.
            if (shareMedia == SHARE_MEDIA.QQ) {
                isInstalled = systemProvider.checkQQInstalled(activity);
            } else if (shareMedia != null) {
                isInstalled = umengApiProvider.isInstall(activity, shareMedia);
            }
        } catch (Exception e) {
            Log.logger().error("checkAppInstall exception", e);
        }
        return isInstalled;
    }

    /**
     * 判断growingIO接口是否可用
     */
    protected boolean isTraceEnable() {
        // The manager is asked on each call, so tracking starts working as soon as an interface is
        // registered.
        return UpPluginShareManager.getInstance().getGrowingIOInterface() != null;
    }

    /**
     * 调用growingIO采集数据
     */
    protected void trace(JSONObject traceData) {
        Log.logger().error("ShareGrowingIOInterface traceData={}", traceData);
        // The interface is fetched again and null-checked, so trace can be called without
        // isTraceEnable and then does nothing except log.
        ShareGrowingIOInterface growingIOInterface = UpPluginShareManager.getInstance().getGrowingIOInterface();
        if (growingIOInterface != null) {
            growingIOInterface.track("MB17883", traceData);
        }
    }

}
