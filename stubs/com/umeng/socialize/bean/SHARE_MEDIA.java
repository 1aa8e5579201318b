// Stand-in for the Umeng share SDK (com.umeng.socialize, not served): the share platforms the app
// names, each with the package of the platform's app that shares and signs in for it.
package com.umeng.socialize.bean;

/**
 * Only these six platforms exist here; the SDK's SHARE_MEDIA has many more.
 */
public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    WEIXIN_FAVORITE("com.tencent.mm"),
    SINA("com.sina.weibo"),
    QQ("com.tencent.mobileqq"),
    QZONE("com.tencent.mobileqq");

    private final String appPackage;

    SHARE_MEDIA(String appPackage) {
        this.appPackage = appPackage;
    }

    /** Package of the platform's app (stand-in only: the SDK keeps this inside its handlers). */
    public String getAppPackage() {
        return appPackage;
    }
}
