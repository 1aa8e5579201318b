/*
 * Uploads one local file to an OSS bucket for a plugin call, streaming throttled progress events
 * and then reporting a single final result. uploadFiles reads the "param" object, strips path
 * prefixes, validates every field and fetches the shared client from OSSManager; a failure at any
 * of these steps ends with a result and no upload. Progress from the request callback goes through
 * a PublishSubject to invokeChanged on the main thread. On success it presigns a URL with the
 * given expiration and returns it with the ETag and callback body; on failure it completes the
 * subject and returns a failed result.
 */
package com.galdarix.uhome.uplus.plugin.upossplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.galdarix.uhome.nebula.core.ResProvider;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upossplugin.log.UpOSSPluginLog;
import com.galdarix.uhome.uplus.plugin.upossplugin.manager.OSSManager;
import com.galdarix.uhome.uplus.plugin.upossplugin.provider.impl.PutObjectRequestProviderImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import static com.galdarix.uhome.uplus.plugin.upossplugin.bean.OSSResult.Code.FAILED_CODE;
import static com.galdarix.uhome.uplus.plugin.upossplugin.bean.OSSResult.Code.PARAMS_ERROR_CODE;
import static com.galdarix.uhome.uplus.plugin.upossplugin.bean.OSSResult.Code.PROGRESS_CODE;
import static com.galdarix.uhome.uplus.plugin.upossplugin.bean.OSSResult.Code.SUCCESS_CODE;
import static com.galdarix.uhome.uplus.plugin.upossplugin.bean.OSSResult.Info.PARAMS_ERROR;
import static com.galdarix.uhome.uplus.plugin.upossplugin.bean.OSSResult.Info.UNINITIALIZED;
import static com.galdarix.uhome.uplus.plugin.upossplugin.bean.OSSResult.Info.UPLOAD_FAILED;
import static com.galdarix.uhome.uplus.plugin.upossplugin.bean.OSSResult.Info.UPLOAD_PROGRESS;
import static com.galdarix.uhome.uplus.plugin.upossplugin.bean.OSSResult.Info.UPLOAD_SUCCEEDED;

public class UpUploadFilesAction extends UpOSSAction {
    public static final String ACTION = "uploadFilesByOSS";

