/*
 * Adapts an ijk media player to the UC web view's MediaPlayer interface for in-page playback. The
 * constructor builds and configures the ijk player and registers this object as its six listeners.
 * The web view drives playback by passing string commands to execute, and it receives events as
 * onMessage calls on the listener it set with setListener. State is carried between calls:
 * onPrepared records the duration that seekTo checks against, and a size change is forwarded only
 * when it differs from the last size sent.
 */
package com.alipay.mobile.nebulauc.impl;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.view.Surface;

import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.xmedia.common.biz.utils.AppUtils;
import com.uc.webview.export.media.MediaPlayer;
import com.uc.webview.export.media.MediaPlayerListener;

import java.io.FileDescriptor;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

class MediaPlayerImpl implements MediaPlayer,
        IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnVideoSizeChangedListener {

    private static final String TAG = "mPaaSPlayer";

    /**
     * Passed as the "fast-play" option during construction, so its value is always 0 there.
     */
    private int mFastPlay = 0;

    /**
     * Zero until onPrepared runs with a listener set, and while it is zero every seekTo is
     * refused.
     */
    private long mDuration;
    /**
     * Last size reported to the listener; both start at 0, so a first report of 0x0 is dropped as
     * unchanged.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    private MediaPlayerListener mListener;

    /**
     * Stays null if the constructor throws before assigning it, in which case execute answers
     * false to every command.
     */
    private IjkMediaPlayer mMediaPlayer;
    /**
     * True only when the device reports GLES 3.0 support and the pbo_jni native library loads; a
     * load failure resets it to false rather than aborting construction.
     */
    private boolean mUsePBO = false;

    MediaPlayerImpl(Context context) {
        // Any setup failure is logged and swallowed, so the object is always constructed, even
        // with no player or a partly configured one.
        try {
            mUsePBO = VideoUtils.supportGles30(context);
            if (mUsePBO) {
                try {
                    AppUtils.loadLibrary("pbo_jni");
                } catch (Throwable e) {
                    H5Log.e(TAG, "loadLibrary pbo_jni failed.");
                    mUsePBO = false;
                }
            }
            mMediaPlayer = new IjkMediaPlayer();

            // Registering this instance for each callback routes every player event through the
            // on* methods below to the web view listener.
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnSeekCompleteListener(this);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "fast-play", mFastPlay);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "videotoolbox", 1);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
            // With start-on-prepared off, preparing does not begin playback; the web view must
            // send "start" itself.
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);

            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 1024 * 1024);
            //精准seek开关
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
            //清除DNS缓存
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);

            // 强制硬解
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec_mpeg4", 1);
        } catch (Throwable e) {
            H5Log.e(TAG, e);
        }
    }

    @Override
    public void setListener(MediaPlayerListener listener) {
        mListener = listener;
    }

    @Override
    public Object execute(String method, int param1, int param2, Object param3) {
        // getCurrentPosition is polled often, so it is kept out of the debug log.
        if (!"getCurrentPosition".equals(method))
            H5Log.d(TAG, "execute " + method + " " + param1 + " " + param2 + " " + param3);
        if (mMediaPlayer == null)
            return false;

        boolean handled = true;
        switch (method) {
            case "setDataSource":
                // A param3 that is not an Object[] is silently ignored, yet the command still
                // reports handled.
                if (param3 instanceof Object[]) {
                    // expected: { FileDescriptor or null, Uri, headers map }
                    Object[] parameters = (Object[])param3;
                    // A wrong element count, a FileDescriptor first element or a non-Uri second
                    // element throws out of execute instead of being logged.
                    if (parameters.length != 3)
                        throw new RuntimeException("invalid data source");
                    if (parameters[0] instanceof FileDescriptor)
                        throw new RuntimeException("ijk MediaPlayer doesn't support FileDescriptor");
                    if (!(parameters[1] instanceof Uri)) {
                        throw new RuntimeException("invalid params " + parameters[1]);
                    }
                    Uri uri = (Uri)parameters[1];
                    try {
                        String url = uri.toString();
                        // A missing or non-map third element becomes an empty map; a supplied map
                        // is edited in place, so the caller's own map loses its Referer entries.
                        Map<String, String> headers = (parameters[2] instanceof Map) ? (Map<String, String>)parameters[2] : new HashMap<String, String>();
                        // Both spellings are removed because map keys match case exactly.
                        headers.remove("Referer");
                        headers.remove("referer");
                        mMediaPlayer.setDataSource(url, headers);
                    } catch (Throwable e) {
                        H5Log.e(TAG, "setDataSource", e);
                    }
                }
                break;
            case "needSurface":
                return true;
            case "start":
                mMediaPlayer.start();
                break;
            case "setSurface":
                setSurface((Surface) param3);
                break;
            case "setVolume":
                // param3 must be a Float array holding left then right volume; anything else
                // throws out of execute.
                mMediaPlayer.setVolume(((Float[])param3)[0], ((Float[])param3)[1]);
                break;
            case "pause":
                mMediaPlayer.pause();
                break;
            case "seekTo":
                // Positions below 0 or past mDuration are logged and dropped, as is any seek while
                // the duration is unknown; with mDuration 60000, seekTo 70000 is ignored while
                // 30000 goes through.
                if (param1 < 0 || (param1 > mDuration || mDuration <= 0)) {
                    H5Log.d(TAG, "seekTo - invalid position: pos/duration " + param1 + "/" + mDuration);
                } else {
                    mMediaPlayer.seekTo(param1);
                }
                break;
            case "getCurrentPosition":
                return mMediaPlayer.getCurrentPosition();
            case "prepareAsync":
                try {
                    mMediaPlayer.prepareAsync();
                } catch (Throwable e) {
                    H5Log.e(TAG, "prepareAsync", e);
                }
                break;
            case "release":
                // The surface is cleared through the null-safe helper before the player is
                // released.
                setSurface(null);
                mMediaPlayer.release();
                break;
            default:
                handled = false;
                break;
        }

        return handled;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
        H5Log.d(TAG, "buffering: " + percent);
        // Each callback reads mListener into a local once, so the null check and the call use the
        // same listener even if setListener runs meanwhile.
        final MediaPlayerListener listener = mListener;
        if (listener == null)
            return;
        listener.onMessage("onBufferingUpdate", percent, 0, null);
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        final MediaPlayerListener listener = mListener;
        if (listener == null)
            return;

        listener.onMessage("onCompletion", 0, 0, null);
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        final MediaPlayerListener listener = mListener;
        if (listener == null)
            return false;

        listener.onMessage("onError", what, extra, null);
        return true;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        final MediaPlayerListener listener = mListener;
        if (listener == null)
            return;

        // Stored only when a listener is set, because the early return above skips this line
        // otherwise; it is narrowed to int for the message.
        mDuration = iMediaPlayer.getDuration();
        listener.onMessage("onPrepared", (int)mDuration, 0, null);
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        final MediaPlayerListener listener = mListener;
        if (listener == null)
            return;

        listener.onMessage("onSeekComplete", 0, 0, null);
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sar_num, int sar_den) {
        final MediaPlayerListener listener = mListener;
        if (listener == null)
            return;

        // Repeated reports with the same dimensions are dropped so the listener sees only real
        // changes.
        if (mVideoWidth == width && mVideoHeight == height)
            return;

        mVideoWidth = width;
        mVideoHeight = height;
        listener.onMessage("onVideoSizeChanged", width, height, null);
    }

    /**
     * Null-safe helper used by the setSurface command and by release; a null surface detaches the
     * current one.
     */
    private void setSurface(Surface surface) {
        if (mMediaPlayer == null)
            return;

        mMediaPlayer.setSurface(surface);
    }

    /**
     * Walks the context chain: an Application is returned as is, a ContextWrapper is unwrapped to
     * its base context, and any other context is retried through its application context; null
     * yields null.
     */
    private static Application applicationFromContext(Context context) {
        if (context == null)
            return null;
        if (context instanceof Application)
            return (Application)context;
        if (context instanceof ContextWrapper)
            return applicationFromContext(((ContextWrapper)context).getBaseContext());
        return applicationFromContext(context.getApplicationContext());
    }

    @Override
    public String toString() {
        return TAG;
    }
}
