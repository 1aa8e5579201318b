/*
 * Runs the HTTP plugin's actions from an H5 page against the backend that UpCloudStart.start
 * returns, reached as h5api.example. A note is created, updated, read and deleted. The cache
 * action must answer first with the stored response and then push the fresh one as an event. Two
 * uploads are checked both in the reply and in the files that the backend's H5ApiArea keeps, and
 * the host's IP is compared with the JVM's own lookup. data unwraps retData after ok has asserted
 * the retCode.
 */
package com.galdarix.uhome.uplus.plugin.uphttp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.galdarix.uhome.upcloud.UpCloudStart;
import com.galdarix.uhome.uplus.plugin.PluginCalls;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

import server.Backend;
import server.H5ApiArea;

@RunWith(RobolectricTestRunner.class)
public class UpHttpPluginManagerTest {
    /**
     * Collection URL; a note's URL is this plus the id that the POST returns.
     */
    private static final String NOTES = "https://h5api.example/notes";

    /**
     * HTTP: post, put, get and delete; the cached answer of a GET first, then the fresh one;
     * uploads, one with progress events; a host's IP.
     */
    @Test
    public void requestsCacheUploadsAndDomainToIp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend backend = UpCloudStart.start(app);
        // the cloud client (UPlusKitUpCloudInit), then as UpPluginsInit.initialize
        PluginActionManager.initialize(app);
        UpHttpPluginManager.getInstance().init(app);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PluginCalls h5 = new PluginCalls(PluginPlatform.Nebula, page);

        // body is a JSON string inside the relaxed-JSON argument, so its quotes are escaped for
        // Java.
        JSONObject created = data(h5.call("postForHTTP", "{url:'" + NOTES + "', headers:{'Content-Type':'application/json'}, body:'{\"text\":\"milk\"}'}"));
        // status in retData is the HTTP status, 201 for the created note.
        assertEquals(201, created.getInt("status"));
        String note = NOTES + "/" + created.getJSONObject("data").getString("id");
        data(h5.call("putForHTTP", "{url:'" + note + "', headers:{'Content-Type':'application/json'}, body:'{\"text\":\"eggs\"}'}"));
        assertEquals("eggs", data(h5.call("getForHTTP", "{url:'" + note + "', headers:{}}")).getJSONObject("data").getJSONObject("note").getString("text"));

        data(h5.call("putForHTTP", "{url:'" + note + "', headers:{'Content-Type':'application/json'}, body:'{\"text\":\"tea\"}'}"));
        // After the PUT to tea, the cached GET still answers eggs, stored by the earlier
        // getForHTTP and marked dataType cache.
        JSONObject cached = new JSONObject(ok(h5.call("getCacheForHTTP", "{url:'" + note + "', headers:{}, useCache:'1', eventName:'fresh'}")).getString("retData"));
        assertEquals("cache", cached.getString("dataType"));
        assertEquals("eggs", cached.getJSONObject("data").getJSONObject("note").getString("text"));
        PluginCalls.waitFor(() -> !h5.events.isEmpty());
        // The network answer, already showing tea, arrives later as the first event.
        assertTrue(h5.events.get(0).toString(), h5.events.get(0).toString().contains("\"note\":{\"text\":\"tea\"}"));
        // the fresh answer replaced the cached one
        cached = new JSONObject(ok(h5.call("getCacheForHTTP", "{url:'" + note + "', headers:{}, useCache:'1', eventName:'fresh'}")).getString("retData"));
        assertEquals("tea", cached.getJSONObject("data").getJSONObject("note").getString("text"));
        // Waits for this call's own fresh event, so it cannot arrive after events.clear below and
        // be mistaken for an upload event.
        PluginCalls.waitFor(() -> h5.events.size() > 1);

        data(h5.call("deleteForHTTP", "{url:'" + note + "', headers:{}}"));
        JSONObject gone = h5.call("getForHTTP", "{url:'" + note + "', headers:{}}");
        // A 404 makes the plugin answer 900000, while the HTTP status is still reported in
        // retData.
        assertEquals("900000", gone.getString("retCode"));
        assertEquals(404, gone.getJSONObject("retData").getInt("status"));

        File photo = new File(app.getCacheDir(), "photo.jpg");
        // 20000 zero bytes, compared byte for byte with the backend's stored copy below.
        Files.write(photo.toPath(), new byte[20000]);
        JSONObject uploaded = data(h5.call("uploadFileForHTTP", "{url:'https://h5api.example/files', filePath:'file://" + photo
                + "', data:{album:'trip'}, headers:{}}")).getJSONObject("data");
        assertEquals(20000, uploaded.getJSONArray("files").getJSONObject(0).getInt("size"));
        assertEquals("trip", uploaded.getJSONObject("fields").getString("album"));
        // H5ApiArea keeps uploads by file name, and this one keeps the file's own name.
        assertArrayEquals(new byte[20000], backend.area(H5ApiArea.class).file("photo.jpg"));

        h5.events.clear();
        // fileName renames the upload, so the backend stores it as clip.jpg.
        data(h5.call("uploadFileWithProgressForHTTP", "{url:'https://h5api.example/files', filePath:'" + photo
                + "', fileName:'clip.jpg', uploadId:'u1', eventName:'progress', headers:{}}"));
        // Earlier percentages may arrive first, so the whole list is searched for 100 instead of
        // reading one index.
        PluginCalls.waitFor(() -> h5.events.toString().contains("\"progress\":100"));
        assertTrue(h5.events.toString(), h5.events.toString().contains("{\"eventName\":\"progress\",\"eventData\":{\"uploadId\":\"u1\",\"progress\":100}}"));
        assertEquals(20000, backend.area(H5ApiArea.class).file("clip.jpg").length);

        // The plugin's IP must match whatever address the JVM itself resolves for the host.
        assertEquals(InetAddress.getByName("h5api.example").getHostAddress(),
                data(h5.call("domainTransformToIPForHTTP", "{url:'" + NOTES + "'}")).getString("IP"));
    }

    private static JSONObject data(JSONObject answer) throws Exception {
        return ok(answer).getJSONObject("retData");
    }

    private static JSONObject ok(JSONObject answer) throws Exception {
        assertEquals(answer.toString(), "000000", answer.getString("retCode"));
        return answer;
    }
}
