// Stand-in for the Umeng share SDK (com.umeng.socialize, not served; sharing goes through the WeChat
// and Weibo apps): a share is recorded in UMShareAPI and reported to its listener as done, on the
// main looper, as the SDK reports a share the user confirmed.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public UMWeb getWeb() {
        return web;
    }

    public void share() {
        Handler handler = new Handler(Looper.getMainLooper());
        if (listener != null) {
            handler.post(() -> listener.onStart(platform));
        }
        UMShareAPI.get(activity).shared(this);
        if (listener != null) {
            handler.post(() -> listener.onResult(platform));
        }
    }
}
