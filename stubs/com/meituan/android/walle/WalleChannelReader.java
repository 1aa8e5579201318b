// Stand-in for Walle's WalleChannelReader (com.meituan.android.walle, not served): Walle writes the
// channel into the APK's signing block at packaging; an app run here has no packaged APK, so it
// carries no channel and the caller's default is returned.
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {

    private WalleChannelReader() {
    }

    public static String getChannel(Context context, String defaultChannel) {
        return defaultChannel;
    }
}
