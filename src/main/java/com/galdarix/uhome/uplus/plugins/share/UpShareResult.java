/*
 * Mutable holder for one share outcome, passed as extra data in UpBaseResult. shareType holds a
 * SHARE_TYPE_ code, or null for an unmapped platform. shareInfo holds the Umeng error message and
 * is set by the plugin only in onError.
 */
package com.galdarix.uhome.uplus.plugins.share;

/**
 * 分享结果类
 */
public class UpShareResult {

    /** 分享类型，如UpSharePluginDelegate.SHARE_TYPE_WECHAT */
    private String shareType;
    /** 分享备注 */
    private String shareInfo;

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(String shareInfo) {
        this.shareInfo = shareInfo;
    }

    @Override
    public String toString() {
        return "UpShareResult{" +
                "shareType='" + shareType + '\'' +
                ", shareInfo='" + shareInfo + '\'' +
                '}';
    }

}
