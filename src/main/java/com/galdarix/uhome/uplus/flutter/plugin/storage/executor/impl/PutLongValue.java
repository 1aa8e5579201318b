/*
 * Writes a long setting for a Flutter method call. The key and value come from StorageUtil.getKey
 * and getValue, UpStoragePlugin.putLongValue performs the write, and its callback answers the
 * channel Result. A success sends the storage layer's Boolean through convertResult, a failure
 * forwards the storage layer's code and info, and argument errors give 900003.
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

public class PutLongValue implements StoragePluginExecutor {

    @Override
    public void execute(MethodCall call, final MethodChannel.Result result) {
        try {
            String name = StorageUtil.getKey(call);
            // Going through the text form accepts both Integer and Long, which the Flutter codec
            // uses for small and large whole numbers. For example, Integer 7 becomes "7" and then
            // 7L. A Double such as 7.0 gives "7.0", which Long.valueOf rejects, and null gives
            // "null"; both end in 900003.
            long value = Long.valueOf(String.valueOf((Object) StorageUtil.getValue(call))).longValue();
            StoragePluginLog.logger().info("put long value name = {} value = {}", name, Long.valueOf(value));
            new UpStoragePlugin().putLongValue(name, value, new UpBaseCallback<Boolean>() {
                @Override
                public void onResult(UpBaseResult<Boolean> baseResult) {
                    StoragePluginLog.logger().info("put long value result = {}", baseResult.toString());
                    if (baseResult.isSuccessful()) {
                        result.success(StorageUtil.convertResult(baseResult.getExtraData()));
                    } else {
                        result.error(baseResult.getExtraCode(), baseResult.getExtraInfo(), "");
                    }
                }
            });
        } catch (Exception exception) {
            StoragePluginLog.logger().error("put long value error", exception);
            result.error("900003", "非法参数错误", exception);
        }
    }
}
