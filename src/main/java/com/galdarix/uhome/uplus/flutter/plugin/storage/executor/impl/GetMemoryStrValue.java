/*
 * Reads a string from the memory store for a Flutter method call. Unlike the persisted getters, it
 * takes its key and default from StorageUtil.getTempKey and getTempValue. It then calls
 * UpStoragePlugin.getMemoryString, which returns a JSONObject to the callback. A success is
 * answered with the converted value, a storage failure with the storage layer's code and info, and
 * an argument error with 900003.
 */
package com.galdarix.uhome.uplus.flutter.plugin.storage.executor.impl;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.flutter.plugin.storage.StoragePluginLog;
import com.galdarix.uhome.uplus.flutter.plugin.storage.StorageUtil;
import com.galdarix.uhome.uplus.flutter.plugin.storage.executor.StoragePluginExecutor;
import com.galdarix.uhome.uplus.plugins.storage.UpStoragePlugin;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;

public class GetMemoryStrValue implements StoragePluginExecutor {

    @Override
    public void execute(MethodCall call, final MethodChannel.Result result) {
        try {
            String name = StorageUtil.getTempKey(call);
            // A default that is not a String fails this cast and is answered with 900003, while a
            // null default passes the cast.
            String defalutValue = (String) StorageUtil.getTempValue(call);
            StoragePluginLog.logger().info("get memory str value name = {} default = {}", name, defalutValue);
            new UpStoragePlugin().getMemoryString(name, defalutValue, new UpBaseCallback<JSONObject>() {
                @Override
                public void onResult(UpBaseResult<JSONObject> baseResult) {
                    StoragePluginLog.logger().info("get memory str value result = {}", baseResult.toString());
                    if (baseResult.isSuccessful()) {
                        // The JSONObject is turned into its JSON text first, so convertResult is
                        // given a string rather than the object itself.
                        result.success(StorageUtil.convertResult(baseResult.getExtraData().toString()));
                    } else {
                        result.error(baseResult.getExtraCode(), baseResult.getExtraInfo(), "");
                    }
                }
            });
        } catch (Exception exception) {
            StoragePluginLog.logger().error("get memory str value error", exception);
            result.error("900003", "非法参数错误", exception);
        }
    }
}
