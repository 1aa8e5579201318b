/*
 * Connects a client to a live room's comment service over HTTP and a WebSocket. login first
 * fetches the room's info, then logs in anonymously with the given nick and avatar, which stores
 * the user id, marks the client logged in and starts a background keep-alive loop; publishing a
 * comment needs that user id. subscribe separately opens a WebSocket, sends a CONNECT line and SUB
 * lines for the room's channels, answers PING with PONG, and hands each JSON payload that follows
 * a MSG header line to the message callback. All HTTP calls go through RequestHttp, whose shared
 * static cookies are cleared before each anonymous login. close logs out and stops the keep-alive
 * loop, while unsubscribe closes the socket.
 */
package tv.ixtavik.commentlib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.Framedata;
import org.java_websocket.framing.PingFrame;
import org.java_websocket.handshake.ServerHandshake;

/**
 * 聊天室
 *
 */
public class Commenter {

    /**
     * Codes passed to IConnectCallback.handle: Success from onOpen with null info, Close from
     * onClose with the reason as info, Error from onError with the exception text as info.
     */
    public static final int ConnectCode_Success = 0;
    public static final int ConnectCode_Close = 1;
    public static final int ConnectCode_Error = 2;

    /**
     * Result of login and publish; onSuccess gets "OK" after a login and the response's data field
     * after a comment.
     */
    public interface Callback {
        void onSuccess(String data);

        void onError(Exception e);
    }

    public interface IConnectCallback {
        void handle(int code, String info);
    }

    /**
     * Called from the socket client's onMessage for each parsed payload; subject is the payload's
     * type field, and msgLine is the MSG header line before it, or null when the payload was
     * rebuilt from a waiting fragment.
     */
    public interface IMessageCallback {
        /**
         * @param message 数据
         * @param subject 类型
         * @param msgLine 原数据行
         */
        void handle(String message, String subject, String msgLine);
    }

    /**
     * Base address that every HTTP endpoint below is built on; the %s placeholders are filled with
     * activityId through String.format.
     */
    private static final String host = "https://ixtavik.tv/";
    //聊天地址
    private static final String wssUrl = "wss://msg-ws.myun.tv/";

    //静默登陆
    private static final String anonymousLoginUrl = host + "user/api/login/anonymous";

    //静默登出
    private static final String logoutUrl = host + "user/api/logout/%s";

    //初始化直播间环境
    private static final String startSessionUrl = host + "user/api/session/start/%s";

    //保持在线状态
    private static final String keepAliveUrl = host + "m/api/visitor-event-tracking/v1/activity/visitor/page_online";
    //发送评论
    private static final String sendCommentUrl = host + "comments/api/activities/%s/comment";

    //获取直播间信息
    private static final String activityInfoUrl = host + "?c=activity&a=indexv3&id=%s";

    private String activityId;//直播间ID
    private String user;//登录的用户名
    private String userId;//登录用户ID
    private String avatarUrl;//头像
    private JSONObject userInfoJson;//登录用户信息
    /**
     * Cached room info; once set, later login calls skip the fetch and reuse it, and its
     * other.projectId feeds the login, keep-alive and logout bodies.
     */
    private JSONObject activityInfo = null;//直播间信息
    private WebSocketClient client;
    /**
     * Set after the first successful anonymous login and not reset anywhere in this class; onOpen
     * reads it to refresh the online state on each connect or reconnect.
     */
    private boolean logined = false;
    /**
     * Holds a payload line that failed to parse as JSON, so that a later non-INFO line can be
     * appended to it and parsed again; it is emptied after that second try.
     */
    private String waittingLine = "";

    public Commenter(String actId) {
        this.activityId = actId;
        this.user = "";
        this.avatarUrl = "";
    }

