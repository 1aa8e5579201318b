/*
 * Runs the app's startup configuration steps in a fixed order. Each step is an UPlusKitConfigParam
 * stored under a string key. startInit first runs steps one by one on the calling thread. It then
 * starts each group on a shared background pool and waits for every group before the finish step.
 * The map and group list are filled once in the constructor and only read afterwards. Keys that
 * are registered but named neither in startInit nor in a group (crash upload, event trace,
 * upgrade, common config, privacy agree) run only when a caller passes them to the public execute.
 */
package com.galdarix.uhome.sybird.baseInit.config;

import android.app.Application;
import android.os.AsyncTask;

import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.api.UPlusKitConfigParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class UPConfigOperator {

    /**
     * Maps each key to its step. A second put with the same key would replace the earlier step, so
     * the keys must be distinct.
     */
    private Map<String, UPlusKitConfigParam<InitKitParam>> configMap = new HashMap<>();

    /**
     * Each array is one group: its keys run in array order on one pool thread, and separate groups
     * may run at the same time.
     */
    private List<String[]> configGroup = new ArrayList<>();

    public UPConfigOperator(Application application, UPlusKit uPlusKit) {
        configMap.put(UPCrashUploadConfig.CONFIG_KEY, new UPCrashUploadConfig(application, uPlusKit));
        configMap.put(UPLogConfig.CONFIG_KEY, new UPLogConfig(application, uPlusKit));
        configMap.put(UPCloudConfig.CONFIG_KEY, new UPCloudConfig(application, uPlusKit));
        configMap.put("config_user_domain", new UPUserDomianConfig(application, uPlusKit));
        configMap.put("config_resource", new UPResourceConfig(application, uPlusKit));
        configMap.put("config_vdn", new UPVdnConfig(application, uPlusKit));
        configMap.put(UPEventTraceInitConfig.CONFIG_KEY, new UPEventTraceInitConfig(application, uPlusKit));
        configMap.put(UPFinishConfig.CONFIG_KEY, new UPFinishConfig(application, uPlusKit));
        configMap.put(UPPageTraceConfig.CONFIG_KEY, new UPPageTraceConfig(application, uPlusKit));
        configMap.put("config_push", new UPPushConfig(application, uPlusKit));
        configMap.put("config_storage", new UPStorageConfig(application, uPlusKit));
        configMap.put("config_upgrade", new UPUpgradeConfig(application, uPlusKit));
        configMap.put("upluskit_common_config", new UPlusKitCommonConfig(application, uPlusKit));
        configMap.put("upluskit_privacy_agree_config", new UPPrivacyAgreeConfig(application, uPlusKit));

        // Groups run in parallel on background threads
        configGroup.add(new String[]{"config_vdn"});

        configGroup.add(new String[]{"config_user_domain"});

        // With one key per group, nothing orders the VDN, user domain and push steps against each
        // other. A step that must follow another belongs in the same array.
        configGroup.add(new String[]{"config_push"});
    }

    /**
     * Returns only after the synchronous steps, all groups and the finish step have run, so the
     * caller blocks for the whole startup.
     */
    public void startInit(UPlusKitEnvironment environment, InitKitParam initParam) {
        execute(UPLogConfig.CONFIG_KEY, environment, initParam);
        execute(UPCrashUploadConfig.CONFIG_KEY, environment, initParam);
        execute("config_storage", environment, initParam);
        execute(UPCloudConfig.CONFIG_KEY, environment, initParam);

        execute("config_resource", environment, initParam);

        execute(UPPageTraceConfig.CONFIG_KEY, environment, initParam);

        // The latch count equals the group count, 3 here. Each group counts down once, so await
        // returns once every group has ended.
        CountDownLatch latch = new CountDownLatch(configGroup.size());
        for (String[] configKeys : configGroup) {
            executeByThread(configKeys,environment, initParam, latch);
        }
        // If the waiting thread is interrupted, the stack trace is printed and the finish step
        // runs anyway, possibly while groups are still working.
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        execute(UPFinishConfig.CONFIG_KEY, environment, initParam);
    }

    /**
     * countDown runs in a finally block, so a step that throws inside the job still releases startInit.
     */
    private void executeByThread(String[] configKeys, UPlusKitEnvironment environment, InitKitParam initParam, CountDownLatch latch) {
        // Jobs go to the shared AsyncTask pool, so they compete with any other work queued on that
        // executor.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                for (String key : configKeys) {
                    execute(key, environment, initParam);
                }
            } finally {
                latch.countDown();
            }
        });
    }

    /**
     * Unknown keys and null entries are skipped silently. An exception from a step reaches the
     * caller; on a pool thread it ends the rest of that group.
     */
    public void execute(String key, UPlusKitEnvironment environment, InitKitParam initParam) {
        if (configMap.containsKey(key)) {
            UPlusKitConfigParam<InitKitParam> param = configMap.get(key);
            if (param != null) {
                param.configParamAndExecute(environment, initParam);
            }
        }
    }

}
