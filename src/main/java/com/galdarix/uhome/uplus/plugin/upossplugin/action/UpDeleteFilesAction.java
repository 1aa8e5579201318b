/*
 * Handles the deleteFilesByOSS plugin action by deleting one object from an OSS bucket. execute
 * logs the arguments and calls deleteFiles, which validates bucketName and objectKey, fetches the
 * shared OSSClient from OSSManager and starts an asynchronous delete. The outcome goes back
 * through invokeResult. Code 000002 means bad input or a missing client, 000000 means success and
 * 000001 means the delete failed.
 */
package com.galdarix.uhome.uplus.plugin.upossplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upossplugin.log.UpOSSPluginLog;
import com.galdarix.uhome.uplus.plugin.upossplugin.manager.OSSManager;

import org.json.JSONObject;

public class UpDeleteFilesAction extends UpOSSAction {

    public static final String ACTION = "deleteFilesByOSS";

    public UpDeleteFilesAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject jsonParam, Activity activity) {
        super.execute(action, jsonParam, activity);
        UpOSSPluginLog.logger().debug("UpDeleteFilesAction execute argument is {}", jsonParam);
        deleteFiles(jsonParam);
    }

    public void deleteFiles(JSONObject data) {
        // Unlike the download action, both keys are read from the top level of the argument
        // object, not from a nested param object.
        String bucketName = optString(data, "bucketName");
        String objectKey = optString(data, "objectKey");

        // An empty or missing field fails the call with 000002 and puts the whole argument object
        // into the message.
        if (TextUtils.isEmpty(bucketName) || TextUtils.isEmpty(objectKey)) {
            invokeResult("000002", "参数错误(" + data + ")");
            return;
        }

        OSSClient ossClient = OSSManager.getInstance().getOSSClientProvider().getOSSClient();

        // A null client is reported as not initialized, and the method returns before any request
        // is built.
        if (ossClient == null) {
            invokeResult("000002", "阿里云未初始化");
            return;
        }

        DeleteObjectRequest deleteRequest = new DeleteObjectRequest(bucketName, objectKey);
        // The delete runs asynchronously, so deleteFiles returns before the outcome is known and
        // the result is sent later from one of these callbacks.
        ossClient.asyncDeleteObject(deleteRequest, new OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
            @Override
            public void onSuccess(DeleteObjectRequest request, DeleteObjectResult result) {
                UpOSSPluginLog.logger().info("deleteFiles success!");
                invokeResult("000000", "删除成功");
            }

            @Override
            public void onFailure(DeleteObjectRequest request, ClientException clientException, ServiceException serviceException) {
                UpOSSPluginLog.logger().info("deleteFiles fail!");

                // A service exception means the server answered with an error, so its error code
                // is appended to the failure message. Otherwise the failure is on the client side
                // and only a generic failure message is sent.
                if (serviceException != null) {
                    UpOSSPluginLog.logger().info("deleteFiles errorCode={},requestId={},hostId={},message={},rawMessage={}", serviceException.getErrorCode(),
                            serviceException.getRequestId(), serviceException.getHostId(), serviceException.getMessage(),
                            serviceException.getRawMessage());
                    invokeResult("000001", "删除失败: " + serviceException.getErrorCode());
                } else {
                    clientException.printStackTrace();
                    UpOSSPluginLog.logger().info("deleteFiles clientException={}", clientException);
                    invokeResult("000001", "删除失败");
                }
            }
        });
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
