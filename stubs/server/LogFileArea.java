// Stand-in backend (not the product's code): the app-log and crash-log upload (prod.example,
// staging.example, upload.example, upload-test.example, api.example, api-staging.example under
// /applog/v1/upload/) and the app start report (api.example, api-staging.example,
// /api-gw/upmapi/appmanage/app/start/report). Uploaded files are kept with the headers they came
// with; start records are kept. While refusing, uploads are answered with a failure code.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

public final class LogFileArea implements Area {
    private final List<Upload> logFiles = new ArrayList<>();
    private final List<Upload> crashFiles = new ArrayList<>();
    private final List<JsonObject> starts = new ArrayList<>();
    private boolean refusing;

    /** An uploaded file: its file name part, the request's headers and the file's size. */
    public static final class Upload {
        public final String fileName;
        public final Call call;
        public final long size;

        Upload(String fileName, Call call, long size) {
            this.fileName = fileName;
            this.call = call;
            this.size = size;
        }
    }

    public synchronized void setRefusing(boolean refusing) {
        this.refusing = refusing;
    }

    public synchronized List<Upload> logFiles() {
        return new ArrayList<>(logFiles);
    }

    public synchronized List<Upload> crashFiles() {
        return new ArrayList<>(crashFiles);
    }

    public synchronized List<JsonObject> starts() {
        return new ArrayList<>(starts);
    }

    @Override
    public boolean serves(Call call) {
        String host = call.host();
        String path = call.path();
        boolean api = host.equals("api.example") || host.equals("api-staging.example");
        return ((api || host.endsWith("upload.example") || host.equals("upload-test.example")
                || host.equals("prod.example") || host.equals("staging.example"))
                && path.startsWith("/applog/v1/upload/"))
                || (api && path.equals("/api-gw/upmapi/appmanage/app/start/report"));
    }

    @Override
    public synchronized MockResponse handle(Call call) {
        String path = call.path();
        if (path.equals("/api-gw/upmapi/appmanage/app/start/report")) {
            for (JsonElement start : JsonParser.parseString(call.body()).getAsJsonArray()) {
                starts.add(start.getAsJsonObject());
            }
            return Call.ok(null);
        }
        String type = call.header("Content-Type");
        String part = call.body();
        int nameAt = part.indexOf("filename=\"");
        if (type == null || !type.startsWith("multipart/") || nameAt < 0) {
            return codeReply(1, "no file");
        }
        if (refusing) {
            return codeReply(500, "refused");
        }
        String fileName = part.substring(nameAt + 10, part.indexOf('"', nameAt + 10));
        Upload upload = new Upload(fileName, call, call.recorded().getBodySize());
        if (path.equals("/applog/v1/upload/logfile")) {
            logFiles.add(upload);
        } else if (path.equals("/applog/v1/upload/crash/logfile")) {
            crashFiles.add(upload);
        } else {
            return codeReply(404, "unknown upload " + path);
        }
        return codeReply(0, "");
    }

    /** The log service's reply: {"code":..,"msg":..}, code 0 when the file was taken. */
    private static MockResponse codeReply(int code, String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        return new MockResponse().setHeader("Content-Type", "application/json;charset=UTF-8").setBody(json.toString());
    }
}
