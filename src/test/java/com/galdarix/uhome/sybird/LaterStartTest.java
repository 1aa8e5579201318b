package com.galdarix.uhome.sybird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.alipay.mobile.framework.quinoxless.QuinoxlessApplication;
import com.galdarix.uhome.componentinit.LaunchTimeReportHelper;
import com.galdarix.uhome.sybird.main.MainActivity;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = QuinoxlessApplication.class)
public class LaterStartTest {

    /** Job 2: privacy accepted on an earlier start: init runs in onCreate, the launcher opens the main page at once; ENV_PREVIEW is stored. */
    @Test
    public void acceptedStartInitsAtOnceAndOpensTheMainPage() {
        AppStart.agree();
        assertEquals(Boolean.FALSE, UpStorageInjection.INSTANCE.getStorage().getBooleanValue("isPreViewEnv", true));
        shadowOf(AppStart.app().getPackageManager()).getInternalMutablePackageInfo(AppStart.app().getPackageName())
                .applicationInfo.metaData.putInt("ENV_PREVIEW", 1);
        Map<String, Long> ran = Collections.synchronizedMap(new LinkedHashMap<>());
        LaunchTimeReportHelper.getInstance().setLaunchTimeCacheMap(ran);
        Dialog firstDialog = ShadowDialog.getLatestDialog();

        AppStart.relaunch();

        assertTrue("init ran while the application started", ran.containsKey("init-GB"));
        assertEquals(Boolean.TRUE, UpStorageInjection.INSTANCE.getStorage().getBooleanValue("isPreViewEnv", false));
        AppStart.launch(null);
        assertSame("no privacy dialog", firstDialog, ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), AppStart.nextStarted().getComponent().getClassName());
    }
}
