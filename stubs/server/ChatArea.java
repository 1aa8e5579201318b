// Stand-in backend (not the product's code): the live room chat (tv/ixtavik Commenter) - its REST
// host (activity info, anonymous login, online pings, comments, logout; session by cookie) and its
// websocket host, which speaks the line protocol the Commenter expects (CONNECT, SUB <subject> <sid>,
// PING/PONG; MSG <subject> <sid> <bytes> then the JSON line). Comments posted over REST, or by
// another viewer through comment(), go to every socket subscribed to mudu.comments.<activity>.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

public final class ChatArea implements Area {
    static final String HOST = "ixtavik.tv";
    static final String WS_HOST = "msg-ws.myun.tv";
    private static final int OK = 1000;
    private static final int NOT_LOGGED_IN = 6406;
    private static final int BANNED = 6001;
    private static final int NO_ACTIVITY = 4004;

    /** A viewer of the chat. */
    public static final class Viewer {
        public final String hashId;
        public final String nick;
        final String activityId;

        Viewer(String hashId, String nick, String activityId) {
            this.hashId = hashId;
            this.nick = nick;
            this.activityId = activityId;
        }
    }

    /** A comment as the room shows it. */
    public static final class Comment {
        public final String userId;
        public final String username;
        public final String message;
        public final String dateline;

        Comment(String userId, String username, String message) {
            this.userId = userId;
            this.username = username;
            this.message = message;
            this.dateline = String.valueOf(System.currentTimeMillis() / 1000);
        }
    }

    private final Map<String, Integer> projects = new LinkedHashMap<>();
    private final Map<String, Viewer> sessions = new LinkedHashMap<>();
    private final Map<String, List<Comment>> comments = new LinkedHashMap<>();
    private final Map<String, List<String>> banned = new LinkedHashMap<>();
    /** Open sockets and their subscriptions (sid -> subject). */
    private final Map<WebSocket, Map<String, String>> sockets = new ConcurrentHashMap<>();

    /** A room's chat, as the live area creates it with the room. */
    synchronized void addActivity(String activityId) {
        projects.put(activityId, 50000 + projects.size());
        comments.put(activityId, new ArrayList<>());
        banned.put(activityId, new ArrayList<>());
    }

    public synchronized List<Comment> comments(String activityId) {
        return new ArrayList<>(comments.getOrDefault(activityId, new ArrayList<>()));
    }

    /** The viewers logged in to an activity's chat. */
    public synchronized List<Viewer> viewers(String activityId) {
        List<Viewer> viewers = new ArrayList<>();
        for (Viewer viewer : sessions.values()) {
            if (viewer.activityId.equals(activityId)) {
                viewers.add(viewer);
            }
        }
        return viewers;
    }

    /** Another viewer writes in the chat. */
    public void comment(String activityId, String nick, String message) {
        post(activityId, new Viewer("hash-" + nick, nick, activityId), message);
    }

