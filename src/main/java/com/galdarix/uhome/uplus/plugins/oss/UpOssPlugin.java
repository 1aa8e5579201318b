/*
 * Wraps the OSS Android SDK so plugin callers can upload, download and delete objects, getting
 * each outcome as an UpBaseResult that carries a JSON string. initAliyunOSS must succeed first: it
 * builds the shared oss client from STS credentials and stores the application context that
 * downloads later use to place files. Upload and download push byte-level progress into a
 * PublishSubject, which passes it to the caller on the main thread. Each then sends an explicit
 * 100 progress and a final success or failure to the same callback. Results use fixed codes:
 * 150001 for progress, 900003 for missing arguments and 900000 for other failures.
 */
package com.galdarix.uhome.uplus.plugins.oss;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.plugins.core.UpPluginBase;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.uplus.plugins.oss.bean.OssInitParamter;
import com.galdarix.uhome.uplus.plugins.oss.bean.OssUploadParamter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one OSS client at a time. A later initAliyunOSS replaces both oss and context, and
 * operations started after that use the newer client.
 */
public class UpOssPlugin extends UpPluginBase implements UpOssPluginDelegate {

    private static final String TAG = "UpOssPlugin";

    /**
     * Stores the given context and the flag in transform. The context is overwritten again with
     * the application context by the next initAliyunOSS call.
     */
    public void setHttpDnsEnable(Context context, boolean open) {
        this.context = context;
        this.transform = open;
    }

    private boolean transform = false;

    /**
     * Chunk size, in bytes, for copying a downloaded object stream to disk: 65,536 bytes per read.
     */
    private static final int DEFAULT_BUFFER_SIZE = 64 * 1024;
    public static final String DEFAULT_CONTENT_TYPE = "application/x-www-form-urlencoded";
    /**
     * Subfolder created under the app's external Pictures files directory to hold downloaded
     * objects.
     */
    public static final String OSS_DOWNLOAD_DIR = "download";

    /**
     * Set by initAliyunOSS or setHttpDnsEnable. createFile needs it to resolve the download
     * directory.
     */
    private Context context;
    /**
     * Assigned only by a successful initAliyunOSS. Upload, download and delete call it directly,
     * so they require that initialization first.
     */
    private OSS oss;

    @Override
    public void initAliyunOSS(Activity activity, OssInitParamter paramBean, UpBaseCallback<String> callback) {
        // Keeps the application context rather than the activity, so the stored reference does not
        // hold on to the activity.
        context = activity.getApplicationContext();
        String endpoint = paramBean.getEndPoint();
        String securityToken = paramBean.getSecurityToken();
        String accessKeyId = paramBean.getAccessKeyId();
        String accessKeySecret = paramBean.getAccessKeySecret();
        // An empty credential or endpoint ends here with an illegal-argument result and leaves any
        // earlier oss client in place.
        if (!checkOssInitParamter(paramBean)) {
            UpBaseResult<String> result = createIllegalArgumentResult("必填参数为空");
            UpPluginLog.logger().info("initAliyunOSS failed={}", result);
            callback.onResult(result);
            return;
        }
        OSSStsTokenCredentialProvider stsProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        ClientConfiguration conf = new ClientConfiguration();
        // Limits this client to three OSS requests running at the same time.
        conf.setMaxConcurrentRequest(3);
        // Turns on the SDK's own logging on every init call, in addition to the plugin logs.
        OSSLog.enableLog();
        try {
            // If construction throws, oss keeps its earlier value and the caller gets a 900000
            // failure that includes the exception message.
            oss = new OSSClient(context, endpoint, stsProvider, conf);
            UpBaseResult<String> result = createSuccessResult("oss初始化成功");
            UpPluginLog.logger().info("initAliyunOSS success={}", result);
            callback.onResult(result);
        } catch (Exception e) {
            e.printStackTrace();
            UpBaseResult<String> result = createFailureResult("oss初始化异常：" + e.getMessage());
            UpPluginLog.logger().info("initAliyunOSS failed={}", result);
            callback.onResult(result);
            UpPluginLog.logger().info("initAliyunOSS exception={}", e);
        }
    }

