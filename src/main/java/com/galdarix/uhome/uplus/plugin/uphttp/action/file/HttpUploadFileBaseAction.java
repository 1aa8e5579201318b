/*
 * Uploads one local file as a multipart POST and reports the server's reply to the plugin caller.
 * execute validates the arguments with the subclass's checkArgument, strips path prefixes, checks
 * the file through the manager's FileDelegate, and then builds the request in getRequest, where
 * the overridable getRequestBody supplies the file part. The request runs inside an Observable
 * subscribed on the io scheduler, and the result or error is handled on the ui scheduler. execute
 * stores uploadId and transform on the instance before the request is built, and
 * getRequestHttpClient and subclasses read them afterwards.
 */
package com.galdarix.uhome.uplus.plugin.uphttp.action.file;

import com.galdarix.uhome.nebula.core.ResProvider;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.uphttp.UpHttpPluginManager;
import com.galdarix.uhome.uplus.plugin.uphttp.action.HttpPluginBaseAction;
import com.galdarix.uhome.uplus.plugin.uphttp.action.model.ResultModel;
import com.galdarix.uhome.uplus.plugin.uphttp.util.HttpPluginHelper;
import com.galdarix.uhome.uplus.plugin.uphttp.util.HttpPluginLogger;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 文件上传Action
 */
public abstract class HttpUploadFileBaseAction extends HttpPluginBaseAction {

    private static final String SYSTEM_PATH_PREFIX = "file://";
    private static final String VDN_PATH_PREFIX = ResProvider.LOCAL_VIRTUAL;
    /**
     * Set on every execute call before getRequest runs, so subclasses building the body see the
     * current value.
     */
    protected String uploadId;
    protected boolean transform;
    /**
     * Stays null unless a subclass creates it; this class only completes it.
     */
    protected PublishSubject<Integer> progressSubject;

    public HttpUploadFileBaseAction(PluginPlatform platform) {
        super(platform);
    }

    /**
     * Called once from getRequest; subclasses override it to wrap the file, for example to report
     * progress.
     */
    protected RequestBody getRequestBody(MediaType contentType, File file) {
        return RequestBody.create(contentType, file);
    }

    /**
     * 上传文件
     */
    @Override
    public void execute(JSONObject argument) throws Exception {
        String filePath = JsonUtil.optString(argument, "filePath");
        // An invalid call returns here, before any instance field is changed.
        if (!checkArgument(argument)) {
            invokeIllegalArgument(argument);
            return;
        }
        uploadId = argument.optString("uploadId");
        transform = JsonUtil.optBoolean(argument, "transform");

        // The virtual prefix is removed first, then the system prefix, wherever each appears in
        // the string.
        if (filePath.contains(VDN_PATH_PREFIX)) {
            filePath = filePath.replace(VDN_PATH_PREFIX, "");
        }

        if (filePath.contains(SYSTEM_PATH_PREFIX)) {
            filePath = filePath.replace(SYSTEM_PATH_PREFIX, "");
        }

        File file = new File(filePath);
        FileDelegate fileDelegate = UpHttpPluginManager.getInstance().getFileDelegate();
        // A missing path and a directory both end the call with a failure result rather than an
        // exception.
        if (!fileDelegate.exists(file) || !fileDelegate.isFile(file)) {
            HttpPluginLogger.logger().error("file is illegal filePath = " + filePath);
            invokeCommonFailed("文件不存在", new HashMap<>(), RET_DATA_DATA_STATUS_DEFAULT);
            return;
        }

        // A blank fileName falls back to the file's own name, which becomes the filename of the
        // multipart part.
        String fileName = JsonUtil.optString(argument, "fileName");
        if (UpBaseHelper.isBlank(fileName)) {
            fileName = file.getName();
        }

        String url = JsonUtil.optString(argument, "url");
        Request request = getRequest(argument, url, filePath, file, fileName);
        // The callback emits one ResultModel with the listener flag false and then completes; the
        // disposed check skips emission once the subscriber is gone.
        Observable<ResultModel> observable = Observable.create(emitter -> enqueueRequest(request, jsonObject -> {
            if (!emitter.isDisposed()) {
                emitter.onNext(new ResultModel(false, jsonObject));
                emitter.onComplete();
            }
        }, null));
        observable.subscribeOn(UpHttpPluginManager.getInstance().getScheduler().io())
                .observeOn(UpHttpPluginManager.getInstance().getScheduler().ui())
                .subscribe(resultModel -> {
                    // The progress stream ends before the final result is sent.
                    onProgressSubComplete();
                    onResult(resultModel.getResult());
                }, throwable -> {
                    HttpPluginLogger.logger().error("action:{},exception:{}", getAction(), throwable);
                    // A null throwable gets a fixed message; otherwise the throwable's own message
                    // is passed on unchanged.
                    String errorMsg = throwable == null ? "未知错误" : throwable.getMessage();
                    onProgressSubComplete();
                    invokeUnknownError(errorMsg);
                });
    }

    /**
     * 校验参数
     */
    abstract boolean checkArgument(JSONObject jsonObject);

    @Override
    public OkHttpClient getRequestHttpClient() {
        // transform selects the Dns variant of the client; UploadMediaFilesAction applies the same
        // switch to its upload clients.
        if (transform) {
            return getOkHttpClientDns();
        } else {
            return getOkHttpClient();
        }
    }

    /**
     * Builds a form multipart body with the file under the part name file, adds one text part per
     * entry of data, and copies the headers object onto the request; the MIME type is detected
     * from the already stripped path.
     */
    private Request getRequest(JSONObject jsonObject, String url, String filePath, File file, String fileName) {
        String mimeType = HttpPluginHelper.detectMimeType(filePath);
        MediaType contentType = MediaType.parse(mimeType);
        RequestBody fileBody = getRequestBody(contentType, file);

        //所有字段作为post的body
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, fileBody);

        JSONObject data = optJsonObject(jsonObject, "data");
        Map<String, String> dataMap = HttpPluginHelper.convertToMap(data);
        // A null or empty data map adds no parts, and a null value is sent as an empty string
        // instead of being skipped.
        if (dataMap != null && dataMap.size() != 0) {
            for (String key : dataMap.keySet()) {
                multipartBodyBuilder.addFormDataPart(key, dataMap.get(key) == null ? "" : dataMap.get(key));
            }
        }

        JSONObject headData = optJsonObject(jsonObject, "headers");
        Map<String, String> headers = HttpPluginHelper.convertToMap(headData);

        Request.Builder requestBuilder = new Request.Builder().url(url).post(multipartBodyBuilder.build());
        HttpPluginHelper.addHeaders(requestBuilder, headers);
        return requestBuilder.build();
    }

    /**
     * UploadFileAction never creates a subject, so for that action this does nothing.
     */
    private void onProgressSubComplete() {
        if (progressSubject != null) {
            HttpPluginLogger.logger().info("onProgressSubComplete------");
            progressSubject.onComplete();
        }
    }
}
