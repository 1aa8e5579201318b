/*
 * Covers a start after consent was already given on an earlier start. The first start runs with
 * the backend unavailable, so its agreement upload fails and stays in the local cache. The process
 * is then started again with ENV_PREVIEW set in the manifest meta-data. On that start init runs in
 * onCreate and isPreViewEnv is stored; the launcher shows no dialog and goes straight to
 * MainActivity. Once MainActivity opens, the cached agreement is uploaded and the newer policy
 * published on the backend opens NewestPrivacyActivity.
 */
package com.galdarix.uhome.sybird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.alipay.mobile.framework.quinoxless.QuinoxlessApplication;
import com.galdarix.uhome.componentinit.LaunchTimeReportHelper;
import com.galdarix.uhome.sybird.main.MainActivity;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.upprivacy.privacy.ui.NewestPrivacyActivity;
import com.galdarix.uhome.upprivacy.privacy.utils.PrivacyCacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Backend;
import server.PrivacyArea;

@RunWith(RobolectricTestRunner.class)
@Config(application = QuinoxlessApplication.class)
public class LaterStartTest {

    /**
     * Privacy accepted on an earlier start: init runs in onCreate, the launcher opens the main
     * page at once; ENV_PREVIEW is stored. The agreement whose upload failed on the first start is
     * sent when the main page comes up, then the newer policy on the backend is shown.
     */
    @Test
    public void acceptedStartInitsAtOnceAndOpensTheMainPage() {
        PrivacyArea privacy = Backend.start().area(PrivacyArea.class);
        // With the backend down the agreement upload fails, and the wait below sees it kept as one
        // cached entry.
        privacy.setAvailable(false);
        AppStart.agree();
        AppStart.waitFor(() -> cached() == 1);
        privacy.setAvailable(true);
        // A newer policy is published after the first start, for the next start to find.
        privacy.publish(Map.of("popupMode", 1, "popupTitle", "隐私政策更新"));
        int agreements = privacy.agreements().size();
        // The default of true means a missing key would fail here, so this proves false was
        // stored.
        assertEquals(Boolean.FALSE, UpStorageInjection.INSTANCE.getStorage().getBooleanValue("isPreViewEnv", true));
        // ENV_PREVIEW=1 goes into the package's meta-data before relaunch, and the check after
        // relaunch expects isPreViewEnv to be stored as true.
        shadowOf(AppStart.app().getPackageManager()).getInternalMutablePackageInfo(AppStart.app().getPackageName())
                .applicationInfo.metaData.putInt("ENV_PREVIEW", 1);
        Map<String, Long> ran = Collections.synchronizedMap(new LinkedHashMap<>());
        LaunchTimeReportHelper.getInstance().setLaunchTimeCacheMap(ran);
        // Kept so the launch after relaunch can be shown to add no new dialog.
        Dialog firstDialog = ShadowDialog.getLatestDialog();

        AppStart.relaunch();

        assertTrue("init ran while the application started", ran.containsKey("init-GB"));
        // The default is false this time, so true proves the value was written during relaunch.
        assertEquals(Boolean.TRUE, UpStorageInjection.INSTANCE.getStorage().getBooleanValue("isPreViewEnv", false));
        AppStart.launch(null);
        assertSame("no privacy dialog", firstDialog, ShadowDialog.getLatestDialog());
        Intent main = AppStart.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        AppStart.open(main);
        // Both together: the cached agreement reached the backend and the local cache was emptied.
        AppStart.waitFor(() -> privacy.agreements().size() == agreements + 1 && cached() == 0);
        assertEquals(NewestPrivacyActivity.class.getName(), AppStart.nextStarted().getComponent().getClassName());
    }

    /**
     * A null cache counts as 0.
     */
    private static int cached() {
        List<?> cache = PrivacyCacheUtil.getAgreePrivacyCache(AppStart.app());
        return cache == null ? 0 : cache.size();
    }
}
