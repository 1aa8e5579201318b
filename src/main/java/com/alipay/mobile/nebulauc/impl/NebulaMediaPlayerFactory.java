/*
 * Chooses which player implementation the UC web view gets for each media element, or returns null
 * to supply none. init must run first, because create builds nothing until init has set the valid
 * flag. create turns away hardware-disabled requests and bundled asset or resource sources, then
 * picks by kind. Audio gets ExoPlayerImpl only when the h5_custom_audioplayer config is "yes";
 * video is routed by the h5_custom_player_type config, with MediaPlayerImpl as the fallback.
 */
package com.alipay.mobile.nebulauc.impl;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebulauc.util.H5ConfigUtil;
import com.uc.webview.export.media.MediaController;
import com.uc.webview.export.media.MediaPlayer;
import com.uc.webview.export.media.MediaPlayerFactory;
import com.uc.webview.export.media.Settings;

import java.util.Locale;

public class NebulaMediaPlayerFactory implements MediaPlayerFactory {
    private static final String TAG = "NebulaPlayerFactory";

    private Settings mSettings;
    /**
     * False until init runs; valid and create both depend on it.
     */
    private boolean mValid;

    @Override
    public boolean valid() {
        return mValid;
    }

    @Override
    public void init(Context context, Settings settings, String vender) {
        mSettings = settings;
        mValid = true;
    }

    @Override
    public MediaPlayer create(int mode, Context context, String vender, boolean isSound, boolean disableHardwareCall, String src) {
        if (!mValid) {
            return null;
        }

        if (disableHardwareCall) {
            return null;
        }

        if (src != null) {
            src = src.toLowerCase(Locale.getDefault());
            if (src.startsWith("file:///android_asset/") || src.startsWith("android.resource://")) {
                return null;
            }
        }

        try {
            H5Log.d(TAG, "create MediaPlayer: " + isSound + " " + src);
            if (isSound) {
                String customAudioPlayer = H5ConfigUtil.getConfig("h5_custom_audioplayer");
                if (!"yes".equalsIgnoreCase(customAudioPlayer)) {
                    return null;
                }
                return new ExoPlayerImpl(context);
            }

            String customPlayerType = H5ConfigUtil.getConfig("h5_custom_player_type");
            // Type "1" always uses YoukuPlayerImpl; "2" uses MediaPlayerImpl for mp4 sources and
            // YoukuPlayerImpl otherwise; "3" uses YoukuPlayerImpl for mp4 and supplies nothing
            // otherwise. Any other value, including a missing config, falls through to
            // MediaPlayerImpl.
            if ("1".equalsIgnoreCase(customPlayerType)) {
                return new YoukuPlayerImpl(context);
            } else if ("2".equalsIgnoreCase(customPlayerType)) {
                boolean isMP4 = false;
                if (!TextUtils.isEmpty(src)) {
                    int pos = src.lastIndexOf(".");
                    if (pos >= 0) {
                        String extension = src.substring(pos + 1).toLowerCase();
                        if (!TextUtils.isEmpty(extension) && extension.startsWith("mp4"))
                            isMP4 = true;
                    }
                }
                return isMP4 ? new MediaPlayerImpl(context) : new YoukuPlayerImpl(context);
            } else if ("3".equalsIgnoreCase(customPlayerType)) {
                boolean isMP4 = false;
                if (!TextUtils.isEmpty(src)) {
                    int pos = src.lastIndexOf(".");
                    if (pos >= 0) {
                        String extension = src.substring(pos + 1).toLowerCase();
                        if (!TextUtils.isEmpty(extension) && extension.startsWith("mp4"))
                            isMP4 = true;
                    }
                }
                return isMP4 ? new YoukuPlayerImpl(context) : null;
            }
            return new MediaPlayerImpl(context);
        } catch (Throwable e) {
            H5Log.e(TAG, "create MediaPlayer failed", e);
            return null;
        }
    }

    @Override
    public MediaController createMediaController(int mode, Context context) {
        // No media controller is supplied for any mode.
        return null;
    }

    @Override
    public String playerName() {
        return "NebulaMediaPlayer";
    }

    /**
     * Every MIME type is reported as supported, while typeSupports lists none.
     */
    @Override
    public boolean isTypeSupported(String mimeType) { return true; }

    @Override
    public boolean isMediaSupported(String mimeType) { return true; }

    @Override
    public boolean mediaControllerOnlyForSelfPlayer() { return true; }

    @Override
    public String[] typeSupports() { return null; }

    @Override
    public String toString() {
        return TAG;
    }
}
