package com.galdarix.uhome.uplus.page.trace;

/**
 * 页面打点SDK接口回调
 */
public interface PageTraceCallback<Result> {

    /**
     * SDK 工作结果回调通知
     *
     * @param result {@link Result}SDK操作结果
     */
    void onResult(Result result);
}
