// Stand-in backend (not the product's code): a business API that H5 and Flutter pages reach through
// the HTTP plugin (h5api.example). Notes are kept by id: POST /notes creates one from the JSON body,
// GET /notes/{id} reads it, PUT replaces it, DELETE removes it; a missing note is 404. POST /files
// takes a multipart upload and keeps each file part, answering its name, size and SHA-256 with the
// form fields sent beside it.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.MockResponse;

public final class H5ApiArea implements Area {
    private final Map<String, JsonElement> notes = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private int nextId = 1;

    /** The uploaded file kept under the name, or null. */
    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    @Override
    public boolean serves(Call call) {
        return call.host().equals("h5api.example");
    }

    @Override
    public synchronized MockResponse handle(Call call) throws IOException {
        String path = call.path();
        if (path.equals("/files") && call.method().equals("POST")) {
            return upload(call);
        }
        if (path.equals("/notes") && call.method().equals("POST")) {
            String id = String.valueOf(nextId++);
            notes.put(id, JsonParser.parseString(call.body()));
            return note(id).setResponseCode(201);
        }
        if (!path.startsWith("/notes/")) {
            return new MockResponse().setResponseCode(404);
        }
        String id = path.substring("/notes/".length());
        if (!notes.containsKey(id)) {
            return new MockResponse().setResponseCode(404).setBody("{\"error\":\"no note " + id + "\"}");
        }
        switch (call.method()) {
            case "GET":
                return note(id);
            case "PUT":
                notes.put(id, JsonParser.parseString(call.body()));
                return note(id);
            case "DELETE":
                notes.remove(id);
                return json("{\"deleted\":\"" + id + "\"}");
            default:
                return new MockResponse().setResponseCode(405);
        }
    }

    private MockResponse note(String id) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.add("note", notes.get(id));
        return json(json.toString());
    }

    private MockResponse upload(Call call) throws IOException {
        MediaType type = MediaType.get(call.header("Content-Type"));
        com.google.gson.JsonArray uploaded = new com.google.gson.JsonArray();
        JsonObject fields = new JsonObject();
        try (MultipartReader reader = new MultipartReader(call.recorded().getBody().clone(), type.parameter("boundary"))) {
            for (MultipartReader.Part part = reader.nextPart(); part != null; part = reader.nextPart()) {
                String disposition = part.headers().get("Content-Disposition");
                String name = parameter(disposition, "name");
                String fileName = parameter(disposition, "filename");
                if (fileName == null) {
                    fields.addProperty(name, part.body().readUtf8());
                    continue;
                }
                byte[] bytes = part.body().readByteArray();
                files.put(fileName, bytes);
                JsonObject file = new JsonObject();
                file.addProperty("name", fileName);
                file.addProperty("size", bytes.length);
                file.addProperty("sha256", okio.ByteString.of(bytes).sha256().hex());
                uploaded.add(file);
            }
        }
        JsonObject json = new JsonObject();
        json.add("files", uploaded);
        json.add("fields", fields);
        return json(json.toString());
    }

    private static String parameter(String disposition, String name) {
        if (disposition == null) {
            return null;
        }
        for (String item : disposition.split(";")) {
            String[] pair = item.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals(name)) {
                return pair[1].replace("\"", "");
            }
        }
        return null;
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json;charset=UTF-8").setBody(body);
    }
}
