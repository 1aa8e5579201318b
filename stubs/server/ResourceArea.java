// Stand-in backend (not the product's code): the resource package service (api.resource.example
// and test-api.resource.example: OMS lists under /omsappapi/resource/, UPM lists, status and load
// report under /api-gw/upmapi/appmanage/resource/, app-function configs under /api-gw/zjBaseServer/)
// and the device customization service (api.devicecustom.example). Packages are published here: each
// is a zip built from the given files (a config type, which the app does not unzip, is its one file),
// served under /packages/ with HTTP Range (resume), its MD5 in the lists. A gray (test) package is
// listed only to requests in gray/test mode, which get every version.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okio.Buffer;
import okhttp3.mockwebserver.MockResponse;

/**
 * Paths under /packages/ and /adc/device/ skip the app checks. Every other path needs a known
 * appId, and OMS paths also need the app server signature. The switch key is the path after the
 * OMS prefix, or the full path otherwise. Test mode is on when that key contains "test/" or the
 * grayMode header is "true". Lists filter by type (blank means all), by name and by gray flag, and
 * outside test mode newest() keeps one package per type and name. compare() reads dotted numeric
 * parts, with missing parts as 0, so "1.2" equals "1.2.0", where the earlier published package
 * stays, and "1.10" beats "1.9". A download matches the package URL built with HOST even when the
 * request came to TEST_HOST. A Range of "bytes=100-" on a 300-byte package answers 206 with bytes
 * 100 to 299 and "bytes 100-299/300". corrupt() swaps the served bytes but keeps the listed MD5,
 * so a checksum failure can be produced. resourceVersion is simply the count of published
 * packages.
 */
public final class ResourceArea implements Area {
    public static final String HOST = "api.resource.example";
    public static final String TEST_HOST = "test-api.resource.example";
    public static final String CUSTOM_HOST = "api.devicecustom.example";
    private static final String OMS = "/omsappapi/resource/";
    private static final String UPM = "/api-gw/upmapi/appmanage/resource/";
    private static final String FUNC_MODEL = "/api-gw/zjBaseServer/resource/getResourceConfig";
    private static final String PACKAGES = "/packages/";
    /** The types UpResourceExtractor does not unzip. */
    private static final Set<String> PLAIN = Set.of("config", "configAPP", "app-func-model", "routes", "configFile");

    /** A published package. Device fields stay null for normal resources. */
    public static final class Pkg {
        public final String type;
        public final String name;
        public final String version;
        public String model;
        public String typeId;
        public String prodNo;
        public String typeCode;
        public boolean gray;
        public boolean device;
        public String resStatus = "0";
        byte[] zip;
        String md5;

        Pkg(String type, String name, String version) {
            this.type = type;
            this.name = name;
            this.version = version;
        }

        public String md5() {
            return md5;
        }

        public String url() {
            return "https://" + HOST + PACKAGES + type + "/" + name + "/" + version + (PLAIN.contains(type) ? ".json" : ".zip");
        }
    }

    private final Apps apps;
    private final List<Pkg> packages = new ArrayList<>();
    private final List<JsonObject> loadReports = new ArrayList<>();

    ResourceArea(Apps apps) {
        this.apps = apps;
    }

    /** Publishes a normal package whose zip holds the given files (path -> text); a config type is its one file. */
    public synchronized Pkg publish(String type, String name, String version, Map<String, String> files) {
        Pkg pkg = new Pkg(type, name, version);
        pkg.zip = PLAIN.contains(type) ? files.values().iterator().next().getBytes(StandardCharsets.UTF_8) : zip(files);
        pkg.md5 = hex("MD5", pkg.zip);
        packages.add(pkg);
        return pkg;
    }

    /** Publishes a device package, listed to devices matching its model, typeId or prodNo. */
    public synchronized Pkg publishDevice(String type, String name, String version, String model, String typeId,
                                          String prodNo, Map<String, String> files) {
        Pkg pkg = publish(type, name, version, files);
        pkg.device = true;
        pkg.model = model;
        pkg.typeId = typeId;
        pkg.prodNo = prodNo;
        return pkg;
    }

