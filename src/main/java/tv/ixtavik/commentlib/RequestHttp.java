/*
 * Runs each HTTP request on its own new thread with HttpURLConnection, writing a JSON body for
 * POST, and delivers either the parsed JSON response or an exception through one shared Handler.
 * Session and token cookies from 200 responses are kept in static fields and sent back as a single
 * Cookie header on each later request until clearCookie resets them, so all callers share one
 * cookie state.
 */
package tv.ixtavik.commentlib;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHttp {
    public interface HttpRequestCallback {
        void requestSuccess(JSONObject data);

        void requestFailed(Exception e);
    }

    private static String sessionId;
    private static String token;
    /**
     * Created when the class is loaded, so it binds to the Looper of the loading thread; every
     * callback runs on that thread, and loading the class on a thread without a Looper makes the
     * Handler constructor throw.
     */
    private static final Handler handler = new Handler();

    public static void postHttpRequest(String reqURL, JSONObject param, HttpRequestCallback callback) {
        sendHttpRequest("POST", reqURL, param, callback);
    }

    public static void getHttpRequest(String reqURL, HttpRequestCallback callback) {
        sendHttpRequest("GET", reqURL, null, callback);
    }

    /**
     * Only a 200 status counts as success, and its body must parse as one JSONObject, or the
     * JSONException reaches requestFailed. Any other status fails with a message that starts with
     * the code, such as 404 followed by the failure text. Every outcome is posted to the shared
     * handler.
     */
    private static void sendHttpRequest(final String method, final String reqURL, final JSONObject param, final HttpRequestCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL connectURL = new URL(reqURL);
                    HttpURLConnection conn = (HttpURLConnection) connectURL.openConnection();
                    conn.setRequestMethod(method);
                    // Only the connect timeout is set, 5000 ms; reading the response uses the
                    // connection's default timeout.
                    conn.setConnectTimeout(5000);
                    if (synthetizeCookie() != null) {
                        conn.setRequestProperty("Cookie", synthetizeCookie());
                    }
                    if ("POST".equals(method)) {
                        conn.setRequestProperty("Content-Type", "application/json");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Length", String.valueOf(param.toString().getBytes().length));
                        if (param != null) {
                            OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
                            writer.write(param.toString());
                            writer.flush();
                        }
                    }

                    final int statusCode = conn.getResponseCode();
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        // Cookies are captured only from 200 responses, before the body is read.
                        internalGetSessionAndToken(conn);
                        InputStream inputStream = conn.getInputStream();
                        String responseStr = getStringFromInputStream(inputStream);
                        final JSONObject data = new JSONObject(responseStr);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.requestSuccess(data);
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Exception e = new Exception(statusCode + ":发送失败");
                                callback.requestFailed(e);
                            }
                        });
                    }
                } catch (final MalformedURLException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.requestFailed(e);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.requestFailed(e);
                        }
                    });
                } catch (final JSONException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.requestFailed(e);
                        }
                    });
                } catch (final ArrayIndexOutOfBoundsException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.requestFailed(e);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.requestFailed(e);
                        }
                    });
                }
            }
        }).start();
    }

    /*
     * 加上throws IOException，说明外层程序要用try/catch捕获这个异常，该函数内部就不需要做try/catch了。
     */
    private static String getStringFromInputStream(InputStream is) throws IOException {
        // Reads the whole stream in 1024-byte chunks until read returns -1, closes it, and decodes
        // the bytes with the platform's default charset.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = is.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        is.close();
        String state = outputStream.toString();
        outputStream.close();
        return state;
    }

    /**
     * Scans the Set-Cookie header values and keeps the full value, attributes included, of the
     * last one starting with each of the two prefixes; the null key that HttpURLConnection uses
     * for the status line is skipped.
     */
    private static void internalGetSessionAndToken(HttpURLConnection conn) {
        Map<String, List<String>> map = conn.getHeaderFields();
        for (String key : map.keySet()) {
            if (key != null && key.equals("Set-Cookie")) {
                List<String> cookies = map.get(key);
                StringBuilder sbCookie = new StringBuilder();
                for (String cookie : cookies) {
                    if (cookie.startsWith("MUDUTVSESSIONID")) {
                        sessionId = cookie;
                    }

                    if (cookie.startsWith("Token")) {
                        token = cookie;
                    }
                }
            }
        }
    }

    /**
     * Joins the stored cookies, each followed by "; ", or returns null when neither is set so no
     * Cookie header is added; sessionId "S=1; Path=/" and token "T=2" give "S=1; Path=/; T=2; ".
     */
    private static String synthetizeCookie() {
        StringBuilder builder = new StringBuilder();

        if (sessionId != null) {
            builder.append(sessionId).toString();
            builder.append("; ").toString();
        }

        if (token != null) {
            builder.append(token).toString();
            builder.append("; ").toString();
        }
        return builder.length() > 0 ? builder.toString() : null;
    }

    /**
     * Called before each anonymous login and session start so that their responses set fresh
     * cookies.
     */
    public static void clearCookie() {
        sessionId = null;
        token = null;
    }
}
