package com.galdarix.uhome.uplus.page.trace.provider;

import android.content.Context;

import com.galdarix.uhome.uplus.page.trace.PageTraceCallback;

import java.util.concurrent.Executor;

/**
 * 用法描述:
 * 异步数据获取的统一接口.
 *
 * 如何使用?
 * 参照已有的实现人员, 实现一个自己的的设置数据获取类.
 */
public interface AsyncDataGetter {

    /**
     * 异步获取一个数据.
     *
     * 开发人员需要异步地调用此方法,并传递参数的实现类.
     *
     * @param callback 表示处理结果的回调方法.
     */
    void asyncGetData(Context context, Executor executor, PageTraceCallback<String> callback);
}
