/*
 * Brings up the base services in a fixed order during pre-init: Log, MainLog, the network context
 * and preferences. The initialize phase installs the crash handler and a hook that runs when a
 * thread throws an uncaught exception.
 */
package com.galdarix.uhome.sybird.application.init;

import android.app.Application;

import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.uplus.log.CrashHandler;
import com.galdarix.uhome.sybird.util.MainLog;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.net.NetInjection;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;
import com.galdarix.uhome.uplus.util.UpPreference;

/**
 * 基础组件初始化（日志、网络、偏好存储、崩溃处理）
 */
public class UpComponentInit implements IUpInit {
    @Override
    public void preInit(Application application) {
        Log.initialize(application);
        MainLog.initialize();
        NetInjection.injectContext(application);
        UpPreference.initialize(application);
    }

    @Override
    public void initialize(Application application) {
        CrashHandler.getInstance().initialize(application);
        CrashHandler.getInstance().setHandlerHook(new CrashHandler.Hook() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                //关闭所有页面
                ActivityLifecycle.getInstance().destroyActivities();
            }
        });
    }
}
