/*
 * Fetches the boolean sub-nodes stored under a name and sends them to Flutter as a list of node
 * maps. The name is the whole call argument, and no order is read. The int and double sub-node
 * executors instead take a map with storageName and orderedType.
 */
package com.galdarix.uhome.uplus.flutter.plugin.storage.executor.impl;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.flutter.plugin.storage.StoragePluginLog;
import com.galdarix.uhome.uplus.flutter.plugin.storage.StorageUtil;
import com.galdarix.uhome.uplus.flutter.plugin.storage.executor.StoragePluginExecutor;
import com.galdarix.uhome.uplus.plugins.storage.UpStoragePlugin;
import com.galdarix.uhome.uplus.storage.node.UpBooleanNode;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;

import org.json.JSONException;

public class GetBooleanSubNode implements StoragePluginExecutor {

    @Override
    public void execute(MethodCall call, final MethodChannel.Result result) {
        try {
            // A plain string argument is required; a map argument fails the cast and ends in error
            // 900003.
            String key = (String) call.arguments;
            StoragePluginLog.logger().info("get boolean sub name = {}", key);
            UpStoragePlugin plugin = new UpStoragePlugin();
            plugin.getBooleanSubNodes(key, new UpBaseCallback<List<UpBooleanNode>>() {
              @Override
              public void onResult(UpBaseResult<List<UpBooleanNode>> upResult) {
                StoragePluginLog.logger().info("get boolean sub result = {}", upResult.toString());
                if(upResult.isSuccessful()){
                  try {
                    // convertListResult turns a null or empty list into an empty retData list, so
                    // having no sub-nodes still counts as success.
                    result.success(StorageUtil.convertListResult(upResult.getExtraData()));
                  } catch (JSONException e) {
                    StoragePluginLog.logger().error("get boolean sub error", e);
                    // Conversion failures get code 900004, which keeps them apart from argument
                    // errors (900003) and from the plugin's own error codes.
                    result.error("900004", "JSON\u8f6c\u6362\u9519\u8bef", e);
                  }
                }else{
                  result.error(upResult.getExtraCode(), upResult.getExtraInfo(), "");
                }
              }
            });
        } catch (Exception e) {
            StoragePluginLog.logger().error("get boolean sub error", e);
            result.error("900003", "\u975e\u6cd5\u53c2\u6570\u9519\u8bef", e);
        }
    }

}
