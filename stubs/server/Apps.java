// Stand-in backend (not the product's code): the apps registered with the cloud (appId and appKey,
// the app's placeholder pair from assets/upconfig/config.json) and the checks of the signatures the
// app's interceptors put on requests.
package server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public final class Apps {
    private final Map<String, String> keys = new HashMap<>();

    Apps() {
        register("YOUR_APP_ID", "YOUR_APP_KEY");
    }

    public synchronized void register(String appId, String appKey) {
        keys.put(appId, appKey);
    }

    public synchronized String keyOf(String appId) {
        return appId == null ? null : keys.get(appId);
    }

    /**
     * The app server signature (upcloud AppServerSignInterceptor): hash of the body without
     * blanks, appId, appKey and the timestamp header; URLs containing "oms" put the path first
     * and use SHA-256, others MD5.
     */
    public boolean appServerSignOk(Call call) {
        String appKey = keyOf(call.header("appId"));
        String sign = call.header("sign");
        if (appKey == null || sign == null) {
            return false;
        }
        boolean oms = call.url().toString().contains("oms");
        String text = compact(call.body()) + call.header("appId") + appKey + call.header("timestamp");
        String expected = oms ? hex("SHA-256", call.pathAndQuery() + text) : hex("MD5", text);
        return expected.equals(sign);
    }

    /**
     * A dynamic signature (upcloud DynamicSignRequestExecutor) with the given salt: path, body
     * without blanks, appId, appKey, timestamp and salt; algorithm "1" is MD5, "2" SHA-256.
     */
    public boolean dynamicSignOk(Call call, String salt, String algorithm) {
        String appKey = keyOf(call.header("appId"));
        String sign = call.header("sign");
        if (appKey == null || sign == null) {
            return false;
        }
        String text = call.pathAndQuery() + compact(call.body()) + call.header("appId") + appKey
                + call.header("timestamp") + salt;
        switch (algorithm) {
            case "1":
                return hex("MD5", text).equals(sign);
            case "2":
                return hex("SHA-256", text).equals(sign);
            default:
                return sign.isEmpty();
        }
    }

    static String compact(String body) {
        return body == null ? "" : body.replaceAll("[ \t\r\n]", "");
    }

    static String hex(String algorithm, String text) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%0" + digest.length * 2 + "x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
