/*
 * Runs a first start from the launcher and checks consent, the main page and the init order.
 * Before consent the privacy dialog shows and nothing is stored. Agreeing stores consent, uploads
 * one agreement, finishes the launcher and starts MainActivity. The order of init components is
 * read from the launch-time map, where each component and each group end leave an "init-<name>"
 * key. That order is then checked against ComponentPropertyCollections: every non-delayed
 * component must have run, group members must run before their group's marker, and groups must
 * follow one another.
 */
package com.galdarix.uhome.sybird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.alipay.mobile.framework.quinoxless.QuinoxlessApplication;
import com.alipay.mobile.framework.quinoxless.QuinoxlessPrivacyUtil;
import com.galdarix.uhome.componentinit.ComponentProperty;
import com.galdarix.uhome.componentinit.ComponentPropertyCollections;
import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.componentinit.InitComponentList;
import com.galdarix.uhome.componentinit.LaunchTimeReportHelper;
import com.galdarix.uhome.sybird.main.MainActivity;
import com.galdarix.uhome.upprivacy.R;
import com.galdarix.uhome.upprivacy.privacy.ui.LaunchPrivacyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Backend;
import server.PrivacyArea;

@RunWith(RobolectricTestRunner.class)
@Config(application = QuinoxlessApplication.class)
public class FirstStartTest {

    /**
     * The launcher asks for consent; agreeing starts the framework, whose init-finished call
     * runs every init component (ungrouped ones by priority, then each group after the one before)
     * and the main page opens.
     */
    @Test
    public void agreeingRunsEveryComponentAndOpensTheMainPage() {
        Application app = AppStart.app();
        // LinkedHashMap keeps insertion order, which is the run order checked below; it is
        // synchronized because components may record from other threads.
        Map<String, Long> ran = Collections.synchronizedMap(new LinkedHashMap<>());
        LaunchTimeReportHelper.getInstance().setLaunchTimeCacheMap(ran);
        PrivacyArea privacy = Backend.start().area(PrivacyArea.class);
        // Counted first so the wait below looks for exactly one new agreement upload.
        int agreements = privacy.agreements().size();

        PageLauncherActivity launcher = AppStart.launch(null);
        LaunchPrivacyDialog dialog = (LaunchPrivacyDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(QuinoxlessPrivacyUtil.isUserAgreed(app));
        dialog.findViewById(R.id.btn_right).performClick();

        Intent main = AppStart.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        assertTrue(QuinoxlessPrivacyUtil.isUserAgreed(app));
        // The upload is asynchronous, so it is waited for rather than checked at once.
        AppStart.waitFor(() -> privacy.agreements().size() == agreements + 1);

        List<String> order;
        // Copied while holding the map's lock, because iterating a synchronizedMap's views needs
        // it.
        synchronized (ran) {
            order = new ArrayList<>(ran.keySet());
        }
        int lastUngrouped = -1;
        Map<String, Integer> groupEnd = new LinkedHashMap<>();
        // Delayed components are skipped. Ungrouped ones raise lastUngrouped to their latest
        // index. A grouped one must come before its group's own "init-<group>" marker, which is
        // recorded as the group's end. For example, a member at index 4 with the marker at 9
        // passes, and groupEnd records 9.
        for (IUpInit init : InitComponentList.list()) {
            ComponentProperty property = ComponentPropertyCollections.COLLECTIONS.get(init.getClass().getSimpleName());
            if (property.delayInit) {
                continue;
            }
            int at = order.indexOf("init-" + property.name);
            assertTrue(property.name + " ran", at >= 0);
            if (property.groupName.isEmpty()) {
                lastUngrouped = Math.max(lastUngrouped, at);
            } else {
                int end = order.indexOf("init-" + property.groupName);
                assertTrue(property.name + " within " + property.groupName, at < end);
                groupEnd.put(property.groupName, end);
            }
        }
        // AMapInit must run directly after UpBaseInit.
        assertEquals("init-UpBaseInit", order.get(order.indexOf("init-AMapInit") - 1));
        assertTrue(order.indexOf("init-UpKitInit") < order.indexOf("init-FlutterBoostInit"));
        int previousEnd = lastUngrouped;
        // Each group must end after everything before it. For example, if the last ungrouped
        // component ran at 5, GC2 ends at 8 and GC3 at 12, then GB must end after 12.
        for (String group : new String[]{"GC2", "GC3", "GB"}) {
            assertTrue(group + " after the components before it", groupEnd.get(group) > previousEnd);
            previousEnd = groupEnd.get(group);
        }
        assertTrue(order.indexOf("init-NebulaModuleInit") < order.indexOf("init-MainModuleInit"));
        assertTrue(order.indexOf("init-MainModuleInit") < order.indexOf("init-UpVerificationInit"));
        // UpVerificationInit must run after the GC3 group has finished.
        assertTrue(order.indexOf("init-UpVerificationInit") > groupEnd.get("GC3"));
    }
}
