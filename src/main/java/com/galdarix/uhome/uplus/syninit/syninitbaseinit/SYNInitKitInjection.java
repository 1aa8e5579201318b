package com.galdarix.uhome.uplus.syninit.syninitbaseinit;

import android.app.Application;

import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitManager;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.syninit.syninitbaseinit.config.SYNConfigOperator;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 成员要用到的uhome-kit
 */

public class SYNInitKitInjection {
    /*单例*/
    private SYNInitKitInjection() {}
    private static class Singleton {
        private static final SYNInitKitInjection INSTANCE = new SYNInitKitInjection();
    }
    public static SYNInitKitInjection getInstance() {
        return Singleton.INSTANCE;
    }

    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private SYNConfigOperator configCreator;

    /**
     * Runs the configuration steps only once per process. A null application is rejected before
     * the initialized check, so it throws even after initialization has completed.
     */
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
        // The flag is set only after every step has finished. If a step throws, a later call
        // retries all steps. Two threads calling at the same moment can both run the steps,
        // because get and set are separate operations.
        initialized.set(true);
    }

    /**
     * Runs the steps in this fixed order. Logging comes first, and "config_finish" comes last as
     * the final step.
     */
    private void startInit(UPlusKitEnvironment env, InitKitParam initKitParam) {
        configCreator.execute("config_log", env, initKitParam);
        configCreator.execute("config_cloud", env, initKitParam);
        configCreator.execute("config_user_domain", env, initKitParam);
        configCreator.execute("config_resource", env, initKitParam);
        configCreator.execute("config_vdn", env, initKitParam);
        configCreator.execute("config_page_trace", env, initKitParam);
        configCreator.execute("config_push", env, initKitParam);
        configCreator.execute("config_growing_io", env, initKitParam);
        configCreator.execute("config_finish", env, initKitParam);
    }
}
