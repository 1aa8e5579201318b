/*
 * Initialises push for the scene product and adds a message interceptor. The kit environment is
 * mapped to a push network type and UPlusKit.initUpPush is called. An interceptor is then
 * registered with PushCenter that claims messages carrying an API section and forwards their raw
 * text through SYNNotifyHelper. This step runs on a pool thread in one of the operator's async
 * groups.
 */
package com.galdarix.uhome.uplus.syninit.syninitbaseinit.config;

import android.app.Application;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.uppush.UPlusKitPushParam;
import com.galdarix.uhome.uplus.syninit.syninitbaseinit.helper.SYNNotifyHelper;
import com.galdarix.uhome.uppush.NetType;
import com.galdarix.uhome.uppush.ProductType;
import com.galdarix.uhome.uppush.PushCenter;
import com.galdarix.uhome.uppush.data.PushData;
import com.galdarix.uhome.uppush.interceptors.MessageInterceptor;
import com.galdarix.uhome.uppush.model.UpPushMessage;

public class SYNPushConfig extends SYNBaseConfig {
    public static final String CONFIG_KEY = "config_push";//标记该配置的唯一ID

    /**
     * Created in the constructor; the interceptor's process method uses it to broadcast incoming
     * API messages.
     */
    private SYNNotifyHelper notifyHelper;

    public SYNPushConfig(Application application, UPlusKit uPlusKit) {
        super(application, uPlusKit);
        notifyHelper = new SYNNotifyHelper(application);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment environment, InitKitParam initParam) {
        // 初始化参数
        UPlusKitPushParam param = new UPlusKitPushParam();
        NetType netType = NetType.UNKNOWN;
        // Maps SC, LT, YS and YZ one to one, and any other value keeps UNKNOWN. A null environment
        // throws NullPointerException at this enum switch.
        switch (environment) {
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
        }
        param.setNetType(netType);
        param.setProductType(ProductType.SYN_SCENE);

        // 将参数传给UPlusKitPushParam
        uPlusKit.initUpPush(param);

        // 增加Api消息响应处理
        addApiMessageInterceptor();
    }

    //addApiMessageInterceptor()方法根据接收到的push message发出通知
    private void addApiMessageInterceptor() {
        PushCenter.getInstance().addMessageInterceptor(new MessageInterceptor() {
            @Override
            public boolean intercept(PushData pushData) {
                // Returns true only when the text is non-empty and the parsed message has body,
                // extData and api all non-null. For example, a message whose body has no extData
                // gives false.
                if (!hasValidMessage(pushData)) {
                    return false;
                }
                UpPushMessage message = UpPushMessage.build(pushData.getMessage());
                return hasValidApiMessage(message);
            }

            @Override
            public boolean process(PushData pushData) {
                // Checks only that text exists, not the api part, then forwards the raw message
                // string. It returns false on every path.
                if (!hasValidMessage(pushData)) {
                    return false;
                }
                notifyHelper.notifyMessage(SYNNotifyHelper.PUSH_MESSAGE_API, pushData.getMessage());

                return false;
            }
        });
    }

    private boolean hasValidMessage(PushData pushData) {
        if (pushData == null) {
            return false;
        }
        if (TextUtils.isEmpty(pushData.getMessage())) {
            return false;
        }
        return true;
    }

    /**
     * Walks the chain one level at a time, so each getter is called only on a non-null result.
     */
    private boolean hasValidApiMessage(UpPushMessage message) {
        if (message == null) {
            return false;
        }
        if (message.getBody() == null) {
            return false;
        }
        if (message.getBody().getExtData() == null) {
            return false;
        }
        if (message.getBody().getExtData().getApi() == null) {
            return false;
        }
        return true;
    }
}
