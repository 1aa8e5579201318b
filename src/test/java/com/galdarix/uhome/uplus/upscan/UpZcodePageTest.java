/*
 * Tests the home scan page UpZcodeActivity against an in-process backend started by
 * UpCloudStart.start. A short-link QR code is shown to the camera, and the test checks what the
 * server and the page do with it. Each test opens the page by URL through VirtualDomain and fires
 * the surface callbacks so the camera is up. After the camera frame, it polls the main looper
 * until the page finishes or a dialog appears. Controllers are run through destroy at the end of
 * the camera tests.
 */
package com.galdarix.uhome.uplus.upscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.UpCloudStart;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.upscan.upzcode.UpZcodeActivity;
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

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import server.AccountArea;
import server.Accounts;
import server.Backend;
import server.FamilyArea;
import server.ScanArea;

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

    /**
     * Uses goToPage, not goToPageForResult, since this page hands nothing back. The controller is
     * returned so tests can drive the lifecycle down to destroy.
     */
    private ActivityController<UpZcodeActivity> openScanPage(String query) {
        VirtualDomain.getInstance().goToPage(PAGE + query);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(UpZcodeActivity.class, intent).setup();
    }

    /** The family a user of another phone creates (as the family page there does). */
    private static String createFamily(String accessToken, String name) throws Exception {
        Request request = new Request.Builder()
                .url("https://family.example" + "/api-gw/wisdomfamily/family/v1/family/create")
                .header("accessToken", accessToken)
                .post(RequestBody.create("{\"familyName\":\"" + name + "\"}", MediaType.get("application/json")))
                .build();
        // try-with-resources closes the response. body().string() reads the whole reply before
        // parsing.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return com.google.gson.JsonParser.parseString(response.body().string()).getAsJsonObject()
                    .getAsJsonObject("data").getAsJsonObject("familyInfo").get("familyId").getAsString();
        }
    }

    @Test
    public void scannedShortLinkJoinsTheFamily() throws Exception {
        // The backend serves the cloud routes for this test and records what it receives. Its
        // areas give the test direct access to accounts, scan links and families.
        Backend backend = UpCloudStart.start(app);
        Accounts accounts = backend.area(AccountArea.class).accounts();
        // A second account on another client id creates the family, so this phone's user is not
        // yet a member.
        String familyId = createFamily((String) accounts.signIn("13700008801", "pw", "admin-phone").get("uhomeAccessToken"), "Seaside");
        ScanArea scan = backend.area(ScanArea.class);
        // The family QR content is turned into a short link, and that link is what the camera
        // shows.
        String code = scan.shorten(scan.familyQrCode(familyId));
        // this phone's user is signed in (the user domain hands the token to the cloud client)
        Map<String, Object> user = accounts.signIn("13700008802", "pw", AppUtils.getClientId());
        // Puts the signed-in user's token into the cloud client's default config, the way the user
        // domain would.
        ApiServer.setDefaultConfig("accessToken", (String) user.get("uhomeAccessToken"));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        ActivityController<UpZcodeActivity> controller = openScanPage("?userFamilyName=Grandson");
        UpZcodeActivity page = controller.get();
        // ScanCamera.show needs the camera the page opens, so the surface comes up first.
        surfaceCreated(page);
        ScanCamera.show(code);

        // Polls for at most 500 rounds of 10 ms, about 5 seconds, idling the main looper so
        // network results posted back are handled.
        for (int i = 0; i < 500 && !page.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(page.isFinishing());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals(page.getString(R.string.UpScan_join_family), text(toast));
        // Confirms the join on the server side, not only through the toast.
        assertTrue(backend.area(FamilyArea.class).familyIdsOf((String) user.get("uhomeUserId")).contains(familyId));
        controller.pause().stop().destroy();
    }

    /** A short link the link service never made: the server refuses it and the page says so. */
    @Test
    public void unknownShortLinkShowsTheUnrecognisedCodeDialog() throws Exception {
        Backend backend = UpCloudStart.start(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<UpZcodeActivity> controller = openScanPage("?userFamilyName=Home");
        UpZcodeActivity page = controller.get();
        surfaceCreated(page);
        // Counts earlier getLongLink requests so the assertion below sees exactly one more from
        // this scan.
        int asked = backend.received("/omsappapi/omsva/secuag/getLongLink").size();

        ScanCamera.show("https://short.vendor.example/U/nosuchlink");

        // Waits for up to about 5 seconds until the latest dialog is the page's MAlertDialog.
        // Other dialog types do not end the wait.
        for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof MAlertDialog); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one long-link request was made for the unknown short link.
        assertEquals(asked + 1, backend.received("/omsappapi/omsva/secuag/getLongLink").size());
        MAlertDialog dialog = (MAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(page.getString(R.string.UpScan_barcode_image_unrecognized_msg), text(dialog.getMsg()));
        controller.pause().stop().destroy();
    }

    /** The preview surface comes up, as Android calls the page's surface callbacks. */
    private static void surfaceCreated(UpZcodeActivity page) {
        // Robolectric never calls surface callbacks itself. The page's callbacks are taken from
        // the shadow's fake holder and surfaceCreated is called on each with the real holder.
        SurfaceView surface = page.findViewById(R.id.surfaceView);
        SurfaceHolder holder = surface.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void deniedCameraShowsThePermissionTip() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);

        // The dialog is read right after setup, so the page shows it as it starts.
        UpZcodeActivity page = openScanPage("?userFamilyName=Home").get();

        MAlertDialog dialog = (MAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(page.getString(R.string.UpScan_permission_camera_title), text(dialog.getTitle()));
        assertEquals(page.getString(R.string.UpScan_settings), text(dialog.getRightButton()));

        // The left button, the one that is not settings, shows the camera permission text as a
        // toast.
        dialog.getLeftButton().performClick();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals(page.getString(R.string.UpScan_permission_camera_content), text(toast));
    }
}
