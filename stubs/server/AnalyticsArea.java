// Stand-in backend (not the product's code): the uAnalytics hosts. Events: data.example,
// data-sea.example POST /loggateway/v3/usdklog, a protobuf message (the native encryption is a
// plain stand-in, so the bytes come as built) with headers aid, cmd and secretKey = sha256(salt
// prefix + body + salt suffix). Traces: trace.example, trace-sea.example POST
// /utracelog/v1/collector, a protobuf UTraceMain with headers appId, timestamp, bId and
// sign = sha256(appId + appKey + timestamp). Accepted messages are kept by command / business id.
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

public final class AnalyticsArea implements Area {
    /** The salts the SDK's DataReporter adds around the body (placeholders in the app). */
    private static final String SALT_PREFIX = "SALT_PREFIX_PLACEHOLDER";
    private static final String SALT_SUFFIX = "SALT_SUFFIX_PLACEHOLDER";

    private final Apps apps;
    private final List<Message> events = new ArrayList<>();
    private final List<Message> traces = new ArrayList<>();

    AnalyticsArea(Apps apps) {
        this.apps = apps;
        apps.register("YOUR_U_ANALYTICS_APPID", "YOUR_U_ANALYTICS_APPKEY");
    }

    /** A received message: its command (events) or business id (traces) and its bytes. */
    public static final class Message {
        public final String kind;
        public final byte[] bytes;

        Message(String kind, byte[] bytes) {
            this.kind = kind;
            this.bytes = bytes;
        }
    }

    public synchronized List<Message> events() {
        return new ArrayList<>(events);
    }

    public synchronized List<Message> traces() {
        return new ArrayList<>(traces);
    }

    @Override
    public boolean serves(Call call) {
        String host = call.host();
        return ((host.equals("data.example") || host.equals("data-sea.example")) && call.path().equals("/loggateway/v3/usdklog"))
                || ((host.equals("trace.example") || host.equals("trace-sea.example")) && call.path().equals("/utracelog/v1/collector"));
    }

    @Override
    public synchronized MockResponse handle(Call call) {
        byte[] body = call.recorded().getBody().clone().readByteArray();
        if (call.path().equals("/loggateway/v3/usdklog")) {
            String secret = sha256(SALT_PREFIX.getBytes(StandardCharsets.UTF_8), body, SALT_SUFFIX.getBytes(StandardCharsets.UTF_8));
            if (call.header("cmd") == null || !secret.equals(call.header("secretKey"))) {
                return new MockResponse().setResponseCode(400);
            }
            events.add(new Message(call.header("cmd"), body));
            return Call.ok(null);
        }
        String appId = call.header("appId");
        String appKey = apps.keyOf(appId);
        if (appKey == null || !Apps.hex("SHA-256", appId + appKey + call.header("timestamp")).equals(call.header("sign"))) {
            return Call.reply("10001", "sign error", null);
        }
        traces.add(new Message(call.header("bId"), body));
        return Call.ok(null);
    }

    private static String sha256(byte[]... parts) {
        try {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("SHA-256");
            for (byte[] part : parts) {
                digest.update(part);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
