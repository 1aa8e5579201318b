// Stand-in backend (not the product's code): the privacy agreement API of the app gateway
// (api.example, api-staging.example; zj.appserver.example, zj-yanshou.appserver.example for one-key
// login; /api-gw/upmapi/appmanage/privacy/): agreements are posted and
// kept; the detail query returns the newest published policy to a client or user that has not
// agreed since it was published. Requests must carry the app server signature; the access token,
// when sent, goes through Sessions.
package server;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * Handling checks availability, then the app server signature, then the session gate, and only
 * then dispatches. An agree post appends its list. A detail query returns null data when no policy
 * is published, or when an agreement for the same clientId, or for a userId other than "0", has an
 * agreeTimeStamp at or after the publish time in milliseconds.
 */
public final class PrivacyArea implements Area {
    private static final String PREFIX = "/api-gw/upmapi/appmanage/privacy/";

    private final Apps apps;
    private final Sessions sessions;
    private final List<Map<String, Object>> agreements = new ArrayList<>();
    private Map<String, Object> policy;
    private long policyPublishedAt;
    private boolean available = true;

    PrivacyArea(Apps apps, Sessions sessions) {
        this.apps = apps;
        this.sessions = sessions;
    }

    /** Publishes a new policy (the popup data the app shows); earlier agreements do not cover it. */
    public synchronized void publish(Map<String, Object> popup) {
        policy = popup;
        policyPublishedAt = System.currentTimeMillis();
    }

    /** While unavailable the API answers 503. */
    public synchronized void setAvailable(boolean available) {
        this.available = available;
    }

    public synchronized List<Map<String, Object>> agreements() {
        return new ArrayList<>(agreements);
    }

    @Override
    public boolean serves(Call call) {
        return (call.host().equals("api.example") || call.host().equals("api-staging.example")
                || call.host().equals("zj.appserver.example") || call.host().equals("zj-yanshou.appserver.example"))
                && call.path().startsWith(PREFIX);
    }

    @Override
    public synchronized MockResponse handle(Call call) {
        if (!available) {
            return new MockResponse().setResponseCode(503);
        }
        if (!apps.appServerSignOk(call)) {
            return Call.reply(OmsArea.SIGN_ERROR, "invalid sign", null);
        }
        MockResponse refused = sessions.gate(call);
        if (refused != null) {
            return refused;
        }
        MockResponse response;
        if (call.path().equals(PREFIX + "agree/info") && call.method().equals("POST")) {
            List<Map<String, Object>> posted = Call.GSON.fromJson(call.body(),
                    new TypeToken<List<Map<String, Object>>>() { }.getType());
            agreements.addAll(posted);
            response = Call.ok(null);
        } else if (call.path().equals(PREFIX + "detail")) {
            response = Call.ok(agreedSincePublished(call.query("clientId"), call.query("userId")) ? null : policy);
        } else {
            return new MockResponse().setResponseCode(404);
        }
        return sessions.rotate(call, response);
    }

    private boolean agreedSincePublished(String clientId, String userId) {
        if (policy == null) {
            return true;
        }
        for (Map<String, Object> agreement : agreements) {
            boolean sameClient = clientId != null && clientId.equals(agreement.get("clientId"));
            boolean sameUser = userId != null && !"0".equals(userId) && userId.equals(agreement.get("userId"));
            Object time = agreement.get("agreeTimeStamp");
            if ((sameClient || sameUser) && time instanceof Number && ((Number) time).longValue() >= policyPublishedAt) {
                return true;
            }
        }
        return false;
    }
}
