/*
 * Starts the plugin set once per process, then forwards configuration and delegates to single
 * plugins. initialize uses an atomic flag so that only its first call runs onInit, and later calls
 * only log. onInit starts the core injection first, then the bluetooth, picture and system
 * plugins, and hands the picture library its app implementation. Each setter passes its argument
 * straight to one plugin class.
 */
package com.galdarix.uhome.uplus.plugins.injection;

import android.app.Application;

import com.galdarix.uhome.uplus.plugins.UpSystemPluginsInitInjection;
import com.galdarix.uhome.uplus.plugins.album.LuckIAppimpl;
import com.galdarix.uhome.uplus.plugins.bluetooth.UpBlueToothPlugin;
import com.galdarix.uhome.uplus.plugins.core.UpPluginInjection;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.uplus.plugins.live.UpLivePlugin;
import com.galdarix.uhome.uplus.plugins.live.UpLivePluginDelegate;
import com.galdarix.uhome.uplus.plugins.speech.recognition.UpSpeechRecognitionConfig;
import com.galdarix.uhome.uplus.plugins.system.business.CreateShortCutDelegate;
import com.luck.picture.lib.app.PictureAppMaster;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpPluginsInitInjection {
    public static final String VERSION = "2.6.1";
    /**
     * Set by the first initialize call and never cleared, so a later call with another Application
     * only logs.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    private Application context;

    /**
     * 初始化指定的对象，用一个单态对象来包装
     */
    private static class Singleton {
        /**
         * The JVM builds this on the first getInstance call, when the holder class loads, with no
         * explicit locking.
         */
        private static final UpPluginsInitInjection INSTANCE = new UpPluginsInitInjection();
    }

    /**
     * 单态，初始化方法。
     */
    public static void initialize(Application context) {
        if (initialized.compareAndSet(false, true)) {
            UpPluginsInitInjection.getInstance().onInit(context);
            UpPluginLog.logger().info("UpPluginsInitInjection@{} is initialized.", VERSION);
        } else {
            UpPluginLog.logger().info("UpPluginsInitInjection@{} has already been initialized.", VERSION);
        }
    }

    /**
     * 单态，获取方法。
     */
    public static UpPluginsInitInjection getInstance() {
        return UpPluginsInitInjection.Singleton.INSTANCE;
    }

    private void onInit(Application context) {
        this.context = context;
        /**
         * 先基础，再上层。
         */
        UpPluginInjection.initialize(context);

        /**
         * 蓝牙Pulgin初始化
         */
        UpBlueToothPlugin.initialize(context);

        /**
         * 照相机初始化
         */
        LuckIAppimpl.initialize(context);
        // Hands the picture library the LuckIAppimpl instance after that class has received the
        // context.
        PictureAppMaster.getInstance().setApp(LuckIAppimpl.getInstance());

        // System plugins start last; setShortCutDelegate later reaches the same class through its
        // getInstance.
        UpSystemPluginsInitInjection.initialize(context);
    }

    /**
     * 设置语音识别config配置
     *
     * @param config config为json格式，格式要求如下 {"appId":"YOUR_APP_ID","secretKey":"YOUR_SECRET_KEY"}
     */
    public void setUbicAiConfig(String config) {
        // Only a notice is written to the log; the config and any keys inside it are not.
        UpPluginLog.logger().info("UpSpeechRecognitionConfig config is set.");
        UpSpeechRecognitionConfig.setUbicAiConfig(config);
    }

    /**
     * 设置Live插件代理
     */
    public void setLivePluginDelegate(UpLivePluginDelegate delegate) {
        // Passes the delegate to the live plugin singleton with no null check here.
        UpLivePlugin.getInstance().setLivePluginDelegate(delegate);
    }

    /**
     * 设置SHortCutDelegate
     */
    public void setShortCutDelegate(CreateShortCutDelegate delegate) {
        UpSystemPluginsInitInjection.getInstance().setDelegate(delegate);
    }
}
