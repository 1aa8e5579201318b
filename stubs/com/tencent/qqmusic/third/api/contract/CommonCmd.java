// Stand-in for the QQ Music third-party API (com.tencent.qqmusic.third.api.contract, not served): the
// commands that start the QQ Music app and hand it the login and caller-verification requests. QQ
// Music answers these through the caller's callback URL (an activity of the caller), not here.
package com.tencent.qqmusic.third.api.contract;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class CommonCmd {
    /** Package of the QQ Music app. */
    public static final String QQMUSIC_PACKAGE = "com.tencent.qqmusic";

    private static String platform;

    public static void init(String bindPlatform) {
        platform = bindPlatform;
    }

    /** Starts the QQ Music process for the caller: 0 when started, -1 when QQ Music is not there. */
    public static int startQQMusicProcess(Context context, String callerPackage) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(QQMUSIC_PACKAGE);
        if (intent == null) {
            try {
                context.getPackageManager().getPackageInfo(QQMUSIC_PACKAGE, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return -1;
            }
            return 0;
        }
        intent.putExtra("caller", callerPackage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return 0;
    }

    /** Opens QQ Music's login; it comes back to callbackUrl with qmlogin=1 or 0. */
    public static void loginQQMusic(Context context, String callbackUrl) {
        open(context, Uri.parse("qqmusic://login").buildUpon()
                .appendQueryParameter("callbackurl", callbackUrl).build());
    }

    /** Asks QQ Music to verify the caller; it comes back to callbackUrl with cmd=verify and ret. */
    public static void verifyCallerIdentity(Context context, String appId, String packageName,
                                            String encryptString, String callbackUrl) {
        open(context, Uri.parse("qqmusic://verify").buildUpon()
                .appendQueryParameter("appId", appId)
                .appendQueryParameter("packageName", packageName)
                .appendQueryParameter("encryptString", encryptString == null ? "" : encryptString)
                .appendQueryParameter("platform", platform == null ? "" : platform)
                .appendQueryParameter("callbackurl", callbackUrl).build());
    }

    private static void open(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(QQMUSIC_PACKAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