    /**
     * Stores the nick and avatar, then runs the room-info and anonymous-login chain;
     * callback.onSuccess("OK") is posted to the main looper only once login succeeds, and an error
     * at any step goes to callback.onError.
     */
    public void login(String user, String avatarUrl, final Callback callback) {
        this.user = user;
        this.avatarUrl = avatarUrl;
        activityInfo(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(("OK"));
                }
            }
        }, callback);
    }

    /**
     * Fails with "Uninitialized" until a login has set userId; otherwise the comment is posted for
     * this room.
     */
    public void pubilsh(String content, Callback callback) {
        if (userId == null) {
            if (callback != null) {
                callback.onError(new Exception("Uninitialized"));
            }
        } else {
            sendCommentRequest(content, callback);
        }
    }

    /**
     * Success needs errcode 1000 in the response body, and then the body's data field is passed
     * on; any other code reports the body's msg as the exception message.
     */
    private void sendCommentRequest(String message, final Callback callback) {
        try {
            JSONObject params = new JSONObject();
            params.put("message", message);
            RequestHttp.postHttpRequest(String.format(sendCommentUrl, activityId), params, new RequestHttp.HttpRequestCallback() {
                @Override
                public void requestSuccess(JSONObject data) {
                    if (data.optInt("errcode") == 1000) {
                        if (callback != null) {
                            callback.onSuccess(data.optString("data"));
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(new Exception(data.optString("msg")));
                        }
                    }
                }

                @Override
                public void requestFailed(Exception e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 获取用户信息
     *
     * @return 用户信息JSON
     */
    public JSONObject getUserInfo() {
        return this.userInfoJson;
    }

    /**
     * Uses the cached room info when present; otherwise it fetches it, and on errcode 1000 stops
     * any keep-alive loop, caches the data object and continues to anonymousLogin. getInt throws
     * when errcode is missing or not a number, and that exception is reported through
     * callback.onError.
     */
    private void activityInfo(final Runnable success, final Callback callback) {
        if (activityInfo != null) {
            anonymousLogin(activityInfo, success, callback);
        } else {
            RequestHttp.getHttpRequest(String.format(activityInfoUrl, activityId), new RequestHttp.HttpRequestCallback() {
                @Override
                public void requestSuccess(JSONObject data) {
                    try {
                        if (data.getInt("errcode") == 1000) {
                            stopKeepAlive();
                            activityInfo = data.optJSONObject("data");
                            anonymousLogin(activityInfo, success, callback);
                        } else if (callback != null) {
                            callback.onError(new Exception(data.optString("msg")));
                        }
                    } catch (JSONException e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }
                }

                @Override
                public void requestFailed(Exception e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            });
        }
    }

    /**
     * Clears the cookies, posts an empty project id to start a room session, and on errcode 1000
     * continues to anonymousLogin with the cached room info.
     */
    private void startSession(final Runnable success, final Callback callback) {
        try {
            RequestHttp.clearCookie();
            JSONObject params = new JSONObject();
            params.put("project_id", "");

            RequestHttp.postHttpRequest(String.format(startSessionUrl, activityId), params, new RequestHttp.HttpRequestCallback() {
                @Override
                public void requestSuccess(final JSONObject data) {
                    try {
                        if (data.getInt("errcode") == 1000) {
                            anonymousLogin(activityInfo, success, callback);
                        }
                    } catch (JSONException e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }
                }

                @Override
                public void requestFailed(Exception e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            });
        } catch (JSONException e) {
        }
    }

    /**
     * Sends a login body of nick, avatar (empty when null) and session data carrying the room's
     * projectId and page path. Cookies are cleared first so the login response's session and token
     * cookies replace any old ones. A null info reports "activity info is null!" without any
     * request.
     */
    private void anonymousLogin(JSONObject info, final Runnable success, final Callback callback) {
        try {
            if (info == null) {
                if (callback != null) {
                    callback.onError(new Exception("activity info is null!"));
                }
            } else {
                RequestHttp.clearCookie();
                // optInt yields 0 when other has no projectId, so the body then carries project_id
                // 0.
                int projectId = info.optJSONObject("other").optInt("projectId");
                JSONObject params = new JSONObject();
                params.put("project_id", projectId);
                params.put("screen_resolution", "1920x1080");
                params.put("language", "zh");
                params.put("from_label", "direct");
                params.put("from_value", "");
                params.put("page", "/activity/" + activityId);

                JSONObject data = new JSONObject();
                data.put("nick", user);
                data.put("session_data", params);
                data.put("avatar", avatarUrl != null ? avatarUrl : "");

                RequestHttp.postHttpRequest(anonymousLoginUrl, data, new RequestHttp.HttpRequestCallback() {
                    @Override
                    public void requestSuccess(JSONObject data) {
                        try {
                            // getInt throws JSONException when errcode is absent or not numeric,
                            // which goes to callback.onError after the stack trace.
                            Integer errcode = data.getInt("errcode");
                            if (errcode == 1000) {
                                userInfoJson = data.optJSONObject("user");
                                // hash_id becomes userId, which publish checks before it will
                                // post.
                                userId = data.getJSONObject("user").optString("hash_id");
                                // success runs through a Handler on the main looper, not inline in
                                // this callback.
                                Handler handler = new Handler(Looper.getMainLooper());
                                if (success != null) {
                                    handler.post(success);
                                }
                                logined = true;
                                // startKeepAlive returns at once when a loop is already running,
                                // so repeated logins, such as a re-login from a keep-alive, do not
                                // start a second thread.
                                startKeepAlive(success, callback);
                            } else if (callback != null) {
                                callback.onError(new Exception(data.optString("msg")));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onError(e);
                            }
                        }
                    }

                    @Override
                    public void requestFailed(Exception e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }
                });
            }
        } catch (JSONException e) {
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    /**
     * Handler bound to the keep-alive thread's looper; non-null means the loop is running, and
     * stopKeepAlive sets it back to null.
     */
    private Handler keepAliveHandler;
    private Runnable keepAliveRunnalble;

    /**
     * Starts a dedicated thread with its own Looper that calls requestKeepAlive at once and then
     * every 20000 ms while keepAliveHandler is set; success and callback are passed through so a
     * re-login started by a keep-alive reports to the caller of login.
     */
    private void startKeepAlive(final Runnable success, final Callback callback) {
        if (keepAliveHandler != null) {
            return;
        }

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Looper.prepare must come before the Handler constructor so the handler binds to
                // this new thread; Looper.loop then blocks here running the posted tasks.
                Looper.prepare();
                keepAliveHandler = new Handler();
                keepAliveRunnalble = new Runnable() {
                    @Override
                    public void run() {
                        requestKeepAlive(success, callback);
                        // Once stopKeepAlive has cleared the handler, the task is not scheduled
                        // again.
                        if (keepAliveHandler != null) {
                            keepAliveHandler.postDelayed(this, 20000);
                        }
                    }
                };
                keepAliveHandler.post(keepAliveRunnalble);

                Looper.loop();
            }
        });

        thread.start();
    }

    /**
     * Removes the pending keep-alive task and clears the handler, so a later startKeepAlive
     * creates a new thread.
     */
    private void stopKeepAlive() {
        if (keepAliveHandler != null) {
            keepAliveHandler.removeCallbacks(keepAliveRunnalble);
            keepAliveHandler = null;
        }
    }

    /**
     * Posts the room's projectId to mark the visitor online. An errcode of 6406 triggers a fresh
     * anonymousLogin with the same callbacks, while other non-1000 codes and network failures are
     * ignored. No request is made when no room info is cached.
     */
    private void requestKeepAlive(final Runnable success, final Callback callback) {
        if (activityInfo == null) {
            return;
        }

        int projectId = activityInfo.optJSONObject("other").optInt("projectId");
        try {
            JSONObject params = new JSONObject();
            params.put("project_id", projectId);

            RequestHttp.postHttpRequest(keepAliveUrl, params, new RequestHttp.HttpRequestCallback() {
                @Override
                public void requestSuccess(JSONObject data) {
                    Integer errcode = data.optInt("errcode");
                    if (errcode != 1000) {
                        if (errcode == 6406) {
                            anonymousLogin(activityInfo, success, callback);
                        }
                    }
                }

                @Override
                public void requestFailed(Exception e) {
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Posts the room's projectId to this room's logout endpoint; the response and any failure are
     * ignored, and nothing is sent when room info was never fetched.
     */
    private void logout() {
        try {
            if (activityInfo == null) {
                return;
            }

            int projectId = activityInfo.optJSONObject("other").optInt("projectId");
            JSONObject params = new JSONObject();
            params.put("project_id", projectId);

            RequestHttp.postHttpRequest(String.format(logoutUrl, activityId), params, new RequestHttp.HttpRequestCallback() {
                @Override
                public void requestSuccess(JSONObject data) {

                }

                @Override
                public void requestFailed(Exception e) {

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 连接
     */

    public void subscribe(final IConnectCallback connectCallback, final IMessageCallback callback) {
        // Builds a WebSocket client for the chat endpoint with an Origin header, then connects it
        // on a new thread. Connection state reaches connectCallback and parsed payloads reach
        // callback from the client's handler methods.
        try {
            URI url = new URI(wssUrl);
            Map<String, String> headers = new HashMap<>();
            headers.put("Origin", "http://ixtavik.tv");
            headers.put("Connection", "Upgrade");
            client = new WebSocketClient(url, headers) {
                @Override
                public void onWebsocketPong(WebSocket conn, Framedata f) {
                    super.onWebsocketPong(conn, f);
                }

                @Override
                public void onWebsocketPing(WebSocket conn, Framedata f) {
                    super.onWebsocketPing(conn, f);
                }

                @Override
                public PingFrame onPreparePing(WebSocket conn) {
                    return super.onPreparePing(conn);
                }

                @Override
                public void onMessage(String message) {
                    Log.e("JWebSocketClientService", "收到的消息：" + message);
                    try {
                        // A server PING is answered with PONG and the frame is not parsed any
                        // further.
                        if ("PING".equals(message.trim())) {
                            if (client != null) {
                                client.send("PONG\n");
                            }

                            return;
                        }

                        // A frame may hold several lines; info keeps the last MSG header until the
                        // next line is taken as its payload. For example, the lines "MSG a 2 20"
                        // and {"type":"t","data":"d"} give handle("d", "t", "MSG a 2 20").
                        String info = null;
                        ByteArrayInputStream inputStream = new ByteArrayInputStream(message.getBytes());
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                        String line;
                        while ((line = reader.readLine()) != null) {
                            // the line following a MSG header carries that message's payload
                            if (info != null) {
                                try {
                                    JSONObject json = new JSONObject(line);
                                    if (callback != null) {
                                        callback.handle(json.optString("data"), json.optString("type"), info);
                                    }
                                } catch (Exception e) {
                                    // A payload that does not parse as JSON is kept, trimmed, in
                                    // waittingLine so a later line can complete it.
                                    waittingLine = line.trim();
                                }
                                info = null;
                                continue;
                            }
                            if (line.startsWith("MSG")) {
                                info = line;
                                continue;
                            }
                            // Only reached with info null, since header lines and payload lines
                            // both continue earlier, so msgLine is null here. A non-INFO line is
                            // appended to the waiting fragment and parsed, and the fragment is
                            // dropped in finally whether the parse worked or not.
                            if (!line.startsWith("INFO") && waittingLine != null && !"".equals(waittingLine)) {
                                String tempLine = waittingLine + line.trim();
                                try {
                                    JSONObject json = new JSONObject(tempLine);
                                    if (callback != null) {
                                        callback.handle(json.optString("data"), json.optString("type"), info);
                                    }
                                } catch (Exception e) {

                                } finally {
                                    waittingLine = "";
                                }
                            }
                        }
                    } catch (IOException e) {

                    }
                }

                @Override
                public void onOpen(ServerHandshake handshakeData) {
                    // Sends the CONNECT line, then one SUB line for each of this room's four
                    // channels with subscription ids 2 to 5, reports Success, refreshes the online
                    // state if a login already happened, and sends a first PING.
                    if (client != null && client.isOpen()) {
                        client.send("CONNECT {\"lang\":\"node\",\"version\":\"0.6.8\",\"verbose\":false,\"pedantic\":false}\n");
                        String subString = String.format("SUB mudu.comments.%s 2\nSUB mudu.comments.%s.console 3\nSUB mudu.activities.%s 4\nSUB app.mudu.third_party_live.%s 5\n", activityId, activityId, activityId, activityId);
                        client.send(subString);
                        if (connectCallback != null) {
                            connectCallback.handle(ConnectCode_Success, null);
                        }
                        //连接时刷新页面
                        if (logined) {
                            // Passing null callbacks means a 6406 re-login from here has no one to
                            // notify.
                            requestKeepAlive(null, null);
                        }
                        client.send("PING\n");
                    }
                }

                @Override
                public void onClosing(int code, String reason, boolean remote) {
                    super.onClosing(code, reason, remote);
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    // Clearing socketPingHandler keeps a running socketPing loop from scheduling
                    // its next ping.
                    socketPingHandler = null;
                    Log.e("Commenter", "onClosed" + reason);
                    if (connectCallback != null) {
                        connectCallback.handle(ConnectCode_Close, reason);
                    }
                }

                @Override
                public void onError(Exception ex) {
                    socketPingHandler = null;
                    Log.e("Commenter", "onError" + ex.toString());
                    if (connectCallback != null) {
                        connectCallback.handle(ConnectCode_Error, ex.toString());
                    }
                }
            };

            // connectBlocking waits until the handshake ends, so it runs off the caller's thread;
            // setConnectionLostTimeout(60) makes the library close the connection when no pong
            // arrives within 60 seconds.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        client.setConnectionLostTimeout(60);
                        client.connectBlocking();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };

            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler socketPingHandler;

    /**
     * Must run on a thread that has no Looper yet, since Looper.prepare throws otherwise. When no
     * ping handler exists, it sends PING every 10000 ms while connected and blocks in Looper.loop;
     * the loop stops scheduling once the socket is closed or socketPingHandler is cleared.
     */
    private void socketPing() {
        Looper.prepare();
        if (socketPingHandler == null) {
            socketPingHandler = new Handler();

            Runnable pingRunnable = new Runnable() {
                @Override
                public void run() {
                    if (isConnected()) {
                        Log.e("Commenter", "send PING");
                        client.send("PING\n");

                        if (socketPingHandler != null) {
                            socketPingHandler.postDelayed(this, 10000);
                        }
                    }
                }
            };

            socketPingHandler.postDelayed(pingRunnable, 10000);

            Looper.loop();
        }
    }

    public boolean isConnected() {
        // getConnection gives the client's underlying WebSocket; isOpen is false before the
        // handshake completes and after a close.
        return client != null && client.getConnection().isOpen();
    }

    /**
     * 重连
     */
    public void reconnect() {
        // Reconnects the same client, keeping its handlers and callbacks, on a new thread because
        // reconnectBlocking waits; it does nothing after unsubscribe, since client is then null.
        Log.e("Commenter", "reconnect");
        if (client != null) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        if (client != null) {
                            client.reconnectBlocking();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            thread.start();
        }
    }

    public void unsubscribe() {
        if (client != null) {
            try {
                // closeBlocking waits for the close handshake; client is cleared only when it
                // returns without throwing, so isConnected and reconnect then see no client.
                client.closeBlocking();
                client = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ends the HTTP side: stops ping rescheduling, logs out and stops the keep-alive loop, while
     * the WebSocket stays open until unsubscribe.
     */
    public void close() {
        socketPingHandler = null;
        logout();
        stopKeepAlive();
    }

    /**
     * 签名的Md5加密
     */
    public static String md5(String string) {
        // Returns the upper-case hex MD5 of the string's default-charset bytes, 32 characters
        // long, or the input unchanged if MD5 is unavailable; b & 0xFF turns a byte such as -1
        // into 255, so %02X prints FF.
        String result = string;

        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            byte[] md5 = mDigest.digest(string.getBytes());
            StringBuilder builder = new StringBuilder(md5.length * 2);
            for (byte b : md5) {
                builder.append(String.format("%02X", b & 0xFF));
            }
            result = builder.toString();
        } catch (NoSuchAlgorithmException e) {
        }

        return result;
    }

}
