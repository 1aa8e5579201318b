// Stand-in for the Mudu SDK video view (com.mudu.yaguplayer, IJK native player, not served): no
// decoding here. It keeps the stream path and a play clock: start() on a path prepares it on the
// main looper (prepared, then the rendering-start info), the position follows the clock while
// playing, and a path that is no http(s)/rtmp URL reports the IJK I/O error (-10000) instead.
package com.mudu.yaguplayer.video.widget.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.muduplayer.IMediaPlayer;

public class MuduVideoView extends FrameLayout {
    /** Length the stand-in gives a recording (live streams have none). */
    private static final long RECORDING_DURATION_MS = 60 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Player player = new Player();
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private String path;
    private boolean prepared;
    private boolean playing;
    private long positionMs;
    private long playingSince;
    private int aspectRatio;
    private boolean background;

    public MuduVideoView(Context context) {
        super(context);
    }

    public MuduVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    /** Transparent rendering through a snapshot file; nothing is rendered here. */
    public void setTranslucent(boolean translucent, String snapshotPath) {
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public int getAspectRatio() {
        return aspectRatio;
    }

    public void setVideoPath(String path) {
        this.path = path;
        prepared = false;
        playing = false;
        positionMs = 0;
    }

    /** The path the view was last given. */
    public String getVideoPath() {
        return path;
    }

    public IMediaPlayer getMediaPlayer() {
        return path == null ? null : player;
    }

    public void start() {
        if (path == null || playing) {
            return;
        }
        if (!prepared) {
            handler.post(this::prepare);
            return;
        }
        playing = true;
        playingSince = SystemClock.uptimeMillis();
    }

    private void prepare() {
        if (path == null || prepared) {
            return;
        }
        if (!path.matches("(?i)(https?|rtmp)://.+")) {
            if (onErrorListener != null) {
                onErrorListener.onError(player, IMediaPlayer.MEDIA_ERROR_IO, 0);
            }
            return;
        }
        prepared = true;
        playing = true;
        playingSince = SystemClock.uptimeMillis();
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(player);
        }
        if (onInfoListener != null) {
            onInfoListener.onInfo(player, IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
    }

    public void pause() {
        if (playing) {
            positionMs = getCurrentPosition();
            playing = false;
        }
    }

    /** Picks the stream up again after a pause or the background; playing needs start(). */
    public void resume() {
        background = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getDuration() {
        return prepared ? (int) RECORDING_DURATION_MS : 0;
    }

    public int getCurrentPosition() {
        long position = positionMs + (playing ? SystemClock.uptimeMillis() - playingSince : 0);
        return (int) Math.min(position, RECORDING_DURATION_MS);
    }

    public void seekTo(int msec) {
        positionMs = Math.max(0, Math.min(msec, RECORDING_DURATION_MS));
        playingSince = SystemClock.uptimeMillis();
    }

    public void stopPlayback() {
        playing = false;
        prepared = false;
        positionMs = 0;
    }

    public void release(boolean clearTargetState) {
        stopPlayback();
        if (clearTargetState) {
            path = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    public void enterBackground() {
        background = true;
    }

    public void stopBackgroundPlay() {
        background = false;
    }

    public boolean isInBackground() {
        return background;
    }

    private final class Player implements IMediaPlayer {
        private boolean looping;

        @Override
        public boolean isPlaying() {
            return MuduVideoView.this.isPlaying();
        }

        @Override
        public long getDuration() {
            return MuduVideoView.this.getDuration();
        }

        @Override
        public long getCurrentPosition() {
            return MuduVideoView.this.getCurrentPosition();
        }

        /**
         * Always 0 here, while an IJK player reports the height of the decoded video.
         */
        @Override
        public int getVideoHeight() {
            return 0;
        }

        /**
         * Only stored: once the clock reaches the recording length the position here just stays
         * there, where a looping IJK player starts over.
         */
        @Override
        public void setLooping(boolean looping) {
            this.looping = looping;
        }
    }
}
