// Stand-in backend (not the product's code): the app upgrade gateway (gateway.example and
// gateway-test.example under /api-gw/upmapi/appmanage/): app versions are published here with an
// APK body; getRecommendVersion answers the newest version above the caller's (and the newest forced
// one) with its download URL and SHA-256, popupReport keeps what the app reports; the APKs are served
// under /apk/.
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okio.Buffer;
import okhttp3.mockwebserver.MockResponse;

public final class UpgradeArea implements Area {
    private static final String PREFIX = "/api-gw/upmapi/appmanage/";
    private static final String APK = "/apk/";

    /** A published app version. */
    public static final class AppVersion {
        public final String appId;
        public final String appVersion;
        public final String buildVersion;
        public final String popup;
        public final boolean force;
        byte[] apk;
        String sha256;

        AppVersion(String appId, String appVersion, String buildVersion, String popup, boolean force) {
            this.appId = appId;
            this.appVersion = appVersion;
            this.buildVersion = buildVersion;
            this.popup = popup;
            this.force = force;
        }

        public String url() {
            return "https://gateway.example" + APK + appId + "/" + appVersion + ".apk";
        }

        public String sha256() {
            return sha256;
        }
    }

    private final List<AppVersion> versions = new ArrayList<>();
    private final List<JsonObject> popupReports = new ArrayList<>();

    /** Publishes a version of the app; the APK served for it is the given text. */
    public synchronized AppVersion publish(String appId, String appVersion, String buildVersion, String popup,
                                           boolean force, String apkContent) {
        AppVersion version = new AppVersion(appId, appVersion, buildVersion, popup, force);
        version.apk = apkContent.getBytes(StandardCharsets.UTF_8);
        version.sha256 = ResourceArea.hex("SHA-256", version.apk);
        versions.add(version);
        return version;
    }

    public synchronized List<JsonObject> popupReports() {
        return new ArrayList<>(popupReports);
    }

    @Override
    public boolean serves(Call call) {
        return (call.host().equals("gateway.example") || call.host().equals("gateway-test.example"))
                && (call.path().startsWith(PREFIX + "publish/") || call.path().startsWith(PREFIX + "appData/")
                || call.path().startsWith(APK));
    }

    @Override
    public synchronized MockResponse handle(Call call) {
        if (call.path().startsWith(APK)) {
            for (AppVersion version : versions) {
                if (call.path().equals(APK + version.appId + "/" + version.appVersion + ".apk")) {
                    long from = 0;
                    String range = call.header("Range");
                    if (range != null && range.startsWith("bytes=")) {
                        from = Long.parseLong(range.substring(6, range.indexOf('-')));
                    }
                    if (from >= version.apk.length) {
                        return new MockResponse().setResponseCode(416);
                    }
                    return new MockResponse().setResponseCode(from > 0 ? 206 : 200)
                            .setHeader("Content-Type", "application/vnd.android.package-archive")
                            .setBody(new Buffer().write(version.apk, (int) from, version.apk.length - (int) from));
                }
            }
            return new MockResponse().setResponseCode(404);
        }
        JsonObject body = call.json(JsonObject.class);
        if (call.path().equals(PREFIX + "publish/getRecommendVersion")) {
            return recommend(body);
        }
        if (call.path().equals(PREFIX + "appData/popupReport")) {
            popupReports.add(body);
            return Call.ok(null);
        }
        return new MockResponse().setResponseCode(404);
    }

    private MockResponse recommend(JsonObject body) {
        String appId = body.get("appId").getAsString();
        String current = body.has("appVersion") && !body.get("appVersion").isJsonNull() ? body.get("appVersion").getAsString() : "0";
        AppVersion recommend = null;
        AppVersion force = null;
        for (AppVersion version : versions) {
            if (!version.appId.equals(appId) || ResourceArea.compare(version.appVersion, current) <= 0) {
                continue;
            }
            if (recommend == null || ResourceArea.compare(version.appVersion, recommend.appVersion) > 0) {
                recommend = version;
            }
            if (version.force && (force == null || ResourceArea.compare(version.appVersion, force.appVersion) > 0)) {
                force = version;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("recommendVersion", recommend == null ? null : info(recommend));
        data.put("forceVersion", force == null ? null : info(force));
        data.put("currentType", force != null ? 1 : 0);
        return Call.ok(data);
    }

    private static Map<String, Object> info(AppVersion version) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("appVersion", version.appVersion);
        info.put("buildVersion", version.buildVersion);
        info.put("popup", version.popup);
        info.put("isForce", version.force ? 1 : 0);
        info.put("type", version.force ? 1 : 0);
        info.put("resUrl", version.url());
        info.put("resUrlSecretKey", version.sha256);
        return info;
    }
}
