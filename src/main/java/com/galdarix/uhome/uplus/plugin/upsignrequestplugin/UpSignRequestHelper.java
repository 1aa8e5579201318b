/*
 * Builds the signature for a signed HTTP request and wraps callback-style calls into RxJava
 * Observables. The header helpers fill in timestamp, appKey and appId in the caller's header map.
 * getSignUrl strips scheme and host so only path and query are signed, and getUpSignature picks
 * SHA-256 or MD5 over a concatenated key. Digest bytes are turned into the signature string by the
 * SignRequestManager provider, so that provider must be set before md5 or sha256 run. Results go
 * back through the action's callback helpers, and the Observable variants turn a failed result
 * into an UpNebulaException.
 */
package com.galdarix.uhome.uplus.plugin.upsignrequestplugin;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.action.UpSignRequestPluginAction;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model.RequestParamter;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model.UpNebulaException;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model.UpSignType;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model.UpSigner;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class UpSignRequestHelper {

    /**
     * Compared against the configured app id; the header defaults below are filled in only when
     * the two match.
     */
    private static final String UPLUS_APPID = "YOUR_APP_ID";
    public static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";
    /**
     * Global switch for HTTP DNS. setHttpDnsEnable ANDs it with the per-request flag, so false
     * here turns it off for every request.
     */
    private static boolean dnsEnable = true;

    public static boolean isDnsEnable() {
        return dnsEnable;
    }

    public static void setDnsEnable(boolean dnsEnable) {
        UpSignRequestHelper.dnsEnable = dnsEnable;
    }

    /**
     * Cold Observable: each subscription issues a new request through the plugin. A successful
     * result emits its extra data once and completes; otherwise the stream errors with an
     * UpNebulaException carrying code, info and data.
     */
    public static Observable<String> signRequest(UpSigner upSigner, RequestParamter paramter, UpHttpPlugin upHttpPlugin, UpSignRequestPluginAction action) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                upHttpPlugin.request(upSigner, paramter, action, new UpBaseCallback<String>() {
                    @Override
                    public void onResult(UpBaseResult<String> result) {
                        String extraData = result.getExtraData();
                        if (result.isSuccessful()) {
                            emitter.onNext(extraData);
                            emitter.onComplete();
                        } else {
                            String extraCode = result.getExtraCode();
                            String extraInfo = result.getExtraInfo();
                            emitter.onError(new UpNebulaException(extraCode, extraInfo, extraData));
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the timestamp header. When the configured app id equals UPLUS_APPID and the header
     * is blank, the current epoch millis is also written into headers, so the signed value and the
     * sent header match. Otherwise the header value comes back unchanged, possibly null.
     */
    public static String getTimestamp(Context context, Map<String, String> headers) {
        String timestamp = headers.get("timestamp");
        if (UPLUS_APPID.equals(SignRequestManager.getInstance().getAppId(context)) && UpBaseHelper.isBlank(timestamp)) {
            timestamp = String.valueOf(System.currentTimeMillis());
            headers.put("timestamp", timestamp);
        }
        return timestamp;
    }

    /**
     * Same rule as getTimestamp, filling a blank appKey from AppUtils into headers.
     */
    public static String getAppKey(Context context, Map<String, String> headers) {
        String appKey = headers.get("appKey");
        if (UPLUS_APPID.equals(SignRequestManager.getInstance().getAppId(context)) && UpBaseHelper.isBlank(appKey)) {
            appKey = AppUtils.getAppKey(context);
            headers.put("appKey", appKey);
        }
        return appKey;
    }

    /**
     * Same rule as getTimestamp; a blank appId is filled with the configured app id, which the
     * guard has just shown equals UPLUS_APPID.
     */
    public static String getAppId(Context context, Map<String, String> headers) {
        String appId = headers.get("appId");
        if (UPLUS_APPID.equals(SignRequestManager.getInstance().getAppId(context)) && UpBaseHelper.isBlank(appId)) {
            appId = SignRequestManager.getInstance().getAppId(context);
            headers.put("appId", appId);
        }
        return appId;
    }


    /**
     * Copies every top-level key as a string, and a null object gives an empty map. A key whose
     * value getString rejects is logged and left out rather than failing the whole conversion.
     */
    public static Map<String, String> convertToMap(JSONObject headers) {
        Map<String, String> map = new HashMap<>();
        if (headers == null) return map;
        Iterator<String> iterator = headers.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                map.put(key, headers.getString(key));
            } catch (JSONException e) {
                Log.logger().error("convertToMap:" + e.getMessage());
            }
        }
        return map;
    }


    public static String getSignUrl(String url) {
        Uri uri = Uri.parse(url);
        String authority = uri.getAuthority();
        return url.replace(uri.getScheme() + "://" + authority, "");
    }

    /**
     * A blank timestamp is replaced by the current epoch millis; this value is not written back to
     * any headers.
     */
    public static String fixTimestamp(String timestamp) {
        return UpBaseHelper.isBlank(timestamp) ? String.valueOf(System.currentTimeMillis()) : timestamp;
    }

    /**
     * Removes spaces, tabs, CR and LF so layout differences in a JSON body do not change the
     * signature, e.g. {"k": 1} signs as {"k":1}. body must not be null.
     */
    public static String removeInvalidCharacters(String body) {
        return body.replaceAll(" ", "").replaceAll("\t", "").replaceAll("\r", "").replaceAll("\n", "");
    }

    /**
     * Blank means SHA256; any other text is resolved by UpSignType.fromText.
     */
    public static UpSignType getSignType(String signType) {
        return UpBaseHelper.isBlank(signType) ? UpSignType.SHA256 : UpSignType.fromText(signType);
    }


    /**
     * Falls back to form encoding when no Content-Type header is set; the map lookup is
     * case-sensitive.
     */
    public static MediaType getMediaType(Map<String, String> headers) {
        String contentType = headers.get("Content-Type");
        return MediaType.parse(UpBaseHelper.isBlank(contentType) ? CONTENT_TYPE_FORM : contentType);
    }

    public static void setHttpDnsEnable(UpHttpPlugin upHttpPlugin, boolean transform, Application application) {
        // Non-short-circuit & of two booleans: true only when the request asks for transform and
        // the global switch is on.
        upHttpPlugin.setHttpDnsEnable(application, transform & isDnsEnable());
    }

    /**
     * Hashes the UTF-8 bytes of key and lets the provider format the digest. Any exception,
     * including one from the provider, is logged and reported through the callback as a failure
     * with its message, so the callback is invoked once either way.
     */
    public static void md5(String key, final UpBaseCallback<String> callback, final UpSignRequestPluginAction action) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
            byte[] digest = md5.digest(bytes);
            String result = SignRequestManager.getInstance().getSignResult(digest);
            action.invokeCallback(action.createBaseSuccessResult(result), callback);
        } catch (Exception e) {
            Log.logger().error(e.getMessage(), e);
            action.invokeCallback(action.createBaseFailureResult(e.getMessage()), callback);
        }
    }

    /**
     * Same flow as md5 but using SHA-256; MessageDigest matches algorithm names
     * case-insensitively, so sha-256 resolves.
     */
    public static void sha256(String key, final UpBaseCallback<String> callback, final UpSignRequestPluginAction action) {
        try {
            MessageDigest sha256Digest = MessageDigest.getInstance("sha-256");
            byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
            byte[] digest = sha256Digest.digest(bytes);
            String result = SignRequestManager.getInstance().getSignResult(digest);
            action.invokeCallback(action.createBaseSuccessResult(result), callback);
        } catch (Exception e) {
            Log.logger().error(e.getMessage(), e);
            action.invokeCallback(action.createBaseFailureResult(e.getMessage()), callback);
        }
    }

    /**
     * The signing key is url + body + appId + appKey + timestamp. The body has its whitespace
     * removed and a blank timestamp is replaced by now; null parts concatenate as the text null.
     */
    public static void upSha256(UpSigner upSigner, final UpBaseCallback<String> callback, final UpSignRequestPluginAction action) {
        String body = UpSignRequestHelper.removeInvalidCharacters(upSigner.getBody());
        String timestamp = UpSignRequestHelper.fixTimestamp(upSigner.getTimestamp());
        String appId = upSigner.getAppId();
        String appKey = upSigner.getAppKey();
        String url = upSigner.getUrl();
        String key = url + body + appId + appKey + timestamp;
        sha256(key, callback, action);
    }

    /**
     * Like upSha256, but the key leaves out the url: body + appId + appKey + timestamp.
     */
    public static void upMd5(UpSigner upSigner, final UpBaseCallback<String> callback, final UpSignRequestPluginAction action) {
        String body = UpSignRequestHelper.removeInvalidCharacters(upSigner.getBody());
        String timestamp = UpSignRequestHelper.fixTimestamp(upSigner.getTimestamp());
        String key = body + upSigner.getAppId() + upSigner.getAppKey() + timestamp;
        md5(key, callback, action);
    }

    public static void getUpSignature(UpSigner upSigner, final UpSignRequestPluginAction action, final UpBaseCallback<String> callback) {
        UpSignType signType = getSignType(upSigner.getSignType());
        // Only SHA256 takes the SHA-256 path. Every other type, including MD5 and whatever
        // fromText returns, is signed with MD5.
        if (UpSignType.SHA256 == signType) {
            upSha256(upSigner, callback, action);
        } else {
            upMd5(upSigner, callback, action);
        }

    }

    /**
     * Observable form of the callback overload: a successful result emits the signature and
     * completes, and a failed one errors with an UpNebulaException.
     */
    public static Observable<String> getUpSignature(final UpSigner upSigner, final UpSignRequestPluginAction action) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                getUpSignature(upSigner, action, new UpBaseCallback<String>() {
                    @Override
                    public void onResult(UpBaseResult<String> result) {
                        String extraData = result.getExtraData();
                        if (result.isSuccessful()) {
                            emitter.onNext(extraData);
                            emitter.onComplete();
                        } else {
                            String extraCode = result.getExtraCode();
                            String extraInfo = result.getExtraInfo();
                            emitter.onError(new UpNebulaException(extraCode, extraInfo, extraData));
                        }

                    }
                });
            }
        });
    }


}
