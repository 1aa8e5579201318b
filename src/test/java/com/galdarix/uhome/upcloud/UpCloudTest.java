/*
 * Robolectric tests of the cloud client against the backend that UpCloudStart starts before each
 * test. They check three things: a preset server's Retrofit API adds its headers and signature,
 * the HttpDns switch decides whether UpCloud's resolver is used, and TokenVerifier sends local
 * broadcasts when a token is rotated or invalidated. The UpCloud singleton and the ApiServer
 * defaults outlive a test, so the last two tests restore the resolver, the switch and the access
 * token before returning.
 */
package com.galdarix.uhome.upcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.upcloud.httpdns.AliHttpDns;

import com.galdarix.uhome.upcloud.omsappapi.DynamicSignReqBody;
import com.galdarix.uhome.upcloud.omsappapi.OmsAppApi;
import com.galdarix.uhome.upcloud.omsappapi.OmsAppApiServer;
import com.galdarix.uhome.upprivacy.privacy.data.net.PrivacyApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;
import server.Backend;
import server.Call;
import server.OmsArea;

@RunWith(RobolectricTestRunner.class)
public class UpCloudTest {
    /**
     * Set fresh in setUp from UpCloudStart.start, and used to provision areas and read the calls
     * the backend received.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = UpCloudStart.start((Application) RuntimeEnvironment.getApplication());
    }

    /** A Retrofit API of a preset server reaches the backend with that server's headers and signature. */
    @Test
    public void presetServerApiIsSignedWithItsHeaders() throws Exception {
        String url = OmsAppApi.BASE_URL;
        // The URL's prefix must map to OmsAppApiServer; otherwise the headers and signature
        // checked below would come from another server class.
        assertEquals(OmsAppApiServer.class, UpCloud.getInstance().getApiServerClass(url + "common/rasputin/info"));
        OmsAppApi api = UpCloud.getInstance().createRetrofitApi(url, OmsAppApi.class);
        // Provisions "probe", the key the request body names, on the OMS area so the backend can
        // answer the signed request.
        backend.area(OmsArea.class).provision("probe", "1");

        // blockingFirst waits for the first emission, so the call has reached the backend before
        // it is inspected.
        Object reply = api.getRasputinInfo(new DynamicSignReqBody("probe")).blockingFirst();

        Call call = last("/omsappapi/common/rasputin/info");
        assertEquals("YOUR_APP_ID", call.header("appId"));
        assertNotNull(call.header("timestamp"));
        assertNotNull(call.header("clientId"));
        assertTrue(backend.apps().appServerSignOk(call));
        assertTrue(reply.toString(), reply.toString().contains("retCode='00000'"));
    }

    /**
     * The HttpDns switch routes lookups through the resolver set on UpCloud only while
     * enabled; the app's resolver asks the HTTPDNS service with its settings.
     */
    @Test
    public void httpDnsSwitch() throws Exception {
        List<String> looked = new ArrayList<>();
        UpCloud cloud = UpCloud.getInstance();
        // The recording resolver delegates to OkHttp's system DNS, so the lookup still returns a
        // real address. The list looked counts how often UpCloud consulted it.
        cloud.setHttpDns(host -> {
            looked.add(host);
            return Dns.SYSTEM.lookup(host);
        });
        cloud.setHttpDnsEnabled(true);
        List<InetAddress> addresses = cloud.getHttpDns().lookup("api.cloud.example");
        // The host is expected to resolve to a loopback address in this environment, and the
        // resolver to have been asked exactly once.
        assertTrue(addresses.get(0).isLoopbackAddress());
        assertEquals(1, looked.size());

        // With the switch off, the lookup must not reach the set resolver, so looked stays at one
        // even though a lookup is made.
        cloud.setHttpDnsEnabled(false);
        cloud.getHttpDns().lookup("api.cloud.example");
        assertEquals(1, looked.size());

        // the app's resolver, made as UPCloudConfig and UPlusKitUpCloudInit make it, asks the HTTPDNS
        // service: for its pre-resolve hosts at once, and for each host UpCloud looks up
        Application app = RuntimeEnvironment.getApplication();
        AliHttpDns aliHttpDns = new AliHttpDns(app);
        aliHttpDns.setPreResolveHosts(Arrays.asList("sea-api.example"));
        aliHttpDns.setExpiredIpEnabled(true);
        aliHttpDns.setHttpsRequestEnabled(true);
        // The pre-resolve host is expected among the asked hosts right after setPreResolveHosts,
        // before any lookup has gone through UpCloud.
        List<String> asked = HttpDns.getService(app).getAskedHosts();
        assertTrue(asked.toString(), asked.contains("sea-api.example"));
        cloud.setHttpDns(aliHttpDns);
        cloud.setHttpDnsEnabled(true);
        assertTrue(cloud.getHttpDns().lookup("os-api.example").get(0).isLoopbackAddress());
        assertTrue(asked.toString(), asked.contains("os-api.example"));
        // Clearing the resolver and the switch keeps later tests in this sandbox from resolving
        // through the app's resolver, because UpCloud is shared.
        cloud.setHttpDns(null);
        cloud.setHttpDnsEnabled(false);
    }

    /** TokenVerifier broadcasts a rotated token, and an invalid-token retCode. */
    @Test
    public void tokenVerifierBroadcasts() {
        List<Intent> received = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        };
        IntentFilter filter = new IntentFilter("com.galdarix.uhome.upcloud.common.TokenVerifier.NEW_TOKEN");
        filter.addAction("com.galdarix.uhome.upcloud.common.TokenVerifier.INVALID_TOKEN");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(receiver, filter);
        UplusAppServer server = UpCloud.getInstance().getApiServer(UplusAppServer.class);
        String token = backend.sessions().issue("u1", 0); // due for rotation on its first use
        server.setConfig("accessToken", token);
        // The API is created under UplusAppServer so its requests carry the accessToken config set
        // just above.
        PrivacyApi api = UpCloud.getInstance().createRetrofitApi(UplusAppServer.class, PrivacyApi.PRIVACY_BASE_URL, PrivacyApi.class);

        assertTrue(api.getNewestPrivacy("c1", "YOUR_APP_ID", "u1").blockingFirst().isSuccess());
        // Local broadcasts are delivered through the main looper, so it is idled before the
        // receiver's list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // After rotation, the client keeps the token the backend handed back as UplusAppServer's
        // accessToken. The NEW_TOKEN intent carries that same value, and it differs from the
        // issued token.
        String rotated = server.getConfig("accessToken");
        assertEquals(1, received.size());
        assertEquals(rotated, received.get(0).getStringExtra("accessToken"));
        assertFalse(token.equals(rotated));

        // Once the rotated token is revoked, the backend answers with retCode 21018. That code is
        // in the invalid_token_list default config, and the test expects an INVALID_TOKEN
        // broadcast as the second intent.
        backend.sessions().revoke(rotated);
        assertEquals("21018", api.getNewestPrivacy("c1", "YOUR_APP_ID", "u1").blockingFirst().getRetCode());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.galdarix.uhome.upcloud.common.TokenVerifier.INVALID_TOKEN", received.get(1).getAction());

        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver);
        // Both the server's own token and the default are reset, since the UpCloud singleton
        // outlives this test.
        server.setConfig("accessToken", null);
        ApiServer.setDefaultConfig("accessToken", "");
    }

    /**
     * Returns the newest call the backend received at that path, and fails the test when none
     * arrived.
     */
    private Call last(String path) {
        List<Call> calls = backend.received(path);
        assertFalse(calls.isEmpty());
        return calls.get(calls.size() - 1);
    }
}
