// Stand-in backend (not the product's code): a received request with the accessors the areas use,
// and the JSON replies they send.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class Call {
    public static final Gson GSON = new Gson();

    private final RecordedRequest request;
    private final boolean https;
    private final String body;

    Call(RecordedRequest request, boolean https) {
        this.request = request;
        this.https = https;
        this.body = request.getBody().clone().readString(StandardCharsets.UTF_8);
    }

    /** Host name the client asked for (the Host header without port). */
    public String host() {
        return url().host();
    }

    /** The URL as the client wrote it: scheme, Host header (":authority" in HTTP/2), path and query. */
    public HttpUrl url() {
        String host = request.getHeader("Host") != null ? request.getHeader("Host") : request.getHeader(":authority");
        return HttpUrl.get((https ? "https://" : "http://") + host + request.getPath());
    }

    public String method() {
        return request.getMethod();
    }

    public String path() {
        return url().encodedPath();
    }

    /** Path and query, as the signing interceptors take it (everything after the host). */
    public String pathAndQuery() {
        return request.getPath();
    }

    public String query(String name) {
        return url().queryParameter(name);
    }

    public String header(String name) {
        return request.getHeader(name);
    }

    public String body() {
        return body;
    }

    public <T> T json(Class<T> type) {
        return GSON.fromJson(body, type);
    }

    public RecordedRequest recorded() {
        return request;
    }

    /** {"retCode":..,"retInfo":..[,"data":..]} with HTTP 200, the cloud APIs' common reply. */
    public static MockResponse reply(String retCode, String retInfo, Object data) {
        JsonObject json = new JsonObject();
        json.addProperty("retCode", retCode);
        json.addProperty("retInfo", retInfo);
        if (data != null) {
            json.add("data", GSON.toJsonTree(data));
        }
        return new MockResponse().setHeader("Content-Type", "application/json;charset=UTF-8").setBody(json.toString());
    }

    public static MockResponse ok(Object data) {
        return reply("00000", "success", data);
    }

    @Override
    public String toString() {
        return method() + " " + url();
    }
}
