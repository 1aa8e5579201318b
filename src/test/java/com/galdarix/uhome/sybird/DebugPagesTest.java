/*
 * Opens the debug page through VDN after consent and checks three of its controls. The debug
 * checkbox flips AppUtils.isDebug. The crash button starts the crash test page, and that page's
 * Java crash adds a tombstone file. The gray switch stores gray mode and shows the restart toast.
 */
package com.galdarix.uhome.sybird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alipay.mobile.framework.quinoxless.QuinoxlessApplication;
import com.galdarix.uhome.sybird.debug.CrashTestActivity;
import com.galdarix.uhome.sybird.debug.DebugActivity;
import com.galdarix.uhome.sybird.main.R;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.vdn.VirtualDomain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = QuinoxlessApplication.class)
public class DebugPagesTest {

    /** The debug page switches debug logging, opens the crash test page (a Java crash is captured) and switches gray mode. */
    @Test
    public void debugSwitchesAndCrashTest() throws Exception {
        // Consent comes first so the framework and VDN are running before goToPage.
        AppStart.agree();
        VirtualDomain.getInstance().goToPage("native://app/sybird/debug");
        Intent intent = AppStart.nextStarted();
        assertEquals(DebugActivity.class.getName(), intent.getComponent().getClassName());
        DebugActivity debug = AppStart.open(intent);

        // Compared with the value before the click, so the test holds whatever the build's default
        // is.
        boolean debugBefore = AppUtils.isDebug();
        debug.findViewById(R.id.cb_debug).performClick();
        assertEquals(!debugBefore, AppUtils.isDebug());

        debug.findViewById(R.id.btn_test_crash).performClick();
        Intent crashIntent = AppStart.nextStarted();
        assertEquals(CrashTestActivity.class.getName(), crashIntent.getComponent().getClassName());
        CrashTestActivity crashTest = AppStart.open(crashIntent);
        // The count is taken before the click so tombstones from earlier runs can't satisfy the
        // wait.
        File tombstones = new File(AppStart.app().getExternalFilesDir(null), "logs/upcrashreport");
        int before = count(tombstones);
        crashTest.findViewById(R.id.bt_test_java_crash).performClick();
        // The crash file is written asynchronously, so the wait polls until one more .java.xcrash
        // file exists.
        AppStart.waitFor(() -> count(tombstones) > before);

        // the gray switch saves the flag and asks for a restart (the exit comes 3 s later)
        debug.findViewById(R.id.cb_gray).performClick();
        assertTrue(AppUtils.isGrayMode());
        // The toast uses a custom view, so its text is read from the message view defined in the
        // plugins core module.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.galdarix.uhome.uplus.plugins.core.R.id.message);
        assertEquals(AppStart.app().getString(R.string.gray_level_opening), toast.getText().toString());
    }

    /**
     * Counts only names ending in .java.xcrash; a missing directory makes list return null and
     * counts as 0.
     */
    private static int count(File dir) {
        List<String> names = new ArrayList<>();
        String[] files = dir.list();
        if (files != null) {
            for (String name : files) {
                if (name.endsWith(".java.xcrash")) {
                    names.add(name);
                }
            }
        }
        return names.size();
    }
}
