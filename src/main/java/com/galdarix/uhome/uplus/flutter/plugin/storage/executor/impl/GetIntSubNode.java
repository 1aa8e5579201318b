/*
 * Fetches the integer sub-nodes under a name in the requested order and sends them to Flutter as a
 * list of node maps. It takes the same map argument of storageName and orderedType as
 * GetDoubleSubNode, and differs from it only in the plugin call and the node type.
 */
package com.galdarix.uhome.uplus.flutter.plugin.storage.executor.impl;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.flutter.plugin.storage.StoragePluginLog;
import com.galdarix.uhome.uplus.flutter.plugin.storage.StorageUtil;
import com.galdarix.uhome.uplus.flutter.plugin.storage.executor.StoragePluginExecutor;
import com.galdarix.uhome.uplus.plugins.storage.UpStoragePlugin;
import com.galdarix.uhome.uplus.storage.UpOrderedType;
import com.galdarix.uhome.uplus.storage.node.UpIntegerNode;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;

import org.json.JSONException;

public class GetIntSubNode implements StoragePluginExecutor {

    @Override
    public void execute(MethodCall call, final MethodChannel.Result result) {
        try {
            String key = StorageUtil.getKey(call);
            // orderedType 0 gives ASC and, for example, 2 gives DESC. Leaving orderedType out
            // throws NullPointerException, which is reported below as 900003.
            UpOrderedType order = StorageUtil.getOrderType(call);
            StoragePluginLog.logger().info("get int sub name = {} order = {}", key, order.name());
            UpStoragePlugin plugin = new UpStoragePlugin();
            // getIntSubNodes is called once per execute on a new plugin instance, and the Flutter
            // result is answered only from inside the callback.
            plugin.getIntSubNodes(key, order, new UpBaseCallback<List<UpIntegerNode>>() {
              @Override
              public void onResult(UpBaseResult<List<UpIntegerNode>> upResult) {
                StoragePluginLog.logger().info("get int sub result = {}", upResult.toString());
                if(upResult.isSuccessful()){
                  try {
                    // An empty or null node list still succeeds with {"retData": []}.
                    result.success(StorageUtil.convertListResult(upResult.getExtraData()));
                  } catch (JSONException e) {
                    StoragePluginLog.logger().error("get int sub error", e);
                    // Conversion errors use 900004 rather than the argument error code 900003.
                    result.error("900004", "JSON\u8f6c\u6362\u9519\u8bef", e);
                  }
                }else{
                  result.error(upResult.getExtraCode(), upResult.getExtraInfo(), "");
                }
              }
            });
        } catch (Exception e) {
            StoragePluginLog.logger().error("get int sub error", e);
            result.error("900003", "\u975e\u6cd5\u53c2\u6570\u9519\u8bef", e);
        }
    }

}