    public UpUploadFilesAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
        // Each construction replaces the provider held by the OSSManager singleton, so later
        // providePutObjectRequest calls use whichever provider was set last.
        OSSManager.getInstance().setPutObjectRequestProvider(new PutObjectRequestProviderImpl());
    }

    @Override
    public void execute(String action, JSONObject argument, Activity activity) {
        super.execute(action, argument, activity);
        UpOSSPluginLog.logger().debug("UpUploadFilesAction execute argument is {}", argument);

        uploadFiles(argument);
    }

    public void uploadFiles(JSONObject arguments) {
        // optJSONObject gives null when "param" is absent or is not an object, and both cases are
        // answered with a params error that echoes the whole argument.
        JSONObject param = arguments.optJSONObject("param");
        if (param == null) {
            invokeResult(PARAMS_ERROR_CODE, PARAMS_ERROR + "(" + arguments + ")");
            return;
        }

        String uploadId = optString(param, "uploadId");
        String bucketName = optString(param, "bucketName");
        String objectKey = optString(param, "objectKey");
        String filePath = optString(param, "filePath");
        // 去掉虚拟路径前缀
        if (filePath != null && filePath.contains(ResProvider.LOCAL_VIRTUAL)) {
            filePath = filePath.replace(ResProvider.LOCAL_VIRTUAL, "");
        }
        // 去掉file://前缀
        if (filePath != null && filePath.contains("file://")) {
            filePath = filePath.replace("file://", "");
        }
        // 过期时间
        long expiration = param.optLong("expiration", 0);

        // A missing expiration defaults to 0, which validation rejects, so callers must send a
        // positive value; the same number is later passed to the URL presigning.
        if (!checkOSSUploadParams(uploadId, bucketName, objectKey, filePath, expiration)) {
            invokeResult(PARAMS_ERROR_CODE, PARAMS_ERROR + "(" + arguments + ")");
            return;
        }

        OSSClient ossClient = OSSManager.getInstance().getOSSClientProvider().getOSSClient();
        // A null client means OSSManager has not been set up yet, reported as UNINITIALIZED under
        // the params error code.
        if (ossClient == null) {
            invokeResult(PARAMS_ERROR_CODE, UNINITIALIZED);
            return;
        }

        // The subject carries percent values from the SDK callback to the UI: distinct lets each
        // percent through at most once per upload, and sample forwards only the latest value in
        // each 500 ms window, so 37, 38 and 41 arriving in one window deliver just 41.
        PublishSubject<Integer> publishSubject = PublishSubject.create();
        // 节流
        publishSubject
                .distinct()
                .sample(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(progress -> {
                    JSONObject jsonObject = createUploadData(uploadId, progress);
                    UpOSSPluginLog.logger().info("uploadFiles result={}", jsonObject);
                    invokeChanged(PROGRESS_CODE, UPLOAD_PROGRESS, jsonObject);
                    // Completing at 100 ends the stream, so any progress callbacks after that are
                    // ignored.
                    if (progress == 100) {
                        publishSubject.onComplete();
                    }
                });

        PutObjectRequest putObjectRequest = OSSManager.getInstance().getPutObjectRequestProvider().providePutObjectRequest(bucketName, objectKey, filePath);
        // 异步上传时可以设置进度回调
        putObjectRequest.setProgressCallback((request, currentSize, totalSize) -> {
            // The multiplication happens in long before the division, so large files do not
            // overflow; 512 of 2048 bytes gives 25, and the cast truncates, so 999 of 1000 gives
            // 99.
            int progress = (int) (currentSize * 100 / totalSize);
            UpOSSPluginLog.logger().info("uploadFiles uploadId={} progress={}", uploadId, progress);
            publishSubject.onNext(progress);
        });
        ossClient.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                UpOSSPluginLog.logger().info(arguments.toString());
                String url = "";
                try {
                    // If presigning throws, the URL stays empty and success is still reported with
                    // the ETag and callback body.
                    url = ossClient.presignConstrainedObjectURL(bucketName, objectKey, expiration);
                } catch (ClientException e) {
                    UpOSSPluginLog.logger().info("uploadFiles 获取文件url异常={}", e);
                }
                JSONObject data = createOSSUploadData(url, result.getETag(), result.getServerCallbackReturnBody());
                invokeResult(SUCCESS_CODE, UPLOAD_SUCCEEDED, data);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                UpOSSPluginLog.logger().info("uploadFiles UploadFailure, params={}", arguments.toString());
                // Completing the subject here stops any progress events from reaching the UI after
                // a failure.
                publishSubject.onComplete();
                // A non-null serviceException means the server answered with an error, and its
                // code is appended to the message; otherwise the failure was local and only the
                // generic UPLOAD_FAILED text is returned.
                if (serviceException != null) {
                    // 服务异常
                    UpOSSPluginLog.logger().info("uploadFiles requestId={},hostId={},message={},rawMessage={}", serviceException.getRequestId(),
                            serviceException.getHostId(), serviceException.getMessage(), serviceException.getRawMessage());
                    invokeResult(FAILED_CODE, UPLOAD_FAILED + ": " + serviceException.getErrorCode());
                } else {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                    UpOSSPluginLog.logger().info("uploadFiles exception={}", clientException);
                    invokeResult(FAILED_CODE, UPLOAD_FAILED);
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, logging which field was at fault;
     * null and empty strings both fail, and expiration must be above zero.
     */
    private boolean checkOSSUploadParams(String uploadId, String bucketName, String objectKey, String filePath, long expiration) {
        if (TextUtils.isEmpty(uploadId)) {
            UpOSSPluginLog.logger().info("uploadFiles uploadId = \"\"");
            return false;
        }

        if (TextUtils.isEmpty(bucketName)) {
            UpOSSPluginLog.logger().info("uploadFiles bucketName = \"\"");
            return false;
        }

        if (TextUtils.isEmpty(objectKey)) {
            UpOSSPluginLog.logger().info("uploadFiles objectKey = \"\"");
            return false;
        }

        if (TextUtils.isEmpty(filePath)) {
            UpOSSPluginLog.logger().info("uploadFiles filePath = \"\"");
            return false;
        }

        if (expiration <= 0) {
            UpOSSPluginLog.logger().info("uploadFiles expiration = {}", expiration);
            return false;
        }

        return true;
    }

    /**
     * Builds the progress event as {"eventName": ..., "eventData": {"uploadId", "progress"}}; a
     * JSONException is logged and a partly filled object is still returned.
     */
    private JSONObject createUploadData(String uploadId, int progress) {
        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            jsonObject.put("eventName", getEventName());
            data.put("uploadId", uploadId);
            data.put("progress", progress);
            jsonObject.put("eventData", data);
        } catch (JSONException e) {
            UpOSSPluginLog.logger().error(e.getMessage(), e);
        }
        return jsonObject;
    }

    /**
     * org.json put with a null value removes the key, so a null ETag or callback body is left out
     * of the payload instead of being sent as null.
     */
    private JSONObject createOSSUploadData(String url, String eTag, String serverReturnJsonString) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eTag", eTag);
            jsonObject.put("serverReturnJsonString", serverReturnJsonString);
            jsonObject.put("url", url);
        } catch (JSONException e) {
            UpOSSPluginLog.logger().error(e.getMessage(), e);
        }
        return jsonObject;
    }

    @Override
    public boolean isListener() {
        return true;
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
