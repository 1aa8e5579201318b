// Stand-in backend (not the product's code): what the H5 container's network actions reach in the
// tests' pages: a web API at h5-api.example (notes that are posted, listed, changed and deleted;
// requests signed by the page's signRequest, checked against the app's key; files uploaded and
// downloaded again) and an object store for the Aliyun OSS actions at *.oss.example (objects put,
// read and deleted by bucket and key).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public final class H5Area implements Area {
    private static final String API_HOST = "h5-api.example";
    private static final String OSS_HOST = "oss.example";

    private final Apps apps;
    private final Map<Integer, JsonElement> notes = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<String, byte[]> objects = new LinkedHashMap<>();
    private int nextNote = 1;

    H5Area(Apps apps) {
        this.apps = apps;
    }

    /** The stored object under bucket/key, or null. */
    public synchronized byte[] object(String bucket, String key) {
        return objects.get(bucket + "/" + key);
    }

    @Override
    public boolean serves(Call call) {
        return call.host().equals(API_HOST) || call.host().endsWith(OSS_HOST);
    }

    @Override
    public synchronized MockResponse handle(Call call) {
        if (call.host().endsWith(OSS_HOST)) {
            return oss(call);
        }
        String path = call.path();
        if (path.startsWith("/h5/notes")) {
            return notes(call, path.substring("/h5/notes".length()));
        }
        if (path.startsWith("/h5/signed/")) {
            if (!upSha256Ok(call)) {
                return json(401, error("bad sign"));
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("verified", true);
            reply.addProperty("path", path);
            return json(200, reply);
        }
        if (path.equals("/h5/files") && call.method().equals("POST")) {
            return upload(call);
        }
        if (path.startsWith("/h5/files/") && call.method().equals("GET")) {
            byte[] file = files.get(path.substring("/h5/files/".length()));
            return file == null ? json(404, error("no such file")) : new MockResponse().setBody(new Buffer().write(file));
        }
        return json(404, error("no such path"));
    }

    private MockResponse notes(Call call, String rest) {
        Integer id = rest.startsWith("/") ? Integer.valueOf(rest.substring(1)) : null;
        switch (call.method()) {
            case "GET": {
                JsonObject list = new JsonObject();
                for (Map.Entry<Integer, JsonElement> note : notes.entrySet()) {
                    list.add(String.valueOf(note.getKey()), note.getValue());
                }
                return json(200, list);
            }
            case "POST": {
                int created = nextNote++;
                notes.put(created, JsonParser.parseString(call.body()));
                JsonObject reply = new JsonObject();
                reply.addProperty("id", created);
                return json(200, reply);
            }
            case "PUT":
                if (id == null || !notes.containsKey(id)) {
                    return json(404, error("no such note"));
                }
                notes.put(id, JsonParser.parseString(call.body()));
                return json(200, new JsonObject());
            case "DELETE":
                return notes.remove(id) == null ? json(404, error("no such note")) : json(200, new JsonObject());
            default:
                return json(405, error(call.method()));
        }
    }

    /**
     * The H5 signRequest signature (UpSHA256): SHA-256 of path and query, the body without blanks,
     * appId, the app's key and the timestamp header.
     */
    private boolean upSha256Ok(Call call) {
        String appId = call.header("appId");
        String appKey = apps.keyOf(appId);
        String sign = call.header("sign");
        if (appKey == null || sign == null) {
            return false;
        }
        String text = call.pathAndQuery() + Apps.compact(call.body()) + appId + appKey + call.header("timestamp");
        return Apps.hex("SHA-256", text).equals(sign);
    }

    /** A multipart upload: each file part is kept under its file name. */
    private MockResponse upload(Call call) {
        String contentType = call.header("Content-Type");
        if (contentType == null || !contentType.contains("boundary=")) {
            return json(400, error("not multipart"));
        }
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        JsonObject stored = new JsonObject();
        for (String part : call.body().split(boundary)) {
            int nameAt = part.indexOf("filename=\"");
            int dataAt = part.indexOf("\r\n\r\n");
            if (nameAt < 0 || dataAt < 0) {
                continue;
            }
            String name = part.substring(nameAt + 10, part.indexOf('"', nameAt + 10));
            String data = part.substring(dataAt + 4, part.lastIndexOf("\r\n"));
            files.put(name, data.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            stored.addProperty(name, data.length());
        }
        return json(200, stored);
    }

    /** Objects by bucket (the host's first label, or the path's first segment) and key. */
    private MockResponse oss(Call call) {
        String host = call.host();
        String path = call.path().substring(1);
        String bucket;
        String key;
        if (host.equals(OSS_HOST)) {
            int slash = path.indexOf('/');
            bucket = slash < 0 ? path : path.substring(0, slash);
            key = slash < 0 ? "" : path.substring(slash + 1);
        } else {
            bucket = host.substring(0, host.length() - OSS_HOST.length() - 1);
            key = path;
        }
        String id = bucket + "/" + key;
        switch (call.method()) {
            case "PUT":
                objects.put(id, call.recorded().getBody().clone().readByteArray());
                // The x-oss-request-id values here are fixed or counted ("req-" plus the object
                // count, "req-get", "req-del"), unlike Aliyun OSS, which gives each request its
                // own unique id.
                return new MockResponse().setHeader("ETag", "\"" + Apps.hex("MD5", call.body()).toUpperCase() + "\"")
                        .setHeader("x-oss-request-id", "req-" + objects.size());
            case "GET": {
                byte[] object = objects.get(id);
                // A missing object gets a bare 404 with no body in this stub, unlike Aliyun OSS,
                // which sends a 404 with an XML error body naming NoSuchKey; a found object gets
                // no ETag or Content-Type header here, while OSS sends both on GET.
                return object == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setHeader("x-oss-request-id", "req-get").setBody(new Buffer().write(object));
            }
            case "DELETE":
                objects.remove(id);
                return new MockResponse().setResponseCode(204).setHeader("x-oss-request-id", "req-del");
            // Any other method, HEAD included, gets 405 in this stub, unlike Aliyun OSS, which
            // answers HEAD on an object with its metadata headers.
            default:
                return new MockResponse().setResponseCode(405);
        }
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    private static MockResponse json(int code, JsonObject body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json;charset=UTF-8")
                .setBody(body.toString());
    }
}
