/*
 * Runs the album plugin's actions as an H5 page would, through PluginCalls on the Nebula platform.
 * The first test initializes config, permissions, Flutter, the plugin manager and the album
 * manager in that order and grants the storage permissions. It saves Base64 images, converts a
 * file to Base64, and answers the picker and camera Flutter pages through answerFlutterPage. The
 * picked path is then reused for saving and for an upload to the backend's OSS store. The second
 * test checks that both thumbnail helpers turn an EXIF-rotated photo upright.
 */
package com.galdarix.uhome.uplus.plugin.upalbumplugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Bundle;
import android.util.Base64;

import com.galdarix.uhome.nebula.core.ResProvider;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.flutter.plugin.vdn.FlutterStart;
import com.galdarix.uhome.uplus.plugin.PluginCalls;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.util.UpAlbumUtil;
import com.galdarix.uhome.uplus.plugin.upossplugin.manager.UpOSSPluginManager;
import com.galdarix.uhome.uppermission.PermissionManager;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import server.Backend;
import server.H5Area;

@RunWith(RobolectricTestRunner.class)
public class UpAlbumPluginManagerTest {

    /**
     * Jobs 2 and 7: a Base64 picture is saved to the album, an empty list answers 180001; a photo
     * comes back as Base64; the picker and the camera open their Flutter pages and answer what
     * those pages hand back; the picked path is taken back by the save and by the OSS upload.
     */
    @Test
    public void albumActionsForH5() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UpConfigManager.getInstance().init(app);
        PermissionManager.getInstance().initialize(app);
        FlutterStart.start(app);
        // as UpPluginsInit.initialize
        PluginActionManager.initialize(app);
        // The album manager is initialized only after PluginActionManager.initialize, following
        // the order of the app's own startup.
        UpAlbumPluginManager.getInstance().init();
        // the user allowed storage (on Android 13 and up the app asks for the media permissions)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        // A plain Activity plays the H5 page that hosts the calls and later opens the Flutter
        // pages.
        ActivityController<Activity> h5Page = Robolectric.buildActivity(Activity.class).setup();
        PluginCalls h5 = new PluginCalls(PluginPlatform.Nebula, h5Page.get());

        Bitmap blue = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        blue.compress(Bitmap.CompressFormat.PNG, 100, png);
        // NO_WRAP keeps line breaks out of the Base64 text, which is embedded in a data URL below.
        String base64 = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        JSONObject saved = h5.call("saveImagesForAlbumPlugin", "{images:['data:image/png;base64," + base64 + "']}");
        assertEquals(saved.toString(), "000000", saved.getString("retCode"));
        // One saved image must leave exactly one file in the album folder.
        assertEquals(1, UpAlbumUtil.getUpAlbumFile(app).listFiles().length);
        // An empty images list must answer 180001 instead of success.
        assertEquals("180001", h5.call("saveImagesForAlbumPlugin", "{images:[]}").getString("retCode"));
        String picture = "'data:image/png;base64," + base64 + "'";
        // Two images in one call must also succeed.
        assertEquals("000000", h5.call("saveImagesForAlbumPlugin", "{images:[" + picture + "," + picture + "]}").getString("retCode"));

        // A 300 by 200 JPEG in the cache folder serves as the source for the conversion, the pick,
        // the save, the upload and the camera steps.
        File photo = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        JSONObject converted = h5.call("fileToBase64ForAlbumPlugin", "{filePaths:['" + photo.getPath() + "']}");
        assertEquals(converted.toString(), "000000", converted.getString("retCode"));
        JSONObject item = converted.getJSONArray("retData").getJSONObject(0);
        assertTrue(Base64.decode(item.getString("base64Data"), Base64.DEFAULT).length > 0);

