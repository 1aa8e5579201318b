// Stand-in backend (not the product's code): one-key login of the account gateway (gateway.example,
// gateway-acceptance.example, POST /api-gw/oauthserver/account/v1/onekey/login {loginToken}). The
// carrier's login token names the verified number (the JVerification stand-in makes it: Base64
// URL-safe of "<app key>:<number>"); the number is signed in through Accounts and the issued tokens
// are the answer's data.
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

public final class VerificationArea implements Area {
    private static final String PATH = "/api-gw/oauthserver/account/v1/onekey/login";

    private final Accounts accounts;

    VerificationArea(Accounts accounts) {
        this.accounts = accounts;
    }

    @Override
    public boolean serves(Call call) {
        return (call.host().equals("gateway.example") || call.host().equals("gateway-acceptance.example"))
                && call.path().equals(PATH);
    }

    @Override
    public synchronized MockResponse handle(Call call) {
        JsonObject body = call.json(JsonObject.class);
        String token = body == null || !body.has("loginToken") ? null : body.get("loginToken").getAsString();
        String mobile = mobileOf(token);
        if (mobile == null) {
            return Call.reply("21022", "invalid login token", null);
        }
        Map<String, Object> tokens = accounts.signInVerified(mobile, call.header("clientId"));
        return Call.ok(tokens);
    }

    private static String mobileOf(String token) {
        if (token == null) {
            return null;
        }
        try {
            String plain = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8);
            int colon = plain.lastIndexOf(':');
            String mobile = colon < 0 ? "" : plain.substring(colon + 1);
            return mobile.matches("\\d{11}") ? mobile : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
