/*
 * Handles the downloadFilesByOSS action by downloading one OSS object into a download folder under
 * the app's external files directory, then reporting progress and the saved path back to the
 * caller. The constructor installs the stream, request and file providers into the OSSManager
 * singleton, which downloadFiles and createFile read later. downloadFiles validates the nested
 * param object and builds a GetObjectRequest whose progress listener feeds a PublishSubject. On
 * success it copies the response stream to a file. Progress reaches the caller as invokeChanged
 * events, and the final outcome goes through invokeResult.
 */
package com.galdarix.uhome.uplus.plugin.upossplugin.action;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upossplugin.log.UpOSSPluginLog;
import com.galdarix.uhome.uplus.plugin.upossplugin.manager.OSSManager;
import com.galdarix.uhome.uplus.plugin.upossplugin.provider.FileProvider;
import com.galdarix.uhome.uplus.plugin.upossplugin.provider.StreamProvider;
import com.galdarix.uhome.uplus.plugin.upossplugin.provider.impl.FileProviderImpl;
import com.galdarix.uhome.uplus.plugin.upossplugin.provider.impl.GetObjectRequestProviderImpl;
import com.galdarix.uhome.uplus.plugin.upossplugin.provider.impl.StreamProviderImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class UpDownloadFilesAction extends UpOSSAction {

    public static final String ACTION = "downloadFilesByOSS";

    /**
     * Subfolder under the external files directory that holds downloaded objects.
     */
    public static final String OSS_DOWNLOAD_DIR = "download";

    /**
     * The copy loop moves data in 64 KiB chunks.
     */
    private static final int DEFAULT_BUFFER_SIZE = 65536;

    public UpDownloadFilesAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
        //可插拔的提供者模块
        OSSManager.getInstance().setStreamProvider(new StreamProviderImpl());
        OSSManager.getInstance().setGetObjectRequestProvider(new GetObjectRequestProviderImpl());
        OSSManager.getInstance().setFileProvider(new FileProviderImpl());
    }

    @Override
    public void execute(String action, JSONObject jsonParam, Activity activity) {
        super.execute(action, jsonParam, activity);
        UpOSSPluginLog.logger().debug("UpDownloadFilesAction execute argument is {}", jsonParam);
        downloadFiles(jsonParam, activity);
    }

    /**
     * Requires bucketName, objectKey and uploadId. uploadId is used only to tag progress events
     * and log lines, so the caller can match them to this download.
     */
    public void downloadFiles(JSONObject args, Activity activity) {
        // Parameters sit under "param"; a missing "param" object is a parameter error.
        JSONObject data = args.optJSONObject("param");
        if (data == null) {
            invokeResult("000002", "参数错误(" + args + ")");
            return;
        }
        String uploadId = optString(data, "uploadId");
        String bucketName = optString(data, "bucketName");
        String objectKey = optString(data, "objectKey");

        // Any empty field fails the whole call with code 000002 and puts the full argument object
        // into the message.
        if (TextUtils.isEmpty(bucketName) || TextUtils.isEmpty(objectKey) || TextUtils.isEmpty(uploadId)) {
            invokeResult("000002", "参数错误(" + args + ")");
            return;
        }

        OSSClient ossClient = OSSManager.getInstance().getOSSClientProvider().getOSSClient();

        if (ossClient == null) {
            invokeResult("000002", "阿里云未初始化");
            return;
        }

        // Progress flows from the SDK listener into this subject. distinct drops repeated
        // percentages, and sample forwards at most the latest value every 500 ms. The value is
        // then delivered on the main thread, where invokeChanged sends it as a 150001 event.
        PublishSubject<Integer> subject = PublishSubject.create();
        subject.distinct()
                .sample(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(progress -> {
                    JSONObject result = createUploadData(uploadId, progress);
                    UpOSSPluginLog.logger().info("uploadFiles result={}", result);
                    invokeChanged("150001", "下载进度", result);
                    // Once 100 has been emitted, the subject is completed so no further progress
                    // events are sent.
                    if (progress == 100) {
                        subject.onComplete();
                    }
                });
        GetObjectRequest getObjectRequest = OSSManager.getInstance().getGetObjectRequestProvider().provideGetObjectRequest(bucketName, objectKey);

        // 设置下载进度回调
        getObjectRequest.setProgressListener((request, currentSize, totalSize) -> {
            // Multiplying by 100 before dividing keeps the percentage in long arithmetic, so 512
            // of 2048 bytes gives 51200 / 2048 = 25.
            int progress = (int) (100 * currentSize / totalSize);
            UpOSSPluginLog.logger().info("downloadFiles, uploadId={} progress={}", uploadId, progress);
            subject.onNext(progress);
        });

        ossClient.asyncGetObject(getObjectRequest, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // 请求成功
                UpOSSPluginLog.logger().info("downloadFiles DownloadSuccess,uploadId={}", uploadId);
                // The file goes under the application context's external files directory, and
                // createFile first makes the download folder if it is missing.
                Context context = activity.getApplicationContext();
                File file = createFile(context, objectKey);
                InputStream inputStream = result.getObjectContent();
                StreamProvider streamProvider = OSSManager.getInstance().getStreamProvider();
                // The outer try owns the raw file stream and the inner try owns the buffered
                // wrappers, which close in reverse order. Any IOException from opening, copying or
                // closing lands in the catch below.
                try (
                        OutputStream outputStream = streamProvider.openOutputStream(file)
                ) {
                    try (
                            BufferedInputStream bufferInputStream = streamProvider.createBufferedInputStream(inputStream);
                            BufferedOutputStream bufferOutputStream = streamProvider.createBufferedOutputStream(outputStream)
                    ) {
                        // 把文件流保存到文件
                        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
                        int len;
                        // read returns -1 at the end of the object stream. Each pass writes only
                        // len bytes, so a short final read copies no stale buffer data.
                        while ((len = bufferInputStream.read(buffer)) != -1) {
                            bufferOutputStream.write(buffer, 0, len);
                        }
                        bufferOutputStream.flush();
                        // 创建返回数据对象
                        JSONObject resultData = createOSSDownloadData(file.getAbsolutePath());

                        // Success is reported only after the buffered data is flushed, with the
                        // file's absolute path as filePath.
                        invokeResult("000000", "下载成功", resultData);
                    }
                } catch (IOException e) {
                    // Completing the subject stops progress events once saving has failed, before
                    // the failure result is sent.
                    subject.onComplete();
                    invokeResult("000001", "下载失败, 文件保存异常");
                    UpOSSPluginLog.logger().info("downloadFiles, uploadId={}, 文件保存异常 exception={}", uploadId, e);
                }
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                UpOSSPluginLog.logger().info("downloadFiles DownloadFailure,uploadId={}", uploadId);
                // Progress events are stopped before any failure is reported.
                subject.onComplete();
                if (serviceException != null) {
                    // 服务异常
                    UpOSSPluginLog.logger().info("downloadFiles requestId={},hostId={},message={},rawMessage={}", serviceException.getRequestId(),
                            serviceException.getHostId(), serviceException.getMessage(),
                            serviceException.getRawMessage());
                    // A server-side error adds its error code to the message. The return keeps the
                    // generic client-failure result from also being sent.
                    invokeResult("000001", "下载失败: " + serviceException.getErrorCode());
                    return;
                }
                UpOSSPluginLog.logger().info("downloadFiles clientException={}", clientException);
                invokeResult("000001", "下载失败");
            }
        });
    }

    /**
     * Builds an object shaped as {eventName, eventData: {uploadId, progress}}. A JSONException is
     * only logged, so the returned object may be partly filled.
     */
    private JSONObject createUploadData(String uploadId, int progress) {
        JSONObject result = new JSONObject();
        JSONObject data = new JSONObject();

        try {
            result.put("eventName", getEventName());
            data.put("uploadId", uploadId);
            data.put("progress", progress);
            result.put("eventData", data);
        } catch (JSONException e) {
            UpOSSPluginLog.logger().error(e.getMessage(), e);
        }

        return result;
    }

    /**
     * Returns a File inside externalFilesDir/download. The name is the object key's last path
     * segment when that segment has an extension; otherwise it is the current time in milliseconds
     * plus .jpg.
     */
    private File createFile(Context context, String objectKey) {

        File file;
        FileProvider fileProvider = OSSManager.getInstance().getFileProvider();
        String path = fileProvider.getExternalFilesDir(context).getAbsolutePath();
        String fileName = System.currentTimeMillis() + ".jpg";
        String parent = path + File.separator + OSS_DOWNLOAD_DIR;
        // 创建download文件夹
        file = fileProvider.createFile(parent);
        // The mkdirs result is only logged, not checked.
        if (!file.exists() || !file.isDirectory()) {
            boolean mkdirs = file.mkdirs();
            UpOSSPluginLog.logger().info("创建文件夹 {}: {}", mkdirs, parent);
        }
        // 判断是否存在文件名 例如 img/9133658/xxxxxx.jpg
        int lastSlashIndex = objectKey.lastIndexOf("/");
        // For img/9133658/photo.png the name becomes photo.png. Keys such as img/, img/noext,
        // img/name. and photo.png, which has no slash, all keep the timestamp name.
        if (lastSlashIndex != -1 && !objectKey.endsWith("/")) {
            String subFileName = objectKey.substring(lastSlashIndex + 1);
            if (subFileName.lastIndexOf(".") != -1 && !subFileName.endsWith(".")) {
                fileName = subFileName;
            }
        }
        UpOSSPluginLog.logger().info("download path parent = " + parent + " fileName = " + fileName);
        // 创建文件夹内的文件
        file = fileProvider.createFile(parent, fileName);
        return file;
    }

    /**
     * Wraps the saved path as {filePath: path}; a JSONException is only logged and leaves the
     * object empty.
     */
    private JSONObject createOSSDownloadData(String path) {
        JSONObject resultData = new JSONObject();
        try {
            resultData.put("filePath", path);
        } catch (JSONException e) {
            UpOSSPluginLog.logger().error(e.getMessage(), e);
        }
        return resultData;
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
