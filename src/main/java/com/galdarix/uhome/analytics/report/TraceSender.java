/*
 * Posts trace and event payloads over HTTP through the shared NetworkManager. Trace uploads go to
 * a region-chosen trace URL with signed request parameters and a gzip body type, either
 * asynchronously with a failure callback or synchronously with a boolean. Both judge success by
 * the JSON retCode. sendEvent encrypts its content with a native routine, sends it to the log URL
 * with headers built from a ProtoBufHttpHead, and reports the outcome as a StateHolder. Both URLs
 * are fixed once, when the class initializes, from the configured area.
 */
package com.galdarix.uhome.analytics.report;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.library.encode.NativeUtil;
import com.galdarix.uhome.analytics.model.ProtoBufHttpHead;
import com.galdarix.uhome.analytics.model.StateHolder;
import com.galdarix.uhome.analytics.task.TraceSendCallback;
import com.galdarix.uhome.analytics.util.SystemInfo;
import com.galdarix.uhome.uAnalytics.AnalyticsIDCArea;
import com.galdarix.uhome.uAnalytics.LogLevel;
import com.zalteno.library.common.logger.uSDKLogger;
import com.zalteno.library.common.util.Encrypt;
import com.zalteno.library.common.util.StringUtil;
import com.zalteno.library.okhttp.Call;
import com.zalteno.library.okhttp.Callback;
import com.zalteno.library.okhttp.MediaType;
import com.zalteno.library.okhttp.Response;
import com.zalteno.library.okhttp.ResponseBody;
import com.zalteno.library.okhttp.api.NetworkManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TraceSender {
    private static final MediaType OCTET_STREAM_TYPE = MediaType.parse("application/octet-stream;charset=utf-8");

    private static final MediaType GZIP_TYPE = MediaType.parse("application/gzip");

    /**
     * A trace response counts as accepted only when retCode equals one of these six strings; a
     * missing retCode reads as "" through optString and counts as failure.
     */
    private static final List<String> SUCCESS_CODES = new ArrayList<>(6);
    private static String traceUrl;
    private static String logUrl;

    static {
        SUCCESS_CODES.add("00000");
        SUCCESS_CODES.add("C00001");
        SUCCESS_CODES.add("D00001");
        SUCCESS_CODES.add("B00001");
        SUCCESS_CODES.add("B00004");
        SUCCESS_CODES.add("B00006");

        // Read once during static initialization, so a later change of the configured area does
        // not move the URLs.
        if (AnalyticsConfig.getInstance().getConfig().getArea() == AnalyticsIDCArea.SoutheastAsia) {
            traceUrl = "https://trace-sea.example/utracelog/v1/collector"; // 东南亚集群
            logUrl = "https://data-sea.example/loggateway/v3/usdklog"; // 东南亚集群
        } else {
            traceUrl = "https://trace.example/utracelog/v1/collector";
            logUrl = "https://data.example/loggateway/v3/usdklog";
        }
    }

    private static NetworkManager getNetworkManager() {
        return NetworkManager.getInstance();
    }

    /**
     * 发起异步请求发送经过压缩的protobuf数据
     *
     * @param context      {@link Context}
     * @param protoByteArr byte[]
     * @param bId          业务id
     * @param callback     {@link TraceSendCallback}
     */
    static void sendTraceAsync(Context context, byte[] protoByteArr, String bId, final TraceSendCallback callback) {
        // notifyFail is called on transport errors, unsuccessful status, a null or empty body,
        // unparseable JSON, or a retCode outside SUCCESS_CODES. Success calls nothing.
        getNetworkManager().post(traceUrl, buildRequestParams(context, bId), protoByteArr, GZIP_TYPE, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                uSDKLogger.warn("onFailure postTrace excp -> %s", e);
                notifyFail();
            }

            private void notifyFail() {
                if (callback != null) {
                    callback.onTraceSendFail();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    notifyFail();
                    uSDKLogger.error("protobuf send trace fail response code = %d", response.code());
                    return;
                }
                ResponseBody body = response.body();
                if (body == null) {
                    notifyFail();
                    uSDKLogger.error("protobuf send trace success but response body is empty!");
                    return;
                }
                String responseText;
                try {
                    responseText = body.string();
                    if (!StringUtil.isEmpty(responseText)) {
                        uSDKLogger.debug("protobuf send trace success: " + response + "-" + responseText);
                        JSONObject json = new JSONObject(responseText);
                        if (!SUCCESS_CODES.contains(json.optString("retCode"))) {
                            notifyFail();
                        }
                    } else {
                        notifyFail();
                        uSDKLogger.error("protobuf send trace fail response response body is empty!");
                    }
                } catch (Exception e) {
                    uSDKLogger.warn("onResponse postTrace excp -> %s", e);
                    notifyFail();
                } finally {
                    // Closing in finally releases the response whether parsing succeeded or threw.
                    response.close();
                }
            }
        });
    }

    /**
     * 同步请求发送, 必须在非主线程调用
     *
     * @param context      {@link Context}
     * @param protoByteArr byte[] 经过压缩的protobuf数据
     * @param bId          业务id
     * @return true表示发送成功
     */
    static boolean sendTraceSync(Context context, byte[] protoByteArr, String bId) {
        // Blocking call. A null response or body is a failure; otherwise only the retCode decides
        // the result, since the HTTP status is not checked here. The response is closed in
        // finally.
        Response response = getNetworkManager().post(traceUrl, buildRequestParams(context, bId), protoByteArr, GZIP_TYPE);
        if (response != null && response.body() != null) {
            try {
                String responseText = response.body().string();
                uSDKLogger.debug("protobuf send trace success: " + response + "-" + responseText);
                JSONObject jsonObj = new JSONObject(responseText);
                return SUCCESS_CODES.contains(jsonObj.optString("retCode"));
            } catch (Exception e) {
                uSDKLogger.warn("postTrace excp -> %s", e);
                return false;
            } finally {
                response.close();
            }
        } else {
            uSDKLogger.error("protobuf send trace fail response null");
            return false;
        }
    }

    /**
     * 构建post请求的参数
     */
    private static Map<String, String> buildRequestParams(Context context, String bId) {
        Map<String, String> params = new HashMap<>(4);
        // String concatenation turns a null manifest value into "null". The same appId and
        // timestamp strings stored here are reused in the signature below.
        params.put("appId", "" + SystemInfo.getManifestValue(context, "U_ANALYTICS_APPID"));
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("bId", bId);
        // 签名规则：sha256(appId + appKey + timestamp)
        String keySign = params.get("appId")
                + SystemInfo.getManifestValue(context, "U_ANALYTICS_APPKEY")
                + params.get("timestamp");
        String sign = Encrypt.sha256(keySign);
        // The hex digest is lowercased; if sha256 returns null, an empty sign is sent.
        params.put("sign", sign != null ? sign.toLowerCase() : "");
        return params;
    }

    /**
     * Returns early when offline. cmdType is parsed with Integer.parseInt outside the try, so a
     * non-numeric value throws to the caller instead of producing a StateHolder.
     */
    public static StateHolder sendEvent(Context context, byte[] content, ProtoBufHttpHead httpHead) {
        if (!SystemInfo.isNetworkConnected(context)) {
            //上传前判断手机是否联网
            return new StateHolder(false, "network error!");
        }

        // 加密数据
        int cmd = Integer.parseInt(httpHead.getCmdType());
        // Null content is encrypted as an empty array, and a null secret key as "".
        byte[] data = content == null ? new byte[0] : content;
        String pwd = httpHead.getSecretKey() == null ? "" : httpHead.getSecretKey();
        byte[] encryptData = NativeUtil.encrypt(data, pwd, cmd);

        Map<String, String> headers = buildHeaders(httpHead);
        // md5 is non-null only at DEBUG log level; it selects the debug log line below.
        String md5 = logHttpHeaders(headers);

        // try-with-resources closes the response afterwards and skips close when post returns
        // null.
        try (Response response = getNetworkManager().post(logUrl, headers, encryptData, OCTET_STREAM_TYPE)) {

            StateHolder holder = new StateHolder();

            // Success here means a non-null response with a successful status; the body is read
            // only for logging, and no retCode is checked.
            if (response != null && response.isSuccessful()) {
                String responseText = "";
                ResponseBody body = response.body();
                if (body != null) {
                    responseText = body.string();
                }

                if (md5 != null) {
                    uSDKLogger.debug("Sign: %s protobuf send event success %s - %s", md5, response, responseText);
                } else {
                    uSDKLogger.info("protobuf send event success %d - %s", response.code(), responseText);
                }

                holder.setEnabled(true);
                holder.setName("send event response ok");
            } else {
                holder.setEnabled(false);
                holder.setName("response null");
                uSDKLogger.warn("protobuf send event fail response null");
            }
            return holder;
        } catch (Exception e) {
            // Any exception, including from reading the body, becomes a disabled holder named by
            // the exception text.
            StateHolder holder = new StateHolder();
            holder.setEnabled(false);
            holder.setName(e.toString());
            uSDKLogger.warn("protobuf send event fail ->%s", e);
            return holder;
        }
    }

    private static Map<String, String> buildHeaders(ProtoBufHttpHead params) {
        HashMap<String, String> headerArgs = new HashMap<>(10);
        //优先使用上传协议传入的appid，否则使用初始化配置的appId
        if (!TextUtils.isEmpty(params.getAppId())) {
            // Prefers the app id from the upload head, else the configured one.
            headerArgs.put("aid", params.getAppId());
        } else {
            headerArgs.put("aid", AnalyticsConfig.getInstance().getAppId());
        }

        if (!TextUtils.isEmpty(params.getAppKey())) {
            headerArgs.put("appKey", params.getAppKey());
        }

        if (params.getExtendHeaders().size() > 0) {
            headerArgs.putAll(params.getExtendHeaders());
        }

        // cmd and secretKey are put last, so they override same-named keys from the extended
        // headers.
        headerArgs.put("cmd", params.getCmdType());
        headerArgs.put("secretKey", params.getSecretKey());

        return headerArgs;
    }


    private static String logHttpHeaders( Map<String, String> headers) {

        String md5 = null;
        // Header logging happens only at DEBUG. The secretKey is shown as the last 16 hex
        // characters of its MD5, not as the raw value, and the same digest is returned as a label
        // for the success log.
        if (AnalyticsManager.getLogLevel() == LogLevel.DEBUG) {
            md5 = Encrypt.md5(headers.get("secretKey"));
            if (md5 != null && md5.length() >= 16) {
                md5 = md5.substring(md5.length() - 16);
            }

            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                if ("secretKey".equals(key)) {
                    uSDKLogger.debug("http header %s: %s", key, md5);
                } else {
                    uSDKLogger.debug("http header %s: %s", key, entry.getValue());
                }
            }
        }
        return md5;

    }
}
