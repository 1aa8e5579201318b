/*
 * Reads the long-valued child nodes under a key for a Flutter method call, in an order chosen by
 * the caller. The key and UpOrderedType come from the call, UpStoragePlugin.getLongSubNodes runs
 * with a callback, and StorageUtil.convertListResult turns the list of UpLongNode into the channel
 * reply. Errors take three paths: bad arguments give 900003, a JSON conversion failure gives
 * 900004, and a storage failure forwards the storage layer's code and info.
 */
package com.galdarix.uhome.uplus.flutter.plugin.storage.executor.impl;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.flutter.plugin.storage.StoragePluginLog;
import com.galdarix.uhome.uplus.flutter.plugin.storage.StorageUtil;
import com.galdarix.uhome.uplus.flutter.plugin.storage.executor.StoragePluginExecutor;
import com.galdarix.uhome.uplus.plugins.storage.UpStoragePlugin;
import com.galdarix.uhome.uplus.storage.UpOrderedType;
import com.galdarix.uhome.uplus.storage.node.UpLongNode;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;

import org.json.JSONException;

public class GetLongSubNode implements StoragePluginExecutor {

    @Override
    public void execute(MethodCall call, final MethodChannel.Result result) {
        try {
            String name = StorageUtil.getKey(call);
            UpOrderedType order = StorageUtil.getOrderType(call);
            // If getOrderType returns null, order.name() throws here, so the catch sends 900003
            // before any storage call is made.
            StoragePluginLog.logger().info("get long sub name = {} order = {}", name, order.name());
            new UpStoragePlugin().getLongSubNodes(name, order, new UpBaseCallback<List<UpLongNode>>() {
                @Override
                public void onResult(UpBaseResult<List<UpLongNode>> baseResult) {
                    StoragePluginLog.logger().info("get long sub result = {}", baseResult.toString());
                    if (baseResult.isSuccessful()) {
                        // convertListResult can throw JSONException, and catching it inside the
                        // callback turns it into a 900004 reply instead of letting it escape the
                        // callback.
                        try {
                            result.success(StorageUtil.convertListResult(baseResult.getExtraData()));
                        } catch (JSONException exception) {
                            StoragePluginLog.logger().error("get long sub error", exception);
                            result.error("900004", "JSON转换错误", exception);
                        }
                    } else {
                        result.error(baseResult.getExtraCode(), baseResult.getExtraInfo(), "");
                    }
                }
            });
        } catch (Exception exception) {
            StoragePluginLog.logger().error("get long sub error", exception);
            result.error("900003", "非法参数错误", exception);
        }
    }
}
