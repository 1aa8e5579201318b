/*
 * Handles a resource update push. It parses the message's API params JSON into an upgrade
 * description and checks that the description targets the running app version. It then asks the
 * resource manager for either a device resource list or a normal resource list. When that request
 * succeeds, the first resource in the list is installed, and a successful install sends a local
 * broadcast with the resource name, type and version. Every step after the version check runs
 * inside the resource manager's callbacks; a failure there is logged as an error and ends the
 * chain.
 */
package com.galdarix.uhome.uplus.kit.upluskit.uppush;

import android.content.Context;

import com.google.gson.Gson;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitLog;
import com.galdarix.uhome.uplus.kit.upluskit.helper.UPNotifyHelper;
import com.galdarix.uhome.uplus.kit.upluskit.uppush.bean.UpCommonResource;
import com.galdarix.uhome.uplus.kit.upluskit.uppush.bean.UpDeviceResource;
import com.galdarix.uhome.uplus.kit.upluskit.uppush.bean.UpResourceUpgrade;
import com.galdarix.uhome.uplus.resource.UpResourceCallback;
import com.galdarix.uhome.uplus.resource.UpResourceCondition;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uppush.model.UpPushMessage;

import java.util.HashMap;
import java.util.List;

/**
 * 资源升级推送任务
 */
public class UpResourceUpgradePushTask {

    /**
     * Value of isDeviceRes that selects the device resource path. Any other value, including null,
     * takes the normal resource path.
     */
    public static final String DEVICE_RESOURCE = "1";
    private UpPushMessage pushMessage;
    private Context context;

    /**
     * Keys of the map sent with the upgrade broadcast.
     */
    public static final String RESOURCE_VERSION = "resVersion";
    public static final String RESOURCE_TYPE = "resType";
    public static final String RESOURCE_NAME = "resName";

    /**
     * Action of the local broadcast sent after a successful install.
     */
    public static final String RESOURCE_UPGRADE_ACTION = "com.galdarix.uhome.uplus.intent.UPDATE_RESOURCE_SUCCESS";

    /**
     * The message must already have a non-null body, extData and api, as
     * PushEventReceiver.isAccept checks, because execute reads them without null checks.
     */
    UpResourceUpgradePushTask(Context context, UpPushMessage msg) {
        this.context = context;
        pushMessage = msg;
    }


    void execute() {

        // This read sits outside the try, so a missing link throws to the caller. In
        // PushEventReceiver that exception is caught and logged.
        String resUpgradeJson = pushMessage.getBody().getExtData().getApi().getParams();

        UPlusKitLog.logger().info("UpResourceUpgradePushTask" + " params=" + resUpgradeJson);

        try {
            Gson gson = new Gson();
            // Gson returns null for null or empty JSON, which is handled next. Malformed JSON
            // throws and is caught below.
            UpResourceUpgrade upResourceUpgrade = gson.fromJson(resUpgradeJson, UpResourceUpgrade.class);

            if (upResourceUpgrade == null) {
                return;
            }

            String versionName = AppUtils.getVersionName();
            // The match is exact string equality. For example, running version "6.1.0" against an
            // appVersion of "6.1.1" ends the task with only an info log.
            if (versionName == null || !versionName.equals(upResourceUpgrade.getAppVersion())) {
                UPlusKitLog.logger().info("UpResourceUpgradePushTask" + " app version not same :" + versionName);
                return;
            }

            // Compared as a string, so only a JSON value of exactly "1" picks the device path.
            if (DEVICE_RESOURCE.equals(upResourceUpgrade.getIsDeviceRes())) {
                upgradeDeviceResAndInstall(upResourceUpgrade);
            } else {
                upgradeNormalResAndInstall(upResourceUpgrade);
            }
        } catch (Exception e) {
            UPlusKitLog.logger().warn("UpResourceUpgradePushTask msg error:" + e);
        }

    }

