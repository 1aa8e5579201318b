/*
 * Tests UpCloud.dynamicSignRequest against the backend's OMS area. Each provisioned sign key
 * should lead to a signed request that is sent, and an unknown key should fail before any request
 * goes out. The area's count of signed requests is read before each test and compared afterwards,
 * so requests recorded earlier do not affect the check.
 */
package com.galdarix.uhome.upcloud.omsappapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.UpCloudStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import server.Backend;
import server.OmsArea;

@RunWith(RobolectricTestRunner.class)
public class DynamicSignRequestTest {
    /**
     * The query string is part of the path the server reports back, checked as
     * /omsappapi/scene/list?page=1.
     */
    private static final String URL = "https://api.cloud.example/omsappapi/scene/list?page=1";

    private OmsArea oms;

    @Before
    public void setUp() {
        Backend backend = UpCloudStart.start((Application) RuntimeEnvironment.getApplication());
        oms = backend.area(OmsArea.class);
        oms.provision("md5Key", "1");
        oms.provision("sha256Key", "2");
    }

    /** The sign parameters are fetched, the request is signed with MD5 or SHA-256 and sent. */
    @Test
    public void signsWithTheKeysAlgorithmAndSends() throws Exception {
        int before = oms.signedRequests().size();
        for (String key : new String[]{"md5Key", "sha256Key"}) {
            UpBaseResult<String> result = send(key);
            assertTrue(String.valueOf(result), result.isSuccessful());
            // The extra data holds the server's reply, which names the key the request was signed
            // with and the path the server saw.
            assertTrue(result.getExtraData(), result.getExtraData().contains("\"signKey\":\"" + key + "\""));
            assertTrue(result.getExtraData(), result.getExtraData().contains("\"path\":\"/omsappapi/scene/list?page=1\""));
        }
        // One signed request per key: two keys raise the count by exactly two.
        assertEquals(before + 2, oms.signedRequests().size());
    }

    /** A sign key the server does not know stops the request before it is sent. */
    @Test
    public void unknownSignKeyFails() throws Exception {
        int before = oms.signedRequests().size();
        UpBaseResult<String> result = send("nobodysKey");
        assertFalse(result.isSuccessful());
        // The failure carries extra code 999999, and the unchanged count shows that nothing
        // reached the server.
        assertEquals("999999", result.getExtraCode());
        assertEquals(before, oms.signedRequests().size());
    }

    private UpBaseResult<String> send(String signKey) throws InterruptedException {
        DynamicSignRequest request = new DynamicSignRequest.Builder()
                .methodPost()
                .setUrl(URL)
                .setHeaders(new HashMap<>())
                .setContent("{\"familyId\": \"f1\"}")
                .setSignKey(signKey)
                .build();
        // Capacity is one because the callback is expected to run once; a second add would throw
        // IllegalStateException on the full queue.
        BlockingQueue<UpBaseResult<String>> results = new ArrayBlockingQueue<>(1);
        UpCloud.getInstance().dynamicSignRequest(request, results::add);
        // The callback may run on another thread. poll waits up to 20 seconds and returns null on
        // timeout, which fails the test with "no result".
        UpBaseResult<String> result = results.poll(20, TimeUnit.SECONDS);
        assertTrue("no result", result != null);
        return result;
    }
}
