// Stand-in for the Umeng share SDK (com.umeng.socialize, not served; sharing goes through the
// platform's app): a share to a platform whose app is installed is recorded in UMShareAPI and
// reported done, as the SDK reports a share the user confirmed; when the app is missing the
// listener gets the SDK's "not installed" error. Callbacks come on the main looper.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private BaseMediaObject media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public BaseMediaObject getMedia() {
        return media;
    }

    public UMWeb getWeb() {
        return media instanceof UMWeb ? (UMWeb) media : null;
    }

    public void share() {
        Handler handler = new Handler(Looper.getMainLooper());
        UMShareAPI api = UMShareAPI.get(activity);
        if (listener != null) {
            handler.post(() -> listener.onStart(platform));
        }
        if (platform == null || !api.isInstall(activity, platform)) {
            if (listener != null) {
                handler.post(() -> listener.onError(platform, new Throwable(UMShareAPI.NOT_INSTALL)));
            }
            return;
        }
        // Unlike the SDK, no platform app opens: the share is only recorded and onResult is posted
        // at once, so onCancel never comes.
        api.shared(this);
        if (listener != null) {
            handler.post(() -> listener.onResult(platform));
        }
    }
}
