/*
 * Wraps callback-based HTTP, signature and Aliyun OSS plugin calls as RxJava Observables, and adds
 * small helpers for request parameters and URLs. Each wrapper uses Observable.create, so nothing
 * runs until something subscribes, and every new subscription calls the plugin again. The plugin's
 * UpBaseResult becomes onNext plus onComplete on success, or onError with an UpNebulaException
 * built from extraCode, extraInfo and the payload. The appId, appKey and timestamp getters fill
 * missing entries into the caller's map in place, and only when the context's app id equals
 * CHINA_APPID.
 */
package com.galdarix.uhome.nebula.network;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.common.UpNebulaException;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.plugins.http.UpHttpPlugin;
import com.galdarix.uhome.uplus.plugins.http.bean.RequestParamter;
import com.galdarix.uhome.uplus.plugins.oss.UpOssPlugin;
import com.galdarix.uhome.uplus.plugins.oss.bean.OssInitParamter;
import com.galdarix.uhome.uplus.plugins.oss.bean.OssUploadParamter;
import com.galdarix.uhome.uplus.plugins.signature.UpSignaturePlugin;
import com.galdarix.uhome.uplus.plugins.signature.UpSigner;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 网络处理工具类
 */

public class UpNetworkHelper {

    /**
     * Compared with the app id read from the context; getTimestamp, getAppKey and getAppId fill a
     * missing value only when the two are equal.
     */
    private static final String CHINA_APPID="YOUR_CHINA_APP_ID";
    public static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";

    /**
     * Static, so one value is shared across the whole process; it starts true and within this
     * class changes only through setDnsEnable.
     */
    private static boolean dnsEnable = true;

    public static boolean isDnsEnable() {
        return dnsEnable;
    }

    public static void setDnsEnable(boolean dnsEnable) {
        UpNetworkHelper.dnsEnable = dnsEnable;
    }

