/*
 * Drives the common scan page end to end on Robolectric. Each test starts the app, runs
 * UpScanInit, grants camera and media permissions and resumes a plain caller activity.
 * openScanPage asks VirtualDomain for the page URL with a result callback, then builds
 * UpScanActivity from the intent that call started. Codes reach the page through ScanCamera frames
 * or an album pick. returnToCaller waits for the page to finish so the Bundle lands in result.
 */
package com.galdarix.uhome.uplus.upscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.sybird.application.init.UpScanInit;
import com.galdarix.uhome.uplus.upscan.common.UpScanActivity;
import com.galdarix.uhome.vdn.VirtualDomain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/** The common scan page, opened by its VDN URL once UpScanInit has run. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScanCamera.class)
public class UpScanInjectionTest {
    private static final String PAGE = "http://vdn-host.example/uplusapp/scan/commonscanpage.html";

    private Application app;
    private ActivityController<Activity> caller;
    /**
     * Set by the callback passed to goToPageForResult. It stays null when the page closes without
     * handing a code back, as the denied-camera test asserts.
     */
    private final AtomicReference<Bundle> result = new AtomicReference<>();

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Must come before UpScanInit, because it makes the fresh VirtualDomain that the scan init
        // registers its page with.
        ScanAppStart.start(app);
        new UpScanInit().initialize(app);
        // the user has allowed the camera and photos (Android 13 and up asks for media instead of storage)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        // A resumed caller stands in for the screen that opened the page. openScanPage pauses it
        // and returnToCaller resumes it, following the lifecycle a real return would have.
        caller = Robolectric.buildActivity(Activity.class).setup();
    }

    private UpScanActivity openScanPage(String query) {
        // Robolectric does not launch the started activity. The intent is read back from the
        // application with getNextStartedActivity and built by hand.
        VirtualDomain.getInstance().goToPageForResult(PAGE + query, result::set);
        Intent intent = shadowOf(app).getNextStartedActivity();
        caller.pause();
        // setup runs create, start, resume and visible, so the page's views and camera work are in
        // place when this returns.
        return Robolectric.buildActivity(UpScanActivity.class, intent).setup().get();
    }

    private void returnToCaller(Activity page) throws InterruptedException {
        // Polls for at most 300 rounds of 10 ms, about 3 seconds. Each round idles the main looper
        // so results posted from decoding threads are handled. The assertion after the loop fails
        // the test if the page never finished.
        for (int i = 0; i < 300 && !page.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(page.isFinishing());
        caller.resume();
    }

    /** The page decodes its parameters once more after the URL's own decoding. */
    private static String encode(String value) throws Exception {
        // Double encoding: "Scan family QR" becomes "Scan+family+QR" and then
        // "Scan%2Bfamily%2BQR". URL decoding yields "Scan+family+QR", and the page's own decode
        // restores the spaces.
        return URLEncoder.encode(URLEncoder.encode(value, "UTF-8"), "UTF-8");
    }

    @Test
    public void cameraCodeMatchingTheRulesIsHandedBack() throws Exception {
        UpScanActivity page = openScanPage("?scanTitle=" + encode("Scan family QR")
                + "&scanRules=" + encode("uplus://joinFamily/\\w+") + "&scanError=" + encode("Not a family code")
                + "&btn1_Title=Help&btn1_Link=" + encode("http://help.example/scan"));

        // titles longer than 8 characters are cut; a button shows only with both title and link
        assertEquals("Scan fam", ((TextView) page.findViewById(R.id.scan_title)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.scan_custom_btn_left).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.scan_custom_btn_right).getVisibility());

        // This text does not match the rules, so the page shows the scanError text as a toast and
        // keeps scanning.
        ScanCamera.show("https://other.example/page");
        // The toast uses a custom view, so its text is read from the message TextView and not from
        // ShadowToast's text.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals("Not a family code", toast.getText().toString());
        assertFalse(page.isFinishing());

        // A matching code ends the page, and its text is handed back under the "scanResult" key.
        ScanCamera.show("uplus://joinFamily/F00D42");
        returnToCaller(page);
        assertEquals("uplus://joinFamily/F00D42", result.get().getString("scanResult"));
    }

    @Test
    public void aTitleEncodedOnlyOnceStillOpensThePage() throws Exception {
        // "50%" is encoded once, as "50%25", so after URL decoding the page's extra decode meets a
        // bare "%". The test expects the title to be shown as given rather than the page failing.
        UpScanActivity page = openScanPage("?scanTitle=" + URLEncoder.encode("50%", "UTF-8"));
        assertEquals("50%", ((TextView) page.findViewById(R.id.scan_title)).getText().toString());
    }

    @Test
    public void albumPictureIsDecoded() throws Exception {
        // The QR picture is written as a PNG into the app's cache so a file Uri can stand in for
        // the album's answer.
        File file = new File(app.getCacheDir(), "code.png");
        try (OutputStream out = new FileOutputStream(file)) {
            ScanCamera.picture("uplus://login/T0KEN").compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // showAlbum=1 is what makes the album button, right_iv, usable in this test.
        UpScanActivity page = openScanPage("?showAlbum=1");

        page.findViewById(R.id.right_iv).performClick();
        // Idles the main looper so any work the click posts runs before the pick intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick as the gallery would, with the PNG's file Uri. The page then decodes
        // the picture itself.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        returnToCaller(page);
        assertEquals("uplus://login/T0KEN", result.get().getString("scanResult"));
    }

    @Test
    public void withoutCameraThePageAsksAndClosesWhenDenied() {
        // the user refuses the camera (and may be asked again)
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        // With rationale reported as true, the page shows its own tip before the system request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        UpScanActivity page = openScanPage("");
        // Lets the page's permission flow post and show its tip dialog.
        shadowOf(Looper.getMainLooper()).idle();

        // the permission tip of the app's config, before the system asks
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("允许使用相机权限", ((TextView) tip.findViewById(com.galdarix.uhome.uppermission.R.id.tv_title)).getText().toString());
        // Agreeing to the tip leads on to the system permission request.
        tip.findViewById(com.galdarix.uhome.uppermission.R.id.btn_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The camera was requested, but the shadow still denies it, so the page closes with no
        // result.
        assertTrue(Arrays.asList(shadowOf(page).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));
        assertTrue(page.isFinishing());
        assertEquals(null, result.get());
    }
}
