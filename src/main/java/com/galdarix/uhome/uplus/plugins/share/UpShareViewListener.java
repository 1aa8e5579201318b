package com.galdarix.uhome.uplus.plugins.share;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享界面监听器
 */
public interface UpShareViewListener {
    /**
     * 分享界面隐藏
     */
    void dismiss();
    /**
     * 指定渠道分享
     */
    void share(SHARE_MEDIA media);
    /**
     * 浏览器打开
     */
    void openInBrowser();
    /**
     * 取消
     */
    void cancel();
}
