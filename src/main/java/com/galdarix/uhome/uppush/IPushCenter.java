/*
 * Declares the push operations PushCenter implements: setup, registering or unregistering the
 * device with the server, status reporting, unread counts, short-URL conversion and push id
 * lookup, with results delivered through callbacks.
 */
package com.galdarix.uhome.uppush;

import com.galdarix.uhome.uppush.callback.PushRegisterCallback;
import com.galdarix.uhome.uppush.callback.PushResultCallback;
import com.galdarix.uhome.uppush.callback.PushUnRegisterCallback;
import com.galdarix.uhome.uppush.model.api.MsgUnreadNumDto;
import com.galdarix.uhome.uppush.model.api.PushAbilityAction;
import com.galdarix.uhome.uppush.model.api.ShortUrlResponseBean;

import java.util.List;
import java.util.Set;

/**
 * <B>描述:</B> PushCenter 接口<br>
 */
public interface IPushCenter {

    void init(boolean foreground);

    void register(PushRegisterCallback callback);

    /**
     * The action set is sent with the registration and saved in Settings; the one-argument form
     * passes null.
     */
    void register(Set<PushAbilityAction> actionSet, PushRegisterCallback callback);

    void unRegister(PushUnRegisterCallback callback);

    void reportStatus(String taskId, PushResultCallback<String> callback);

    void getUnReadCount(PushResultCallback<List<MsgUnreadNumDto>> unReadCountCallback);

    void batchConvertShortUrl(String[] urls, PushResultCallback<List<ShortUrlResponseBean.ShortUrlItemBean>> callback);

    String getPushId();
}
