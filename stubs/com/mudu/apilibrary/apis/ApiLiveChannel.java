// Stand-in for the Mudu SDK's channel API (com.mudu.apilibrary, asks the Mudu cloud for a channel's
// play addresses): the Mudu cloud cannot be reached here, so the request fails on the main looper
// and the room plays the address its own server gave.
package com.mudu.apilibrary.apis;

import android.os.Handler;
import android.os.Looper;

import com.mudu.apilibrary.RequestHttp;

import java.io.IOException;

public class ApiLiveChannel {
    private final String channelId;
    private final String action;

    public ApiLiveChannel(String channelId, String action) {
        this.channelId = channelId;
        this.action = action;
    }

    public void channelDetail(RequestHttp.MDRequestCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.requestFailed(
                new IOException("Mudu cloud not reachable: " + action + " of channel " + channelId)));
    }
}
