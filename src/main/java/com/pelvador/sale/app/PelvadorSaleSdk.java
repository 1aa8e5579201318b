/*
 * Keeps one process-wide instance that stores the application context and starts MuDuUserManger.
 * It also listens for user-domain login events and, on every activity resume, records that
 * activity in MyActivityManager and starts the float window. init must run first, because
 * getContext and the logout handler both rely on the stored context. The context passed to init is
 * cast to Application, so an Activity context throws ClassCastException. openLog switches two
 * static log flags in Const.
 */
package com.pelvador.sale.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserDomainListener;
import com.pelvador.sale.Const;
import com.pelvador.sale.utils.MyActivityManager;
import com.pelvador.sale.utils.floatwindow.FloatWindowUtils;
import com.pelvador.sale.utils.log.LogUtils;

public class PelvadorSaleSdk implements UpUserDomainListener {
    /**
     * Null until init assigns it; onReceived passes it to MuDuUserManger.clearLocalInfo on logout.
     */
    private Context context;
    private static PelvadorSaleSdk instance = null;

    public Context getContext() {
        return context;
    }

    /**
     * Creates the instance lazily, and synchronized so that two threads racing on first use cannot
     * each create one.
     */
    public static synchronized PelvadorSaleSdk getInstance() {
        if (null == instance) {
            instance = new PelvadorSaleSdk();
        }
        return instance;
    }

    /**
     * Each call adds another activity lifecycle callback, so every resume then runs once per
     * registration.
     */
    public void init(Context context, boolean isHangHis) {
        this.context = context;
        MuDuUserManger.onCreate(context);
        // With no user domain provided, no listener is registered and logout never clears local
        // info.
        if (UpUserDomainInjection.provideUserDomain() != null) {
            UpUserDomainInjection.provideUserDomain().registerListener(this);
        }
        ((Application)context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The resumed activity is recorded before startView, so anything startView reads
                // from MyActivityManager already sees it.
                MyActivityManager.getInstance().setCurrentActivity(activity);
                FloatWindowUtils.getInstance().startView();
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * 拓展：监听消息
     *
     * @param eventName
     * @param domain
     */
    @Override
    public void onReceived(String eventName, UpUserDomain domain) {
        //注销登陆,更换用户信息
        switch (domain.getLoginState()) {
            //退出登陆
            case LOGGED_OUT:
            // LOGGED_OUT falls through to here, so both a finished logout and one in progress
            // clear local info.
            case LOGGING_OUT:
                MuDuUserManger.clearLocalInfo(context);
                break;
            //登录成功
            case LOGGED_IN:
                // A login is only logged; no user data is loaded here.
                LogUtils.e("登录成功~");
                break;
            default:
                break;
        }
    }

    /**
     * One switch drives both the general log flag and the MQ debug flag.
     */
    public void openLog(boolean isOpen) {
        Const.IS_OPEN_LOG = isOpen;
        Const.IS_MQ_DEBUG = isOpen;
    }
}
