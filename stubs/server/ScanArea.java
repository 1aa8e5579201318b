// Stand-in backend (not the product's code): the scan servers of the home scan page
// (api.vendor.example): short links turned into the long links they stand for, and family QR codes
// that let the scanning user join the family (FamilyArea). Short links and family QR codes are made
// here by shorten() and familyQrCode(), as the link service and a family admin's page would.
package server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;

/**
 * Codes are the first ten hex characters of a random UUID. getLongLink accepts a short link under
 * any of four prefixes and looks up the code that follows. A family join needs a known access
 * token, then an issued auth code, then a successful FamilyArea.join, and each failure has its own
 * error code. An empty body is read as an empty object.
 */
public final class ScanArea implements Area {
    public static final String FAMILY_GONE = "E31108";
    public static final String CODE_INVALID = "E31138";
    public static final String NO_SUCH_LINK = "E31139";
    static final String SHORT_LINK = "https://short.vendor.example/U/";
    static final String JOIN_FAMILY = "uplus://joinFamily/";

    private final FamilyArea families;
    private final Sessions sessions;
    /** Short link code -> long link. */
    private final Map<String, String> links = new HashMap<>();
    /** Family QR auth code -> family id. */
    private final Map<String, String> familyCodes = new HashMap<>();

    ScanArea(FamilyArea families, Sessions sessions) {
        this.families = families;
        this.sessions = sessions;
    }

    /** A new short link standing for the long link. */
    public synchronized String shorten(String longLink) {
        String code = newCode();
        links.put(code, longLink);
        return SHORT_LINK + code;
    }

    /** The join link a QR code shows for the family. */
    public synchronized String familyQrCode(String familyId) {
        String code = newCode();
        familyCodes.put(code, familyId);
        return JOIN_FAMILY + code;
    }

    private static String newCode() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    }

    @Override
    public boolean serves(Call call) {
        return call.host().equals("api.vendor.example");
    }

    @Override
    public synchronized MockResponse handle(Call call) {
        JsonObject body = call.body().isEmpty() ? new JsonObject() : call.json(JsonObject.class);
        switch (call.path()) {
            case "/omsappapi/omsva/secuag/getLongLink":
                return longLink(FamilyArea.text(body, "sortLink"));
            case "/emuplus/family/v1/family/scan/qrcode":
                return joinFamily(call, FamilyArea.text(body, "authCode"), FamilyArea.text(body, "userFamilyName"));
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private MockResponse longLink(String shortLink) {
        String longLink = null;
        for (String prefix : new String[]{SHORT_LINK, "http://short.vendor.example/U/",
                "http://short2.example/U/", "https://short2.example/U/"}) {
            if (shortLink != null && shortLink.startsWith(prefix)) {
                longLink = links.get(shortLink.substring(prefix.length()));
            }
        }
        if (longLink == null) {
            return Call.reply(NO_SUCH_LINK, "no such short link", null);
        }
        Map<String, String> data = new HashMap<>();
        data.put("longLink", longLink);
        return Call.ok(data);
    }

    private MockResponse joinFamily(Call call, String authCode, String memberName) {
        String userId = sessions.userOf(call.header("accessToken"));
        if (userId == null) {
            return Call.reply(Sessions.INVALID_TOKEN, "invalid access token", null);
        }
        String familyId = authCode == null ? null : familyCodes.get(authCode);
        if (familyId == null) {
            return Call.reply(CODE_INVALID, "code invalid", null);
        }
        if (!families.join(familyId, userId, memberName)) {
            return Call.reply(FAMILY_GONE, "family does not exist", null);
        }
        Map<String, String> data = new HashMap<>();
        data.put("familyId", familyId);
        return Call.ok(data);
    }
}
