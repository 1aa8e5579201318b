// Stand-in backend (not the product's code): the page-trace log gateway (data.tracehost.example,
// POST /loggateway/report/uplus2). The body is gzipped JSON {send_sys, messages[], ver, category};
// the sign header must be md5(body bytes as sent + appKey of the appId header). Accepted messages
// are kept; while refusing, it answers 503 and keeps nothing.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import okhttp3.mockwebserver.MockResponse;

/**
 * Each report first uses up a pending refusal. Otherwise it checks the MD5 sign over the raw body
 * bytes before any gunzip, then appends every message of the packet. handle and the accessors are
 * synchronized, so tests can read refused() and messages() while requests arrive.
 */
public final class PageTraceArea implements Area {
    public static final String SIGN_MISMATCH = "10001";

    private final Apps apps;
    private final List<JsonObject> messages = new ArrayList<>();
    private int refusals;
    private int refused;

    PageTraceArea(Apps apps) {
        this.apps = apps;
    }

    /** The next n reports are refused (HTTP 503). */
    public synchronized void refuse(int n) {
        refusals = n;
    }

    /** Reports refused so far. */
    public synchronized int refused() {
        return refused;
    }

    /** Trace messages accepted so far, oldest first. */
    public synchronized List<JsonObject> messages() {
        return new ArrayList<>(messages);
    }

    @Override
    public boolean serves(Call call) {
        return call.host().equals("data.tracehost.example") && call.path().equals("/loggateway/report/uplus2");
    }

    @Override
    public synchronized MockResponse handle(Call call) throws Exception {
        if (refusals > 0) {
            refusals--;
            refused++;
            return new MockResponse().setResponseCode(503);
        }
        byte[] body = call.recorded().getBody().clone().readByteArray();
        String appKey = apps.keyOf(call.header("appId"));
        if (appKey == null || !md5(body, appKey).equals(call.header("sign"))) {
            return Call.reply(SIGN_MISMATCH, "签名不匹配", null);
        }
        byte[] json = "gzip".equals(call.header("Content-Encoding")) ? gunzip(body) : body;
        JsonObject packet = JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray sent = packet.getAsJsonArray("messages");
        for (JsonElement message : sent) {
            messages.add(message.getAsJsonObject());
        }
        return Call.ok(null);
    }

    static byte[] gunzip(byte[] data) throws IOException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private static String md5(byte[] body, String appKey) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(body);
        digest.update(appKey.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
