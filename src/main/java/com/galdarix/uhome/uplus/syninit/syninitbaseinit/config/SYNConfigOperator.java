/*
 * Drives start-up initialization by running keyed init steps in a fixed order. startInit first
 * runs the log, cloud, resource and page-trace steps one after another on the calling thread. It
 * then launches each async group on AsyncTask's shared thread pool and blocks on a CountDownLatch
 * until every group has finished. The finish step runs last. Steps are found by key in a map that
 * is filled once in the constructor and only read afterwards, including from pool threads.
 */
package com.galdarix.uhome.uplus.syninit.syninitbaseinit.config;

import android.app.Application;
import android.os.AsyncTask;

import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.api.UPlusKitConfigParam;
import com.galdarix.uhome.uplus.syninit.syninitbaseinit.growingio.SYNGrowingIOInitConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 对配置进行管理的类
 */

public class SYNConfigOperator {

    /**
     * Maps each step key to its step instance; a key missing here makes execute do nothing.
     */
    private Map<String, UPlusKitConfigParam<InitKitParam>> configMap = new HashMap<>();
    /**
     * Each array is one group, run in order on a single pool thread; the groups run in parallel
     * with each other.
     */
    private List<String[]> configGroup = new ArrayList<>();

    public SYNConfigOperator(Application application, UPlusKit uPlusKit) {
        configMap.put(SYNLogConfig.CONFIG_KEY, new SYNLogConfig(application, uPlusKit));
        configMap.put(SYNCloudConfig.CONFIG_KEY, new SYNCloudConfig(application, uPlusKit));
        configMap.put(SYNUserDomianConfig.CONFIG_KEY, new SYNUserDomianConfig(application, uPlusKit));
        configMap.put(SYNResourceConfig.CONFIG_KEY, new SYNResourceConfig(application, uPlusKit));
        configMap.put(SYNVdnConfig.CONFIG_KEY, new SYNVdnConfig(application, uPlusKit));
        configMap.put(SYNGrowingIOInitConfig.CONFIG_KEY, new SYNGrowingIOInitConfig(application, uPlusKit));
        configMap.put(SYNFinishConfig.CONFIG_KEY, new SYNFinishConfig(application, uPlusKit));
        configMap.put(SYNPageTraceConfig.CONFIG_KEY, new SYNPageTraceConfig(application, uPlusKit));
        configMap.put(SYNPushConfig.CONFIG_KEY, new SYNPushConfig(application, uPlusKit));

        // 配置初始化分组，先填入需要异步执行的组
        configGroup.add(new String[]{SYNVdnConfig.CONFIG_KEY});
        configGroup.add(new String[]{SYNUserDomianConfig.CONFIG_KEY});
        configGroup.add(new String[]{SYNPushConfig.CONFIG_KEY});
    }

    /**
     * Blocks the caller until all three async groups complete. Resource runs before page trace
     * because the page-trace step reads a resource path from the resource manager.
     */
    public void startInit(UPlusKitEnvironment environment, InitKitParam initParam) {
        // log先配
        execute(SYNLogConfig.CONFIG_KEY, environment, initParam);
        // cloud
        execute(SYNCloudConfig.CONFIG_KEY, environment, initParam);
        //resource
        execute(SYNResourceConfig.CONFIG_KEY, environment, initParam);
        //pageTrace
        execute(SYNPageTraceConfig.CONFIG_KEY, environment, initParam);

        // 异步组初始化
        CountDownLatch latch = new CountDownLatch(configGroup.size());
        for (String[] key : configGroup) {
            executeByThread(key, environment, initParam, latch);
        }

        // 等待异步组全部完成
        try {
            // The finish step registers a listener on the user domain and uses PushCenter, both
            // set up by the async groups, so it has to come after this wait. If the thread is
            // interrupted, the stack trace is printed and finish runs without waiting.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // 最后执行用户信息
        execute(SYNFinishConfig.CONFIG_KEY, environment, initParam);
    }

    private void executeByThread(String[] keys, UPlusKitEnvironment environment, InitKitParam initParam, CountDownLatch latch) {
        // 异步执行的初始化
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                for (String key : keys) {
                    execute(key, environment, initParam);
                }
            } finally {
                // Counted down even when a step throws, so the await above returns.
                latch.countDown();
            }
        });
    }

    /**
     * Looks up the step by key and runs it on the current thread; an unknown key or a null entry
     * is skipped silently.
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
