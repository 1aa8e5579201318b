package com.galdarix.uhome.uplus.flutter.plugin.storage.executor.impl;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.flutter.plugin.storage.StoragePluginLog;
import com.galdarix.uhome.uplus.flutter.plugin.storage.StorageUtil;
import com.galdarix.uhome.uplus.flutter.plugin.storage.executor.StoragePluginExecutor;
import com.galdarix.uhome.uplus.plugins.storage.UpStoragePlugin;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Reads a stored boolean by name, falling back to a default sent from Dart, and returns it under
 * retData. The arguments arrive as a map with storageName and storageValue.
 */
public class GetBooleanValue implements StoragePluginExecutor {

    @Override
    public void execute(MethodCall call, final MethodChannel.Result result) {
        try {
            String key = StorageUtil.getKey(call);
            // Assigning to a primitive boolean has two failure cases: a missing default throws
            // NullPointerException and a non-boolean throws ClassCastException. Both land in the
            // catch as 900003.
            boolean value = StorageUtil.getDefalutValue(call);
            StoragePluginLog.logger().info("get boolean value name = {} default = {}", key, value);
            UpStoragePlugin plugin = new UpStoragePlugin();
            plugin.getBooleanValue(key, value, new UpBaseCallback<Boolean>() {
              @Override
              public void onResult(UpBaseResult<Boolean> upResult) {
                StoragePluginLog.logger().info("get boolean value result = {}", upResult.toString());
                if(upResult.isSuccessful()){
                  // The plugin's value is passed through unchanged, and Dart reads it from the
                  // retData entry.
                  result.success(StorageUtil.convertResult(upResult.getExtraData()));
                }else{
                  result.error(upResult.getExtraCode(), upResult.getExtraInfo(), "");
                }
              }
            });
        } catch (Exception e) {
            StoragePluginLog.logger().error("get bollean value error", e);
            // Any exception before or during the plugin call is reported as 900003, with the
            // exception as details.
            result.error("900003", "\u975e\u6cd5\u53c2\u6570\u9519\u8bef", e);
        }
    }

}
