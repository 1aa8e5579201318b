/*
 * Builds DynamicSignRequest objects for the cloud signing call, either with a caller-given method
 * or with the method fixed to POST or GET. All three fill the same fields (URL, headers, body and
 * sign key) through the request builder and differ only in how the method is set.
 */
package com.galdarix.uhome.uplus.plugins.network;

import com.galdarix.uhome.upcloud.omsappapi.DynamicSignRequest;

import java.util.Map;

public class UpNetworkUtils {

    /**
     * @param url       完整的path+querystring的url
     * @param signKey   签名的key
     * @param method    "GET" or "POST"
     * @param headers   请求头
     * @param bodyRaw   要发送的body内容为字符串
     */
    public static DynamicSignRequest creatDynamicSignRequest(String url, String signKey, String method, Map<String, String> headers, String bodyRaw) {

        // Takes the method as a plain string, documented as "GET" or "POST", where the two methods
        // below use the builder's fixed setters.
        DynamicSignRequest request = new DynamicSignRequest.Builder()
                .setMethod(method)
                .setUrl(url)
                .setHeaders(headers)
                .setContent(bodyRaw)
                .setSignKey(signKey)
                .build();
        return request;
    }

    /**
     * post的签名请求
     */
    public static DynamicSignRequest creatDynamicSignPostRequest(String url, String signKey, Map<String, String> headers, String bodyRaw) {

        DynamicSignRequest request = new DynamicSignRequest.Builder()
                .methodPost()
                .setUrl(url)
                .setHeaders(headers)
                .setContent(bodyRaw)
                .setSignKey(signKey)
                .build();
        return request;
    }

    /**
     * get的签名请求
     */
    public static DynamicSignRequest creatDynamicSignGetRequest(String url, String signKey, Map<String, String> headers, String bodyRaw) {

        // The GET variant still sets bodyRaw as content, the same as the POST variant.
        DynamicSignRequest request = new DynamicSignRequest.Builder()
                .methodGet()
                .setUrl(url)
                .setHeaders(headers)
                .setContent(bodyRaw)
                .setSignKey(signKey)
                .build();
        return request;
    }

}
