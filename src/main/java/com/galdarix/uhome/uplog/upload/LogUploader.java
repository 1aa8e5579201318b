/*
 * Sends one log file to the upload service with app and device details as request headers, and
 * reports progress and the outcome to an UpLoadCallback. getInstance swaps the provider on one
 * shared instance. uploadFile builds the headers from that provider and hands the file to
 * RetrofitClient, and an anonymous FileUploadObserver parses the JSON reply. A reply with code 0
 * deletes the local file before onSuccess, while any other reply, an unreadable body or a
 * transport error goes to onFailed.
 */
package com.galdarix.uhome.uplog.upload;

import android.os.Build;

import com.google.gson.Gson;
import com.galdarix.uhome.uplog.core.UpLogLogger;
import com.galdarix.uhome.uplog.core.callback.UpLoadCallback;
import com.galdarix.uhome.uplog.core.define.UpLogEnvDef;
import com.galdarix.uhome.uplog.upload.helper.AppInfoProvider;
import com.galdarix.uhome.uplog.upload.helper.FileUploadObserver;
import com.galdarix.uhome.uplog.upload.model.QueryKey;
import com.galdarix.uhome.uplog.upload.model.ResponseBean;
import com.galdarix.uhome.uplog.upload.retrofit.RetrofitClient;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.ResponseBody;

public class LogUploader {

    private static final String EMPTY_STR = "";
    /**
     * Replaced on every getInstance call, so the headers and the environment come from the
     * provider given most recently.
     */
    private AppInfoProvider appInfoProvider;
    /**
     * Used when getInstance receives null: it reports the YS environment, empty strings and
     * version code 0, so buildHeaderParam always has non-null values to put in the headers.
     */
    private static final AppInfoProvider NULL_SAFE_PROVIDER = new AppInfoProvider() {
        @Override
        public UpLogEnvDef getLogEnv() {
            return UpLogEnvDef.YS;
        }

        @Override
        public String getAppId() {
            return EMPTY_STR;
        }

        @Override
        public String getClientId() {
            return EMPTY_STR;
        }

        @Override
        public String getUpmAppId() {
            return EMPTY_STR;
        }

        @Override
        public int getVersionCode() {
            return 0;
        }

        @Override
        public String getVersionName() {
            return EMPTY_STR;
        }
    };

    /**
     * The provider is assigned before returning, so an uploadFile call chained on the result reads
     * the provider just passed.
     */
    static LogUploader getInstance(AppInfoProvider appInfoProvider) {
        Singleton.INSTANCE.appInfoProvider = (appInfoProvider == null) ?
                NULL_SAFE_PROVIDER : appInfoProvider;
        return Singleton.INSTANCE;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, on first use of this class, and class
     * initialization makes that creation thread-safe.
     */
    private static class Singleton {
        private static final LogUploader INSTANCE = new LogUploader();
    }

    /**
     * Every entry becomes a request header, so a provider must not return null strings, because
     * Retrofit rejects null header values. For example, manufacturer M and model X1 on Android 13
     * yield modelInfo "M X1" and systemInfo "Android 13".
     */
    private HashMap<String, Object> buildHeaderParam(String fileName) {
        HashMap<String, Object> map = new HashMap<>(0);
        map.put(QueryKey.filename, fileName);
        map.put(QueryKey.appId, appInfoProvider.getAppId());
        map.put(QueryKey.clientId, appInfoProvider.getClientId());
        map.put(QueryKey.appVersion, appInfoProvider.getVersionName());
        map.put(QueryKey.buildId, appInfoProvider.getVersionCode());
        map.put(QueryKey.upmAppId, appInfoProvider.getUpmAppId());
        // Milliseconds since the epoch, taken when the headers are built rather than when the
        // request is sent.
        map.put(QueryKey.timestamp, System.currentTimeMillis());
        map.put(QueryKey.systemInfo, "Android " + Build.VERSION.RELEASE);
        map.put(QueryKey.modelInfo, Build.MANUFACTURER + " " + Build.MODEL);
        return map;
    }

    void uploadFile(final File file, final UpLoadCallback callback) {
        // 上传参数放在请求头中，文件以 MultipartBody.FORM 形式作为请求体
        HashMap<String, Object> headerMap = buildHeaderParam(file.getName());
        // The environment only matters the first time RetrofitClient is created; later calls reuse
        // the client built for that first environment.
        RetrofitClient.getInstance(appInfoProvider.getLogEnv())
                .uploadFile(headerMap, file, new FileUploadObserver<ResponseBody>() {
                    @Override
                    public void onProgress(int progress) {
                        // Progress runs on the thread that writes the request body, not on the
                        // main thread, because observeOn only moves the result signals.
                        if (callback != null) {
                            callback.progress(progress);
                        }
                    }

                    @Override
                    public void onUploadSuccess(ResponseBody responseBody) {
                        // A null body ends here with neither onSuccess nor onFailed.
                        if (responseBody == null) {
                            return;
                        }
                        try {
                            // string() consumes the body, so it is read once and the same text is
                            // used for logging and for parsing.
                            String response = responseBody.string();
                            UpLogLogger.logger()
                                    .info("uploadFile, onUploadSuccess, file:{}, responseBody:{}",
                                            file.getName(), response);
                            Gson gson = new Gson();
                            ResponseBean responses = gson.fromJson(response, ResponseBean.class);
                            // A parsed code of 0 is the only success: it deletes the file and
                            // calls onSuccess. A code of 1 keeps the file and reports the bean's
                            // toString as the failure.
                            if (responses != null && responses.getCode() == 0) {
                                deleteZipFile(file);
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailed(new Throwable((responses == null) ?
                                            "ResponseBean == null" : responses.toString()));
                                }
                            }
                        } catch (IOException e) {
                            // Only an IOException from reading the body is caught here, and the
                            // file is kept.
                            if (callback != null) {
                                callback.onFailed(new Throwable(e.toString()));
                            }
                            e.printStackTrace();
                        }
                    }

                    // HTTP错误时调用这个方法(404,500等) onError方法中调用
                    @Override
                    public void onUploadFail(Throwable e) {
                        // Besides HTTP status errors, network failures and timeouts also arrive
                        // here through onError, and the file is kept.
                        UpLogLogger.logger().info("uploadFile, onUploadFail, file:{}, reason:{}",
                                file.getName(), e.toString());
                        if (callback != null) {
                            callback.onFailed(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // RxJava ends a stream with either onError or onComplete, so this runs
                        // only after a response reached onUploadSuccess, never after onUploadFail.
                        UpLogLogger.logger()
                                .info("uploadFile, onComplete. file:{}", file.getName());
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }

    /**
     * Called only for a code 0 reply; a failed delete is logged but not reported to the callback.
     */
    private void deleteZipFile(File zipFile) {
        if (zipFile.exists()) {
            boolean result = zipFile.delete();
            UpLogLogger.logger().info("onUploadSuccess, delete file:{}, delete result:{} ",
                    zipFile.getName(), result);
        }
    }
}
