/*
 * Relaunches the application as if in the package's ":push" process. It checks that the
 * application only sets the WebView data directory suffix to that process name and that no init
 * component records a run.
 */
package com.galdarix.uhome.sybird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.os.Process;

import com.alipay.mobile.framework.quinoxless.QuinoxlessApplication;
import com.galdarix.uhome.componentinit.LaunchTimeReportHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = QuinoxlessApplication.class)
public class SecondProcessTest {

    /** In another process of the app the application only sets its WebView data directory suffix; no init runs. */
    @Test
    public void otherProcessGetsItsWebViewSuffixAndNoInit() throws Exception {
        // The ":push" suffix makes this a process of the package other than the main one.
        String processName = AppStart.app().getPackageName() + ":push";
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(processName, Process.myPid(), null);
        // The ActivityManager shadow lists only this process under the current pid, so a lookup of
        // this pid's process name gives processName.
        shadowOf(AppStart.app().getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(info));
        Map<String, Long> ran = Collections.synchronizedMap(new LinkedHashMap<>());
        LaunchTimeReportHelper.getInstance().setLaunchTimeCacheMap(ran);

        AppStart.relaunch();

        Class<?> factory = Class.forName("android.webkit.WebViewFactory");
        // WebViewFactory.getDataDirectorySuffix is hidden, so it is read by reflection.
        assertEquals(processName, ReflectionHelpers.callStaticMethod(factory, "getDataDirectorySuffix"));
        // An empty map means no "init-" key was recorded at all.
        assertTrue("no init component ran", ran.isEmpty());
    }
}