        // Builds the result the picker page hands back: a list of maps, each with path and size,
        // under the key "data".
        HashMap<String, Object> picked = new HashMap<>();
        picked.put("path", photo.getPath());
        picked.put("size", 5000);
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        list.add(picked);
        Bundle pickedPage = new Bundle();
        pickedPage.putSerializable("data", list);
        // send is used instead of call because the answer only comes after the Flutter page
        // returns.
        AtomicReference<JSONObject> pick = h5.send("imagePickerForAlbumPlugin", "{max:3}");
        Intent photocheck = answerFlutterPage(app, h5Page, pickedPage);
        assertTrue(photocheck.getStringExtra("url"), photocheck.getStringExtra("url").startsWith("flutter://photocheck"));
        // The max of 3 reaches the picker page as the string "3" in its url_param map.
        assertEquals("3", ((java.util.Map<?, ?>) photocheck.getSerializableExtra("url_param")).get("max"));
        JSONObject pickResult = PluginCalls.await(pick);
        assertEquals(pickResult.toString(), "000000", pickResult.getString("retCode"));
        JSONObject first = pickResult.getJSONObject("retData").getJSONArray("list").getJSONObject(0);
        assertEquals(ResProvider.LOCAL_VIRTUAL + "file://" + photo.getPath(), first.getString("path"));
        // The exif size is not the raw size the page handed back: 5000 comes back as "4".
        assertEquals("4", first.getJSONObject("exif").getString("size"));
        // the page hands the picked path on as it got it: the photo is saved at its own size and uploaded
        JSONObject savedPick = h5.call("saveImagesForAlbumPlugin", "{images:['" + first.getString("path") + "']}");
        assertEquals(savedPick.toString(), "000000", savedPick.getString("retCode"));
        File[] album = UpAlbumUtil.getUpAlbumFile(app).listFiles();
        // Files are sorted by path name, and the test takes the last name as the file just saved.
        Arrays.sort(album);
        Bitmap savedPhoto = BitmapFactory.decodeFile(album[album.length - 1].getPath());
        // A width of 300 and a height of 200 show the photo was saved at its own size.
        assertEquals(300, savedPhoto.getWidth());
        assertEquals(200, savedPhoto.getHeight());
        // The backend's H5 area keeps uploaded objects by bucket and key.
        H5Area store = Backend.start().area(H5Area.class);
        UpOSSPluginManager.getInstance().init();
        // The answer to initOSS is not checked; it only points the OSS plugin at the local
        // endpoint before the upload.
        h5.call("initOSS", "{accessKeyId:'STS.id', accessKeySecret:'secret', securityToken:'token', endPoint:'http://oss.example'}");
        JSONObject uploaded = h5.call("uploadFilesByOSS", "{eventName:'ossProgress', param:{bucketName:'h5-bucket', objectKey:'n/photo.jpg', filePath:'"
                + first.getString("path") + "', uploadId:'u-1', expiration:3600}}");
        assertEquals(uploaded.toString(), "000000", uploaded.getString("retCode"));
        // The stored object must equal the photo file byte for byte, so the virtual path was
        // resolved back to the file.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), store.object("h5-bucket", "n/photo.jpg"));

        // Builds the camera page's result: retCode 000000 and a retData map whose "data" entry is
        // the photo path.
        HashMap<String, String> shot = new HashMap<>();
        shot.put("data", photo.getPath());
        Bundle cameraPage = new Bundle();
        cameraPage.putString("retCode", "000000");
        cameraPage.putSerializable("retData", shot);
        AtomicReference<JSONObject> camera = h5.send("openCameraForAlbumPlugin", "{destinationType:2}");
        assertTrue(answerFlutterPage(app, h5Page, cameraPage).getStringExtra("url").startsWith("flutter://cameraentry"));
        JSONObject cameraResult = PluginCalls.await(camera);
        assertEquals(cameraResult.toString(), "000000", cameraResult.getString("retCode"));
        String shotData = cameraResult.getJSONObject("retData").getString("base64Data");
        assertTrue(shotData.startsWith("data:image/png;base64,"));
        // The decoded length equals the file length, so the file's bytes are sent as they are
        // under the png data prefix.
        assertEquals(photo.length(), Base64.decode(shotData.substring(shotData.indexOf(',') + 1), Base64.DEFAULT).length);
    }

    /** A picked photo taken sideways (EXIF says turn by 90 degrees) gets an upright thumbnail. */
    @Test
    public void thumbnailOfATurnedPhotoStandsUpright() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Round 0 uses ImageUtils and round 1 uses UpAlbumHelper. Each gets a 120 by 80 JPEG
        // tagged ORIENTATION_ROTATE_90, and each thumbnail must come out 80 wide and 120 high,
        // with the two sides swapped.
        for (int i = 0; i < 2; i++) {
            File photo = new File(page.getCacheDir(), "turned" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ExifInterface exif = new ExifInterface(photo.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
            exif.saveAttributes();
            String thumb = i == 0 ? com.util.ImageUtils.checkOrCreateThumbImage(page, photo.getPath())
                    : com.galdarix.uhome.uplus.plugins.album.util.UpAlbumHelper.checkOrCreateThumbImage(page, photo.getPath());
            Bitmap thumbnail = BitmapFactory.decodeFile(thumb);
            assertEquals(80, thumbnail.getWidth());
            assertEquals(120, thumbnail.getHeight());
        }
    }

    /** The Flutter page VDN opened goes back with its result, as the page does when it closes. */
    private static Intent answerFlutterPage(Application app, ActivityController<Activity> opener, Bundle result) {
        // Takes the Intent the plugin just started, so it must run after the send that opens the
        // page.
        Intent started = shadowOf(app).getNextStartedActivity();
        opener.pause().stop();
        // The Flutter page is built from that Intent, as VDN would start it.
        ActivityController<FlutterBoostActivity> flutterPage = Robolectric.buildActivity(FlutterBoostActivity.class, started).setup();
        // goBackWithResult hands the bundle back through VDN to the action still waiting for its
        // answer.
        VirtualDomain.getInstance().goBackWithResult(result);
        flutterPage.pause().stop().destroy();
        // Restarting and resuming the opener mimics returning to the H5 page after the Flutter
        // page closes.
        opener.restart().resume();
        return started;
    }
}