    /**
     * 普通资源升级请求和资源安装
     *
     * @param upResourceUpgrade 资源升级信息
     */
    private void upgradeNormalResAndInstall(UpResourceUpgrade upResourceUpgrade) {
        UpCommonResource commonRes = upResourceUpgrade.getCommonRes();
        if (commonRes == null) {
            return;
        }
        String resName = commonRes.getResName();
        String resType = commonRes.getResType();

        // The callback runs when the manager delivers the list. A null or unsuccessful result is
        // logged, and nothing is installed.
        UpResourceInjection.provideManager().requestNormalResList(UpResourceType.fromText(resType), resName, result -> {
            if (result == null || !result.isSuccessful()) {
                UPlusKitLog.logger().error("update normal resource fail :" + result);
            } else {
                installResource(result);
            }
        }, true);
    }

    /**
     * 设备资源升级请求和资源安装
     *
     * @param upResourceUpgrade 资源升级信息
     */
    private void upgradeDeviceResAndInstall(UpResourceUpgrade upResourceUpgrade) {
        UpDeviceResource deviceRes = upResourceUpgrade.getDeviceRes();
        if (deviceRes == null) {
            return;
        }

        UpResourceType upResourceType = UpResourceType.fromText(deviceRes.getResType());
        String model = deviceRes.getModel();
        String typeId = deviceRes.getTypeId();
        String prodNo = deviceRes.getProdNo();
        String deviceType = deviceRes.getDeviceType();
        String deviceNetType = deviceRes.getDeviceNetType();

        // All six fields are passed as parsed from the push; none of them is checked for null
        // here.
        UpResourceCondition.DeviceCondition DeviceCondition =
                new UpResourceCondition.DeviceCondition(upResourceType, model, typeId, prodNo, deviceType, deviceNetType);
        UpResourceInjection.provideManager().requestDeviceResList(DeviceCondition, result -> {
            if (result == null || !result.isSuccessful()) {
                UPlusKitLog.logger().error("update device resource fail :" + result);
            } else {
                installResource(result);
            }
        }, true);
    }

    private void installResource(UpResourceResult<List<UpResourceInfo>> result) {
        List<UpResourceInfo> resourceLists = result.getExtraData();
        // A missing or empty list ends the chain silently, with no log entry. Any entries after
        // the first are logged but not installed.
        if (resourceLists == null || resourceLists.isEmpty()) {
            return;
        } else {
            UPlusKitLog.logger().info("install resource list:" + resourceLists);
            //取第一个资源信息
            UpResourceInfo upResourceInfo = resourceLists.get(0);

            //安装
            UpResourceInjection.provideManager().install(upResourceInfo, new UpResourceCallback() {
                @Override
                public void onResult(UpResourceResult<UpResourceInfo> result) {
                    // Only a successful install triggers the broadcast. The resource info taken
                    // from the install result, not the requested entry, is what gets sent.
                    if (result == null || !result.isSuccessful()) {
                        UPlusKitLog.logger().error("install resource fail :" + result);
                    } else {
                        UpResourceInfo upResourceInfo = result.getExtraData();
                        sendResourceUpgradeMessage(context, upResourceInfo);
                    }
                }

                @Override
                public void onPrompt(UpResourcePrompter.PromptAction action) {

                }
            }, null);
        }
    }

    /**
     * 更新资源信息后发送一条本地广播
     */
    private void sendResourceUpgradeMessage(Context context, UpResourceInfo resourceInfo) {
        // A null install result info stops here with an error log, and no broadcast is sent.
        if (context == null || resourceInfo == null) {
            UPlusKitLog.logger().error("sendResourceUpgradeMessage resourceInfo or context is null！");
            return;
        }
        // The receiver reads name, type and version under resName, resType and resVersion, with
        // each value put exactly as the resource info returns it.
        HashMap intent = new HashMap<>();
        intent.put(RESOURCE_NAME, resourceInfo.getName());
        intent.put(RESOURCE_TYPE, resourceInfo.getType());
        intent.put(RESOURCE_VERSION, resourceInfo.getVersion());

        // Each broadcast creates its own helper from the context the task was given.
        UPNotifyHelper mUPNotifyHelper = new UPNotifyHelper(context);
        mUPNotifyHelper.sendLocalBroadcast(RESOURCE_UPGRADE_ACTION, intent);

        UPlusKitLog.logger().info("UpResourceUpgradePushTask" + " sendResourceUpgradeMessage " + "intent=" + intent);
    }


}
