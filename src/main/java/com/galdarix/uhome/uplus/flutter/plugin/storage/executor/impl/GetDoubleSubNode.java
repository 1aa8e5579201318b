/*
 * Fetches the double sub-nodes under a name in ascending or descending order and returns them to
 * Flutter as node maps; getFloatSubNodes is routed here too. The arguments are a map of
 * storageName plus orderedType, where 0 means ascending and any other number means descending.
 */
package com.galdarix.uhome.uplus.flutter.plugin.storage.executor.impl;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.flutter.plugin.storage.StoragePluginLog;
import com.galdarix.uhome.uplus.flutter.plugin.storage.StorageUtil;
import com.galdarix.uhome.uplus.flutter.plugin.storage.executor.StoragePluginExecutor;
import com.galdarix.uhome.uplus.plugins.storage.UpStoragePlugin;
import com.galdarix.uhome.uplus.storage.UpOrderedType;
import com.galdarix.uhome.uplus.storage.node.UpDoubleNode;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;

import org.json.JSONException;

public class GetDoubleSubNode implements StoragePluginExecutor {

    @Override
    public void execute(MethodCall call, final MethodChannel.Result result) {
        try {
            String key = StorageUtil.getKey(call);
            // A missing orderedType throws NullPointerException inside getOrderType, and the catch
            // below reports it as 900003. For example, orderedType 1 gives DESC.
            UpOrderedType order = StorageUtil.getOrderType(call);
            // order is never null here, because getOrderType returns one of two constants.
            StoragePluginLog.logger().info("get double sub name = {} order = {}", key, order.name());
            UpStoragePlugin plugin = new UpStoragePlugin();
            plugin.getDoubleSubNodes(key, order, new UpBaseCallback<List<UpDoubleNode>>() {
              @Override
              public void onResult(UpBaseResult<List<UpDoubleNode>> upResult) {
                StoragePluginLog.logger().info("get double sub result = {}", upResult.toString());
                if(upResult.isSuccessful()){
                  try {
                    // Each node becomes a map of createTime, name, type, value and updateTime, and
                    // a null or empty list gives {"retData": []}.
                    result.success(StorageUtil.convertListResult(upResult.getExtraData()));
                  } catch (JSONException e) {
                    StoragePluginLog.logger().error("get double sub error", e);
                    // JSON conversion failures use 900004, separate from the argument error
                    // 900003.
                    result.error("900004", "JSON\u8f6c\u6362\u9519\u8bef", e);
                  }
                }else{
                  result.error(upResult.getExtraCode(), upResult.getExtraInfo(), "");
                }
              }
            });
        } catch (Exception e) {
            StoragePluginLog.logger().error("get double sub error", e);
            result.error("900003", "\u975e\u6cd5\u53c2\u6570\u9519\u8bef", e);
        }
    }

}