    /** Replaces the bytes served for a package without changing the MD5 it is listed with. */
    public synchronized void corrupt(Pkg pkg) {
        pkg.zip = zip(Map.of("index.html", "tampered " + pkg.name));
    }

    public synchronized List<JsonObject> loadReports() {
        return new ArrayList<>(loadReports);
    }

    @Override
    public boolean serves(Call call) {
        String host = call.host();
        return ((host.equals(HOST) || host.equals(TEST_HOST))
                && (call.path().startsWith(OMS) || call.path().startsWith(UPM) || call.path().equals(FUNC_MODEL)
                || call.path().startsWith(PACKAGES)))
                || (host.equals(CUSTOM_HOST) && call.path().startsWith("/adc/device/"));
    }

    @Override
    public synchronized MockResponse handle(Call call) throws IOException {
        String path = call.path();
        if (path.startsWith(PACKAGES)) {
            return download(call);
        }
        if (path.startsWith("/adc/device/")) {
            return deviceCustom(call);
        }
        if (call.header("appId") == null || apps.keyOf(call.header("appId")) == null) {
            return Call.reply("99003", "unknown app", null);
        }
        if (path.startsWith(OMS) && !apps.appServerSignOk(call)) {
            return Call.reply(OmsArea.SIGN_ERROR, "invalid sign", null);
        }
        JsonObject body = call.json(JsonObject.class);
        if (body == null) {
            body = new JsonObject();
        }
        String sub = path.startsWith(OMS) ? path.substring(OMS.length()) : path;
        boolean test = sub.contains("test/") || "true".equals(call.header("grayMode"));
        switch (sub) {
            case "v2/get/resourceBag":
            case "v2/get/test/resourceBag":
                return pack(normal(str(body, "resType"), single(str(body, "name")), test));
            case "v4/list":
            case "v4/test/list":
            case "conf/list":
            case "conf/test/list":
            case FUNC_MODEL:
                return pack(device(body, test));
            case UPM + "v2/resList":
                return pack(normal(str(body, "resType"), names(body), test));
            case UPM + "status":
                return Call.ok(status(body));
            case UPM + "v2/touchingList":
                for (JsonElement item : body.getAsJsonArray("resourceList")) {
                    loadReports.add(item.getAsJsonObject());
                }
                return Call.ok(null);
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    /** Released packages of the type (all types when blank) and names: the newest of each, or in test mode every version. */
    private List<Pkg> normal(String type, List<String> names, boolean test) {
        List<Pkg> result = new ArrayList<>();
        for (Pkg pkg : packages) {
            if (!pkg.device && (type == null || type.isEmpty() || type.equals(pkg.type))
                    && (names.isEmpty() || names.contains(pkg.name)) && (test || !pkg.gray)) {
                result.add(pkg);
            }
        }
        return test ? result : newest(result);
    }

    private List<Pkg> device(JsonObject body, boolean test) {
        String type = str(body, "resType");
        List<Pkg> result = new ArrayList<>();
        for (Pkg pkg : packages) {
            if (pkg.device && (type == null || type.isEmpty() || type.equals(pkg.type)) && (test || !pkg.gray)
                    && (same(pkg.model, str(body, "model")) || same(pkg.typeId, str(body, "typeId"))
                    || same(pkg.prodNo, str(body, "prodNo")))) {
                result.add(pkg);
            }
        }
        return test ? result : newest(result);
    }

    private MockResponse deviceCustom(Call call) {
        JsonObject body = call.json(JsonObject.class);
        boolean test = call.path().contains("/debug/");
        for (Pkg pkg : newest(packages)) {
            if ("deviceCustomInfo".equals(pkg.type) && (test || !pkg.gray) && same(pkg.prodNo, str(body, "productCode"))) {
                return Call.ok(entry(pkg));
            }
        }
        return Call.ok(null);
    }

    private List<Map<String, String>> status(JsonObject body) {
        List<Map<String, String>> result = new ArrayList<>();
        for (String name : names(body)) {
            for (Pkg pkg : packages) {
                if (pkg.name.equals(name)) {
                    Map<String, String> item = new LinkedHashMap<>();
                    item.put("name", pkg.name);
                    item.put("version", pkg.version);
                    item.put("resStatus", pkg.resStatus);
                    result.add(item);
                }
            }
        }
        return result;
    }

    /** GET of a package zip; "Range: bytes=N-" answers the rest (206), or 416 when nothing is left. */
    private MockResponse download(Call call) {
        for (Pkg pkg : packages) {
            if (pkg.url().equals("https://" + HOST + call.path())) {
                long from = 0;
                String range = call.header("Range");
                if (range != null && range.startsWith("bytes=")) {
                    from = Long.parseLong(range.substring(6, range.indexOf('-')));
                }
                if (from >= pkg.zip.length) {
                    return new MockResponse().setResponseCode(416);
                }
                Buffer rest = new Buffer().write(pkg.zip, (int) from, pkg.zip.length - (int) from);
                MockResponse response = new MockResponse().setHeader("Content-Type", "application/zip").setBody(rest);
                if (from > 0) {
                    response.setResponseCode(206).setHeader("Content-Range",
                            "bytes " + from + "-" + (pkg.zip.length - 1) + "/" + pkg.zip.length);
                }
                return response;
            }
        }
        return new MockResponse().setResponseCode(404);
    }

    private MockResponse pack(List<Pkg> list) {
        JsonArray resources = new JsonArray();
        for (Pkg pkg : list) {
            resources.add(Call.GSON.toJsonTree(entry(pkg)));
        }
        JsonObject data = new JsonObject();
        data.addProperty("appId", "YOUR_APP_ID");
        data.addProperty("resourceVersion", String.valueOf(packages.size()));
        data.add("resource", resources);
        return Call.ok(data);
    }

    private static Map<String, Object> entry(Pkg pkg) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("name", pkg.name);
        entry.put("type", pkg.type);
        entry.put("version", pkg.version);
        entry.put("url", pkg.url());
        entry.put("md5", pkg.md5);
        entry.put("model", pkg.model);
        entry.put("typeId", pkg.typeId);
        entry.put("prodNo", pkg.prodNo);
        entry.put("deviceTypeIndex", pkg.typeCode);
        entry.put("hideStatusBar", "0");
        return entry;
    }

    /** Keeps the highest version of each type and name. */
    private static List<Pkg> newest(List<Pkg> list) {
        Map<String, Pkg> newest = new LinkedHashMap<>();
        for (Pkg pkg : list) {
            Pkg known = newest.get(pkg.type + "@" + pkg.name);
            if (known == null || compare(pkg.version, known.version) > 0) {
                newest.put(pkg.type + "@" + pkg.name, pkg);
            }
        }
        return new ArrayList<>(newest.values());
    }

    /** Dotted numeric versions, part by part. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static List<String> names(JsonObject body) {
        List<String> names = new ArrayList<>();
        if (body.has("resList")) {
            for (JsonElement item : body.getAsJsonArray("resList")) {
                names.add(str(item.getAsJsonObject(), "name"));
            }
        }
        return names;
    }

    private static List<String> single(String name) {
        List<String> names = new ArrayList<>();
        if (name != null && !name.isEmpty()) {
            names.add(name);
        }
        return names;
    }

    private static boolean same(String a, String b) {
        return a != null && !a.isEmpty() && a.equals(b);
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static byte[] zip(Map<String, String> files) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                for (Map.Entry<String, String> file : files.entrySet()) {
                    zip.putNextEntry(new ZipEntry(file.getKey()));
                    zip.write(file.getValue().getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(String algorithm, byte[] bytes) {
        try {
            StringBuilder text = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(bytes)) {
                text.append(String.format("%02x", b & 0xff));
            }
            return text.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
