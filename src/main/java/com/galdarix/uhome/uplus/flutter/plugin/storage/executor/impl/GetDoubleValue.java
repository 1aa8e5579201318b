/*
 * Reads a stored double by name with a caller-supplied default and returns it under retData;
 * getFloatValue is routed here too. The arguments are a map with storageName and storageValue.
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

public class GetDoubleValue implements StoragePluginExecutor {

    @Override
    public void execute(MethodCall call, final MethodChannel.Result result) {
        try {
            String key = StorageUtil.getKey(call);
            // The default must arrive as a Double. An Integer, such as 1 sent instead of 1.0,
            // fails the cast, and a missing default fails the unboxing; both end as 900003.
            double value = StorageUtil.getDefalutValue(call);
            StoragePluginLog.logger().info("get double value name = {} default = {}", key, value);
            UpStoragePlugin plugin = new UpStoragePlugin();
            plugin.getDoubleValue(key, value, new UpBaseCallback<Double>() {
              @Override
              public void onResult(UpBaseResult<Double> upResult) {
                StoragePluginLog.logger().info("get double value result = {}", upResult.toString());
                if(upResult.isSuccessful()){
                  // The value comes from the plugin's extra data and is not converted again here.
                  result.success(StorageUtil.convertResult(upResult.getExtraData()));
                }else{
                  // Plugin failures forward the plugin's own code and message, with empty details.
                  result.error(upResult.getExtraCode(), upResult.getExtraInfo(), "");
                }
              }
            });
        } catch (Exception e) {
            StoragePluginLog.logger().error("get double value error", e);
            result.error("900003", "\u975e\u6cd5\u53c2\u6570\u9519\u8bef", e);
        }
    }

}
