// Stand-in for GSYVideoPlayer's Exo2 module (not served): the name of a playback backend for
// PlayerFactory.setPlayManager. Every backend of this stand-in is android.media.MediaPlayer.
package tv.danmaku.ijk.media.exo2;

/**
 * Has no members here, unlike GSYVideoPlayer's class, which runs playback through ExoPlayer.
 */
public class Exo2PlayerManager {
}
