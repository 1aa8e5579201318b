package com.galdarix.uhome.uplus.plugins.vdn;

import android.os.Bundle;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.vdn.PageResultListener;

/**
 * Page navigation operations available to the container.
 */
public interface UpVdnPluginDelegate {
    /**
     * Error message and extra code returned when a URL is blank.
     */
    String EXTRA_INFO_BLANK_URL = "URL不能为空";
    String EXTRA_CODE_BLANK_URL = "200001";

    /**
     * 跳转到目标页面
     *
     * @param url      目标url
     * @param callback 回调
     */
    void goToPage(String url, final UpBaseCallback<Void> callback);

    /**
     * 后退
     *
     * @param callback 回调
     */
    void goBack(final UpBaseCallback<Void> callback);

    /**
     * 带回调监听的页面跳转.
     *
     * @param url      目标URL
     * @param listener 回调监听-返回结果会调用
     * @param callback 异步回调
     */
    void goToPageForResult(String url, PageResultListener listener, final UpBaseCallback<Void> callback);

    /**
     * 页面回退并携带参数。参数可以在进入当前页面是配置的 PageResultListener 中获取到.
     *
     * @param data     返回的数据
     * @param callback 异步回调
     */
    void goBackWithResult(Bundle data, final UpBaseCallback<Void> callback);

}
