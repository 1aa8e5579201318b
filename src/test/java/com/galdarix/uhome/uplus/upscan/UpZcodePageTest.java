package com.galdarix.uhome.uplus.upscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.upscan.upzcode.UpZcodeActivity;
import com.galdarix.uhome.vdn.VirtualDomain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home scan page, opened by its VDN URL once UpScanInit has run. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScanCamera.class)
public class UpZcodePageTest {
    private static final String PAGE = "https://app.vendor.example/uplusapp/scan/homescanpage.html";

    private Application app;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ScanAppStart.start(app);
        // as UpScanInit does
        UpScanInjectionKt.initialize(app);
    }

    private UpZcodeActivity openScanPage(String query) {
        VirtualDomain.getInstance().goToPage(PAGE + query);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(UpZcodeActivity.class, intent).setup().get();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void deniedCameraShowsThePermissionTip() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);

        UpZcodeActivity page = openScanPage("?userFamilyName=Home");

        MAlertDialog dialog = (MAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(page.getString(R.string.UpScan_permission_camera_title), text(dialog.getTitle()));
        assertEquals(page.getString(R.string.UpScan_settings), text(dialog.getRightButton()));

        dialog.getLeftButton().performClick();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals(page.getString(R.string.UpScan_permission_camera_content), text(toast));
    }
}
