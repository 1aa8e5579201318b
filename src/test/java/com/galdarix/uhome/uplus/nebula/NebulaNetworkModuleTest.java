/*
 * Exercises the page's network bridge actions and the Aliyun OSS actions against the in-process
 * backend returned by NebulaStart.start. Each test opens a page, calls actions with call, and
 * checks the answers. Some checks also look at the files written or at the objects the backend's
 * H5Area holds. The backend answers under API with a data object: ids for posts, and notes keyed
 * by id on gets. The sign and upload checks rely on that server's behaviour. tearDown finishes the
 * environment after every test.
 */
package com.galdarix.uhome.uplus.nebula;

import static com.galdarix.uhome.uplus.nebula.NebulaStart.call;
import static com.galdarix.uhome.uplus.nebula.NebulaStart.param;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebulacore.core.H5PageImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import server.Backend;
import server.H5Area;

@RunWith(RobolectricTestRunner.class)
public class NebulaNetworkModuleTest {

    @After
    public void tearDown() {
        NebulaStart.finish();
    }

    /**
     * The base URL the backend answers for these requests.
     */
    private static final String API = "https://h5-api.example/h5";

    /**
     * The page is online; what it posts is listed by a get; a signed request passes the
     * server's signature check; a file uploads and downloads again; the special sign is the
     * SHA-256 of the data; a signRequest without url answers 900003.
     */
    @Test
    public void requestsFromAPage() throws Exception {
        NebulaStart.start();
        H5PageImpl page = NebulaStart.openPage("https://virtual.host.example/net/index.html");

        assertEquals(true, call(page, "isOnline", null).getBoolean("retData"));

        JSONObject json = param("Content-Type", "application/json");
        // The backend answers a post with the new note's id under retData.data.
        JSONObject posted = call(page, "post", param("url", API + "/notes", "body", "{\"text\":\"milk\"}", "headers", json));
        int id = posted.getJSONObject("retData").getJSONObject("data").getIntValue("id");
        JSONObject listed = call(page, "get", param("url", API + "/notes", "headers", json));
        // A get answers notes keyed by their id as text, so the id is turned into a String to look
        // one up.
        assertEquals("milk", listed.getJSONObject("retData").getJSONObject("data").getJSONObject(String.valueOf(id)).getString("text"));
        // a later get refreshes the cached answer that a useCache get is given
        int eggs = call(page, "post", param("url", API + "/notes", "body", "{\"text\":\"eggs\"}", "headers", json))
                .getJSONObject("retData").getJSONObject("data").getIntValue("id");
        call(page, "get", param("url", API + "/notes", "headers", json));
        // Ends the sequence: the plain get just before refreshes the cache, so a useCache get must
        // already hold eggs.
        JSONObject cached = call(page, "get", param("url", API + "/notes", "headers", json, "useCache", true));
        assertEquals("eggs", cached.getJSONObject("retData").getJSONObject("data").getJSONObject(String.valueOf(eggs)).getString("text"));

        // The signed request is checked by the server, which reports verified in a JSON string
        // that is parsed from retData.
        JSONObject signed = call(page, "signRequest", param("url", API + "/signed/orders?page=1", "signType", "UpSHA256",
                "method", "GET", "headers", param("appId", "YOUR_APP_ID", "timestamp", "1700000000000")));
        assertEquals(signed.toJSONString(), true, JSON.parseObject(signed.getString("retData")).getBoolean("verified"));

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.txt");
        Files.write(file.toPath(), "hello h5".getBytes(StandardCharsets.UTF_8));
        JSONObject uploaded = call(page, "uploadFile", param("url", API + "/files", "filePath", file.getPath(), "name", "note"));
        // The server answers with the size of the stored part: "hello h5" is 8 bytes in UTF-8.
        assertEquals(8, uploaded.getJSONObject("retData").getJSONObject("data").getIntValue("note"));
        File copy = new File(RuntimeEnvironment.getApplication().getCacheDir(), "copy.txt");
        // Downloads the same file into a new path, so comparing the content proves the round trip.
        assertEquals("000000", call(page, "downloadFile", param("url", API + "/files/note", "filePath", copy.getPath())).getString("retCode"));
        assertEquals("hello h5", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));

        // This is the standard SHA-256 of "abc", written as lowercase hex.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                call(page, "getSpecialSign", param("encType", "SHA256", "encData", "abc")).getString("retData"));
        // Without a url, signRequest answers 900003 before any request is sent.
        assertEquals("900003", call(page, "signRequest", param("signType", "UpSHA256")).getString("retCode"));
    }

    /**
     * OSS: after init with STS credentials a file uploads to the bucket (answered with its
     * signed URL), comes back by download, and is deleted.
     */
    @Test
    public void ossFromAPage() throws Exception {
        Backend backend = NebulaStart.start();
        H5PageImpl page = NebulaStart.openPage("https://virtual.host.example/oss/index.html");
        // Init with STS credentials must answer 000000 before the OSS actions below can be used.
        assertEquals("000000", call(page, "aliyunOSSInit", param("accessKeyId", "id", "accessKeySecret", "secret",
                "securityToken", "token", "endPoint", "http://oss.example")).getString("retCode"));

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.txt");
        Files.write(file.toPath(), "pixels".getBytes(StandardCharsets.UTF_8));
        // This call form returns every result the context received; the last one holds the
        // outcome, which is why it is the one read.
        List<JSONObject> up = call(page, "uploadFilesByAliyunOSS", param("bucketName", "h5-bucket", "objectKey", "n/photo.txt",
                "filePath", file.getPath(), "uploadId", "u-1", "expiration", 3600), 1);
        JSONObject uploaded = up.get(up.size() - 1);
        assertEquals("000000", uploaded.getString("retCode"));
        // The signed URL must contain the bucket and the object key.
        assertTrue(uploaded.toJSONString(), uploaded.getJSONObject("retData").getString("url").contains("h5-bucket/n/photo.txt"));
        H5Area area = backend.area(H5Area.class);
        // Reads the stored bytes straight from the backend, to confirm the upload really landed.
        assertEquals("pixels", new String(area.object("h5-bucket", "n/photo.txt"), StandardCharsets.UTF_8));

        List<JSONObject> down = call(page, "downloadFilesByAliyunOSS", param("bucketName", "h5-bucket", "objectKey", "n/photo.txt", "uploadId", "d-1"), 1);
        JSONObject downloaded = down.get(down.size() - 1);
        assertEquals("000000", downloaded.getString("retCode"));
        // The download answers with the local path it saved to.
        File saved = new File(downloaded.getJSONObject("retData").getString("filePath"));
        assertEquals("pixels", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        assertEquals("000000", call(page, "deleteFilesByAliyunOSS", param("bucketName", "h5-bucket", "objectKey", "n/photo.txt")).getString("retCode"));
        // After the delete, the backend holds no object under that key.
        assertEquals(null, area.object("h5-bucket", "n/photo.txt"));
    }
}