    /**
     * 获取U+平台签名
     */
    public static Observable<String> getUpSignature(final UpSigner upSigner, final UpSignaturePlugin upSignaturePlugin) {
        // Cold source: the signature plugin is called once per subscription, and each callback
        // ends the stream with either onComplete or onError, chosen by result.isSuccessful().
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                upSignaturePlugin.getUpSignature(upSigner, new UpBaseCallback<String>() {
                    @Override
                    public void onResult(UpBaseResult<String> result) {
                        String data = result.getExtraData();
                        if (result.isSuccessful()) {
                            emitter.onNext(data);
                            emitter.onComplete();
                        } else {
                            String code = result.getExtraCode();
                            String msg = result.getExtraInfo();
                            // The extraData string is attached to the error too, so subscribers
                            // can inspect a failure body alongside the code and message.
                            emitter.onError(new UpNebulaException(code, msg, data));
                        }
                    }
                });
            }
        });
    }

    /**
     * 发送http网络请求
     */
    public static Observable<JSONObject> request(final RequestParamter paramter, final UpHttpPlugin upHttpPlugin) {
        // Calls requestNew and emits the body parsed as a fastjson JSONObject, whereas signRequest
        // calls request and emits the raw string.
        return Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(final ObservableEmitter<JSONObject> emitter) throws Exception {
                upHttpPlugin.requestNew(paramter, new UpBaseCallback<String>() {
                    @Override
                    public void onResult(UpBaseResult<String> result) {
                        // The payload is parsed before the success check, so failures also carry
                        // the parsed body. A null payload yields null; a non-JSON payload throws
                        // inside the callback on success and is carried as null on failure.
                        JSONObject data = null;
                        try {
                            data = JSON.parseObject(result.getExtraData());
                        } catch (RuntimeException e) {
                            // Parse errors are swallowed only for failed results, so the onError
                            // below still reports the plugin's own code and message instead of a
                            // JSON exception.
                            if (result.isSuccessful()) {
                                throw e;
                            }
                        }
                        if (result.isSuccessful()) {
                            emitter.onNext(data);
                            emitter.onComplete();
                        } else {
                            String code = result.getExtraCode();
                            String msg = result.getExtraInfo();
                            // data here is the parsed failure body, or null when the body was
                            // missing or not JSON.
                            emitter.onError(new UpNebulaException(code, msg, data));
                        }
                    }
                });
            }
        });
    }

    /**
     * Same shape as getUpSignature but driven by UpHttpPlugin.request; the extraData string is
     * emitted untouched, with no JSON parsing in either branch.
     */
    public static Observable<String> signRequest(final RequestParamter paramter, final UpHttpPlugin upHttpPlugin) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                upHttpPlugin.request(paramter, new UpBaseCallback<String>() {
                    @Override
                    public void onResult(UpBaseResult<String> result) {
                        String data = result.getExtraData();
                        if (result.isSuccessful()) {
                            emitter.onNext(data);
                            emitter.onComplete();
                        } else {
                            String code = result.getExtraCode();
                            String msg = result.getExtraInfo();
                            emitter.onError(new UpNebulaException(code, msg, data));
                        }
                    }
                });
            }
        });
    }

    /**
     * 上传文件
     */
    public static Observable<JSONObject> uploadFile(final String url, final org.json.JSONObject fileInfo, final  Map<String, String> header, final Map<String, String> data, final UpHttpPlugin upHttpPlugin) {
        return Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(final ObservableEmitter<JSONObject> emitter) throws Exception {
                // url, the file description object, header and data are forwarded to uploadNew in
                // that order.
                upHttpPlugin.uploadNew(url, fileInfo, header, data, new UpBaseCallback<String>() {
                    @Override
                    public void onResult(UpBaseResult<String> result) {
                        // Unlike request, this parse has no try block, so a payload that is not
                        // JSON throws out of the callback whether the result succeeded or failed,
                        // and neither onNext nor onError is reached.
                        JSONObject data = JSON.parseObject(result.getExtraData());
                        if (result.isSuccessful()) {
                            emitter.onNext(data);
                            emitter.onComplete();
                        } else {
                            String code = result.getExtraCode();
                            String msg = result.getExtraInfo();
                            emitter.onError(new UpNebulaException(code, msg, data));
                        }
                    }
                });
            }
        });
    }

    /**
     * 多文件上传
     */
    public static Observable<JSONObject> uploadMediaFile(final String url, final JSONObject fileJson, final Map<String, String> body, final  Map<String, String> header, final UpHttpPlugin upHttpPlugin) {
        return Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(final ObservableEmitter<JSONObject> emitter) throws Exception {
                // fileJson is converted with NebulaHelper.convertOrgJsonObject before the call;
                // the method takes body before header, while the plugin receives header before
                // body.
                upHttpPlugin.uploadMediaFiles(url, NebulaHelper.convertOrgJsonObject(fileJson), header, body, new UpBaseCallback<String>() {
                    @Override
                    public void onResult(UpBaseResult<String> result) {
                        // Each successful callback emits a wrapper rather than the bare body: for
                        // example, code 000000 with payload {"url":"x"} gives
                        // {"extraData":{"url":"x"},"extraCode":"000000"}.
                        JSONObject objectResult = new JSONObject();
                        JSONObject data = JSON.parseObject(result.getExtraData());
                        if (result.isSuccessful()) {
                            objectResult.put("extraData", data);
                            objectResult.put("extraCode", result.getExtraCode());
                            NebulaLog.logger().info("upNetwork=" + objectResult.toJSONString());
                            emitter.onNext(objectResult);
                            // Only extraCode 000000 completes the stream. Any other successful
                            // code emits its wrapper and leaves the stream open for further
                            // onResult calls. extraCode is dereferenced here, so a successful
                            // result must carry one.
                            if (result.getExtraCode().equalsIgnoreCase("000000")) {
                                emitter.onComplete();
                            }
                        } else {
                            String code = result.getExtraCode();
                            String msg = result.getExtraInfo();
                            // The failure body parsed above is attached to the error; a failure
                            // payload that is not JSON never gets this far.
                            emitter.onError(new UpNebulaException(code, msg, data));
                        }
                    }
                });
            }
        });
    }

      /**
     * 初始化阿里云对象存储
     *
     * @param paramter
     * @param upOssPlugin
     * @return
     */
    public static Observable<String> initAliyunOSS(final Activity activity,final OssInitParamter paramter, final UpOssPlugin upOssPlugin) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                // The Activity goes straight to the OSS plugin. Success emits the raw extraData
                // string, and failure attaches the same string to the error.
                upOssPlugin.initAliyunOSS(activity,paramter, new UpBaseCallback<String>() {
                    @Override
                    public void onResult(UpBaseResult<String> result) {
                        if (result.isSuccessful()) {
                            emitter.onNext(result.getExtraData());
                            emitter.onComplete();
                        } else {
                            String code = result.getExtraCode();
                            String msg = result.getExtraInfo();
                            emitter.onError(new UpNebulaException(code, msg, result.getExtraData()));
                        }
                    }
                });
            }
        });
    }

    /**
     * 上传文件到阿里云
     *
     * @param paramter
     * @param upOssPlugin
     * @return
     */
    public static Observable<JSONObject> uploadFilesByAliyunOSS(final OssUploadParamter paramter, final UpOssPlugin upOssPlugin) {
        return Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(final ObservableEmitter<JSONObject> emitter) throws Exception {
                upOssPlugin.uploadFilesByAliyunOSS(paramter, new UpBaseCallback<String>() {
                    @Override
                    public void onResult(UpBaseResult<String> result) {
                        // JSON parsing happens only on success here, so a failure carries the raw
                        // extraData string rather than a parsed object.
                        if (result.isSuccessful()) {
                            JSONObject objectResult = new JSONObject();
                            JSONObject data = JSON.parseObject(result.getExtraData());
                            objectResult.put("extraData", data);
                            objectResult.put("extraCode", result.getExtraCode());
                            NebulaLog.logger().info("uploadFilesByAliyunOSS object=" + objectResult.toString());
                            emitter.onNext(objectResult);
                            // Same completion rule as uploadMediaFile: extraCode 000000 completes,
                            // and other successful codes emit a wrapper and keep the stream open.
                            if (result.getExtraCode().equalsIgnoreCase("000000")) {
                                emitter.onComplete();
                            }
                        } else {
                            String code = result.getExtraCode();
                            String msg = result.getExtraInfo();
                            // Logs the whole result through its toString before the error is
                            // raised, so the failure is recorded even if no subscriber handles
                            // onError.
                            NebulaLog.logger().info("uploadFilesByAliyunOSS failed=" + result.toString());
                            emitter.onError(new UpNebulaException(code, msg, result.getExtraData()));
                        }
                    }
                });
            }
        });
    }


    /**
     * 从阿里云下载文件
     *
     * @param bucketName
     * @param objectKey
     * @param uploadId
     * @param upOssPlugin
     * @return
     */
    public static Observable<JSONObject> downloadFilesByAliyunOSS(final String bucketName,final String objectKey,final String uploadId, final UpOssPlugin upOssPlugin) {
        return Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(final ObservableEmitter<JSONObject> emitter) throws Exception {
                // bucketName, objectKey and uploadId pass through unchanged; the plugin decides
                // how they are used.
                upOssPlugin.downloadFilesByAliyunOSS(bucketName, objectKey, uploadId,  new UpBaseCallback<String>() {
                    @Override
                    public void onResult(UpBaseResult<String> result) {
                        // Handled like uploadFilesByAliyunOSS: the payload is parsed only on
                        // success and wrapped with extraData and extraCode, and the stream
                        // completes only for 000000.
                        if (result.isSuccessful()) {
                            JSONObject objectResult = new JSONObject();
                            JSONObject data = JSON.parseObject(result.getExtraData());
                            objectResult.put("extraData", data);
                            objectResult.put("extraCode", result.getExtraCode());
                            NebulaLog.logger().info("upNetwork=" + objectResult.toJSONString());
                            emitter.onNext(objectResult);
                            if (result.getExtraCode().equalsIgnoreCase("000000")) {
                                emitter.onComplete();
                            }
                        } else {
                            String code = result.getExtraCode();
                            String msg = result.getExtraInfo();
                            emitter.onError(new UpNebulaException(code, msg, result.getExtraData()));
                        }
                    }
                });
            }
        });
    }


    /**
     * 删除阿里云上的文件
     *
     * @param bucketName
     * @param objectKey
     * @param upOssPlugin
     * @return
     */
    public static Observable<String> deleteFilesByAliyunOSS(final String bucketName,final String objectKey, final UpOssPlugin upOssPlugin) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                // Emits the plugin's extraData string as it is; neither branch does any JSON
                // handling.
                upOssPlugin.deleteFilesByAliyunOSS(bucketName,objectKey, new UpBaseCallback<String>() {
                    @Override
                    public void onResult(UpBaseResult<String> result) {
                        if (result.isSuccessful()) {
                            emitter.onNext(result.getExtraData());
                            emitter.onComplete();
                        } else {
                            String code = result.getExtraCode();
                            String msg = result.getExtraInfo();
                            emitter.onError(new UpNebulaException(code, msg, result.getExtraData()));
                        }
                    }
                });
            }
        });
    }
    /**
     * 下载文件
     */
    public static Observable<JSONObject> downloadFile(final String url,  final  String filePath, final Map<String, String> header, final UpHttpPlugin upHttpPlugin) {
        return Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(final ObservableEmitter<JSONObject> emitter) throws Exception {
                // url, filePath and header are passed to downloadNew. As in uploadFile, the body
                // is parsed before the outcome check and without a guard, so success emits the
                // parsed object and failure attaches it to the error.
                upHttpPlugin.downloadNew(url,  filePath, header, new UpBaseCallback<String>() {
                    @Override
                    public void onResult(UpBaseResult<String> result) {
                        JSONObject data = JSON.parseObject(result.getExtraData());
                        if (result.isSuccessful()) {
                            emitter.onNext(data);
                            emitter.onComplete();
                        } else {
                            String code = result.getExtraCode();
                            String msg = result.getExtraInfo();
                            emitter.onError(new UpNebulaException(code, msg, data));
                        }
                    }
                });
            }
        });
    }

    /**
     * 域名转换ip
     * @param hostName
     * @param upHttpPlugin
     * @return
     */
    public static Observable<JSONObject> domainTransformToIP(final String hostName, final UpHttpPlugin upHttpPlugin) {
        return Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(final ObservableEmitter<JSONObject> emitter) throws Exception {
                // The plugin returns an org.json object, which is serialized with toString and
                // parsed again so subscribers receive a fastjson JSONObject like the other
                // wrappers.
                upHttpPlugin.domainTransformToIP(hostName, new UpBaseCallback<org.json.JSONObject>() {
                    @Override
                    public void onResult(UpBaseResult<org.json.JSONObject> result) {
                        // getExtraData() is read before the success check; missing data is
                        // carried as null.
                        JSONObject data = result.getExtraData() == null ? null : JSON.parseObject(result.getExtraData().toString());
                        if (result.isSuccessful()) {
                            emitter.onNext(data);
                            emitter.onComplete();
                        } else {
                            String code = result.getExtraCode();
                            String msg = result.getExtraInfo();
                            emitter.onError(new UpNebulaException(code, msg, data));
                        }
                    }
                });
            }
        });
    }

     /**
     * 获取签名
     */
    public static Observable<String> getSpecialSign(final String encType, final String encData,final UpSignaturePlugin upSignaturePlugin) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                // Passes encType and encData to the signature plugin and, like getUpSignature,
                // emits the raw string or an error carrying it.
                upSignaturePlugin.getSpecialSign(encType, encData, new UpBaseCallback<String>() {
                    @Override
                    public void onResult(UpBaseResult<String> result) {
                        String data = result.getExtraData();
                        if (result.isSuccessful()) {
                            emitter.onNext(data);
                            emitter.onComplete();
                        } else {
                            String code = result.getExtraCode();
                            String msg = result.getExtraInfo();
                            emitter.onError(new UpNebulaException(code, msg, data));
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the map it wrote into. A null argument yields a new HashMap, so callers must keep
     * the return value, and an existing key is overwritten. For example, addParam(null, "k", "v")
     * returns {k=v}.
     */
    public static Map<String, String> addParam(Map<String, String> map, String key, String value) {
        if (map == null) {
            map = new HashMap<>();
        }

        map.put(key, value);

        return map;
    }

    /**
     * 获取timestamp,仅中国区appId且未传入时补充当前时间
     * @param context
     * @param map
     * @return
     */
    static String getTimestamp(final Context context,Map<String, String> map) {
        // map must be non-null and is changed in place, so a filled value is also seen by whoever
        // later sends this map.
        String timestamp = map.get("timestamp");
        // Filling needs both conditions; otherwise the stored value is returned unchanged, even if
        // it is null or blank.
        if (CHINA_APPID.equals(AppUtils.getAppId(context)) && UpBaseHelper.isBlank(timestamp)) {
            // Example: with a matching app id and no timestamp entry, a clock reading of
            // 1234567890123 ms is stored and returned as the string "1234567890123".
            timestamp = String.valueOf(System.currentTimeMillis());
            map.put("timestamp", timestamp);
        }

        return timestamp;
    }

    /**
     * 获取appkey
     * @param context
     * @param map
     * @return
     */
    static String getAppKey(final Context context,Map<String, String> map) {
        // Same rule as getTimestamp: a blank appKey is replaced by AppUtils.getAppKey(context)
        // only for the matching app id, and the new value is written back into the map.
        String appKey = map.get("appKey");
        if (CHINA_APPID.equals(AppUtils.getAppId(context)) && UpBaseHelper.isBlank(appKey)) {
            appKey = AppUtils.getAppKey(context);
            map.put("appKey", appKey);
        }

        return appKey;
    }

    /**
     * 获取appid
     * @param context
     * @param map
     * @return
     */
    static String getAppId(final Context context,Map<String, String> map) {
        // When it fills, the value written is the context's app id, which at that point equals
        // CHINA_APPID; any other app id keeps whatever the map held.
        String appID = map.get("appId");
        if (CHINA_APPID.equals(AppUtils.getAppId(context)) && UpBaseHelper.isBlank(appID)) {
            appID = AppUtils.getAppId(context);
            map.put("appId", appID);
        }

        return appID;
    }

    /**
     * JSONObject转Map
     * @param json
     * @return
     */
    public static Map<String, String> convertToMap(JSONObject json) {
        // Always returns a new mutable HashMap; a null input yields it empty.
        Map<String, String> map = new HashMap<String, String>();
        if(json ==null) return map;
        Set<String> keys = json.keySet();
        for (String key : keys) {
            // getString turns non-string values into text, so {"n":1,"ok":true} becomes {n="1",
            // ok="true"}, and null values stay null.
            map.put(key, json.getString(key));
        }
        return map;
    }

    /**
     * 获取签名相应的配置url
     * @param url
     * @return
     */
    public static String getSignUrl(String url){
        Uri uri = Uri.parse(url);
        // getAuthority keeps any user info and port, so those are stripped together with the
        // scheme and host.
        String host = uri.getAuthority();
        String preStr = uri.getScheme() + "://" + host;
        return url.replace(preStr, "");
    }
}
