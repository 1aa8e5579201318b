/*
 * Contract through which a page-side plugin call passes a tagged string message to native code.
 */
package com.galdarix.uhome.uplus.plugins.message;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public interface UpMessageDelegate {

    /**
     * 页面通过调用插件，向native发送消息
     */
    void sendMessageToNative(String tag, String message, UpBaseCallback<String> callback);

}
