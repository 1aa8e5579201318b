/*
 * Runs the kit configuration steps once per process through a single shared instance. The first
 * call with a non-null application creates a UPlusKitManager, wraps it in a SYNConfigOperator and
 * runs every step in a fixed order. After that, the initialized flag makes later calls return at
 * once. A null application always throws, even after initialization.
 */
package com.galdarix.uhome.uplus.syninit.syninitbaseinit;

import android.app.Application;

import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitManager;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.syninit.syninitbaseinit.config.SYNCloudConfig;
import com.galdarix.uhome.uplus.syninit.syninitbaseinit.config.SYNConfigOperator;
import com.galdarix.uhome.uplus.syninit.syninitbaseinit.config.SYNFinishConfig;
import com.galdarix.uhome.uplus.syninit.syninitbaseinit.config.SYNLogConfig;
import com.galdarix.uhome.uplus.syninit.syninitbaseinit.config.SYNPageTraceConfig;
import com.galdarix.uhome.uplus.syninit.syninitbaseinit.config.SYNPushConfig;
import com.galdarix.uhome.uplus.syninit.syninitbaseinit.config.SYNResourceConfig;
import com.galdarix.uhome.uplus.syninit.syninitbaseinit.config.SYNUserDomianConfig;
import com.galdarix.uhome.uplus.syninit.syninitbaseinit.config.SYNVdnConfig;
import com.galdarix.uhome.uplus.syninit.syninitbaseinit.growingio.SYNGrowingIOInitConfig;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 成员要用到的uhome-kit
 */

public class SYNInitKitInjection {
    /*单例*/
    private SYNInitKitInjection() {}
    /**
     * Holder class: the instance is created when getInstance first touches it, and class
     * initialization ensures that happens only once.
     */
    private static class Singleton {
        private static final SYNInitKitInjection INSTANCE = new SYNInitKitInjection();
    }
    public static SYNInitKitInjection getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Becomes true only after startInit returns, so if a step throws, the flag stays false and a
     * later call starts over with a new manager and operator.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private SYNConfigOperator configCreator;

    public void initUPlusKitWithPlatform(Application application, UPlusKitEnvironment env,
            InitKitParam initKitParam) {
        if (application == null) {
            throw new IllegalArgumentException("The context cannot be NULL. Abort.");
        } else if (initialized.get()) {
            return;
        }

        UPlusKitManager uPlusKitManager = new UPlusKitManager(application);
        configCreator = new SYNConfigOperator(application, uPlusKitManager);
        startInit(env, initKitParam);
        initialized.set(true);
    }

    /**
     * Each call passes one step's CONFIG_KEY to the operator with the same env and param; the
     * steps run one after another in the listed order, log first and finish last.
     */
    private void startInit(UPlusKitEnvironment env, InitKitParam initKitParam) {
        configCreator.execute(SYNLogConfig.CONFIG_KEY, env, initKitParam);
        configCreator.execute(SYNCloudConfig.CONFIG_KEY, env, initKitParam);
        configCreator.execute(SYNUserDomianConfig.CONFIG_KEY, env, initKitParam);
        configCreator.execute(SYNResourceConfig.CONFIG_KEY, env, initKitParam);
        configCreator.execute(SYNVdnConfig.CONFIG_KEY, env, initKitParam);
        configCreator.execute(SYNPageTraceConfig.CONFIG_KEY, env, initKitParam);
        configCreator.execute(SYNPushConfig.CONFIG_KEY, env, initKitParam);
        configCreator.execute(SYNGrowingIOInitConfig.CONFIG_KEY, env, initKitParam);
        configCreator.execute(SYNFinishConfig.CONFIG_KEY, env, initKitParam);
    }
}
