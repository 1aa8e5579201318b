/*
 * Holds the uploader that UPlusKitPageTraceInit passes to PageTraceInjection.initialize; it is
 * null until setUploader is called.
 */
package com.galdarix.uhome.uplus.kit.upluskit.pagetrace;

import com.galdarix.uhome.uplus.page.trace.uploader.PageTraceUploader;

/**
 * <p>
 * 打点组件初始化参数
 */
public class UPlusKitPageTraceParam {
    private PageTraceUploader uploader;

    public PageTraceUploader getUploader() {
        return uploader;
    }

    public void setUploader(PageTraceUploader uploader) {
        this.uploader = uploader;
    }
}
