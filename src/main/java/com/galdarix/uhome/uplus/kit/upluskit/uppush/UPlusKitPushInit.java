/*
 * Initializes the push SDK. It picks a product region from the configured data source, maps the
 * kit environment to a push network type, initializes push injection and the presenter, then
 * registers a message interceptor with PushCenter. The interceptor's intercept step stores a
 * summary of each message for the message center. Its process step passes the raw message to the
 * notify helper and forwards it to the H5 layer. The notify helper is created in init and read
 * later by the interceptor callbacks, so init must run before any message is processed.
 */
package com.galdarix.uhome.uplus.kit.upluskit.uppush;

import android.app.Application;
import android.text.TextUtils;

import com.galdarix.uhome.pushui.UPPushPresenter;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitLog;
import com.galdarix.uhome.uplus.kit.upluskit.base.UPlusKitInit;
import com.galdarix.uhome.uplus.kit.upluskit.entity.UPConfigKeys;
import com.galdarix.uhome.uplus.kit.upluskit.entity.UPPushConfig;
import com.galdarix.uhome.uplus.kit.upluskit.helper.UPNotifyHelper;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uppush.NetType;
import com.galdarix.uhome.uppush.ProductType;
import com.galdarix.uhome.uppush.PushCenter;
import com.galdarix.uhome.uppush.UpPushInjection;
import com.galdarix.uhome.uppush.data.PushData;
import com.galdarix.uhome.uppush.interceptors.MessageInterceptor;
import com.galdarix.uhome.uppush.model.UpPushMessage;

/**
 * UPlusKit 消息推送/通知 SDK初始化模块
 */
public class UPlusKitPushInit implements UPlusKitInit<UPlusKitPushParam> {

    public static final String INIT_KEY = "up_push";

    /**
     * Null until init runs; the interceptor's process callback depends on it being set.
     */
    UPNotifyHelper notifyHelper;

    /**
     * Storage key under which saveMessageForMessageCenter writes the comma-separated message
     * summary.
     */
    private static final String GET_MSG_PUSH = "GET_MSG_PUSH";

    @Override
    public void init(Application application, UPlusKitEnvironment env, UPlusKitPushParam param) {

        notifyHelper = new UPNotifyHelper(application);

        UPPushConfig pushConfig = UpConfigManager.getInstance().optConfigData(UPConfigKeys.CONFIG_KEY_PUSH, UPPushConfig.class);

        // CHINA stays the region when the config is missing, the data source is empty, or the
        // value matches no case below.
        ProductType type = ProductType.CHINA;

        if (pushConfig == null || TextUtils.isEmpty(pushConfig.getDataSource())) {
            UPlusKitLog.logger().error("UPPush config, no push getDataSource have configured");
        } else {
            switch (pushConfig.getDataSource()) {
                case "CHINA":
                    type = ProductType.CHINA;
                    break;
                case "SE_ASIA":
                    type = ProductType.SE_ASIA;
                    break;
                case "EUROPE":
                    type = ProductType.EUROPE;
                    break;
                case "SYN_SCENE":
                    type = ProductType.SYN_SCENE;
                    break;
                default:
                    break;
            }
        }

        // Debug mode comes from AppUtils.isDebug(). The interceptor is added only after push
        // injection and the presenter are initialized.
        UpPushInjection.initialize(application, type, getPushNetType(env), AppUtils.isDebug());
        UPPushPresenter.getInstance().init(application);
        addApiMessageInterceptor();
    }

    /**
     * 网络环境
     *
     * @param env 当前环境
     * @return 推送的网络环境
     */
    private NetType getPushNetType(UPlusKitEnvironment env) {
        // Environments other than SC, LT, YS and YZ yield UNKNOWN.
        NetType netType = NetType.UNKNOWN;
        switch (env) {
            case SC:
                netType = NetType.SC;
                break;
            case LT:
                netType = NetType.LT;
                break;
            case YS:
                netType = NetType.YS;
                break;
            case YZ:
                netType = NetType.YZ;
                break;
            default:
                break;
        }
        return netType;
    }


    /**
     * 添加 推送拦截器
     *
     */
    private void addApiMessageInterceptor() {
        PushCenter.getInstance().addMessageInterceptor(new MessageInterceptor() {
            @Override
            public boolean intercept(PushData pushData) {
                // Null data or an empty message string is neither stored nor reported as
                // intercepted.
                if (!hasValidMessage(pushData)) {
                    return false;
                }

                UpPushMessage upPushMessage = UpPushMessage.build(pushData.getMessage());

                // 保存存储
                saveMessageForMessageCenter(upPushMessage);

                // Every non-empty message is reported as intercepted, even when build returns null
                // and saveMessageForMessageCenter stores nothing.
                return true;//intercepted
            }

            @Override
            public boolean process(PushData pushData) {
                if (!hasValidMessage(pushData)) {
                    return false;
                }
                // The raw string goes to the notify helper before it is parsed, so this
                // notification is sent even if the message cannot be built into a model.
                notifyHelper.notifyMessage(UPNotifyHelper.PUSH_MESSAGE_API, pushData.getMessage());

                UpPushMessage upPushMessage = UpPushMessage.build(pushData.getMessage());

                UPlusKitLog.logger().info("process a push message is: {}", upPushMessage);

                // Forwarding to H5 needs the parsed message name, so it is skipped when build
                // returns null.
                if (upPushMessage != null) {
                    //将消息通知给h5层
                    notifyHelper.sendMessageToH5(upPushMessage.getMsgName(), pushData.getMessage());
                }

                return false;//not intercepted
            }
        });
    }

    private boolean hasValidMessage(PushData pushData) {
        if (pushData == null) {
            return false;
        }
        return !TextUtils.isEmpty(pushData.getMessage());
    }

    /**
     * 保存到存储，以"businessType,timestamp,msgId"的格式
     *
     * @param pushMsg 消息中心的消息实例
     */
    private void saveMessageForMessageCenter(UpPushMessage pushMsg) {

        // A null message, for example one that could not be built, leaves storage unchanged.
        if (pushMsg == null) {
            return;
        }

        // A null timestamp or msgId becomes an empty string, so both commas are always present.
        // For example, business type 2, no timestamp and msgId "a1" give "2,,a1".
        StringBuffer msgBuilder = new StringBuffer()
                .append(pushMsg.getBusinessType()).append(",")
                .append(emptyIfNull(pushMsg.getTimestamp())).append(",")
                .append(emptyIfNull(pushMsg.getMsgId()));

        UpStorageInjection.INSTANCE.getStorage().putStringValue(GET_MSG_PUSH, msgBuilder.toString());
    }

    private String emptyIfNull(String s) {
        return s == null ? "" : s;
    }


}
