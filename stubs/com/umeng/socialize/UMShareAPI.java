// Stand-in for the Umeng share SDK (com.umeng.socialize, not served): the share API object. A
// platform counts as installed when its app's package is on the device; it keeps the shares made
// through ShareAction. Sign-in hands back the account of the platform's app on this device: an id
// and token made once per platform and kept, as the platform's app would give them.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    /** The SDK's error text for a platform whose app is not installed. */
    static final String NOT_INSTALL = "错误码：2008 错误信息：没有安装应用";
    /** Action code of getPlatformInfo in the SDK's callbacks. */
    private static final int ACTION_GET_INFO = 2;

    private static UMShareAPI instance;
    private final Context context;
    private final List<ShareAction> shares = new ArrayList<>();
    private final Map<SHARE_MEDIA, Map<String, String>> accounts = new EnumMap<>(SHARE_MEDIA.class);

    private UMShareAPI(Context context) {
        this.context = context;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            context.getPackageManager().getPackageInfo(platform.getAppPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> listener.onStart(platform));
        if (!isInstall(activity, platform)) {
            handler.post(() -> listener.onError(platform, ACTION_GET_INFO, new Throwable(NOT_INSTALL)));
            return;
        }
        // Unlike the SDK, no platform app or server is asked: uid and token are random UUID hex,
        // made on the first call per platform and kept in memory only, and each caller gets its
        // own copy of the map.
        Map<String, String> data = account(platform);
        handler.post(() -> listener.onComplete(platform, ACTION_GET_INFO, data));
    }

    private synchronized Map<String, String> account(SHARE_MEDIA platform) {
        Map<String, String> account = accounts.get(platform);
        if (account == null) {
            account = new HashMap<>();
            String openId = UUID.randomUUID().toString().replace("-", "");
            account.put("uid", openId);
            account.put("openid", openId);
            account.put("access_token", UUID.randomUUID().toString().replace("-", ""));
            accounts.put(platform, account);
        }
        return new HashMap<>(account);
    }

    /** The share apps answer through the activity result; nothing comes back here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }

    synchronized void shared(ShareAction action) {
        shares.add(action);
    }

    public synchronized List<ShareAction> getShares() {
        return new ArrayList<>(shares);
    }
}
