// Stand-in backend (not the product's code): the account servers of the user domain. The user center
// (account-api/-test/-debug.example: user info, avatar, password, addresses, terminals, login logs,
// QR login; Bearer account token, OAuth-style errors), the uHome account server (zj/zj-acceptance:
// token refresh, logout, user info, login record) and the single-login service (single-login/-test:
// the last login of a user). State lives in Accounts; QR codes shown to be scanned come from showQrCode().
package server;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.MockResponse;

public final class AccountArea implements Area {
    private static final String ZJ_PREFIX = "/api-gw/oauthserver/account/v1/";

    private final Accounts accounts;
    /** QR token -> state: shown, scanned, confirmed, cancelled. */
    private final Map<String, String> qrCodes = new HashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private int nextAddressId = 1;

    AccountArea(Accounts accounts) {
        this.accounts = accounts;
    }

    public Accounts accounts() {
        return accounts;
    }

    /** A QR code as a web page shows it for the app to scan: its token. */
    public synchronized String showQrCode() {
        String token = UUID.randomUUID().toString();
        qrCodes.put(token, "shown");
        return token;
    }

    public synchronized String qrState(String token) {
        return qrCodes.get(token);
    }

    /** Bytes of an uploaded avatar by the path of its URL. */
    public synchronized byte[] avatar(String path) {
        return avatars.get(path);
    }

    @Override
    public boolean serves(Call call) {
        String host = call.host();
        return host.startsWith("account-api.example") || host.equals("account-test.example") || host.equals("account-debug.example")
                || host.startsWith("single-login") && host.endsWith(".example")
                || (host.equals("zj.example") || host.equals("zj-acceptance.example"))
                && (call.path().startsWith(ZJ_PREFIX) || call.path().startsWith("/scs/account/") || call.path().startsWith("/emuplus/account/"));
    }

    @Override
    public synchronized MockResponse handle(Call call) throws Exception {
        if (call.host().startsWith("single-login")) {
            return lastLogin(accounts.byId(call.header("uhomeUserId")));
        }
        if (call.host().startsWith("zj")) {
            return accountServer(call);
        }
        return userCenter(call);
    }

    /** The last login of the user, as the single-login service and the login record reply. */
    private MockResponse lastLogin(Accounts.Account account) {
        if (account == null) {
            return Call.reply("10001", "unknown user", null);
        }
        Map<String, String> login = account.lastLogin();
        Map<String, String> data = new LinkedHashMap<>();
        data.put("mobile", account.mobile);
        data.put("clientId", login == null ? null : login.get("clientId"));
        data.put("loginTime", login == null ? null : login.get("actionAt"));
        return Call.ok(data);
    }

    private MockResponse accountServer(Call call) {
        String path = call.path();
        if (path.equals(ZJ_PREFIX + "refreshToken")) {
            Map<String, Object> tokenInfo = accounts.refresh(call.json(JsonObject.class).get("refreshToken").getAsString());
            return tokenInfo == null ? Call.reply("43005", "invalid refresh token", null) : Call.ok(single("tokenInfo", tokenInfo));
        }
        if (path.equals(ZJ_PREFIX + "logout")) {
            boolean ended = accounts.signOut(call.header("accountToken")) || accounts.signOut(call.header("accessToken"));
            return ended ? Call.ok("logged out") : Call.reply("21018", "invalid token", null);
        }
        if (path.equals("/scs/account/v1/getUserInfo")) {
            Accounts.Account account = accounts.byToken(call.json(JsonObject.class).get("accountToken").getAsString());
            return account == null ? Call.reply("21018", "invalid token", null) : Call.ok(account.info);
        }
        if (path.equals("/emuplus/account/v1.0/loginRecord")) {
            return lastLogin(accounts.byId(call.json(JsonObject.class).get("userId").getAsString()));
        }
        return new MockResponse().setResponseCode(404);
    }

