// Stand-in for mPaaS's QuinoxlessApplication (quinoxless framework, not served): the Application
// the manifest names. It creates the app's QuinoxlessApplicationLike named by the meta-data entry
// "mpaas.quinoxless.extern.application", forwards the application calls to it, and starts the
// framework: in the main process once privacy is agreed (at start, or when
// QuinoxlessPrivacyUtil.sendPrivacyAgreedBroadcast announces it), after which it calls
// onMPaaSFrameworkInitFinished() on the main thread.
package com.alipay.mobile.framework.quinoxless;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.mpaas.core.impl.MPInfo;
import com.mpaas.privacypermission.PPLifeCycle;

public class QuinoxlessApplication extends Application {

    public static final String META_EXTERN_APPLICATION = "mpaas.quinoxless.extern.application";

    private QuinoxlessApplicationLike applicationLike;
    private boolean frameworkStarted;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        applicationLike = createApplicationLike(base);
        if (applicationLike != null) {
            applicationLike.attach(this);
            applicationLike.attachBaseContext(base);
        }
    }

    private static QuinoxlessApplicationLike createApplicationLike(Context base) {
        try {
            ApplicationInfo info = base.getPackageManager().getApplicationInfo(base.getPackageName(), PackageManager.GET_META_DATA);
            String className = info.metaData == null ? null : info.metaData.getString(META_EXTERN_APPLICATION);
            if (className == null) {
                return null;
            }
            return (QuinoxlessApplicationLike) Class.forName(className, true, base.getClassLoader()).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + META_EXTERN_APPLICATION, e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        boolean mainProcess = applicationLike == null || applicationLike.isMainProcess();
        if (mainProcess) {
            MPInfo.initParams(null, this);
            MPInfo.initSpi(this);
            registerActivityLifecycleCallbacks(new PPLifeCycle());
        }
        if (applicationLike != null) {
            applicationLike.onCreate();
        }
        if (!mainProcess) {
            return;
        }
        if (QuinoxlessPrivacyUtil.isUserAgreed(this)) {
            startFramework();
        } else {
            IntentFilter filter = new IntentFilter(QuinoxlessPrivacyUtil.ACTION_PRIVACY_AGREED);
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    unregisterReceiver(this);
                    startFramework();
                }
            };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, filter);
            }
        }
    }

    /** The framework's own start runs off the app's call; it reports back on the main thread. */
    private void startFramework() {
        if (frameworkStarted) {
            return;
        }
        // No framework is started in this stub. The flag only makes a second call do nothing, and
        // onMPaaSFrameworkInitFinished is posted at once, whereas mPaaS first initializes its
        // framework and only then reports back.
        frameworkStarted = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (applicationLike != null) {
                applicationLike.onMPaaSFrameworkInitFinished();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (applicationLike != null) {
            applicationLike.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public Resources getResources() {
        return applicationLike != null && applicationLike.getBaseContext() != null
                ? applicationLike.getResources() : super.getResources();
    }
}
