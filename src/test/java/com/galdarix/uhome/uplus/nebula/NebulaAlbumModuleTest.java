package com.galdarix.uhome.uplus.nebula;

import static com.galdarix.uhome.uplus.nebula.NebulaStart.call;
import static com.galdarix.uhome.uplus.nebula.NebulaStart.param;
import static com.galdarix.uhome.uplus.nebula.NebulaStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.nebulacore.core.H5PageImpl;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.galdarix.uhome.uplus.plugins.album.presentation.PickPictureActivity;
import com.galdarix.uhome.uplus.plugins.album.util.ImageUtils;
import com.galdarix.uhome.vdn.VirtualDomain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class NebulaAlbumModuleTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A Base64 picture is saved to the album folder; a large photo comes back compressed as
     * Base64; the image picker and the camera of this package go to their Flutter pages and answer
     * what those pages pick.
     */
    @Test
    public void saveConvertPickAndShoot() throws Exception {
        MediaNebula.start();
        MediaNebula.standInFlutterPages();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // setup takes the H5 activity through its lifecycle to resumed, so the page exists.
        ActivityController<H5Activity> h5 = Robolectric.buildActivity(H5Activity.class,
                new Intent(app, H5Activity.class).putExtra("url", "https://virtual.host.example/album/index.html")).setup();
        H5PageImpl page = h5.get().getH5Page();

        JSONArray images = new JSONArray();
        images.add(MediaNebula.base64Png(40, 30));
        assertEquals("000000", call(page, "saveImages", param("images", images)).getString("retCode"));
        // One saved image gives exactly one file in DCIM/uplus under the app's external files
        // folder.
        File album = new File(app.getExternalFilesDir(""), Environment.DIRECTORY_DCIM + "/uplus");
        assertEquals(1, album.listFiles().length);

        File photo = MediaNebula.picture(new File(app.getCacheDir(), "photo.jpg"), 2400, 2400);
        // The photo must exceed 2048 * 1024 bytes; the conversion's decoded output is then
        // expected to be smaller than the file.
        assertTrue(photo.length() > 2048 * 1024);
        JSONArray files = new JSONArray();
        files.add(photo.getPath());
        JSONObject converted = call(page, "fileToBase64", param("filePaths", files));
        assertEquals(converted.toJSONString(), "000000", converted.getString("retCode"));
        JSONObject item = converted.getJSONArray("retData").getJSONObject(0);
        assertEquals(photo.getPath(), item.getString("filePath"));
        byte[] jpeg = Base64.decode(item.getString("base64Data"), Base64.DEFAULT);
        assertTrue(jpeg.length > 0 && jpeg.length < photo.length());

        // The returned context collects the answer, which arrives only after the Flutter page
        // replies.
        H5BridgeContext picked = page.sendEvent("imagePicker", param("max", 3));
        // The answer lists the photo as the single pick.
        Intent photocheck = answerFlutterPage(h5, "flutter://photocheck", MediaNebula.bundle("data", pickedList(photo)));
        waitFor(() -> picked.getResults().size() == 1);
        JSONObject pickResult = picked.getResults().get(0);
        assertEquals(pickResult.toJSONString(), "000000", pickResult.getString("retCode"));
        assertEquals(photo.getPath(), pickResult.getJSONObject("retData").getJSONArray("list").getJSONObject(0).getString("path"));
        // The max argument reaches the Flutter page as a query parameter of its URL.
        assertTrue(photocheck.getStringExtra("flutterUrl").contains("max=3"));

        H5BridgeContext shot = page.sendEvent("openCamera", param("destinationType", 2));
        HashMap<String, Object> retData = new HashMap<>();
        retData.put("data", photo.getPath());
        answerFlutterPage(h5, "flutter://cameraentry", MediaNebula.bundle("retCode", "000000", "retInfo", "ok", "retData", retData));
        waitFor(() -> shot.getResults().size() == 1);
        JSONObject camera = shot.getResults().get(0);
        assertEquals("000000", camera.getString("retCode"));
        // With destinationType 2 the answer has an empty data path, and base64Data decodes to
        // exactly the file's bytes, so nothing was compressed.
        assertEquals("", camera.getJSONObject("retData").getString("data"));
        assertEquals(photo.length(), Base64.decode(camera.getJSONObject("retData").getString("base64Data"), Base64.DEFAULT).length);
    }

    /**
     * The picker view opens the native picker page (VDN pickPicture.html); a photo taken with
     * the camera and cropped comes back as Base64 with its path; a cancelled pick answers 230003.
     */
    @Test
    public void pickerViewTakesACroppedPhoto() throws Exception {
        MediaNebula.start();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        H5PageImpl page = NebulaStart.openPage("https://virtual.host.example/album/picker.html");

        H5BridgeContext answer = page.sendEvent("showPickerView", null);
        // Waits until the event starts the native picker page, then builds that page.
        ActivityController<PickPictureActivity> picker = pickerPage();
        // The dialog's second button leads to the camera capture intent asserted below.
        ShadowDialog.getLatestDialog().findViewById(com.galdarix.uhome.uplus.plugins.album.R.id.second_btn).performClick();
        ShadowActivity shadow = shadowOf(picker.get());
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // The file is written at the camera path before RESULT_OK is delivered, as the camera
        // would have written it.
        MediaNebula.picture(new File(ImageUtils.getCameraPath(picker.get())), 200, 150);
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        // The camera result makes the page start a crop intent next.
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The cropped image must exist at the crop path before the crop result is delivered.
        MediaNebula.picture(new File(ImageUtils.getCropPath(picker.get())), 100, 100);
        shadow.receiveResult(crop, Activity.RESULT_OK, null);

        waitFor(() -> answer.getResults().size() == 1);
        JSONObject result = answer.getResults().get(0);
        assertEquals(result.toJSONString(), "000000", result.getString("retCode"));
        JSONObject data = result.getJSONObject("retData");
        assertTrue(data.getString("path").startsWith("file://"));
        assertTrue(Base64.decode(data.getString("data"), Base64.DEFAULT).length > 0);

        H5BridgeContext cancelled = page.sendEvent("showPickerView", null);
        pickerPage();
        // The third button cancels, and the pick answers 230003.
        ShadowDialog.getLatestDialog().findViewById(com.galdarix.uhome.uplus.plugins.album.R.id.third_btn).performClick();
        waitFor(() -> cancelled.getResults().size() == 1);
        assertEquals("230003", cancelled.getResults().get(0).getString("retCode"));
    }

    private ActivityController<PickPictureActivity> pickerPage() {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            // getNextStartedActivity consumes each intent it returns, so any other started
            // activity is dropped while polling.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(PickPictureActivity.class.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return Robolectric.buildActivity(PickPictureActivity.class, started[0]).setup();
    }

    /** The stand-in Flutter page at that URL answers with the result, as the page going back does. */
    private Intent answerFlutterPage(ActivityController<H5Activity> opener, String url, Bundle result) {
        waitFor(() -> !MediaNebula.FLUTTER_PAGES.isEmpty());
        // Takes the oldest recorded page first.
        Intent intent = MediaNebula.FLUTTER_PAGES.remove(0);
        assertTrue(intent.getStringExtra("flutterUrl"), intent.getStringExtra("flutterUrl").startsWith(url));
        // The opener is paused and stopped, the Flutter page is built and answered with
        // goBackWithResult, and then the opener resumes: this is the order of a real page going
        // back.
        opener.pause().stop();
        ActivityController<Activity> flutter = Robolectric.buildActivity(Activity.class, intent).setup();
        VirtualDomain.getInstance().goBackWithResult(result);
        flutter.pause().stop().destroy();
        opener.restart().resume();
        return intent;
    }

    private static ArrayList<Object> pickedList(File photo) {
        HashMap<String, Object> item = new HashMap<>();
        item.put("path", photo.getPath());
        item.put("thumbPath", photo.getPath());
        // The size matches the 2400 by 2400 picture this list stands for.
        item.put("width", 2400);
        item.put("height", 2400);
        item.put("size", photo.length());
        ArrayList<Object> list = new ArrayList<>();
        list.add(item);
        return list;
    }
}
