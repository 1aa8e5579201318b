// Stand-in backend (not the product's code): the push server of the message service
// (uws.appliance.example/ums/push/, UplusMessageServer), called by uppush's data source. Requests
// carry the message service's signature (UmsSignInterceptor) and the user's access token (Sessions).
// A device registers its push id under its clientId for the token's user; messages sent to a push
// id count as unread for that user until their read status is reported; short links made here are
// resolved by batch.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.mockwebserver.MockResponse;

/**
 * Every request must pass the SHA-256 signature check and the session gate before the action named
 * after /ums/push/ runs. Registrations are keyed by the clientId header, so a second register from
 * the same device replaces the first. sent() attaches a message to the user of the first
 * registration, in registration order, whose push id matches, and throws when none does.
 * reportStatus marks a message read only for its own user, and unreadCount groups that user's
 * unread messages by businessType in ascending order. batchConvert leaves out short links it never
 * made. shorten() numbers links in base 36 from the map size, so the third link ends in 3.
 */
public final class PushArea implements Area {
    static final String PREFIX = "/ums/push/";
    public static final String SIGN_ERROR = "99001";
    public static final String NOT_LOGGED_IN = "D00001";
    public static final String NOT_REGISTERED = "D00002";

    /** A device's registration: who, which push id, and what the body said about the device. */
    public static final class Registration {
        public final String userId;
        public final String pushId;
        public final JsonObject info;

        Registration(String userId, String pushId, JsonObject info) {
            this.userId = userId;
            this.pushId = pushId;
            this.info = info;
        }
    }

    private static final class Message {
        final String userId;
        final int businessType;
        boolean read;

        Message(String userId, int businessType) {
            this.userId = userId;
            this.businessType = businessType;
        }
    }

    private final Apps apps;
    private final Sessions sessions;
    /** clientId -> registration */
    private final Map<String, Registration> registrations = new LinkedHashMap<>();
    /** msgId -> message */
    private final Map<String, Message> messages = new LinkedHashMap<>();
    /** short URL -> URL */
    private final Map<String, String> shortLinks = new LinkedHashMap<>();
    private int refuseRegistrations;

    PushArea(Apps apps, Sessions sessions) {
        this.apps = apps;
        this.sessions = sessions;
    }

    public synchronized Registration registration(String clientId) {
        return registrations.get(clientId);
    }

    /** The next n registrations are answered 503, as when the push server is down. */
    public synchronized void refuseRegistrations(int n) {
        refuseRegistrations = n;
    }

    /** Sends a message to the device registered with the push id: it is unread for that user. */
    public synchronized void sent(String pushId, String msgId, int businessType) {
        for (Registration registration : registrations.values()) {
            if (registration.pushId.equals(pushId)) {
                messages.put(msgId, new Message(registration.userId, businessType));
                return;
            }
        }
        throw new IllegalArgumentException("no device registered with push id " + pushId);
    }

    public synchronized boolean isRead(String msgId) {
        Message message = messages.get(msgId);
        return message != null && message.read;
    }

    /** A short link for the URL, as the message service makes them for pushes. */
    public synchronized String shorten(String url) {
        String shortUrl = "https://uws.appliance.example/s/" + Integer.toString(shortLinks.size() + 1, 36);
        shortLinks.put(shortUrl, url);
        return shortUrl;
    }

    @Override
    public boolean serves(Call call) {
        return call.host().equals("uws.appliance.example") && call.path().startsWith(PREFIX);
    }

    @Override
    public synchronized MockResponse handle(Call call) {
        if (!signOk(call)) {
            return reply(SIGN_ERROR, "invalid sign", null);
        }
        MockResponse refused = sessions.gate(call);
        if (refused != null) {
            return refused;
        }
        String clientId = call.header("clientId");
        String userId = sessions.userOf(call.header("accessToken"));
        String action = call.path().substring(PREFIX.length());
        switch (action) {
            case "register": {
                if (refuseRegistrations > 0) {
                    refuseRegistrations--;
                    return new MockResponse().setResponseCode(503);
                }
                if (userId == null) {
                    return reply(NOT_LOGGED_IN, "not logged in", null);
                }
                JsonObject info = call.json(JsonObject.class);
                registrations.put(clientId, new Registration(userId, info.get("pushId").getAsString(), info));
                return reply("00000", "success", null);
            }
            case "unregister":
                return registrations.remove(clientId) != null
                        ? reply("00000", "success", null)
                        : reply(NOT_REGISTERED, "not registered", null);
            case "reportStatus": {
                Message message = messages.get(call.json(JsonObject.class).get("taskId").getAsString());
                if (message == null || !message.userId.equals(userId)) {
                    return reply(NOT_REGISTERED, "no such message for this user", null);
                }
                message.read = true;
                return reply("00000", "success", null);
            }
            case "unreadCount": {
                Map<Integer, Integer> counts = new TreeMap<>();
                for (Message message : messages.values()) {
                    if (!message.read && message.userId.equals(userId)) {
                        counts.merge(message.businessType, 1, Integer::sum);
                    }
                }
                JsonArray list = new JsonArray();
                for (Map.Entry<Integer, Integer> count : counts.entrySet()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("businessType", count.getKey());
                    item.addProperty("unreadNum", count.getValue());
                    list.add(item);
                }
                return reply("00000", "success", list);
            }
            case "shortUrl/batchConvert": {
                JsonArray urls = new JsonArray();
                for (JsonElement shortUrl : call.json(JsonObject.class).getAsJsonArray("shortUrls")) {
                    String url = shortLinks.get(shortUrl.getAsString());
                    if (url != null) {
                        JsonObject item = new JsonObject();
                        item.addProperty("shortUrl", shortUrl.getAsString());
                        item.addProperty("url", url);
                        urls.add(item);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("urls", urls);
                return reply("00000", "success", data);
            }
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    /** The push server's reply: {retCode, retInfo, retData}. */
    private static MockResponse reply(String retCode, String retInfo, JsonElement data) {
        JsonObject json = new JsonObject();
        json.addProperty("retCode", retCode);
        json.addProperty("retInfo", retInfo);
        if (data != null) {
            json.add("retData", data);
        }
        return new MockResponse().setHeader("Content-Type", "application/json;charset=UTF-8").setBody(json.toString());
    }

    /**
     * The message service signature (UmsSignInterceptor): SHA-256 of the path, the body without
     * blanks, appId, appKey and the timestamp header.
     */
    private boolean signOk(Call call) {
        String appKey = apps.keyOf(call.header("appId"));
        String sign = call.header("sign");
        if (appKey == null || sign == null) {
            return false;
        }
        String text = call.path() + Apps.compact(call.body()) + call.header("appId") + appKey + call.header("timestamp");
        return Apps.hex("SHA-256", text).equals(sign);
    }
}