    /**
     * Checks every field the client needs in a fixed order. It logs the name of the first empty
     * field and returns false there, so only one missing field is reported per call.
     */
    private boolean checkOssInitParamter(OssInitParamter paramBean) {
        if (paramBean == null) {
            UpPluginLog.logger().info("initAliyunOSS paramter = null");
            return false;
        }

        if (TextUtils.isEmpty(paramBean.getAccessKeyId())) {
            UpPluginLog.logger().info("initAliyunOSS accessKeyId = null");
            return false;
        }

        if (TextUtils.isEmpty(paramBean.getAccessKeySecret())) {
            UpPluginLog.logger().info("initAliyunOSS accessKeySecret = null");
            return false;
        }

        if (TextUtils.isEmpty(paramBean.getSecurityToken())) {
            UpPluginLog.logger().info("initAliyunOSS securityToken = null");
            return false;
        }

        if (TextUtils.isEmpty(paramBean.getEndPoint())) {
            UpPluginLog.logger().info("initAliyunOSS endPoint = null");
            return false;
        }

        return true;
    }

    /**
     * Bucket, object key, local file path and uploadId must be non-empty. Expiration must be
     * positive because it becomes the lifetime of the presigned URL returned on success.
     */
    private boolean checkOssUpLoadParamter(OssUploadParamter paramBean) {
        if (paramBean == null) {
            UpPluginLog.logger().info("uploadFilesByAliyunOSS paramter = null");
            return false;
        }

        if (TextUtils.isEmpty(paramBean.getBucketName())) {
            UpPluginLog.logger().info("uploadFilesByAliyunOSS bucketName = null");
            return false;
        }

        if (TextUtils.isEmpty(paramBean.getObjectKey())) {
            UpPluginLog.logger().info("uploadFilesByAliyunOSS objectKey = null");
            return false;
        }

        if (TextUtils.isEmpty(paramBean.getFilePath())) {
            UpPluginLog.logger().info("uploadFilesByAliyunOSS filePath = null");
            return false;
        }

        if (TextUtils.isEmpty(paramBean.getUploadId())) {
            UpPluginLog.logger().info("uploadFilesByAliyunOSS uploadId = null");
            return false;
        }

        if (paramBean.getExpiration() <= 0) {
            UpPluginLog.logger().info("uploadFilesByAliyunOSS expiration = {}", paramBean.getExpiration());
            return false;
        }

        return true;
    }

