/*
 * Configures the crash manager and starts its upload. It turns off trace data collection, stops
 * early for debug builds, then gives UpCrashManager the privacy consent and app identity values.
 * Its logging goes through UPCrashUploadConfigLancet.info.
 */
package com.galdarix.uhome.sybird.baseInit.config;

import android.app.Application;

import com.galdarix.uhome.crash.monitor.config.UpCrashManager;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.helper.InitUtils;
import com.galdarix.uhome.uplus.uptrace.UpTraceInjection;
import com.galdarix.uhome.upprivacy.privacy.PrivacyManager;

public class UPCrashUploadConfig extends UPBaseConfig {

    public static final String CONFIG_KEY = "config_crash_upload";

    private static final String TAG = UPCrashUploadConfig.class.getSimpleName();

    public UPCrashUploadConfig(Application application, UPlusKit uPlusKit) {
        super(application, uPlusKit);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment environment, InitKitParam initParam) {
        // A null manager just skips the disable call. This part runs for debug builds too.
        if (UpTraceInjection.provideManager() != null) {
            UpTraceInjection.provideManager().disableDataCollect();
        }
        // Debug builds return before any client id, channel, key or privacy flag is set, and
        // before the upload is started.
        if (InitUtils.isDebugApp(application)) {
            UPCrashUploadConfigLancet.info(TAG,"UPCrashUploadConfig, is debug app. return.");
            return;
        }
        UpCrashManager.INSTANCE.setPrivacyAgree(PrivacyManager.getInstance().isUserAcceptLaunchPrivacy(application));
        String clientId = AppUtils.getClientId();
        UPCrashUploadConfigLancet.info(TAG,"configParamAndExecute, clientId:" + clientId);
        String appChannel = AppUtils.getAppChannel();
        UPCrashUploadConfigLancet.info(TAG,"configParamAndExecute, appChannel:" + appChannel);
        String appkey = AppUtils.getAppKey();
        UPCrashUploadConfigLancet.info(TAG,"configParamAndExecute, appKey:" + appkey);
        boolean isGray = AppUtils.isGrayMode();
        UPCrashUploadConfigLancet.info(TAG,"configParamAndExecute, isGray:" + isGray);
        // Null client id and channel become empty strings, but a null app key becomes the literal
        // "appkey", so none of the setters below gets null.
        clientId = clientId == null ? "" : clientId;
        appChannel = appChannel == null ? "" : appChannel;
        appkey = appkey == null ? "appkey" : appkey;
        // The setters chain on the singleton, and upload(true,false) comes last, after every value
        // here has been set.
        UpCrashManager.INSTANCE.setClientId(clientId).setAppChannel(appChannel)
                .setAppKey(appkey).setGrayMode(isGray).upload(true,false);
    }


}
