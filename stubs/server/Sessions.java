// Stand-in backend (not the product's code): the access tokens the backend has issued. A sign-in
// area issues them; areas behind the app gateway check them with gate(). A token past its rotation
// time is replaced on its next use (the reply carries the new one in the "accessToken" header);
// a revoked or unknown token is refused with retCode 21018.
package server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;

public final class Sessions {
    public static final String INVALID_TOKEN = "21018";

    private static final class Session {
        final String userId;
        final long rotateAt;

        Session(String userId, long rotateAt) {
            this.userId = userId;
            this.rotateAt = rotateAt;
        }
    }

    private final Map<String, Session> tokens = new HashMap<>();

    /** Issues a token for the user, replaced on its first use after rotateAfterMillis. */
    public synchronized String issue(String userId, long rotateAfterMillis) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new Session(userId, System.currentTimeMillis() + rotateAfterMillis));
        return token;
    }

    public synchronized void revoke(String token) {
        tokens.remove(token);
    }

    /** The user the token belongs to, or null. */
    public synchronized String userOf(String token) {
        Session session = token == null ? null : tokens.get(token);
        return session == null ? null : session.userId;
    }

    /**
     * Checks the request's accessToken header: null when the request may go on (no token, or a
     * valid one), else the refusal to send. Call {@link #rotate} on the reply afterwards.
     */
    public synchronized MockResponse gate(Call call) {
        String token = call.header("accessToken");
        if (token == null || token.isEmpty() || tokens.containsKey(token)) {
            return null;
        }
        return Call.reply(INVALID_TOKEN, "invalid access token", null);
    }

    /** Adds a new token to the reply when the request's token is due for rotation. */
    public synchronized MockResponse rotate(Call call, MockResponse response) {
        String token = call.header("accessToken");
        Session session = token == null ? null : tokens.get(token);
        if (session == null || System.currentTimeMillis() < session.rotateAt) {
            return response;
        }
        tokens.remove(token);
        String fresh = issue(session.userId, Long.MAX_VALUE / 2);
        return response.setHeader("accessToken", fresh);
    }
}
