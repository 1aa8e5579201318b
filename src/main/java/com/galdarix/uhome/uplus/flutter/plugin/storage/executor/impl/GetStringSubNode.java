/*
 * Reads the string child nodes under a key for a Flutter method call. The whole call argument is
 * the key, UpStoragePlugin.getStringSubNodes runs with no ordering, and
 * StorageUtil.convertListResult turns the list of UpStringNode into the channel reply. Bad
 * arguments get 900003, a JSON conversion failure gets 900004, and a storage failure forwards the
 * storage layer's code and info.
 */
package com.galdarix.uhome.uplus.flutter.plugin.storage.executor.impl;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.flutter.plugin.storage.StoragePluginLog;
import com.galdarix.uhome.uplus.flutter.plugin.storage.StorageUtil;
import com.galdarix.uhome.uplus.flutter.plugin.storage.executor.StoragePluginExecutor;
import com.galdarix.uhome.uplus.plugins.storage.UpStoragePlugin;
import com.galdarix.uhome.uplus.storage.node.UpStringNode;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;

import org.json.JSONException;

public class GetStringSubNode implements StoragePluginExecutor {

    @Override
    public void execute(MethodCall call, final MethodChannel.Result result) {
        try {
            // This reader does not go through StorageUtil.getKey: the call argument itself must be
            // the key string, so a map argument fails this cast and gives 900003.
            String name = (String) call.arguments;
            StoragePluginLog.logger().info("get string sub name = {}", name);
            new UpStoragePlugin().getStringSubNodes(name, new UpBaseCallback<List<UpStringNode>>() {
                @Override
                public void onResult(UpBaseResult<List<UpStringNode>> baseResult) {
                    StoragePluginLog.logger().info("get string sub result = {}", baseResult.toString());
                    if (baseResult.isSuccessful()) {
                        try {
                            // A JSONException thrown while converting the node list is caught just
                            // below and answered with 900004.
                            result.success(StorageUtil.convertListResult(baseResult.getExtraData()));
                        } catch (JSONException exception) {
                            StoragePluginLog.logger().error("get string sub error", exception);
                            result.error("900004", "JSON转换错误", exception);
                        }
                    } else {
                        result.error(baseResult.getExtraCode(), baseResult.getExtraInfo(), "");
                    }
                }
            });
        } catch (Exception exception) {
            StoragePluginLog.logger().error("get string sub error", exception);
            result.error("900003", "非法参数错误", exception);
        }
    }
}
