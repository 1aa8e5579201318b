/*
 * Declares the network operations the H5 bridge can call: connectivity queries, request signing,
 * the four HTTP verbs, file and media uploads, downloads, Aliyun OSS setup and transfers, special
 * signatures and domain-to-IP lookup. Apart from isOnline and getWifiMacAddress, which answer at
 * once, every operation returns an RxJava Observable, and most take their inputs from the
 * parameters of an H5Event.
 */
package com.galdarix.uhome.nebula.network;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.common.UpNebulaException;

import io.reactivex.Observable;

public interface UpNetworkProxy {

    Observable<UpNetwork> getNetworkInfo(Activity activity);

    boolean isOnline(Context activity);

    Observable<String> signRequest(Request request);

    Observable<JSONObject> getRequest(H5Event event);

    Observable<JSONObject> postRequest(H5Event event);

    Observable<JSONObject> putRequest(H5Event event);

    Observable<JSONObject> deleteRequest(H5Event event);

    Observable<JSONObject> uploadFileRequest(H5Event event);

    Observable<JSONObject> uploadMediaFileRequest(H5Event event);

    Observable<JSONObject> domainTransformToIP(H5Event event);

    /**
     * This is the only operation that also receives the bridge context; the implementation takes
     * the Activity from it to set up OSS.
     */
    Observable<String> initAliyunOSS(H5Event event, H5BridgeContext bridgeContext);

    Observable<JSONObject> uploadFilesByAliyunOSS(H5Event event);

    Observable<JSONObject> downloadFilesByAliyunOSS(H5Event event);

    Observable<String> deleteFilesByAliyunOSS(H5Event event);

    Observable<String> getSpecialSign(H5Event event);

    Observable<JSONObject> downloadRequest(H5Event event);

    String getWifiMacAddress(Context context) throws UpNebulaException;
}
