/*
 * Holds two process-wide flags that the H5Activity hooks read, and restarts the app. reStartApp
 * starts the package's launch activity in a fresh, cleared task, then ends the current process.
 */
package com.galdarix.uhome.sybird.hook;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.galdarix.uhome.upbase.AppContext;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Mpaas bug 修复
 */
public class MpaasBugFixUtil {
    /**
     * Both flags start false, and the hooks only check their current value with get.
     */
    public static AtomicBoolean isMpaasInited = new AtomicBoolean(false);
    public static AtomicBoolean isAppInited = new AtomicBoolean(false);

    public static void reStartApp() {
        Context context = AppContext.getContext();
        //拿到PackageManger，然后重新启动
        MpaasBugFixUtil$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error("MpaasBugFixUtil","reStartApp isInit = " + isAppInited);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // NEW_TASK is needed because the start comes from an application context. CLEAR_TASK
        // together with NEW_TASK removes the task's existing activities before the launch activity
        // opens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        //杀死当前的应用
        Process.killProcess(Process.myPid());
        System.exit(0);
    }
}
