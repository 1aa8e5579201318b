// Stand-in backend (not the product's code): the cold-start report of the app gateway (api.example,
// api-staging.example, POST /api-gw/upmapi/appmanage/app/coldstart/v2/report). The body is a
// gzipped JSON list of event traces; the appId header must be a registered app. Traces are kept.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

public final class UpTraceArea implements Area {
    private final Apps apps;
    private final List<JsonObject> traces = new ArrayList<>();
    private int batches;

    UpTraceArea(Apps apps) {
        this.apps = apps;
    }

    public synchronized List<JsonObject> traces() {
        return new ArrayList<>(traces);
    }

    /** Number of reports (batches) accepted. */
    public synchronized int batches() {
        return batches;
    }

    @Override
    public boolean serves(Call call) {
        return (call.host().equals("api.example") || call.host().equals("api-staging.example"))
                && call.path().equals("/api-gw/upmapi/appmanage/app/coldstart/v2/report");
    }

    @Override
    public synchronized MockResponse handle(Call call) throws Exception {
        if (apps.keyOf(call.header("appId")) == null) {
            return Call.reply("10002", "缺少必填字段", null);
        }
        byte[] body = call.recorded().getBody().clone().readByteArray();
        if ("gzip".equals(call.header("Content-Encoding"))) {
            body = PageTraceArea.gunzip(body);
        }
        for (JsonElement trace : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray()) {
            traces.add(trace.getAsJsonObject());
        }
        batches++;
        return Call.ok(null);
    }
}
