/*
 * Static wiring for the network module. injectContext stores the application context and creates
 * the repository singleton, and every provide method then builds on that singleton. The
 * data-source provides return the same shared repository, while each use-case provide returns a
 * fresh use case around it. injectContext must run first, because the repository accessor throws
 * until it has.
 */
package com.galdarix.uhome.uplus.net;

import android.content.Context;

import java.lang.ref.WeakReference;

public class NetInjection {

    private static WeakReference<Context> appContextWeakReference;

    /**
     * 初始化当前库需要的环境吧
     */
    public static void injectContext(Context context) {
        appContextWeakReference = new WeakReference<>(context.getApplicationContext());
        NetStateRepository.initialize(context);
    }

    public static Context provideApplicationContext() {
        return appContextWeakReference.get();
    }

    public static Context provideContext() {
        return provideApplicationContext();
    }

    public static NetStateRepository provideNetStateRepository() {
        return NetStateRepository.getInstance();
    }

    public static NetStateDataSource provideNetStateDataSource() {
        return provideNetStateRepository();
    }

    public static SubscribeNetState provideSubscribeNetState() {
        return new SubscribeNetState(provideNetStateDataSource());
    }

    public static GetNetState provideGetNetState() {
        return new GetNetState(provideNetStateDataSource());
    }

    public static IsNetConnected provideIsNetConnected() {
        return new IsNetConnected(provideNetStateDataSource());
    }

    /**
     * The context argument is ignored, and the shared repository is returned.
     */
    public static NetStateDataSource provideFamilyDataSource(Context context) {
        return provideNetStateDataSource();
    }
}
