// Stand-in for the Mudu fork of the IJK player (tv.danmaku.ijk.media.muduplayer, native, not served):
// the player interface and its listeners, members the live room calls only.
package tv.danmaku.ijk.media.muduplayer;

public interface IMediaPlayer {
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_ERROR_IO = -10000;

    boolean isPlaying();

    long getDuration();

    long getCurrentPosition();

    int getVideoHeight();

    void setLooping(boolean looping);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
