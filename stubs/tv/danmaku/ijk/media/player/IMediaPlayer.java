// Stand-in for ijkplayer's IMediaPlayer (not served): only the buffering listener that
// PlayerViewLandNew implements. The GSYVideoPlayer stand-in plays on android.media.MediaPlayer.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }
}
