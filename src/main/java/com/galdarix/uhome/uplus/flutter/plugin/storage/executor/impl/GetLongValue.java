/*
 * Reads a stored long for a Flutter method call. The key and default come from the call through
 * StorageUtil, and UpStoragePlugin.getLongValue answers through a callback. That callback replies
 * on the channel Result with the converted value, or with the storage layer's code and info when
 * the lookup fails. Problems with the arguments are answered with 900003.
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

public class GetLongValue implements StoragePluginExecutor {

    @Override
    public void execute(MethodCall call, final MethodChannel.Result result) {
        try {
            String name = StorageUtil.getKey(call);
            // The default passes through String.valueOf and parseLong so that both Integer and
            // Long arguments work, because the Flutter codec sends small whole numbers as Integer.
            // For example, Integer 42 becomes "42" and then 42L. A null default becomes the text
            // "null", which parseLong rejects with 900003.
            long defalutValue = Long.parseLong(String.valueOf((Object) StorageUtil.getDefalutValue(call)));
            StoragePluginLog.logger().info("get long value name = {} default = {}", name, Long.valueOf(defalutValue));
            new UpStoragePlugin().getLongValue(name, defalutValue, new UpBaseCallback<Long>() {
                @Override
                public void onResult(UpBaseResult<Long> baseResult) {
                    StoragePluginLog.logger().info("get long value result = {}", baseResult.toString());
                    if (baseResult.isSuccessful()) {
                        result.success(StorageUtil.convertResult(baseResult.getExtraData()));
                    } else {
                        result.error(baseResult.getExtraCode(), baseResult.getExtraInfo(), "");
                    }
                }
            });
        } catch (Exception exception) {
            StoragePluginLog.logger().error("get long value error", exception);
            result.error("900003", "非法参数错误", exception);
        }
    }
}
