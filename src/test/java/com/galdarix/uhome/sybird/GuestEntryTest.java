/*
 * Refuses consent twice and checks that the app opens as a guest. The first refusal on the launch
 * dialog brings up the retention dialog, whose left button carries the guest label. Choosing it
 * opens MainActivity in guest mode, with no consent stored and no init run.
 */
package com.galdarix.uhome.sybird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alipay.mobile.framework.quinoxless.QuinoxlessApplication;
import com.alipay.mobile.framework.quinoxless.QuinoxlessPrivacyUtil;
import com.galdarix.uhome.componentinit.LaunchTimeReportHelper;
import com.galdarix.uhome.sybird.main.MainActivity;
import com.galdarix.uhome.upprivacy.R;
import com.galdarix.uhome.upprivacy.privacy.PrivacyManager;
import com.galdarix.uhome.upprivacy.privacy.ui.RetentionPrivacyDialog;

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
public class GuestEntryTest {

    /** Refusing, then choosing guest browsing in the retention dialog enters guest mode without init. */
    @Test
    public void refusingTwiceEntersAsGuest() {
        // A recording map, so a missing "init-GB" key afterwards shows that the GB group never
        // finished.
        Map<String, Long> ran = Collections.synchronizedMap(new LinkedHashMap<>());
        LaunchTimeReportHelper.getInstance().setLaunchTimeCacheMap(ran);
        PageLauncherActivity launcher = AppStart.launch(null);
        // btn_left on the launch dialog refuses; the retention dialog then becomes the latest
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        RetentionPrivacyDialog retention = (RetentionPrivacyDialog) ShadowDialog.getLatestDialog();
        assertEquals("游客浏览", ((TextView) retention.findViewById(R.id.btn_left)).getText().toString());

        retention.findViewById(R.id.btn_left).performClick();

        assertEquals(MainActivity.class.getName(), AppStart.nextStarted().getComponent().getClassName());
        assertTrue(PrivacyManager.getInstance().isGuestMode());
        // Guest entry does not store consent.
        assertFalse(QuinoxlessPrivacyUtil.isUserAgreed(launcher));
        assertFalse("no init without consent", ran.containsKey("init-GB"));
    }
}
