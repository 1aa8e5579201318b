/*
 * Fans out every prompt and result, after logging it, to each callback the holder contains,
 * starting with the one passed to the constructor; callbacks are invoked in getAll's iteration
 * order.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

public class UpResourceCallbackHolder extends UpResourceHolder<UpResourceCallback> implements UpResourceCallback {

    public UpResourceCallbackHolder(UpResourceCallback callbacks) {
        this.append(callbacks);
    }

    @Override
    public void onPrompt(UpResourcePrompter.PromptAction action) {
        UpResourceLog.logger().info("onPrompt: action={}", action);
        for(UpResourceCallback callback : getAll()) {
            callback.onPrompt(action);
        }
    }

    @Override
    public void onResult(UpResourceResult<UpResourceInfo> result) {
        UpResourceLog.logger().info("result={}", result);
        for(UpResourceCallback callback : getAll()) {
            callback.onResult(result);
        }
    }
}
