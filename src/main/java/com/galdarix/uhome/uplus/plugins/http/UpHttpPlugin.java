/*
 * Sends HTTP requests through OkHttp and turns each outcome into an UpBaseResult handed to an
 * UpBaseCallback. The plain methods (get, post, put, delete, request, upload, download) report
 * bare response text or an error message. The methods ending in New, and uploadMediaFiles, wrap
 * status, headers and data into a JSON string and map exceptions to numeric status codes. When a
 * request sets a cache flag, its URL, body and headers are kept in an HttpCacheInfo: useCache
 * answers from a row stored for the same URL without going to the network, and shouldCache writes
 * the response back through HttpCacheDao. Every enqueue picks its client at call time, using the
 * DNS variant when setHttpDnsEnable has turned transform on; that call also supplies the context
 * used by the DNS paths and domainTransformToIP, so it must come first.
 */
package com.galdarix.uhome.uplus.plugins.http;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.plugins.core.UpPluginBase;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.uplus.plugins.http.bean.RequestParamter;
import com.galdarix.uhome.uplus.plugins.http.database.HttpCacheDao;
import com.galdarix.uhome.uplus.plugins.http.database.HttpCacheInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class UpHttpPlugin extends UpPluginBase implements UpHttpPluginDelegate {

    /**
     * Public form-encoded content type for callers; request bodies built here take their media
     * type from UpHttpHelper.getMediaType instead.
     */
    public static final String DEFAULT_CONTENT_TYPE = "application/x-www-form-urlencoded";
    /**
     * Chunk size for copying download streams to disk: each read moves at most 65536 bytes from
     * the response stream into the output file.
     */
    private static final int DEFAULT_BUFFER_SIZE = 64 * 1024;
    /**
     * Created on first use by getOkHttpClient and getOkHttpClientDns, then shared by every request
     * this instance sends.
     */
    private OkHttpClient okHttpClient, okHttpClientDns;
    /**
     * enqueueUploadRequestNew reassigns this on every upload. With transform on, it holds the
     * DNS-derived client afterwards, and getUploadOkHttpClient then returns that stored client
     * because the field is no longer null.
     */
    private OkHttpClient uploadOkHttpClient;
    /**
     * Read by every enqueue method when it runs, so a change applies to requests enqueued later
     * but not to calls already in flight.
     */
    private boolean transform = false;
    /**
     * Assigned only in setHttpDnsEnable; the constructor's context goes to HttpCacheDao and is not
     * stored here.
     */
    private Context context;

    /**
     * HttpCacheDao must be initialized before any cached request reaches
     * HttpCacheDao.getInstance(), so the cache is set up when the plugin is built.
     */
    public UpHttpPlugin(Context context){
        HttpCacheDao.initialize(context);
    }

    /**
     * Stores the context used by OkHttpDns and the DNS client together with the switch that
     * chooses between the plain client and the DNS client.
     */
    public void setHttpDnsEnable(Context context,boolean transform){
        this.context = context;
        this.transform = transform;
    }

    @Override
    public void get(String url, Map<String, String> headers, boolean saveCache, UpBaseCallback<String> callback) {
        // A GET carries no body, so the RequestBody stays null, which OkHttp requires for GET.
        // shouldCache is forced true, so every successful GET is written to the cache. saveCache
        // goes through the RequestParamter constructor as given.
        RequestParamter paramter = new RequestParamter(url, null, UpRequestMethod.GET.getText(),headers, saveCache);
        // Setting shouldCache here is what makes request build an HttpCacheInfo for GETs.
        paramter.setShouldCache(true);
        this.request(paramter, callback);
    }

    @Override
    public void post(String url, String body, Map<String, String> headers, UpBaseCallback<String> callback) {
        // Only the GET entry points set a cache flag explicitly; POST, PUT and DELETE reach the
        // cache path only if RequestParamter reports one of its flags.
        this.request(new RequestParamter(url, body, UpRequestMethod.POST.getText(), headers), callback);
    }

    @Override
    public void put(String url, String body, Map<String, String> headers, UpBaseCallback<String> callback) {
        this.request(new RequestParamter(url, body, UpRequestMethod.PUT.getText(), headers), callback);
    }

    @Override
    public void delete(String url, String body, Map<String, String> headers, UpBaseCallback<String> callback) {
        this.request(new RequestParamter(url, body, UpRequestMethod.DELETE.getText(), headers), callback);
    }

    @Override
    public void request(RequestParamter requestParamter, UpBaseCallback<String> callback) {
        Map<String, String> headers = requestParamter.getHeaders();
        MediaType mediaType = UpHttpHelper.getMediaType(headers);

        String body = requestParamter.getBody();
        String url = requestParamter.getUrl();
        String method = requestParamter.getMethod();
        // Either flag creates the cache record. useCache later decides whether a stored row is
        // read, and shouldCache decides whether the response is stored.
        boolean shouldCache = requestParamter.isUseCache() || requestParamter.isShouldCache();

        HttpCacheInfo httpCacheInfo = null;
        if (shouldCache) {
            httpCacheInfo = new HttpCacheInfo();
            httpCacheInfo.setUrl(url);
            httpCacheInfo.setParams(body);
            // Headers are kept as a JSON object string, for example {"Accept":"text/plain"}, and a
            // null or empty map becomes "{}".
            httpCacheInfo.setHeaders(convertToString(headers));
            httpCacheInfo.setShouldCache(requestParamter.isShouldCache());
            httpCacheInfo.setUseCache(requestParamter.isUseCache());
        }

        // A null body gives a null RequestBody. OkHttp's method() rejects a null body for POST and
        // PUT and a non-null body for GET with IllegalArgumentException, which the catch below
        // turns into an illegal-argument result.
        RequestBody requestBody = null;
        if (null != body) {
            requestBody = RequestBody.create(mediaType, body);
        }

        try {
            Request.Builder builder = new Request.Builder()
                    .url(url)
                    .method(method, requestBody);
            this.addHeaders(builder, headers);
            this.enqueueRequest(httpCacheInfo, builder.build(), callback);
        } catch (IllegalArgumentException e) {
            UpPluginLog.logger().error(e.getMessage(), e);
            this.invokeCallback(createIllegalArgumentResult(e.getMessage()), callback);
        } catch (Exception e) {
            UpPluginLog.logger().error(e.getMessage(), e);
            this.invokeCallback(createUnknownResult(e.getMessage()), callback);
        }
    }

    @Override
    public void upload(String url, String filePath, String fileName, Map<String, String> headers, UpBaseCallback<String> callback) {

        File file = this.getFileFromPath(filePath);
        if (null == file) {
            String errorMsg = "Cannot find file['" + filePath + "'] to upload";
            this.invokeCallback(this.createIllegalArgumentResult(errorMsg), callback);
            return;
        }

        // A blank fileName falls back to the file's own name, so "/sdcard/a/photo.jpg" is sent as
        // "photo.jpg".
        if (UpBaseHelper.isBlank(fileName)) {
            fileName = file.getName();
        }

        // The part's content type comes from the file extension, with multipart/form-data as the
        // default.
        String mimeType = this.detectMimeType(filePath);
        MediaType mediaType = MediaType.parse(mimeType);

        // The whole upload is one form part named "file", with no other fields.
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, RequestBody.create(mediaType, file))
                .build();

        try {
            Request.Builder builder = new Request.Builder()
                    .url(url)
                    .post(requestBody);
            this.addHeaders(builder, headers);
            // A null cache record means uploads are never read from or written to the cache.
            this.enqueueRequest(null, builder.build(), callback);
        } catch (IllegalArgumentException e) {
            UpPluginLog.logger().error(e.getMessage(), e);
            this.invokeCallback(createIllegalArgumentResult(e.getMessage()), callback);
        } catch (Exception e) {
            UpPluginLog.logger().error(e.getMessage(), e);
            this.invokeCallback(createUnknownResult(e.getMessage()), callback);
        }
    }

    @Override
    public void download(String url, String filePath, Map<String, String> headers, UpBaseCallback<String> callback) {

        try {
            Request.Builder builder = new Request.Builder()
                    .url(url)
                    .get();
            this.addHeaders(builder, headers);
            this.enqueueDownloadRequest(builder.build(), filePath, callback);
        } catch (IllegalArgumentException e) {
            UpPluginLog.logger().error(e.getMessage(), e);
            this.invokeCallback(createIllegalArgumentResult(e.getMessage()), callback);
        } catch (Exception e) {
            UpPluginLog.logger().error(e.getMessage(), e);
            this.invokeCallback(createUnknownResult(e.getMessage()), callback);
        }
    }

    @Override
    public void getNew(String url, Map<String, String> headers, boolean saveCache, UpBaseCallback<String> callback) {
        RequestParamter paramter = new RequestParamter(url, null, UpRequestMethod.GET.getText(),headers, saveCache);
        paramter.setShouldCache(true);
        this.requestNew(paramter, callback);
    }

    @Override
    public void postNew(String url, String body, Map<String, String> headers, UpBaseCallback<String> callback) {
        this.requestNew(new RequestParamter(url, body, UpRequestMethod.POST.getText(), headers), callback);
    }

    @Override
    public void putNew(String url, String body, Map<String, String> headers, UpBaseCallback<String> callback) {
        this.requestNew(new RequestParamter(url, body, UpRequestMethod.PUT.getText(), headers), callback);
    }

    @Override
    public void deleteNew(String url, String body, Map<String, String> headers, UpBaseCallback<String> callback) {
        this.requestNew(new RequestParamter(url, body, UpRequestMethod.DELETE.getText(), headers), callback);
    }

    @Override
    public void requestNew(RequestParamter requestParamter, UpBaseCallback<String> callback) {
        Map<String, String> headers = requestParamter.getHeaders();
        MediaType mMediaType = UpHttpHelper.getMediaType(headers);

        String body = requestParamter.getBody();
        String url = requestParamter.getUrl();
        String method = requestParamter.getMethod();
        // Same rule as request: useCache decides whether a stored row is read, and shouldCache
        // decides whether the response is written back.
        boolean shouldCache = requestParamter.isUseCache() || requestParamter.isShouldCache();

        HttpCacheInfo httpCacheInfo = null;
        if (shouldCache) {
            httpCacheInfo = new HttpCacheInfo();
            httpCacheInfo.setUrl(url);
            httpCacheInfo.setParams(body);
            httpCacheInfo.setHeaders(convertToString(headers));
            httpCacheInfo.setShouldCache(requestParamter.isShouldCache());
            httpCacheInfo.setUseCache(requestParamter.isUseCache());
        }

        RequestBody requestBody = null;
        if (null != body) {
            requestBody = RequestBody.create(mMediaType, body);
        }

        try {
            Request.Builder builder = new Request.Builder()
                    .url(url)
                    .method(method, requestBody);
            this.addHeaders(builder, headers);
            this.enqueueRequestNew(httpCacheInfo, builder.build(), callback);
        } catch (IllegalArgumentException e) {
            UpPluginLog.logger().error(e.getMessage(), e);
            // IllegalArgumentException matches none of the network exception types, so its status
            // is always 5.
            this.invokeCallback(createIllegalArgumentResult(createRetData(headers, e)), callback);
        } catch (Exception e) {
            UpPluginLog.logger().error(e.getMessage(), e);
            this.invokeCallback(createUnknownResult(createRetData(headers, e)), callback);
        }
    }

    @Override
    public void uploadNew(String url, JSONObject object, Map<String, String> headers,Map<String, String> formFields, UpBaseCallback<String> callback) {
        String filePath = object.optString("filePath");
        String fileName = object.optString("fileName");

        File file = this.getFileFromPath(filePath);
        if (null == file) {
            String errorMsg = "Cannot find file['" + filePath + "'] to upload";
            // The FileNotFoundException only carries the message into the envelope; its status
            // maps to 5.
            this.invokeCallback(this.createIllegalArgumentResult(createRetData(headers, new FileNotFoundException(errorMsg))), callback);
            return;
        }

        if (UpBaseHelper.isBlank(fileName)) {
            fileName = file.getName();
        }

        String mimeType = this.detectMimeType(filePath);
        MediaType mediaType = MediaType.parse(mimeType);

        MultipartBody.Builder mBuilder = new MultipartBody.Builder()
                 .setType(MultipartBody.FORM)
                 .addFormDataPart("file", fileName, RequestBody.create(mediaType, file));

        // Extra form fields follow the file part in map iteration order, and null values are sent
        // as empty strings.
        if(null != formFields && formFields.size() != 0){
            Iterator<String> keys = formFields.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = formFields.get(key);
                if(value == null){
                    value = "";
                }
                mBuilder.addFormDataPart(key, value );
            }
        }

        MultipartBody requestBody = mBuilder.build();
        try {
            Request.Builder builder = new Request.Builder()
                    .url(url)
                    .post(requestBody);
            this.addHeaders(builder, headers);
            // With no cache record, the response goes straight through enqueueRequestNew, where
            // any HTTP status, including 4xx or 5xx, is reported as a success result whose JSON
            // holds the real status.
            this.enqueueRequestNew(null, builder.build(), callback);
        } catch (IllegalArgumentException e) {
            UpPluginLog.logger().error(e.getMessage(), e);
            this.invokeCallback(createIllegalArgumentResult(createRetData(headers, e)), callback);
        } catch (Exception e) {
            UpPluginLog.logger().error(e.getMessage(), e);
            this.invokeCallback(createUnknownResult(createRetData(headers, e)), callback);
        }
    }

    @Override
    public void downloadNew(String url, String filePath, Map<String, String> headers, UpBaseCallback<String> callback) {
        try {
            Request.Builder builder = new Request.Builder()
                    .url(url)
                    .get();
            this.addHeaders(builder, headers);
            this.enqueueDownloadRequestNew(builder.build(), filePath, callback);
        } catch (IllegalArgumentException e) {
            UpPluginLog.logger().error(e.getMessage(), e);
            this.invokeCallback(createIllegalArgumentResult(createRetData(headers, e)), callback);
        } catch (Exception e) {
            UpPluginLog.logger().error(e.getMessage(), e);
            this.invokeCallback(createUnknownResult(createRetData(headers, e)), callback);
        }
    }

    @Override
    public void uploadMediaFiles(final String url, JSONObject object, Map<String, String> headers,Map<String, String> formFields, UpBaseCallback<String> callback) {
        String filePath = object.optString("filePath");
        String fileName = object.optString("fileName");
        final String uploadId = object.optString("uploadId");
        UpPluginLog.logger().info("uploadMediaFiles start uploadId={},fileName={},filePath={}", uploadId, fileName, filePath);
        File file = this.getFileFromPath(filePath);
        if (null == file) {
            String errorMsg = "Cannot find file['" + filePath + "'] to upload";
            // A missing file is reported through createFailureResult here, not as an
            // illegal-argument result as in uploadNew.
            this.invokeCallback(this.createFailureResult(createRetData(headers, new FileNotFoundException(errorMsg))), callback);
            return;
        }

        if (UpBaseHelper.isBlank(fileName)) {
            fileName = file.getName();
        }

        final PublishSubject<Integer> progressSubject = PublishSubject.create();
        // distinct drops repeated percentages, sample passes on only the latest value from each
        // 500 ms window, and observeOn delivers it on the main thread. For example, writes
        // reporting 10, 10, 12, 37 within one window produce a single callback with 37.
        progressSubject.distinct().sample(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer progress) throws Exception {
                UpBaseResult<String> result = createUploadResult(createUploadData(uploadId, progress));
                UpPluginLog.logger().info("uploadMediaFiles onResult progress={}", result);
                callback.onResult(result);
                // Reaching 100 completes the subject, which ends the subscription. The failure
                // paths below also complete it, so progress stops once the request has failed.
                if (progress == 100) {
                    progressSubject.onComplete();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Errors in the progress stream are only logged; they are never passed to the
                // callback.
                throwable.printStackTrace();
                UpPluginLog.logger().info("uploadMediaFiles progress exception={}", throwable);
            }
        });

        String mimeType = this.detectMimeType(filePath);
        MediaType mediaType = MediaType.parse(mimeType);

        ProgressRequestBody requestBody = new ProgressRequestBody(mediaType, file, uploadId, new ProgressRequestBody.ProgressCallback() {
            @Override
            public void uploadProgress(String id,long alreadyWriteCount, long length) {
                // The multiplication stays in long before the int cast, so large files do not
                // overflow. For example, 3,000,000 of 12,000,000 bytes written gives 300,000,000 /
                // 12,000,000 = 25.
                int progress = (int) ((alreadyWriteCount * 100) / length);
                UpPluginLog.logger().info("uploadMediaFiles progressRequest progress=" + progress);
                progressSubject.onNext(progress);
            }
        });

        MultipartBody.Builder mBuilder = new MultipartBody.Builder();
        mBuilder.setType(MultipartBody.FORM);
        mBuilder.addFormDataPart("file", fileName, requestBody);
        // Form fields follow the file part; here each value is passed to OkHttp as given.
        addUploadMediaFileBody(mBuilder, formFields);

        MultipartBody multipartBody = mBuilder.build();

        try {
            Request.Builder builder = new Request.Builder()
                    .url(url)
                    .post(multipartBody);
            this.addHeaders(builder, headers);
            // Uses the dedicated upload client, not the shared request client.
            this.enqueueUploadRequestNew(builder.build(), progressSubject,  callback);
        } catch (IllegalArgumentException e) {
            UpPluginLog.logger().info("uploadMediaFiles onResult IllegalArgumentException={}",e);
            // Completing the subject ends the progress subscription when the request cannot be
            // built, so no stray progress events follow the error result.
            if(null != progressSubject)progressSubject.onComplete();
            this.invokeCallback(createIllegalArgumentResult(createRetData(headers, e)), callback);
        } catch (Exception e) {
            UpPluginLog.logger().info("uploadMediaFiles onResult Exception={}", e);
            if(null != progressSubject)progressSubject.onComplete();
            this.invokeCallback(createUnknownResult(createRetData(headers, e)), callback);
        }
    }

    @Override
    public void domainTransformToIP(String host, UpBaseCallback<JSONObject> callback){
        String ipAddress= OkHttpDns.getInstance(context).getIpAddress(host);
        JSONObject ip = new JSONObject();
        try {
            ip.put("IP",ipAddress);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onResult(createSuccessResult(ip));
    }

    /**
     * A cache hit is answered synchronously on the caller's thread and skips the network entirely.
     * The lookup is by URL only, so the first stored row for that URL is returned whatever body or
     * headers the new request has.
     */
    private void enqueueRequest(HttpCacheInfo info, Request request, final UpBaseCallback<String> callback) {
        final OkHttpClient client = transform? getOkHttpClientDns(context):getOkHttpClient();
        if(null != info && info.isUseCache()){
            List<HttpCacheInfo> httpCacheInfos = HttpCacheDao.getInstance().queryResponseByUrl(info.getUrl());
            if (null != httpCacheInfos && !httpCacheInfos.isEmpty()) {
                UpBaseResult<String> respond = createSuccessResult(httpCacheInfos.get(0).getRespond());
                UpPluginLog.logger().info("queryResponse respond={}", respond.toString());
                this.invokeCallback(respond, callback);
                return ;
            }
        }
        // OkHttp runs these callbacks on its dispatcher threads, not on the caller's thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                UpBaseResult<String> result = createFailureResult(exception.getMessage());
                invokeCallback(result, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resp = null;
                try {
                    ResponseBody body = response.body();
                    if (body != null) {
                        resp = body.string();
                    }
                    // In this path only 2xx responses are stored, so a failed response never
                    // replaces a good cached row.
                    if (info != null && info.isShouldCache() && response.isSuccessful()) {
                        UpPluginLog.logger().info("insertOrUpdateResponse respond={}", resp);
                        info.setStatus(response.code());
                        info.setRespond(resp);
                        info.setRespheaders(createHeads(response.headers()).toString());
                        HttpCacheDao.getInstance().insertOrUpdateResponseByUrl(info);
                    }
                    // A non-2xx response becomes a failure carrying the body text, or the HTTP
                    // status message when there is no body.
                    UpBaseResult<String> result = response.isSuccessful() ? createSuccessResult(resp)
                            : createFailureResult(resp != null ? resp : response.message());
                    invokeCallback(result, callback);
                } catch (Exception e) {
                    UpPluginLog.logger().error(e.getMessage(), e);
                    UpBaseResult<String> result = createFailureResult(e.getMessage());
                    invokeCallback(result, callback);
                } finally {
                    // Closing in finally releases the connection even when reading the body or
                    // writing the cache throws.
                    response.close();
                }
            }
        });
    }

    /**
     * Streams a successful response body into a new file and reports only the content length, not
     * the path.
     */
    private void enqueueDownloadRequest(Request request, final String filePath, final UpBaseCallback<String> callback) {
        final OkHttpClient client = transform? getOkHttpClientDns(context):getOkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                UpBaseResult<String> result = createFailureResult(exception.getMessage());
                invokeCallback(result, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                FileOutputStream output = null;
                File downloadFile = null;
                try {
                    UpBaseResult<String> result;
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || null == body) {
                        result = createFailureResult(response.message());
                    } else {

                        // If the target already exists, createFileByPath throws before
                        // downloadFile is assigned, so the catch leaves the existing file
                        // untouched.
                        downloadFile = createFileByPath(filePath);
                        output = new FileOutputStream(downloadFile);
                        // OkHttp reports -1 when the length is unknown, for example with chunked
                        // transfer, so the message can read "Download FileSize: -1".
                        long fileSize = body.contentLength();
                        InputStream inputStream = body.byteStream();

                        byte[] buff = new byte[DEFAULT_BUFFER_SIZE];
                        int len = 0;
                        while ((len = inputStream.read(buff)) != -1) {
                            output.write(buff, 0, len);
                        }
                        output.flush();

                        String res = "Download FileSize: " + fileSize;
                        result = createSuccessResult(res);
                    }
                    invokeCallback(result, callback);
                } catch (Exception e) {
                    UpPluginLog.logger().error(e.getMessage(), e);
                    // The stream is closed before the partial file is deleted. The second close in
                    // finally acts on an already closed FileOutputStream, which has no further
                    // effect.
                    UpBaseHelper.closeQuietly(output);
                    if (null != downloadFile) {
                        downloadFile.delete();
                    }
                    UpBaseResult<String> result = createFailureResult(e.getMessage());
                    invokeCallback(result, callback);
                } finally {
                    response.close();
                    UpBaseHelper.closeQuietly(output);
                }
            }
        });
    }

    /**
     * Like enqueueRequest, but results are JSON envelopes, and a cache hit comes back with
     * "dataType":"cache" together with the stored status and headers.
     */
    private void enqueueRequestNew(HttpCacheInfo info, Request request, final UpBaseCallback<String> callback) {
        final OkHttpClient client = transform? getOkHttpClientDns(context):getOkHttpClient();
        if(null != info && info.isUseCache()){
            List<HttpCacheInfo> httpCacheInfos = HttpCacheDao.getInstance().queryResponseByUrl(info.getUrl());
            if (null != httpCacheInfos && !httpCacheInfos.isEmpty()) {
                UpBaseResult<String> respond = createSuccessResult(createCacheRetData(httpCacheInfos.get(0)));
                UpPluginLog.logger().info("queryResponse respond={}", respond.toString());
                this.invokeCallback(respond, callback);
                return ;
            }
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                // Network failures carry the request's own headers plus a status of 0, 1 or 5
                // chosen by createUplusHttpCode.
                UpBaseResult<String> result = createFailureResult(createRetData(request, exception));
                invokeCallback(result, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resp = null;
                try {
                    ResponseBody body = response.body();
                    if (body != null) {
                        resp = body.string();
                    }
                    // Unlike enqueueRequest, this stores the response whatever its status code, so
                    // an error response can replace a cached row.
                    if (info != null && info.isShouldCache()) {
                        UpPluginLog.logger().info("insertOrUpdateResponse respond={}", resp);
                        info.setStatus(response.code());
                        info.setRespond(resp);
                        info.setRespheaders(createHeads(response.headers()).toString());
                        HttpCacheDao.getInstance().insertOrUpdateResponseByUrl(info);
                    }
                    // Every response that arrives is reported as a success; the caller must read
                    // "status" from the JSON. For example, a 404 with body "{}" becomes
                    // {"status":404,"headers":{...},"data":{}}.
                    UpBaseResult<String> result = createSuccessResult(createRetData(response, resp));
                    invokeCallback(result, callback);
                } catch (Exception e) {
                    UpPluginLog.logger().error(e.getMessage(), e);
                    UpBaseResult<String> result = createFailureResult(createRetData(response, e.getMessage()));
                    invokeCallback(result, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Same file-writing flow as enqueueDownloadRequest, with results wrapped by createRetData so
     * status and response headers are included.
     */
    private void enqueueDownloadRequestNew(Request request, final String filePath, final UpBaseCallback<String> callback) {
        final OkHttpClient client = transform? getOkHttpClientDns(context):getOkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                UpBaseResult<String> result = createFailureResult(createRetData(request, exception));
                invokeCallback(result, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                FileOutputStream output = null;
                File downloadFile = null;
                try {
                    UpBaseResult<String> result;
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || null == body) {
                        // A non-2xx status or a missing body is a failure whose envelope still
                        // carries the HTTP status and headers.
                        result = createFailureResult(createRetData(response,response.message()));
                    } else {

                        downloadFile = createFileByPath(filePath);
                        output = new FileOutputStream(downloadFile);
                        long fileSize = body.contentLength();
                        InputStream inputStream = body.byteStream();

                        byte[] buff = new byte[DEFAULT_BUFFER_SIZE];
                        int len = 0;
                        while ((len = inputStream.read(buff)) != -1) {
                            output.write(buff, 0, len);
                        }
                        output.flush();

                        String res = "Download FileSize: " + fileSize;
                        result = createSuccessResult(createRetData(response,res));
                    }
                    invokeCallback(result, callback);
                } catch (Exception e) {
                    UpPluginLog.logger().error(e.getMessage(), e);
                    UpBaseHelper.closeQuietly(output);
                    // Only a file this call created is deleted; the existing-file case throws
                    // before downloadFile is set.
                    if (null != downloadFile) {
                        downloadFile.delete();
                    }
                    UpBaseResult<String> result = createFailureResult(createRetData(response, e.getMessage()));
                    invokeCallback(result, callback);
                } finally {
                    response.close();
                    UpBaseHelper.closeQuietly(output);
                }
            }
        });
    }

    /**
     * The upload client is fetched on every call. When transform is on, a derived client with
     * OkHttpDns as its resolver is built from it and stored back into the field.
     */
    private void enqueueUploadRequestNew(Request request,final PublishSubject<Integer> progressSubject, final UpBaseCallback<String> callback) {
        uploadOkHttpClient = getUploadOkHttpClient();
        if(transform) uploadOkHttpClient = uploadOkHttpClient.newBuilder().dns(OkHttpDns.getInstance(context)).build();
        uploadOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {

                // Completing the subject stops progress events once the request has failed at the
                // network level.
                if(null != progressSubject){
                   progressSubject.onComplete();
                }

                UpBaseResult<String> result = createFailureResult(createRetData(request,exception));
                UpPluginLog.logger().info("enqueueUploadRequestNew onResult={},IOException={}", result,exception);
                invokeCallback(result, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    String resp = null;
                    try {
                        ResponseBody body = response.body();
                        if (body != null) {
                            resp = body.string();
                        }

                        UpBaseResult<String> result;
                        // Unlike enqueueRequestNew, a non-2xx status is reported as a failure,
                        // with the body or the status message as data.
                        if (response.isSuccessful()) {
                            result = createSuccessResult(createRetData(response,resp));
                        } else {
                           String message = response.message();
                           result = createFailureResult(createRetData(response,resp != null ?resp:message));
                        }
                        UpPluginLog.logger().info("enqueueUploadRequestNew onResult={}", result);
                        invokeCallback(result, callback);

                    } catch (Exception e) {
                        UpPluginLog.logger().info("enqueueUploadRequestNew Exception={}", e);

                       UpBaseResult<String> result = createFailureResult(createRetData(response,e.getMessage()));

                        // The subject is completed only on this exception path. After a normal
                        // response it ends when the subscriber sees 100.
                        if (null != progressSubject) {
                            progressSubject.onComplete();
                        }
                        UpPluginLog.logger().info("enqueueUploadRequestNew onResult={}", result);
                        invokeCallback(result, callback);
                    }

                } finally {

                    // The outer finally closes the response even if the inner catch throws while
                    // building its result.
                    response.close();
                }
            }
        });
    }

    /**
     * addHeader appends rather than replaces. OkHttp checks each name and value, so an invalid
     * entry raises an exception that the calling method catches and reports.
     */
    private void addHeaders(Request.Builder builder, Map<String, String> headers) {
        if (null == headers) {
            return;
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
    }
    /**
     * Adds each entry as a plain form field; a null map adds nothing.
     */
    private void addUploadMediaFileBody(MultipartBody.Builder builder, Map<String, String> formFields){

        if (null == formFields) {
            return;
        }
        for (Map.Entry<String, String> field : formFields.entrySet()) {
            builder.addFormDataPart(field.getKey(), field.getValue());
        }
    }
    /**
     * A null builder is ignored, but params must be non-null because it is iterated directly.
     */
    private void addQueryParameter(HttpUrl.Builder builder, Map<String, String> params) {
        if (null == builder) {
            return;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
    }

    /**
     * A null or empty map gives "{}". An entry that org.json rejects is logged and skipped, so the
     * rest of the map is still serialized.
     */
    private String convertToString(Map<String, String> headers) {
        JSONObject jsonObject = new JSONObject();
        if (null != headers && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                try {
                    jsonObject.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return jsonObject.toString();
    }
    /**
     * 返回 - cache 数据
     * @param httpCacheInfo
     * @return String
     * */
    private String createCacheRetData(HttpCacheInfo httpCacheInfo){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dataType","cache");
            jsonObject.put("status", httpCacheInfo.getStatus());
            jsonObject.put("headers", creatDataJsonObject(httpCacheInfo.getRespheaders()));

            JSONObject data = creatDataJsonObject(httpCacheInfo.getRespond());
            if(null == data){
                jsonObject.put("data", httpCacheInfo.getRespond());
            }else{
                jsonObject.put("data", data);
            }
        } catch (Exception e) {
            UpPluginLog.logger().error(e.getMessage(), e);
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 返回 - 请求响应数据
     * @param response
     * @param dataString
     * @return String
     * */
    private String createRetData(Response response, String dataString){
        JSONObject jsonObject = new JSONObject();
        try {
            if(response != null){
                jsonObject.put("status", response.code());
                jsonObject.put("headers", createHeads(response.headers()));
            }
            JSONObject data = creatDataJsonObject(dataString);
            if(null == data){
                jsonObject.put("data", dataString);
            }else{
                jsonObject.put("data",data);
            }
        } catch (Exception e) {
            UpPluginLog.logger().error(e.getMessage(), e);
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 返回 - 请求失败数据
     * @param request
     * @param exception
     * @return String
     * */
    private String createRetData(Request request,Exception exception){
        JSONObject jsonObject = new JSONObject();
        try {
            if(request != null){
                jsonObject.put("headers", createHeads(request.headers()));
            }
            jsonObject.put("status", createUplusHttpCode(exception));
            jsonObject.put("data", exception.getMessage());
        } catch (Exception e) {
            UpPluginLog.logger().error(e.getMessage(), e);
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 返回 - 请求失败数据
     * @param headers
     * @param exception
     * @return String
     * */
    private String createRetData(Map<String, String> headers, Exception exception){
        JSONObject jsonObject = new JSONObject();
        try {
            if(headers != null){
                jsonObject.put("headers", createHeads(headers));
            }
            jsonObject.put("status", createUplusHttpCode(exception));
            jsonObject.put("data", exception.getMessage());
        } catch (Exception e) {
            UpPluginLog.logger().error(e.getMessage(), e);
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Returns null whenever parsing fails, which includes plain text, a JSON array such as "[1]"
     * and a null string. Callers use that null to fall back to the raw string.
     */
    private JSONObject creatDataJsonObject(String dataString) {
        JSONObject data = null;
        try {
            data = new JSONObject(dataString);
        } catch (Exception e) {
            UpPluginLog.logger().error(e.getMessage(), e);
            e.printStackTrace();
        }
        return data;
    }

    // 0: unknown host, 1: timeout, 5: other failures
    private int createUplusHttpCode(Exception exception) {
        // The checks use instanceof, so subclasses count too; for example,
        // java.net.ConnectException matches neither check and stays 5.
        int code = 5;
        if (exception instanceof UnknownHostException) {
            code = 0;
        } else if (exception instanceof SocketTimeoutException || exception instanceof ConnectTimeoutException) {
            code = 1;
        }
        return code;
    }
    /**
     * Copies each map entry into a JSON object; a null map gives an empty object.
     */
    private JSONObject createHeads(Map<String, String> headers) {

        JSONObject heads = new JSONObject();
        if (headers != null) {
            Set<String> keys = headers.keySet();
            if (keys != null) {
                for (String key : keys) {
                    String value = headers.get(key);

                    try {
                        heads.put(key, value);
                    } catch (JSONException e) {
                        UpPluginLog.logger().error(e.getMessage(), e);
                        e.printStackTrace();
                    }
                }
            }
        }
        return heads;
    }
    /**
     * names() lists each header name once and get returns the last value, so two Set-Cookie
     * headers collapse to the later one.
     */
    private JSONObject createHeads(Headers headersData) {

        JSONObject heads = new JSONObject();
        if (headersData != null) {
            Set<String> keys =headersData.names();
            if (keys != null) {
                for (String key : keys) {
                    String value = headersData.get(key);

                    try {
                        heads.put(key, value);
                    } catch (JSONException e) {
                        UpPluginLog.logger().error(e.getMessage(), e);
                        e.printStackTrace();
                    }
                }
            }
        }
        return heads;
    }
    /**
     * Builds {"eTag":...,"url":...,"serverReturnJsonString":...} as a string; a put that fails is
     * logged and the remaining keys are still written.
     */
    private String createOssUploadData(String url, String eTag, String serverReturnJsonString) {

        JSONObject data = new JSONObject();

        try {

            data.put("eTag", eTag);
            data.put("url", url);
            data.put("serverReturnJsonString", serverReturnJsonString);
        } catch (JSONException e) {
            UpPluginLog.logger().error(e.getMessage(), e);
            e.printStackTrace();
        }

        return data.toString();
    }


    /**
     * Wraps a path as {"filePath":"..."}.
     */
    private String createOssDownloadData(String filePath) {

        JSONObject data = new JSONObject();

        try {

            data.put("filePath", filePath);
        } catch (JSONException e) {
            UpPluginLog.logger().error(e.getMessage(), e);
            e.printStackTrace();
        }

        return data.toString();
    }

    /**
     * An empty uploadId is left out; for example, ("u1", 25) gives {"uploadId":"u1","progress":25}
     * and ("", 25) gives {"progress":25}.
     */
    private String createUploadData(String uploadId, long progress) {

        JSONObject data = new JSONObject();

        try {
            if(!TextUtils.isEmpty(uploadId)) {
                data.put("uploadId",uploadId);
            }
            data.put("progress", progress);

        } catch (JSONException e) {
            UpPluginLog.logger().error(e.getMessage(), e);
            e.printStackTrace();
        }

        return data.toString();
    }



    private boolean isDirectory(String dirPath) {

        // An empty or null path returns false without touching the file system.
        return !TextUtils.isEmpty(dirPath) && new File(dirPath).isDirectory();
    }

    private boolean exists(String filePath) {

        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    private boolean mkdirs(String dirPath) {

        // File.mkdirs also returns false when the directory already exists, so false does not
        // always mean failure.
        return !TextUtils.isEmpty(dirPath) && new File(dirPath).mkdirs();
    }

    /**
     * Returns null for a blank path, a missing file or a directory, so callers need only a null
     * check.
     */
    private File getFileFromPath(String filePath) {
        if (UpBaseHelper.isNotBlank(filePath)) {
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                return file;
            }
        }
        return null;
    }

    /**
     * Only an existing regular file is rejected. The parent directory is reused if present and
     * otherwise created, and failure to create it throws IllegalArgumentException, which the
     * download callbacks turn into a failure.
     */
    private File createFileByPath(String filePath) {
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            throw new IllegalArgumentException("File['" + filePath + "'] exists.");
        }

        File dir = file.getParentFile();
        if (dir.exists() && dir.isDirectory()) {
            return file;
        }

        if (!dir.mkdirs()) {
            throw new IllegalArgumentException("Cannot create dir['" + dir.getAbsolutePath() + "'] exists.");
        }

        return file;
    }

    /**
     * Takes the text after the last dot. "report.pdf" gives application/pdf, while "notes",
     * "archive." and "/data/v1.2/file" (whose extension "2/file" is unknown) all fall back to
     * multipart/form-data.
     */
    private String detectMimeType(String filePath) {
        if (UpBaseHelper.isNotBlank(filePath)) {

            String ext = null;
            int pos = filePath.lastIndexOf('.');
            if (pos != -1 && pos != filePath.length() - 1) {
                ext = filePath.substring(pos + 1);
            }
            String mimeType = null;
            if (UpBaseHelper.isNotBlank(ext)) {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            }
            if (UpBaseHelper.isNotBlank(mimeType)) {
                return mimeType;
            }
        }
        return "multipart/form-data";
    }

    /**
     * synchronized so that concurrent first calls create and store only one client. HTTP logging
     * on the manager is switched on when this client is first fetched.
     */
    private synchronized OkHttpClient getOkHttpClient() {
        if (null == this.okHttpClient) {
            this.okHttpClient = UpHttpClientManager.getInstance().getOkHttpClient();
            UpHttpClientManager.getInstance().enableHttpLogging(true);
        }
        return this.okHttpClient;
    }
    /**
     * Same lazy creation as getOkHttpClient, but the manager builds the client from the given
     * context for the DNS path.
     */
    private synchronized OkHttpClient getOkHttpClientDns(Context context) {
        if (null == this.okHttpClientDns) {
            this.okHttpClientDns = UpHttpClientManager.getInstance().getOkHttpClientDns(context);
            UpHttpClientManager.getInstance().enableHttpLogging(true);
        }
        return this.okHttpClientDns;
    }

    /**
     * Unlike the other two getters, this turns the manager's HTTP logging off when the upload
     * client is first fetched.
     */
    private synchronized OkHttpClient getUploadOkHttpClient() {
        if (null == this.uploadOkHttpClient) {
            this.uploadOkHttpClient = UpHttpClientManager.getInstance().getUploadOkHttpClient();
            UpHttpClientManager.getInstance().enableHttpLogging(false);
        }
        return this.uploadOkHttpClient;
    }


    /**
     * Every failure uses FAILURE with code "900000" and a fixed message; the caller's text or JSON
     * envelope goes in as the message.
     */
    private UpBaseResult<String> createFailureResult(String message) {
        return createResult(UpBaseCode.FAILURE, message, "900000", "\u64cd\u4f5c\u5931\u8d25");
    }

    /**
     * Same FAILURE code with business code "900003", used for errors found before a request is
     * sent.
     */
    private UpBaseResult<String> createIllegalArgumentResult(String message) {
        return createResult(UpBaseCode.FAILURE, message, "900003", "\u975e\u6cd5\u53c2\u6570\u9519\u8bef");
    }

    /**
     * Progress updates use SUCCESS with code "150001", so an upload callback sees several success
     * results before its final result.
     */
    private UpBaseResult<String> createUploadResult(String message) {
        return createResult(UpBaseCode.SUCCESS,  message, "150001", "\u8fdb\u5ea6");
    }
}
