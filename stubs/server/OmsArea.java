// Stand-in backend (not the product's code): the OMS app API (api.cloud.example and
// oms.cloud.example under /omsappapi/). "common/rasputin/info" hands out the salt and algorithm of a
// sign key provisioned here (request signed as the app server signs); any other path takes a
// request signed with one of those salts (UpCloud.dynamicSign*) and answers what it verified.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;

public final class OmsArea implements Area {
    public static final String SIGN_ERROR = "99001";
    public static final String NO_SIGN_KEY = "99002";

    private final Apps apps;
    /** sign key -> {salt, algorithm ("1" MD5, "2" SHA-256)} */
    private final Map<String, String[]> signKeys = new HashMap<>();
    private final List<Call> signedRequests = new ArrayList<>();

    OmsArea(Apps apps) {
        this.apps = apps;
    }

    /** Provisions a sign key with a new salt. */
    public synchronized void provision(String signKey, String algorithm) {
        signKeys.put(signKey, new String[]{UUID.randomUUID().toString(), algorithm});
    }

    /** Dynamically signed requests accepted so far. */
    public synchronized List<Call> signedRequests() {
        return new ArrayList<>(signedRequests);
    }

    @Override
    public boolean serves(Call call) {
        return (call.host().equals("api.cloud.example") || call.host().equals("oms.cloud.example"))
                && call.path().startsWith("/omsappapi/");
    }

    @Override
    public synchronized MockResponse handle(Call call) {
        if (call.path().equals("/omsappapi/common/rasputin/info")) {
            return rasputin(call);
        }
        for (Map.Entry<String, String[]> key : signKeys.entrySet()) {
            if (apps.dynamicSignOk(call, key.getValue()[0], key.getValue()[1])) {
                signedRequests.add(call);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("signKey", key.getKey());
                data.put("method", call.method());
                data.put("path", call.pathAndQuery());
                data.put("body", call.body());
                return Call.ok(data);
            }
        }
        return Call.reply(SIGN_ERROR, "invalid sign", null).setResponseCode(401);
    }

    private MockResponse rasputin(Call call) {
        if (!apps.appServerSignOk(call)) {
            return Call.reply(SIGN_ERROR, "invalid sign", null);
        }
        Map<?, ?> body = call.json(Map.class);
        String[] rule = body == null ? null : signKeys.get(String.valueOf(body.get("signKey")));
        if (rule == null) {
            return Call.reply(NO_SIGN_KEY, "unknown sign key", null);
        }
        Map<String, String> rasputin = new LinkedHashMap<>();
        rasputin.put("value", rule[0]);
        rasputin.put("wikiLeaks", rule[1]);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rasputin", rasputin);
        return Call.ok(data);
    }
}