    /**
     * Uploads a local file and can call callback several times. It sends sampled progress results
     * (code 150001) while bytes are sent, then a forced 100 progress on success. It ends with
     * either a success carrying url, ETag and server callback body, or a single failure.
     */
    @Override
    public void uploadFilesByAliyunOSS(OssUploadParamter paramBean, UpBaseCallback<String> callback) {
        if (!checkOssUpLoadParamter(paramBean)) {
            UpBaseResult<String> result = createIllegalArgumentResult("必填参数为空");
            UpPluginLog.logger().info("uploadFilesByAliyunOSS failed={}", result);
            callback.onResult(result);
            return;
        }
        PutObjectRequest put = new PutObjectRequest(paramBean.getBucketName(), paramBean.getObjectKey(), paramBean.getFilePath());
        // One subject per upload keeps progress from concurrent uploads apart. Its subscription
        // ends once a sampled 100 is delivered.
        final PublishSubject<Integer> progressSubject = PublishSubject.create();
        // 进度去重并按 500ms 采样后回调到主线程
        progressSubject.distinct()
                .sample(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {

                    @Override
                    public void accept(Integer progress) throws Exception {
                        // Progress is wrapped with the caller's uploadId so results can be matched
                        // to transfers. For example, uploadId u1 at 40 percent gives
                        // {"uploadId":"u1","progress":40}.
                        UpBaseResult<String> result = createUploadResult(createUploadData(paramBean.getUploadId(), progress));
                        UpPluginLog.logger().info("uploadFilesByAliyunOSS progress={}", result);
                        callback.onResult(result);
                        if (progress == 100) {
                            // Completing the subject once 100 is delivered ends this subscription
                            // and its sampling timer.
                            progressSubject.onComplete();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors in the progress stream are only logged; the transfer outcome
                        // still comes from the completion callback.
                        throwable.printStackTrace();
                        UpPluginLog.logger().info("uploadFilesByAliyunOSS progress exception={}", throwable);
                    }
                });
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {

            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Integer percent by truncating long division, multiplying before dividing so
                // small fractions are kept. For example, 1,500 of 4,000 bytes gives 150000 / 4000
                // = 37.
                int progress = (int) (currentSize * 100 / totalSize);
                UpPluginLog.logger().info("uploadFilesByAliyunOSS uploadId={} progress={}", paramBean.getUploadId(), progress);

                // distinct drops any percentage already seen in this transfer, so each value
                // reaches the sampler at most once.
                progressSubject.onNext(progress);
            }
        });
        // Asynchronous: this method returns at once, and every further result arrives through the
        // completion callback or the progress stream.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // This 100 goes straight to callback instead of through the subject. It is not
                // deduplicated against a sampled 100, so the caller can see 100 more than once.
                UpBaseResult<String> progressResult = createUploadResult(createUploadData(paramBean.getUploadId(), 100));
                UpPluginLog.logger().info("uploadFilesByAliyunOSS append progress={}", progressResult);
                callback.onResult(progressResult);
                UpPluginLog.logger().info("uploadFilesByAliyunOSS UploadSuccess,paramter={}", paramBean.toString());
                // Stays empty if presigning throws. The success result is then still sent, with an
                // empty url.
                String returnUrl = "";
                try {
                    returnUrl = oss.presignConstrainedObjectURL(paramBean.getBucketName(), paramBean.getObjectKey(), paramBean.getExpiration());
                } catch (ClientException e) {
                    e.printStackTrace();
                    UpPluginLog.logger().info("uploadFilesByAliyunOSS 获取文件url异常={}", e);
                }
                // Success payload has the shape {"eTag":…,"url":…,"serverReturnJsonString":…}.
                // JSONObject.put removes a key whose value is null, so a missing ETag or server
                // body simply drops that key.
                String data = createOssUploadData(returnUrl, result.getETag(), result.getServerCallbackReturnBody());
                UpBaseResult<String> successResult = createSuccessResult(data);
                UpPluginLog.logger().info("uploadFilesByAliyunOSS UploadSuccess={}", successResult);
                callback.onResult(successResult);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {

                // A client exception (a local failure) is checked first and returns early. A
                // service exception is reported only when there is no client exception, and its
                // error code is appended to the message.
                UpPluginLog.logger().info("uploadFilesByAliyunOSS UploadFailure,paramter={}", paramBean);
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    UpPluginLog.logger().info("uploadFilesByAliyunOSS exception={}", clientExcepion);
                    // The client exception itself is only logged; the caller receives a generic
                    // 900000 failure without its message.
                    UpBaseResult<String> result = createFailureResult("ouploadFilesByAliyunOSS异常");
                    UpPluginLog.logger().info("uploadFilesByAliyunOSS failed={}", result);
                    callback.onResult(result);
                    return;
                }
                if (serviceException != null) {
                    // 服务异常
                    UpPluginLog.logger().info("uploadFilesByAliyunOSS RequestId={}", serviceException.getRequestId());
                    UpPluginLog.logger().info("uploadFilesByAliyunOSS HostId={}", serviceException.getHostId());
                    UpPluginLog.logger().info("uploadFilesByAliyunOSS Message={}", serviceException.getMessage());
                    UpPluginLog.logger().info("uploadFilesByAliyunOSS RawMessage={}", serviceException.getRawMessage());
                    UpBaseResult<String> result = createFailureResult("uploadFilesByAliyunOSS失败：" + serviceException.getErrorCode());
                    UpPluginLog.logger().info("uploadFilesByAliyunOSS failed={}", result);
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Downloads an object into a file under the app's external Pictures/download folder; uploadId
     * here only tags the progress results. The caller gets sampled progress, a forced 100, then
     * either a success {"filePath": absolute path} or a failure.
     */
    @Override
    public void downloadFilesByAliyunOSS(String bucketName, String objectKey, String uploadId, UpBaseCallback<String> callback) {
        // All three arguments are required, including uploadId, even though the object itself is
        // identified by bucket and key alone.
        if (TextUtils.isEmpty(bucketName) || TextUtils.isEmpty(objectKey) || TextUtils.isEmpty(uploadId)) {
            UpBaseResult<String> result = createIllegalArgumentResult("必填参数为空");
            UpPluginLog.logger().info("downloadFilesByAliyunOSS failed={}", result);
            callback.onResult(result);
            return;
        }

        GetObjectRequest get = new GetObjectRequest(bucketName, objectKey);

        // Same deduplicated, sampled, main-thread progress pipeline as upload, keyed by uploadId.
        // Errors in this stream are logged without a stack trace.
        final PublishSubject<Integer> progressSubject = PublishSubject.create();
        // 进度去重并按 500ms 采样后回调到主线程
        progressSubject.distinct()
                .sample(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {

                    @Override
                    public void accept(Integer progress) throws Exception {
                        UpBaseResult<String> result = createUploadResult(createUploadData(uploadId, progress));
                        UpPluginLog.logger().info("downloadFilesByAliyunOSS progress={}", result);
                        callback.onResult(result);
                        if (progress == 100) {
                            progressSubject.onComplete();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        UpPluginLog.logger().info("downloadFilesByAliyunOSS progress exception={}", throwable);
                    }
                });
        get.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
            @Override
            public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                // Same truncating integer percent as upload: 3,000 of 4,000 bytes gives 75.
                int progress = (int) (currentSize * 100 / totalSize);
                UpPluginLog.logger().info("downloadFilesByAliyunOSS，uploadId={} progress={}", uploadId, progress);
                progressSubject.onNext(progress);
            }
        });

