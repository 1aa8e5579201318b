/*
 * Defines the contract for page-trace URL processors. Each processor reports a priority, decides
 * whether it applies to a URL, derives a user-independent page_id from the URL, and merges URL
 * parameters into extension info.
 */
package com.galdarix.uhome.uplus.page.trace.processor;

public interface PageTraceUrlProcessor {

    /**
     * 获取处理器优先级
     */
    int getPriority();

    /**
     * 校验是否需要特殊化处理
     */
    boolean isNeedProcess(String url);

    /**
     * 页面的静态url，无用户相关信息，用于事件的page_id
     */
    String processStaticUrl(String url);

    /**
     * 处理页面扩展信息，从页面的url参数和fragment中提取，合并到已有的扩展信息中
     */
    String processExtendInfo(String url, String pageExtendInfo);

    /**
     * 设置资源文件存放路径
     */
    void setResourceDirPath(String dirPath);
}