    private MockResponse userCenter(Call call) throws IOException {
        String auth = call.header("Authorization");
        Accounts.Account account = auth == null ? null : accounts.byToken(auth.replaceFirst("^Bearer ", ""));
        if (account == null) {
            return oauthError(401, "invalid_token", "Invalid access token");
        }
        String path = call.path().replace("%20", "").trim();
        String method = call.method();
        if (path.equals("/v2/haier/userinfo")) {
            return json(account.info);
        }
        if (path.equals("/v2/haier/md/userinfo")) {
            Map<String, String> changes = Call.GSON.fromJson(call.body(), new TypeToken<Map<String, String>>() { }.getType());
            changes.remove("userId");
            account.info.putAll(changes);
            return json(account.info);
        }
        if (path.equals("/v2/user/avatar/upload")) {
            String url = "https://account-api.example/avatars/" + account.ucUserId + "/" + (avatars.size() + 1);
            avatars.put(url.substring(url.indexOf("/avatars")), filePart(call));
            account.info.put("avatarUrl", url);
            return json(success("avatarUrl", url));
        }
        if (path.equals("/v1/users/change-password")) {
            JsonObject body = call.json(JsonObject.class);
            if (!account.password.equals(body.get("old_password").getAsString())) {
                Map<String, Object> failed = new LinkedHashMap<>();
                failed.put("success", "false");
                failed.put("error", "invalid_grant");
                failed.put("error_description", "old password is wrong");
                return json(failed);
            }
            account.password = body.get("new_password").getAsString();
            return json(single("success", "true"));
        }
        if (path.equals("/haier/v2/userAddresses")) {
            return json(success("data", account.addresses));
        }
        if (path.startsWith("/haier/v2/userAddress") || path.startsWith("/haier/v1/userAddress/")) {
            return address(call, account, method, path.substring(path.lastIndexOf('/') + 1));
        }
        if (path.equals("/haier/v1/statistic/newest-user-logs")) {
            Map<String, Map<String, String>> newestByClient = new LinkedHashMap<>();
            for (Map<String, String> login : account.logins) {
                newestByClient.put(login.get("clientId"), login);
            }
            return json(success("data", new ArrayList<>(newestByClient.values())));
        }
        if (path.equals("/haier/v1/statistic/list-user-login-logs")) {
            JsonObject page = call.json(JsonObject.class);
            int size = page.get("pageSize").getAsInt();
            int from = (page.get("pageNo").getAsInt() - 1) * size;
            List<Map<String, String>> newestFirst = new ArrayList<>(account.logins);
            Collections.reverse(newestFirst);
            return json(success("data", newestFirst.subList(Math.min(from, newestFirst.size()), Math.min(from + size, newestFirst.size()))));
        }
        if (path.contains("/qr-login/")) {
            return qrLogin(call, path.substring(path.lastIndexOf('/') + 1));
        }
        return new MockResponse().setResponseCode(404);
    }

    /** Bytes of the multipart part named "file". */
    private static byte[] filePart(Call call) throws IOException {
        MediaType type = MediaType.get(call.header("Content-Type"));
        try (MultipartReader reader = new MultipartReader(call.recorded().getBody().clone(), type.parameter("boundary"))) {
            for (MultipartReader.Part part = reader.nextPart(); part != null; part = reader.nextPart()) {
                String disposition = part.headers().get("Content-Disposition");
                if (disposition != null && disposition.contains("name=\"file\"")) {
                    return part.body().readByteArray();
                }
            }
        }
        return null;
    }

    private MockResponse address(Call call, Accounts.Account account, String method, String id) {
        if (method.equals("POST")) {
            Map<String, Object> address = Call.GSON.fromJson(call.body(), new TypeToken<Map<String, Object>>() { }.getType());
            address.put("id", String.valueOf(nextAddressId++));
            address.put("userId", account.ucUserId);
            account.addresses.add(address);
            return json(success("errors", null));
        }
        for (Map<String, Object> address : account.addresses) {
            if (id.equals(address.get("id"))) {
                if (method.equals("GET")) {
                    return json(success("data", address));
                }
                if (method.equals("DELETE")) {
                    account.addresses.remove(address);
                } else {
                    address.putAll(Call.GSON.fromJson(call.body(), new TypeToken<Map<String, Object>>() { }.getType()));
                    address.put("id", id);
                }
                return json(success("errors", null));
            }
        }
        Map<String, Object> missing = new LinkedHashMap<>();
        missing.put("success", false);
        missing.put("errors", "address " + id + " not found");
        missing.put("error", "address " + id + " not found");
        return json(missing);
    }

    /** poll tells the state; scan, confirm and cancel move a shown or scanned code on. */
    private MockResponse qrLogin(Call call, String step) {
        String token = call.json(JsonObject.class).get("token").getAsString();
        String state = qrCodes.get(token);
        if (state == null || state.equals("cancelled") || state.equals("confirmed") && !step.equals("poll")) {
            return oauthError(400, "invalid_request", "QR code " + token + " is " + (state == null ? "unknown" : state));
        }
        if (!step.equals("poll")) {
            qrCodes.put(token, step.equals("scan") ? "scanned" : step.equals("confirm") ? "confirmed" : "cancelled");
        }
        return json(success("state", qrCodes.get(token)));
    }

    private static Map<String, Object> single(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    private static Map<String, Object> success(String key, Object value) {
        Map<String, Object> map = single("success", true);
        map.put(key, value);
        return map;
    }

    private static MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json;charset=UTF-8")
                .setBody(Call.GSON.toJson(body));
    }

    private static MockResponse oauthError(int code, String error, String description) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("error", error);
        body.put("error_description", description);
        return json(body).setResponseCode(code);
    }
}
