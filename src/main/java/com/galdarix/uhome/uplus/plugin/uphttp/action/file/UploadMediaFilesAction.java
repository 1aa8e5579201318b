/*
 * Uploads a file like the base action and also streams percentage progress as change events.
 * getRequestBody creates a new PublishSubject and wraps the file in a ProgressRequestBody whose
 * callback pushes percentages into that subject. The subject's subscriber turns each new value
 * into an event on the ui scheduler and completes the subject at 100. The base class completes the
 * subject again when the request finishes or fails.
 */
package com.galdarix.uhome.uplus.plugin.uphttp.action.file;

import android.text.TextUtils;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.uphttp.UpHttpPluginManager;
import com.galdarix.uhome.uplus.plugin.uphttp.action.model.ProgressRequestBody;
import com.galdarix.uhome.uplus.plugin.uphttp.util.HttpPluginLogger;

import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadMediaFilesAction extends HttpUploadFileBaseAction {

    /**
     * Replaced on each getRequestBody call, so it always refers to the callback of the latest
     * request body.
     */
    public ProgressRequestBody.ProgressCallback progressCallback;
    public static final String ACTION = "uploadFileWithProgressForHTTP";

    public UploadMediaFilesAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    boolean checkArgument(JSONObject jsonObject) {
        String url = JsonUtil.optString(jsonObject, "url");
        String filePath = JsonUtil.optString(jsonObject, "filePath");
        String eventName = JsonUtil.optString(jsonObject, "eventName");
        return !UpBaseHelper.isBlank(url) && !UpBaseHelper.isBlank(filePath) && !UpBaseHelper.isBlank(eventName);
    }

    @Override
    protected RequestBody getRequestBody(MediaType contentType, File file) {
        initProgressSubject();
        progressCallback = (uploadId, progress, total) -> {
            // For example, 2048 of 8192 bytes gives 2048*100/8192 = 25; for an empty file the
            // body's read loop never runs, so this is not reached.
            int progressInt = (int) (progress * 100 / total);
            HttpPluginLogger.logger().info("uploadMediaFiles progressRequest progress=" + progressInt);
            progressSubject.onNext(progressInt);
        };
        // execute has already set uploadId at this point, so every progress callback carries the
        // current id.
        return new ProgressRequestBody(contentType, file, this.uploadId, progressCallback);
    }

    private void initProgressSubject() {
        progressSubject = PublishSubject.create();
        // distinct drops repeated percentages, because many 4096-byte chunks round to the same
        // value.
        progressSubject.distinct().sample(0, TimeUnit.MILLISECONDS)
                .observeOn(UpHttpPluginManager.getInstance().getScheduler().ui())
                .subscribe(
                        progress -> {
                            HttpPluginLogger.logger().info("实际进度上报 progress =" + progress);
                            invokeUploadResult(uploadId, progress);
                            // Completing at 100 ends the stream; the base class's later onComplete
                            // then has no effect on the terminated subject.
                            if (progress == 100) {
                                progressSubject.onComplete();
                            }
                        },
                        throwable -> HttpPluginLogger.logger().info("uploadMediaFiles progress exception={}", throwable));
    }

    private void invokeUploadResult(String uploadId, long progress) {
        JSONObject uploadData = new JSONObject();
        try {
            // The uploadId key is left out when empty; a JSONException is only logged, and the
            // event is still sent with whatever was added.
            if (!TextUtils.isEmpty(uploadId)) {
                uploadData.put("uploadId", uploadId);
            }
            uploadData.put("progress", progress);
        } catch (JSONException e) {
            HttpPluginLogger.logger().error("createUploadData exception:{}", e);
        }
        onChanged(createChangedData(getEventName(), uploadData));
    }

    @Override
    public OkHttpClient getRequestHttpClient() {
        // Uses the same transform switch as the base class, but picks the upload clients.
        if (transform) {
            return getUploadOkHttpClientDns();
        } else {
            return getUploadOkHttpClient();
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public boolean isListener() {
        return true;
    }
}
