// Stand-in for JCore, the base of the JPush Android SDK (cn.jiguang, not served; see
// cn.jpush.android.api.JPushCloud). The stand-in never wakes other apps.
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {

    private JCoreInterface() {
    }

    public static void setWakeEnable(Context context, boolean enable) {
        // the stand-in never wakes other apps
    }
}