        // Success here only means the response arrived. The body is streamed to disk inside
        // onSuccess, so the forced 100 is sent before the file is written, and a write error can
        // still follow it as a failure.
        oss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {

                UpBaseResult<String> progressResult = createUploadResult(createUploadData(uploadId, 100));
                UpPluginLog.logger().info("downloadFilesByAliyunOSS append progress={}", progressResult);
                callback.onResult(progressResult);

                UpPluginLog.logger().info("downloadFilesByAliyunOSS DownloadSuccess,uploadId={}", uploadId);
                // 请求成功
                InputStream inputStream = null;
                FileOutputStream fos = null;
                try {
                    // Uses the stored context; createFile decides the folder and the file name.
                    File file = createFile(context, objectKey);

                    // The streams are closed in the finally block, on success or on error.
                    fos = new FileOutputStream(file);

                    // The response body stream is read until -1, copying the whole object to disk
                    // 64 KiB at a time.
                    inputStream = result.getObjectContent();
                    byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
                    int len = 0;
                    while ((len = inputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();

                    // The absolute path is reported only after the full copy and flush, for
                    // example {"filePath":".../download/photo.png"}.
                    String data = createOssDownloadData(file.getAbsolutePath());
                    UpBaseResult<String> successResult = createSuccessResult(data);
                    callback.onResult(successResult);
                } catch (Exception e) {
                    UpBaseResult<String> failureResult = createFailureResult("文件保存异常：" + e.getMessage());
                    callback.onResult(failureResult);
                    UpPluginLog.logger().info("downloadFilesByAliyunOSS,uploadId={},文件保存异常 exception={}", uploadId, e);
                } finally {
                    // Both streams are closed whether or not copying succeeded; either may still
                    // be null if an earlier step threw.
                    UpBaseHelper.closeQuietly(fos);
                    UpBaseHelper.closeQuietly(inputStream);
                }
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求失败
                UpPluginLog.logger().info("downloadFilesByAliyunOSS DownloadFailure,uploadId={}", uploadId);
                // Same precedence as upload: a local client exception returns early, and a service
                // exception is reported only without one.
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    UpPluginLog.logger().info("downloadFilesByAliyunOSS exception={}", clientExcepion);
                    UpBaseResult<String> result = createFailureResult("downloadFilesByAliyunOSS异常");
                    UpPluginLog.logger().info("downloadFilesByAliyunOSS failed={}", result);
                    callback.onResult(result);
                    return;
                }
                if (serviceException != null) {
                    // 服务异常
                    UpPluginLog.logger().info("downloadFilesByAliyunOSS RequestId={}", serviceException.getRequestId());
                    UpPluginLog.logger().info("downloadFilesByAliyunOSS HostId={}", serviceException.getHostId());
                    UpPluginLog.logger().info("downloadFilesByAliyunOSS Message={}", serviceException.getMessage());
                    UpPluginLog.logger().info("downloadFilesByAliyunOSS RawMessage={}", serviceException.getRawMessage());
                    UpBaseResult<String> result = createFailureResult("downloadFilesByAliyunOSS失败：" + serviceException.getErrorCode());
                    UpPluginLog.logger().info("downloadFilesByAliyunOSS failed={}", result);
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Deletes one object and reports exactly one success or failure result; there is no progress
     * stream.
     */
    @Override
    public void deleteFilesByAliyunOSS(String bucketName, String objectKey, UpBaseCallback<String> callback) {
        if (TextUtils.isEmpty(bucketName) || TextUtils.isEmpty(objectKey)) {
            UpBaseResult<String> result = createIllegalArgumentResult("必填参数为空");
            UpPluginLog.logger().info("deleteFilesByAliyunOSS failed={}", result);
            callback.onResult(result);
            return;
        }
        DeleteObjectRequest delete = new DeleteObjectRequest(bucketName, objectKey);
        oss.asyncDeleteObject(delete, new OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
            @Override
            public void onSuccess(DeleteObjectRequest request, DeleteObjectResult result) {
                UpPluginLog.logger().info("deleteFilesByAliyunOSS success!");
                UpBaseResult<String> successResult = createSuccessResult("删除成功");
                callback.onResult(successResult);
            }

            @Override
            public void onFailure(DeleteObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                UpPluginLog.logger().info("deleteFilesByAliyunOSS DownloadFailure");
                // A local client exception takes precedence over a service error, as in upload and
                // download.
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    UpPluginLog.logger().info("deleteFilesByAliyunOSS exception={}", clientExcepion);
                    UpBaseResult<String> result = createFailureResult("deleteFilesByAliyunOSS异常");
                    UpPluginLog.logger().info("deleteFilesByAliyunOSS failed={}", result);
                    callback.onResult(result);
                    return;
                }
                if (serviceException != null) {
                    // 服务异常
                    UpPluginLog.logger().info("deleteFilesByAliyunOSS ErrorCode={}", serviceException.getErrorCode());
                    UpPluginLog.logger().info("deleteFilesByAliyunOSS RequestId={}", serviceException.getRequestId());
                    UpPluginLog.logger().info("deleteFilesByAliyunOSS HostId={}", serviceException.getHostId());
                    UpPluginLog.logger().info("deleteFilesByAliyunOSS Message={}", serviceException.getMessage());
                    UpPluginLog.logger().info("deleteFilesByAliyunOSS RawMessage={}", serviceException.getRawMessage());
                    // The service error code string is appended to the message so the caller can
                    // tell server-side causes apart.
                    UpBaseResult<String> result = createFailureResult("deleteFilesByAliyunOSS失败：" + serviceException.getErrorCode());
                    UpPluginLog.logger().info("deleteFilesByAliyunOSS failed={}", result);
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Builds the upload success payload. If put throws, the error is logged and the JSON built so
     * far is still returned.
     */
    private String createOssUploadData(String url, String eTag, String serverReturnBody) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eTag", eTag);
            jsonObject.put("url", url);
            jsonObject.put("serverReturnJsonString", serverReturnBody);
        } catch (JSONException e) {
            UpPluginLog.logger().error(e.getMessage(), e);
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Download success payload with the single key filePath.
     */
    private String createOssDownloadData(String filePath) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("filePath", filePath);
        } catch (JSONException e) {
            UpPluginLog.logger().error(e.getMessage(), e);
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Progress payload shared by upload and download. An empty or null uploadId leaves that key
     * out, so (null, 100) gives {"progress":100}.
     */
    private String createUploadData(String uploadId, long progress) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(uploadId)) {
                jsonObject.put("uploadId", uploadId);
            }
            jsonObject.put("progress", progress);
        } catch (JSONException e) {
            UpPluginLog.logger().error(e.getMessage(), e);
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Resolves the target as <external files>/Pictures/download/<name> and creates the folder when
     * needed. A failed mkdirs is only logged; opening the FileOutputStream then throws inside
     * onSuccess's try and becomes a failure result.
     */
    private File createFile(Context context, String objectKey) {
        File parent = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + OSS_DOWNLOAD_DIR);
        // Also runs when the path exists but is not a directory. In that case mkdirs returns false
        // and only the log shows it.
        if (!exists(parent.getAbsolutePath()) || !isDirectory(parent.getAbsolutePath())) {
            boolean isCreateFileSuccess = mkdirs(parent.getAbsolutePath());
            UpPluginLog.logger().info("创建文件夹{}: {}", isCreateFileSuccess ? "成功" : "失败", parent.getAbsolutePath());
        }
        // 默认用时间戳命名，objectKey 末段带扩展名时沿用其文件名
        String fileName = System.currentTimeMillis() + ".jpg";
        // img/a/photo.png gives photo.png. A key without a slash such as photo.png, a key ending
        // in a slash, a last segment with no dot such as img/a/readme, or one ending in a dot all
        // keep the timestamp .jpg name.
        int index = objectKey.lastIndexOf("/");
        if (index != -1 && !objectKey.endsWith("/")) {
            String temp = objectKey.substring(index + 1);
            if (temp.lastIndexOf(".") != -1 && !temp.endsWith(".")) {
                fileName = temp;
            }
        }

        UpPluginLog.logger().info(TAG + " download path parent = " + parent.getAbsolutePath() + " fileName = " + fileName);
        // Opening a FileOutputStream on an existing file truncates it. Downloads whose keys share
        // the same last segment therefore write to one file.
        return new File(parent, fileName);
    }

    /**
     * These three helpers return false for an empty or null path without touching the file system.
     */
    private boolean isDirectory(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isDirectory();
    }

    private boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * File.mkdirs also creates missing parents and returns false if the directory already existed.
     */
    private boolean mkdirs(String path) {
        return !TextUtils.isEmpty(path) && new File(path).mkdirs();
    }

    /**
     * Generic failure: UpBaseCode.FAILURE with code 900000, and msg carries the detail.
     */
    private UpBaseResult<String> createFailureResult(String msg) {
        return createResult(UpBaseCode.FAILURE, msg, "900000", "操作失败");
    }

    /**
     * Missing-argument failure: UpBaseCode.FAILURE with code 900003.
     */
    private UpBaseResult<String> createIllegalArgumentResult(String msg) {
        return createResult(UpBaseCode.FAILURE, msg, "900003", "非法参数错误");
    }


    /**
     * Progress is sent as SUCCESS with code 150001, so callers must use that code to tell it apart
     * from the final success. msg holds the progress JSON.
     */
    private UpBaseResult<String> createUploadResult(String msg) {
        return createResult(UpBaseCode.SUCCESS, msg, "150001", "进度");
    }
}
