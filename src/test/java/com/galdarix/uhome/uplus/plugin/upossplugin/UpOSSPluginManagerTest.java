/*
 * Drives the OSS plugin through a Nebula-platform PluginCalls wrapper, with the backend's H5 area
 * holding the bucket objects the assertions read. The plugin manager is initialized first, then
 * initOSS hands over the STS credentials and endpoint, and only then do upload, download and
 * delete run. Each call's answer carries retCode and retData, while progress arrives separately in
 * h5.events under the event name given in each request.
 */
package com.galdarix.uhome.uplus.plugin.upossplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.galdarix.uhome.uplus.plugin.PluginCalls;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upossplugin.manager.UpOSSPluginManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.Backend;
import server.H5Area;

@RunWith(RobolectricTestRunner.class)
public class UpOSSPluginManagerTest {

    /**
     * After init with STS credentials a file uploads to the bucket with progress events,
     * comes back by download, and is deleted.
     */
    @Test
    public void ossFilesForH5() throws Exception {
        H5Area store = Backend.start().area(H5Area.class);
        Application app = RuntimeEnvironment.getApplication();
        // as UpPluginsInit.initialize
        PluginActionManager.initialize(app);
        UpOSSPluginManager.getInstance().init();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PluginCalls h5 = new PluginCalls(PluginPlatform.Nebula, page);
        File file = new File(app.getCacheDir(), "photo.txt");
        // "pixels" written to a cache file is the upload source and the text the store and the
        // download are checked against.
        Files.write(file.toPath(), "pixels".getBytes(StandardCharsets.UTF_8));
        // Parameters use relaxed JSON with single quotes; eventName names the progress events and
        // uploadId tags them.
        String upload = "{eventName:'ossProgress', param:{bucketName:'h5-bucket', objectKey:'n/photo.txt', filePath:'" + file.getPath()
                + "', uploadId:'u-1', expiration:3600}}";

        // initOSS must succeed before the upload and download calls that follow.
        assertEquals("000000", h5.call("initOSS", "{accessKeyId:'STS.id', accessKeySecret:'secret', securityToken:'token', endPoint:'http://oss.example'}").getString("retCode"));
        JSONObject uploaded = h5.call("uploadFilesByOSS", upload);
        assertEquals(uploaded.toString(), "000000", uploaded.getString("retCode"));
        // The returned url is endpoint, bucket and object key, followed by the security token as a
        // query parameter.
        assertTrue(uploaded.getJSONObject("retData").getString("url").startsWith("http://oss.example/h5-bucket/n/photo.txt?security-token=token"));
        // progress comes as events on the page's event name, sampled every half second
        PluginCalls.waitFor(() -> !h5.events.isEmpty());
        // Only the newest event is checked; earlier ones may carry lower progress values.
        JSONObject progress = (JSONObject) h5.events.get(h5.events.size() - 1);
        assertEquals("ossProgress", progress.getString("eventName"));
        assertEquals("u-1", progress.getJSONObject("eventData").getString("uploadId"));
        // A finished upload reports progress 100.
        assertEquals(100, progress.getJSONObject("eventData").getInt("progress"));
        assertEquals("pixels", new String(store.object("h5-bucket", "n/photo.txt"), StandardCharsets.UTF_8));

        JSONObject downloaded = h5.call("downloadFilesByOSS", "{eventName:'ossProgress', param:{bucketName:'h5-bucket', objectKey:'n/photo.txt', uploadId:'d-1'}}");
        assertEquals(downloaded.toString(), "000000", downloaded.getString("retCode"));
        // The download answer gives a local filePath whose bytes must equal the uploaded text.
        assertEquals("pixels", new String(Files.readAllBytes(new File(downloaded.getJSONObject("retData").getString("filePath")).toPath()), StandardCharsets.UTF_8));
        // Download progress uses the same eventName, so the wait ends only when the newest event
        // carries the download's id "d-1", telling it apart from the upload's events.
        PluginCalls.waitFor(() -> h5.events.size() > 1 && "d-1".equals(((JSONObject) h5.events.get(h5.events.size() - 1)).optJSONObject("eventData").optString("uploadId")));

        assertEquals("000000", h5.call("deleteFilesByOSS", "{bucketName:'h5-bucket', objectKey:'n/photo.txt'}").getString("retCode"));
        // After the delete, the store returns null for that key.
        assertNull(store.object("h5-bucket", "n/photo.txt"));
        // a file path given as null is a parameter error
        assertEquals("000002", h5.call("uploadFilesByOSS", "{eventName:'ossProgress', param:{bucketName:'h5-bucket', objectKey:'n/photo.txt',"
                + " filePath:null, uploadId:'u-2', expiration:3600}}").getString("retCode"));
    }
}
