/*
 * Declares the HTTP operations a plugin implementation provides, each reporting its outcome
 * through an UpBaseCallback instead of a return value. Results are strings, except
 * domainTransformToIP, which yields a JSONObject. Most operations have a plain and a New variant
 * with the same parameters. The uploads differ: upload takes one file path and an uploadId, while
 * uploadNew takes a JSONObject multipart description plus a separate params map.
 */
package com.galdarix.uhome.uplus.plugins.http;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.plugins.http.bean.RequestParamter;

import java.util.Map;

import org.json.JSONObject;

public interface UpHttpPluginDelegate {

    /**
     * All request details travel in one RequestParamter instead of separate arguments.
     */
    void request(RequestParamter requestParamter, UpBaseCallback<String> callback);

    void requestNew(RequestParamter requestParamter, UpBaseCallback<String> callback);

    void get(String url, Map<String, String> header, boolean isSign, UpBaseCallback<String> callback);

    void getNew(String url, Map<String, String> header, boolean isSign, UpBaseCallback<String> callback);

    void post(String url, String body, Map<String, String> header, UpBaseCallback<String> callback);

    void postNew(String url, String body, Map<String, String> header, UpBaseCallback<String> callback);

    void put(String url, String body, Map<String, String> header, UpBaseCallback<String> callback);

    void putNew(String url, String body, Map<String, String> header, UpBaseCallback<String> callback);

    void delete(String url, String body, Map<String, String> header, UpBaseCallback<String> callback);

    void deleteNew(String url, String body, Map<String, String> header, UpBaseCallback<String> callback);

    /**
     * Sends the single file at filePath, labelled by uploadId.
     */
    void upload(String url, String filePath, String uploadId, Map<String, String> header, UpBaseCallback<String> callback);

    void uploadNew(String url, JSONObject multiPart, Map<String, String> header, Map<String, String> params, UpBaseCallback<String> callback);

    /**
     * Takes the same arguments as uploadNew.
     */
    void uploadMediaFiles(String url, JSONObject multiPart, Map<String, String> header, Map<String, String> params, UpBaseCallback<String> callback);

    void download(String url, String filePath, Map<String, String> header, UpBaseCallback<String> callback);

    void downloadNew(String url, String filePath, Map<String, String> header, UpBaseCallback<String> callback);

    /**
     * The result is delivered as a JSONObject rather than a string.
     */
    void domainTransformToIP(String domain, UpBaseCallback<JSONObject> callback);
}
