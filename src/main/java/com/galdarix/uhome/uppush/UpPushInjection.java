/*
 * Bootstraps the push module once. initialize checks the context, registers activity lifecycle
 * callbacks and hands off to onInit on the single instance. onInit installs the persistence and
 * user delegates into Settings, builds a PushCenter from its providers, adds the custom message
 * interceptor, runs init, sets the badge delegate and initializes mmkv. Only then does it publish
 * the center and mark itself initialized. provideManager returns null until that finishes.
 */
package com.galdarix.uhome.uppush;

import android.app.Application;
import android.content.Context;

import com.galdarix.uhome.uppush.channel.PushChannel;
import com.galdarix.uhome.uppush.delegate.badage.impl.UpBadgeDelegate;
import com.galdarix.uhome.uppush.delegate.channel.impl.UpPushChannel;
import com.galdarix.uhome.uppush.delegate.datasource.impl.DataSourceHelper;
import com.galdarix.uhome.uppush.delegate.intercept.impl.CustomMessageInterceptor;
import com.galdarix.uhome.uppush.delegate.provider.impl.UpModelProvider;
import com.galdarix.uhome.uppush.delegate.sender.impl.UpBroadcastSender;
import com.galdarix.uhome.uppush.delegate.user.impl.UpSpDelegate;
import com.galdarix.uhome.uppush.delegate.user.impl.UpUserDelegate;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 推送模块注入器，依赖注入模式.
 */
public class UpPushInjection {

    /**
     * PushCenter的引用.
     */
    private final AtomicReference<PushCenter> pushMgrRef = new AtomicReference<>();

    /**
     * Set only at the end of onInit, after pushMgrRef is filled, so true here means provideManager
     * returns a center.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * 初始化
     * @param context           application上下文
     * @param productType       产品类型
     * @param netType           环境类型
     */
    public static <T extends PushChannel> void initialize(Application context, ProductType productType, NetType netType, boolean allowRetryToGetRegId) {
        // A null context throws before any registration or setup happens.
        if (null == context) {
            throw new IllegalArgumentException("The context cannot be NULL. Abort.");
        }
        // Registered before onInit so the lifecycle tracker is attached before push setup starts.
        context.registerActivityLifecycleCallbacks(ActivityLifecycle.getInstance());
        Singleton.INSTANCE.onInit(context, productType, netType, allowRetryToGetRegId);

    }

    /**
     * 提供PushCenter.
     *
     * @return 推送模块PushCenter.
     */
    public static PushCenter provideManager() {
        return Singleton.INSTANCE.pushMgrRef.get();
    }


    public static boolean isInitialized() {
        return Singleton.INSTANCE.initialized.get();
    }

    private <T extends PushChannel> void onInit(Context context, ProductType productType, NetType netType, boolean allowRetryToGetRegId) {
        //init dependency

        if(initialized.get()){
            // Later calls return here and keep the first PushCenter; their product type, net type
            // and retry flag are ignored.
            return;
        }

        //  添加Delegate
        Settings.getInstance().setDelegate(new UpSpDelegate(context), new UpUserDelegate());

        //  pushCenter
        PushCenter pushCenter = PushCenter.createInstance(
                new UpModelProvider(),
                DataSourceHelper.createDataSource(productType, netType),
                UpPushChannel.create(),
                new UpBroadcastSender(context),
                new UpAndroidScheduler());

        //  自定义消息拦截器，用于自定义发通知
        pushCenter.addMessageInterceptor(CustomMessageInterceptor.getInstance());
        // The interceptor is added before init, so it is already in place when init runs.
        pushCenter.init(allowRetryToGetRegId);
        // 设置业务badge代理
        pushCenter.setBadgeDelegate(new UpBadgeDelegate(context));
        //初始化mmkv
        CustomMessageInterceptor.getInstance().initMmkv(context);

        // Published only after every setup step above has run.
        pushMgrRef.set(pushCenter);

        initialized.set(true);

        Log.logger().info("UpPushInjection onInit done.");


    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, when initialize, provideManager or
     * isInitialized first touches it.
     */
    private static class Singleton {
        private static final UpPushInjection INSTANCE = new UpPushInjection();
    }

    private UpPushInjection() {
    }

}