    /** The room's admin bans (or lifts the ban of) a viewer. */
    public void ban(String activityId, String hashId, boolean ban) {
        synchronized (this) {
            if (ban) {
                banned.get(activityId).add(hashId);
            } else {
                banned.get(activityId).remove(hashId);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("user_id", hashId);
        publish("mudu.comments." + activityId, ban ? "ban" : "remban", data);
    }

    /** Open sockets that have subscribed to the subject (a message published before that is not theirs). */
    public long subscribers(String subject) {
        return sockets.values().stream().filter(subs -> subs.containsValue(subject)).count();
    }

    @Override
    public boolean serves(Call call) {
        return HOST.equals(call.host()) || WS_HOST.equals(call.host());
    }

    @Override
    public MockResponse handle(Call call) {
        if (WS_HOST.equals(call.host())) {
            return new MockResponse().withWebSocketUpgrade(new Socket());
        }
        String path = call.path();
        if ("/".equals(path) && "activity".equals(call.query("c"))) {
            return activityInfo(call.query("id"));
        }
        JsonObject body = call.body().isEmpty() ? new JsonObject() : call.json(JsonObject.class);
        if (path.equals("/user/api/login/anonymous")) {
            return login(body);
        }
        Viewer viewer = viewer(call);
        if (path.equals("/m/api/visitor-event-tracking/v1/activity/visitor/page_online")) {
            return viewer == null ? error(NOT_LOGGED_IN, "not logged in") : ok(null);
        }
        if (path.startsWith("/user/api/logout/")) {
            synchronized (this) {
                sessions.values().remove(viewer);
            }
            return ok(null);
        }
        if (path.startsWith("/comments/api/activities/") && path.endsWith("/comment")) {
            String activityId = path.substring("/comments/api/activities/".length(), path.length() - "/comment".length());
            if (viewer == null || !viewer.activityId.equals(activityId)) {
                return error(NOT_LOGGED_IN, "not logged in");
            }
            synchronized (this) {
                if (banned.get(activityId).contains(viewer.hashId)) {
                    return error(BANNED, "已被禁言");
                }
            }
            Comment comment = post(activityId, viewer, body.get("message").getAsString());
            return ok(comment.dateline);
        }
        return new MockResponse().setResponseCode(404);
    }

    private synchronized MockResponse activityInfo(String activityId) {
        Integer projectId = projects.get(activityId);
        if (projectId == null) {
            return error(NO_ACTIVITY, "activity not found");
        }
        JsonObject other = new JsonObject();
        other.addProperty("projectId", projectId);
        JsonObject data = new JsonObject();
        data.addProperty("id", activityId);
        data.add("other", other);
        return ok(data);
    }

    private synchronized MockResponse login(JsonObject body) {
        int projectId = body.getAsJsonObject("session_data").get("project_id").getAsInt();
        String activityId = null;
        for (Map.Entry<String, Integer> project : projects.entrySet()) {
            if (project.getValue() == projectId) {
                activityId = project.getKey();
            }
        }
        if (activityId == null) {
            return error(NO_ACTIVITY, "project not found");
        }
        String nick = body.get("nick").getAsString();
        Viewer viewer = new Viewer("hash-" + UUID.randomUUID().toString().substring(0, 8), nick, activityId);
        String session = UUID.randomUUID().toString();
        sessions.put(session, viewer);
        JsonObject user = new JsonObject();
        user.addProperty("hash_id", viewer.hashId);
        user.addProperty("name", nick);
        user.addProperty("avatar", body.has("avatar") ? body.get("avatar").getAsString() : "");
        JsonObject reply = new JsonObject();
        reply.addProperty("errcode", OK);
        reply.add("user", user);
        return json(reply)
                .addHeader("Set-Cookie", "MUDUTVSESSIONID=" + session + "; path=/")
                .addHeader("Set-Cookie", "Token=" + UUID.randomUUID() + "; path=/");
    }

    private synchronized Viewer viewer(Call call) {
        String cookie = call.header("Cookie");
        if (cookie == null) {
            return null;
        }
        for (String part : cookie.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals("MUDUTVSESSIONID")) {
                return sessions.get(pair[1]);
            }
        }
        return null;
    }

    private Comment post(String activityId, Viewer viewer, String message) {
        Comment comment = new Comment(viewer.hashId, viewer.nick, message);
        JsonObject data = new JsonObject();
        data.addProperty("user_id", comment.userId);
        data.addProperty("username", comment.username);
        data.addProperty("message", comment.message);
        data.addProperty("dateline", comment.dateline);
        data.addProperty("priority", 10);
        // kept and sent in one step: comments reach the sockets in the order they are kept
        synchronized (this) {
            comments.get(activityId).add(comment);
            publish("mudu.comments." + activityId, "comment", data);
        }
        return comment;
    }

    /** MSG line and payload line to each socket subscribed to the subject. */
    private void publish(String subject, String type, JsonObject data) {
        JsonObject payload = new JsonObject();
        payload.addProperty("type", type);
        payload.addProperty("data", data.toString());
        String line = payload.toString();
        for (Map.Entry<WebSocket, Map<String, String>> socket : sockets.entrySet()) {
            for (Map.Entry<String, String> sub : socket.getValue().entrySet()) {
                if (sub.getValue().equals(subject)) {
                    socket.getKey().send("MSG " + subject + " " + sub.getKey() + " " + line.length() + "\r\n" + line + "\r\n");
                }
            }
        }
    }

    private static MockResponse ok(Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errcode", OK);
        if (data != null) {
            reply.add("data", Call.GSON.toJsonTree(data));
        }
        return json(reply);
    }

    private static MockResponse error(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errcode", code);
        reply.addProperty("msg", msg);
        return json(reply);
    }

    private static MockResponse json(JsonObject reply) {
        return new MockResponse().setHeader("Content-Type", "application/json;charset=UTF-8").setBody(reply.toString());
    }

    /** One client connection of the message server. */
    private final class Socket extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            sockets.put(webSocket, new ConcurrentHashMap<>());
            webSocket.send("INFO {\"server_id\":\"stand-in\"}\r\n");
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            for (String line : text.split("\r?\n")) {
                String[] words = line.trim().split(" ");
                if (words[0].equals("PING")) {
                    webSocket.send("PONG\r\n");
                } else if (words[0].equals("SUB") && words.length >= 3) {
                    sockets.get(webSocket).put(words[2], words[1]);
                } else if (words[0].equals("UNSUB") && words.length >= 2) {
                    sockets.get(webSocket).remove(words[1]);
                }
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            sockets.remove(webSocket);
            webSocket.close(code, reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            sockets.remove(webSocket);
        }
    }
}
