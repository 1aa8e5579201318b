/*
 * Tests the sign-request plugin through PluginCalls against the backend started by UpCloudStart,
 * whose areas record what arrives and answer signed requests. Storage and the plugin manager are
 * initialized before any call. Each action sends a url, method, sign type or key, and a body, and
 * the test reads both the plugin's retCode and the server's answer nested in retData. The last
 * part skips the page and calls the manager's HTTP plugin directly, with its callback captured in
 * an AtomicReference.
 */
package com.galdarix.uhome.uplus.plugin.upsignrequestplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upcloud.UpCloudStart;
import com.galdarix.uhome.uplus.plugin.PluginCalls;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.action.UpSignRequestAction;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model.RequestParamter;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model.UpSigner;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import server.Backend;
import server.OmsArea;
import server.PrivacyArea;

@RunWith(RobolectricTestRunner.class)
public class UpSignRequestPluginManagerTest {
    /**
     * Base url of the privacy endpoints; agree/info is appended for both the page call and the
     * direct request.
     */
    private static final String PRIVACY = "https://api.example/api-gw/upmapi/appmanage/privacy/";

    /**
     * Signing: requests signed with MD5 and SHA-256 reach servers that check the signature;
     * a dynamically signed request; a special sign.
     */
    @Test
    public void signedRequestsDynamicSignAndSpecialSign() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend backend = UpCloudStart.start(app);
        UpStorageInjection.INSTANCE.initialize(app, "_SYBIRD_APP_COMMON_STORAGE_");
        // as UpPluginsInit.preInit
        PluginActionManager.initialize(app);
        UpSignRequestPluginManager.getInstance().init();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PluginCalls h5 = new PluginCalls(PluginPlatform.Nebula, page);

        // Agreements are counted before the post, so the check below does not depend on earlier
        // records.
        int agreed = backend.area(PrivacyArea.class).agreements().size();
        // body is a JSON string inside the parameters; the server's own answer comes back nested
        // in retData.
        JSONObject posted = ok(h5.call("signRequestForSignRequest", "{url:'" + PRIVACY + "agree/info', method:'POST', signType:'MD5',"
                + " headers:{'Content-Type':'application/json'}, body:'[{\"clientId\":\"c-sign\",\"agreeTimeStamp\":1}]'}"));
        // The server's code has five zeros, unlike the plugin's six.
        assertEquals("00000", posted.getJSONObject("retData").getString("retCode"));
        assertEquals(agreed + 1, backend.area(PrivacyArea.class).agreements().size());

        // Provisions the value "2" under pluginKey; the SHA-256 request below reads it back.
        backend.area(OmsArea.class).provision("pluginKey", "2");
        JSONObject rasputin = ok(h5.call("signRequestForSignRequest", "{url:'https://api.cloud.example/omsappapi/common/rasputin/info',"
                + " method:'POST', signType:'SHA256', headers:{'Content-Type':'application/json'}, body:'{\"signKey\":\"pluginKey\"}'}"));
        // The provisioned "2" comes back under data.rasputin.wikiLeaks of the server's answer.
        assertEquals("2", rasputin.getJSONObject("retData").getJSONObject("data").getJSONObject("rasputin").getString("wikiLeaks"));

        JSONObject dynamic = ok(h5.call("dynamicSignRequestForSignRequest", "{url:'https://api.cloud.example/omsappapi/scene/list',"
                + " signKey:'pluginKey', method:'POST', body:'{\"familyId\":\"f1\"}'}"));
        // retData is a string here; it must contain the signKey that was passed in.
        assertTrue(dynamic.toString(), dynamic.getString("retData").contains("\"signKey\":\"pluginKey\""));
        // A signKey the backend was not provisioned with answers 000001.
        assertEquals("000001", h5.call("dynamicSignRequestForSignRequest", "{url:'https://api.cloud.example/omsappapi/scene/list',"
                + " signKey:'unknownKey', method:'POST', body:'{}'}").getString("retCode"));

        // The expected special sign is the SHA-256 of the UTF-8 bytes of encData, hex-encoded by
        // UpBaseHelper.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest("phone=138".getBytes(StandardCharsets.UTF_8));
        assertEquals(UpBaseHelper.bytes2HexStr(digest),
                ok(h5.call("getSpecialSignForSignRequest", "{encType:'SHA256', encData:'phone=138'}")).getString("retData"));
        // MD5 as encType answers 000001.
        assertEquals("000001", h5.call("getSpecialSignForSignRequest", "{encType:'MD5', encData:'x'}").getString("retCode"));

        // a caller whose header map cannot take the sign still gets a failure back
        UpSigner signer = new UpSigner();
        // Only the path is set on the signer, while the RequestParamter carries the full url.
        signer.setUrl("/api-gw/upmapi/appmanage/privacy/agree/info");
        signer.setBody("[]");
        AtomicReference<UpBaseResult<String>> answer = new AtomicReference<>();
        // Collections.singletonMap is immutable, which is what keeps this header map from taking
        // the sign.
        UpSignRequestPluginManager.getInstance().getHttpPlugin().request(signer,
                new RequestParamter(PRIVACY + "agree/info", "[]", "POST", Collections.singletonMap("Content-Type", "application/json")),
                new UpSignRequestAction(PluginPlatform.Nebula), answer::set);
        PluginCalls.waitFor(() -> answer.get() != null);
        // The ternary lets a missing answer show up as "no answer" in the assertion instead of a
        // NullPointerException.
        assertEquals("000001", answer.get() == null ? "no answer" : answer.get().getExtraCode());
    }

    /**
     * Asserts a 000000 retCode, showing the whole answer on failure, and returns the answer so the
     * call can be wrapped inline.
     */
    static JSONObject ok(JSONObject answer) throws Exception {
        assertEquals(answer.toString(), "000000", answer.getString("retCode"));
        return answer;
    }
}
