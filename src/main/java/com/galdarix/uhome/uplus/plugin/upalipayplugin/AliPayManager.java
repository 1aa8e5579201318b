package com.galdarix.uhome.uplus.plugin.upalipayplugin;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

/**
 * Holds the provider that builds PayTask instances for the order action.
 */
public class AliPayManager {

    private UpAliPayProvider aliPayProvider;

    private AliPayManager() {

    }

    public static AliPayManager getInstance() {
        return SingleHolder.instance;
    }

    public void setAliPayProvider(UpAliPayProvider aliPayProvider){
        this.aliPayProvider = aliPayProvider;
    }

    /**
     * Throws NullPointerException if setAliPayProvider was not called first, which means the
     * plugin manager was never initialised.
     */
    public PayTask getPayTask(Activity activity){
        return aliPayProvider.getPayTask(activity);
    }

    /**
     * The holder class gives a lazy, thread-safe singleton through class initialisation.
     */
    private static final class SingleHolder {

        private static final AliPayManager instance = new AliPayManager();

    }
}
