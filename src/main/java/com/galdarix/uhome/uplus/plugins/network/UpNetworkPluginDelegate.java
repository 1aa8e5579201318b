/*
 * Contract for the network features a page can call, each answering through an UpBaseCallback
 * rather than a return value. Change listening works as a pair: listeners added with a context
 * stay active until removeNetworkChangeListener is called. The other methods are one-shot queries.
 */
package com.galdarix.uhome.uplus.plugins.network;

import android.app.Activity;
import android.content.Context;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upcloud.omsappapi.DynamicSignRequest;

public interface UpNetworkPluginDelegate {

    /**
     * 添加注册网络变化的监听者
     */
    void addNetworkChangeListener(Context context, UpBaseCallback<Boolean> callback);

    /**
     * 移除注册的网络变化监听者
     */
    void removeNetworkChangeListener(Context context);

    /**
     * 是否有网络连接
     */
    void isOnline(Context context, UpBaseCallback<Boolean> callback);


    /**
     * 获取网络信息
     */
    void getNetworkInfo(Activity activity, UpBaseCallback<UpNetwork> callback);

    /**
     * 获取wifi mac地址
     */
    void getWifiMacAddress(Context context, UpBaseCallback<String> callback);

    /**
     * 获取云端返回签名
     */
    void dynamicSignRequest(DynamicSignRequest request, UpBaseCallback<String> callback);
}
