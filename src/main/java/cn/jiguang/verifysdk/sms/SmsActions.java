/*
 * Runs the two steps of phone verification on background threads: SmsCodeThread asks the server to
 * send an SMS or voice code, and SmsCheckThread submits the code the user typed. Each run()
 * validates input locally, builds a CodeInfo through a private static request method, and then
 * turns its internal code into a listener result code. Before posting, the code request records a
 * per-phone, per-type request time in SmsCache, and it clears that time on failure, which
 * throttles repeat requests. The check reads the uuid from SmsCache and fails early if none is
 * cached. Both threads read a public static baseUrl at request time.
 */
package cn.jiguang.verifysdk.sms;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.verifysdk.sms.SmsConstants;
import cn.jiguang.verifysdk.sms.helper.BodyEncryptor;
import cn.jiguang.verifysdk.sms.helper.ExtraInfoProvider;
import cn.jiguang.verifysdk.sms.helper.SmsCache;
import cn.jiguang.verifysdk.sms.listener.SmsResultListener;
import cn.jiguang.verifysdk.sms.model.CodeInfo;
import cn.jiguang.verifysdk.sms.record.SmsRecordHelper;
import cn.jiguang.verifysdk.test.TestLogger;
import cn.jiguang.verifysdk.util.CryptoUtils;
import cn.jiguang.verifysdk.util.HttpClient;
import cn.jiguang.verifysdk.util.HttpRequest;
import cn.jiguang.verifysdk.util.HttpResponse;
import cn.jiguang.verifysdk.util.Logger2;
import cn.jiguang.verifysdk.util.NetworkUtils;
import cn.jiguang.verifysdk.util.PhoneUtils;
import cn.jiguang.verifysdk.util.RandomUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsActions {
    // Key bytes used to encrypt the per-request AES secret
    private static byte[] emptyBytes = new byte[0];

    // Requests an SMS or voice verification code for a phone number
    public static class SmsCodeThread extends Thread {
        /**
         * Shared by every instance and read through getBaseUrl at request time, so reassigning it
         * redirects later code requests only; the endpoint paths are appended to it.
         */
        public static String baseUrl = "https://sdk.sms.jpush.cn";
        private Context context;
        private SmsResultListener listener;
        private String phone;
        private String signId;
        private String tempId;
        /**
         * 0 requests an SMS code and sends tempId and signId, while 1 requests a voice code and
         * sends language. Any other value is logged and still posts to the SMS endpoint, without
         * template or sign fields.
         */
        private int type;
        private int language;

        public SmsCodeThread(Context context, String phone, String signId, String tempId, int type,int lang, SmsResultListener listener) {
            // Only the application context is kept, so a long-running request does not hold on to
            // the caller's Activity.
            this.context = context.getApplicationContext();
            this.listener = listener;
            this.phone = phone;
            this.tempId = tempId;
            this.signId = signId;
            this.type = type;
            this.language = lang;
        }

        /**
         * Builds and sends the code request and returns a filled CodeInfo. It never throws: any
         * Throwable before or during the send becomes code 3006, with the throwable's text as
         * desc.
         */
        private static CodeInfo getSmsCodeInfo(String phone, String signId, String tempId, int type,int language) {
            Logger2.debug("SmsCodeAction", "getSmsCodeInfo phone:" + phone + ",sign_id:" + signId + ",temp_id:" + tempId + ",type:" + type+",language:"+language);
            CodeInfo codeInfo = new CodeInfo();
            codeInfo.setPhone(phone);
            codeInfo.setType(type);
            try {
                // A fresh 16-character AES key is made per request. The body is encrypted with it,
                // and the key itself travels public-key encrypted as aesSecret in the
                // Authorization header.
                String aesKey = RandomUtils.randomString(16);
                String aesSecret = CryptoUtils.encrypt(aesKey, CryptoUtils.toPublicKey(CryptoUtils.decodeKey(emptyBytes)));
                JSONObject request = new JSONObject();
                request.put("mobile", phone);
                JSONObject extra = ExtraInfoProvider.getInstance().getExtraInfo();
                long uid = JCoreInterface.getUid();
                codeInfo.setUid(uid);
                Logger2.debug("SmsCodeAction", "uid = " + uid);
                // A uid of 0 is left out of extra, but the value is still kept on codeInfo, where
                // notifyCodeResult reads it.
                if (uid != 0) {
                    extra.put("uid", uid);
                }
                request.put("extra", extra);
                String baseUrl2 = getBaseUrl();
                String url = baseUrl2 + "/v3/sms/android/sms_code/";
                if (type == 0) {
                    request.put("temp_id", tempId);
                    request.put("sign_id", signId);
                } else if (type == 1) {
                    url = baseUrl2 + "/v3/sms/android/voice_code/";
                    request.put("voice_lang", language);
                } else {
                    Logger2.error("SmsCodeAction", "unknow type :" + type);
                }
                // Body is prefixed with the current time in base 32
                String plainBody = Long.toString(Long.valueOf(System.currentTimeMillis()).longValue(), 32) + request.toString();
                // The time prefix is not delimited from the JSON. For example, a clock value of
                // 1024 ms gives "100" (1024 = 32²), so the plaintext starts with "100{" before
                // encryption.
                String encryptedBody = BodyEncryptor.encrypt(plainBody, aesKey);
                Logger2.debug("SmsCodeAction", "body:" + plainBody);
                Logger2.debug("SmsCodeAction", "" + encryptedBody);
                TestLogger.record(8001, "", plainBody);
                // Saved before the HTTP call, so a thread whose run() starts meanwhile is already
                // throttled. notifyCodeResult removes the time again on any non-2000 result, so
                // the user may retry at once.
                SmsCache.getInstance().saveRequestTime(phone, type, Long.valueOf(System.currentTimeMillis()));
                return requestCodeInfo(codeInfo, url, aesSecret, encryptedBody);
            } catch (Throwable t) {
                t.printStackTrace();
                codeInfo.setCode(3006);
                codeInfo.setDesc("" + t);
                return codeInfo;
            }
        }

        private static String getBaseUrl() {
            return baseUrl;
        }

        /**
         * Maps the request outcome to listener codes: 2000 becomes 3000 with uuid and phone, and
         * everything else becomes 3005 with desc. For 2000 with a uid that is not positive, a
         * SmsRecordHelper stamped in seconds since the epoch is saved with the uuid before the
         * listener is called.
         */
        private static void notifyCodeResult(Context context, CodeInfo codeInfo, SmsResultListener smsResultListener) {
            TestLogger.record(0, "response codeInfo", codeInfo);
            switch (codeInfo.getCode()) {
                case 2000:
                    if (codeInfo.getUid() <= 0) {
                        SmsRecordHelper smsRecordHelper = new SmsRecordHelper(System.currentTimeMillis() / 1000);
                        smsRecordHelper.setUuid(codeInfo.getUuid());
                        smsRecordHelper.save(context);
                    }
                    smsResultListener.onResult(3000, codeInfo.getUuid(), codeInfo.getPhone());
                    return;
                default:
                    // The hasRequestTime check matters when the failure happened in getSmsCodeInfo
                    // before the time was saved.
                    if (codeInfo.getPhone() != null && SmsCache.getInstance().hasRequestTime(codeInfo.getPhone(), codeInfo.getType())) {
                        SmsCache.getInstance().removeRequestTime(codeInfo.getPhone(), codeInfo.getType());
                    }
                    smsResultListener.onResult(3005, codeInfo.getDesc());
                    return;
            }
        }

        /**
         * Posts the encrypted body with a 15 s timeout. HTTP 200 and 401 are both parsed as JSON,
         * and a non-empty uuid means success (2000). Otherwise desc is "code:message" from an
         * error object or "code:content" from the top level, with the code defaulting to 3006. A
         * JSON parse failure also yields 3006.
         */
        private static CodeInfo requestCodeInfo(CodeInfo codeInfo, String url, String aesSecret, String body) {
            try {
                Logger2.debug("SmsCodeAction", "getCodeInfoWithUrl :" + url);
                HttpRequest httpRequest = new HttpRequest(url);
                httpRequest.setTimeout(15000);
                addHeaders(httpRequest, aesSecret, body);
                TestLogger.record(8002, "SMS：body请求体加密后", body);
                TestLogger.record(8003, "SMS：aes_secret", aesSecret);
                TestLogger.record(8004, "SMS：url", url);
                HttpResponse response = HttpClient.post(httpRequest, body, null);
                Logger2.debug("SmsCodeAction", "response = " + response.toString());
                TestLogger.record(8005, "SMS：response", response);
                int statusCode = response.getStatusCode();
                String desc = "";
                switch (statusCode) {
                    case 200:
                    case 401:
                        String result = response.getBody();
                        JSONObject json = new JSONObject(result);
                        String uuid = json.optString("uuid");
                        if (!TextUtils.isEmpty(uuid)) {
                            codeInfo.setCode(2000);
                            codeInfo.setUuid(uuid);
                            return codeInfo;
                        }
                        JSONObject error = json.optJSONObject("error");
                        if (error != null) {
                            desc = error.optInt("code", 3006) + ":" + error.optString("message", "");
                            codeInfo.setCode(3006);
                            // This break leaves the outer switch, so the desc built here is stored
                            // after the switch.
                            break;
                        } else {
                            desc = json.optInt("code", 3006) + ":" + json.optString("content", "");
                            codeInfo.setCode(3006);
                            break;
                        }
                    default:
                        String responseBody = response.getBody();
                        // These status values map to 2013 with the raw body as desc. Any other
                        // status gives 3006 with desc such as "500:" followed by the body.
                        switch (statusCode) {
                            case 2998:
                            case 3001:
                            case 3003:
                            case 3004:
                                codeInfo.setCode(2013);
                                desc = responseBody;
                                break;
                            default:
                                desc = statusCode + ":" + responseBody;
                                codeInfo.setCode(3006);
                                break;
                        }
                }
                codeInfo.setDesc(desc);
                return codeInfo;
            } catch (JSONException e) {
                e.printStackTrace();
                codeInfo.setCode(3006);
                codeInfo.setDesc("" + e);
                return codeInfo;
            }
        }

        private static void addHeaders(HttpRequest httpRequest, String aesSecret, String body) {
            httpRequest.setUserAgent("Android-Sms-Code-V1");
            // Credentials are appKey:aesSecret, Base64-encoded with flags 10 (URL_SAFE | NO_WRAP).
            // The header value therefore has no line breaks and uses - and _ in place of + and /.
            httpRequest.setHeader("Authorization", "Basic " + Base64.encodeToString((JCoreInterface.getAppKey() + ":" + aesSecret).getBytes(), 10));
            // Counts bytes in the platform default charset, not characters.
            httpRequest.setHeader("Content-Length", String.valueOf(body.getBytes().length));
        }

        /**
         * Checks run in order: phone validity (3002), then network (2013), then the per-phone,
         * per-type interval (3003). A rejection returns before any request and leaves SmsCache
         * untouched.
         */
        @Override
        public void run() {
            if (!PhoneUtils.isValidPhone(this.phone)) {
                this.listener.onResult(3002, "手机号码无效");
                SmsCodeLogProxy.logError("SmsCodeAction", "phonenum is invalid");
                return;
            }
            if (!NetworkUtils.isConnected(this.context)) {
                this.listener.onResult(2013, "");
                SmsCodeLogProxy.logError("SmsCodeAction", "no network connected");
                return;
            }
            Long lastTime = SmsCache.getInstance().getRequestTime(this.phone, this.type);
            // With no saved time, the difference is the full clock value, which passes the check.
            // With a time saved 30 000 ms ago and intervalMillis of 60 000, the request is refused
            // and the message reports 60.
            long lastTimeMillis = lastTime != null ? lastTime.longValue() : 0L;
            if (System.currentTimeMillis() - lastTimeMillis < SmsConstants.intervalMillis) {
                this.listener.onResult(3003, "前后两次时间间隔不超过" + (SmsConstants.intervalMillis / 1000) + "");
                SmsCodeLogProxy.logError("SmsCodeAction", "please get code after " + (SmsConstants.intervalMillis / 1000) + "s every time");
                return;
            }
            CodeInfo codeInfo = getSmsCodeInfo(this.phone, this.signId, this.tempId, this.type,this.language);
            Logger2.debug("SmsCodeAction", "codeInfo:" + codeInfo);
            notifyCodeResult(this.context, codeInfo, this.listener);
        }
    }

    // Verifies a received code against the uuid cached for the phone number
    public static class SmsCheckThread extends Thread {
        public static String baseUrl = "https://sdk.sms.jpush.cn";
        /**
         * Concatenated between baseUrl and the uuid with no separator added, so any slashes must
         * be part of these strings: baseUrl "B", pathPrefix "/p/" and uuid "u" give "B/p/u".
         */
        public static String pathPrefix = "";
        private String code;
        private Context context;
        private SmsResultListener listener;
        private String phone;

        public SmsCheckThread(Context context, String phone, String code, SmsResultListener listener) {
            this.listener = listener;
            this.phone = phone;
            this.code = code;
            this.context = context;
        }

        /**
         * Unlike the code request, server codes pass through here. The result is 2000 when
         * is_valid_code is true, or else the error object's or top-level code (2998 if absent).
         * Any other HTTP status becomes the code itself with the body as desc, a null response
         * gives 2998, and unparseable JSON gives 2995. Other exceptions propagate to
         * getCheckCodeInfo.
         */
        private static CodeInfo getCheckCodeWithUrl(CodeInfo codeInfo, String url, String body) {
            SmsCheckLogProxy.logDebug("SmsCheckAction", "getCheckCodeWithUrl url :" + url);
            String desc = "";
            try {
                HttpRequest httpRequest = new HttpRequest(url);
                httpRequest.setUserAgent("Android-Verify-Code-V1");
                httpRequest.setHeader("Content-Length", String.valueOf(body.getBytes().length));
                httpRequest.setTimeout(15000);
                HttpResponse response = HttpClient.post(httpRequest, body, null);
                if (response != null) {
                    String result = response.getBody();
                    SmsCheckLogProxy.logDebug("SmsCheckAction", "check result:" + result);
                    if (response.getStatusCode() == 200 || response.getStatusCode() == 401) {
                        JSONObject json = new JSONObject(result);
                        if (json.optBoolean("is_valid_code", false)) {
                            codeInfo.setCode(2000);
                        } else {
                            JSONObject error = json.optJSONObject("error");
                            if (error != null) {
                                codeInfo.setCode(error.optInt("code", 2998));
                                desc = error.optString("message", "");
                            } else {
                                codeInfo.setCode(json.optInt("code", 2998));
                                desc = json.optString("content", "");
                            }
                        }
                    } else {
                        codeInfo.setCode(response.getStatusCode());
                        desc = response.getBody();
                    }
                } else {
                    codeInfo.setCode(2998);
                }
                codeInfo.setDesc(desc);
            } catch (JSONException e) {
                e.printStackTrace();
                codeInfo.setCode(2995);
                codeInfo.setDesc("");
            }
            return codeInfo;
        }

        /**
         * Reads the uuid from SmsCache again instead of reusing the one run() checked. Any
         * exception here, or one passed up from the post, gives 3006.
         */
        private static CodeInfo getCheckCodeInfo(String phone, String code) {
            CodeInfo codeInfo = new CodeInfo();
            codeInfo.setPhone(phone);
            try {
                String uuid = SmsCache.getInstance().getUuid(phone);
                codeInfo.setUuid(uuid);
                String url = getBaseUrl() + pathPrefix + uuid;
                JSONObject json = new JSONObject();
                json.put("code", code);
                return getCheckCodeWithUrl(codeInfo, url, json.toString());
            } catch (Exception e) {
                e.printStackTrace();
                codeInfo.setCode(3006);
                codeInfo.setDesc("");
                return codeInfo;
            }
        }

        private static String getBaseUrl() {
            return baseUrl;
        }

        /**
         * Turns 2000 into 4000 with desc and phone, and any other code into 4001. A null codeInfo
         * or listener is only logged.
         */
        private static void detachCheckInfo(CodeInfo codeInfo, SmsResultListener smsResultListener) {
            if (codeInfo == null) {
                SmsCheckLogProxy.logDebug("SmsCheckAction", "detachCheckInfo codeinfo is null");
            } else if (smsResultListener != null) {
                if (codeInfo.getCode() == 2000) {
                    Logger2.info("SmsCheckAction", "smsEventSuccess codeInfo getDesc: " + codeInfo.getDesc() + " phone:" + codeInfo.getPhone());
                    smsResultListener.onResult(4000, codeInfo.getDesc(), codeInfo.getPhone());
                } else {
                    smsResultListener.onResult(4001, codeInfo.getDesc());
                }
            } else {
                SmsCheckLogProxy.logDebug("SmsCheckAction", "detachCheckInfo smscheckListener is null");
            }
        }

        /**
         * Needs a network (2013) and a cached uuid. An empty uuid gives 3007 and the marker
         * "uuiderr" gives 4001, both without contacting the server.
         */
        @Override
        public void run() {
            if (!NetworkUtils.isConnected(this.context)) {
                this.listener.onResult(2013, "");
                SmsCheckLogProxy.logError("SmsCheckAction", "no network connected");
                return;
            }
            String uuid = SmsCache.getInstance().getUuid(this.phone);
            if (TextUtils.isEmpty(uuid)) {
                this.listener.onResult(3007, "");
                SmsCheckLogProxy.logError("SmsCheckAction", "please get code first");
                return;
            } else if ("uuiderr".equals(uuid)) {
                this.listener.onResult(4001, "");
                SmsCheckLogProxy.logError("SmsCheckAction", "get code err last");
                return;
            }
            detachCheckInfo(getCheckCodeInfo(this.phone, this.code), this.listener);
        }
    }
}
