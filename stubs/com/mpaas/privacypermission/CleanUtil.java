// Stand-in for mPaaS privacy-permission's CleanUtil (not served): ends the process.
package com.mpaas.privacypermission;

import android.app.Activity;
import android.os.Process;

class CleanUtil {

    private CleanUtil() {
    }

    static void killSelfNoRestart(Activity activity) {
        activity.finishAffinity();
    }

    static void killSelf() {
        Process.killProcess(Process.myPid());
    }
}
