/*
 * Tests PlayerViewLand, the video view with seek, rate, lock, volume and history features, and
 * PlayerActivity with its PlayerView. Each test runs against one registered 60 s source on
 * ShadowMediaPlayer. A create listener keeps the latest shadow MediaPlayer so a test can read the
 * seek a control asked for. A proxy listener records the callback names the view fires. Tests move
 * the main looper's clock to let preparation, seeks, refresh messages, completion and learning
 * time happen. setUp gives every test a bare activity and a fresh view, and tearDown destroys
 * whichever view the test ended on.
 */
package com.daldeno.playerlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dornero.playerlibrary.db.DBUtil;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerViewLandTest {
    static final String URL = "http://127.0.0.1/lesson.mp4";
    /**
     * Callback names in the order the recorder received them.
     */
    final List<String> calls = new ArrayList<String>();
    Activity activity;
    PlayerViewLand view;
    /**
     * Replaced by the create listener each time a MediaPlayer is made, so it always refers to the
     * newest one.
     */
    ShadowMediaPlayer player;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = shadow);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PlayerViewLand(activity);
        // A recorder is installed so callbacks never reach a null listener unless a test clears
        // it.
        view.setPlayerListener(recorder(PlayListenerLand.class));
    }

    @After
    public void tearDown() {
        // Some tests replace view with the one inside a PlayerActivity, so this destroys the view
        // under test.
        view.onDestroy();
    }

    /** A listener that records the names of the calls it gets. */
    <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            calls.add(m.getName());
            // Methods returning boolean get false, since a null cannot be unboxed to a primitive;
            // every other method gets null.
            return m.getReturnType() == boolean.class ? false : null;
        }));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Clicks, then lets the player's answers (seeks included) arrive. */
    void click(PlayerViewLand v, int id) {
        v.findViewById(id).performClick();
        idle();
    }

    void userSeeks(int ms) {
        SeekBar bar = view.findViewById(R.id.seekbar);
        // The change listener is called directly with fromUser true, as a drag on the bar would
        // call it.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, ms, true);
        idle();
    }

    /** Clicks a seek control and returns the position it asked of the MediaPlayer. */
    int asked(int id) {
        view.findViewById(id).performClick();
        // The pending seek is read before idling, while the seek is still outstanding.
        int asked = player.getPendingSeek();
        idle();
        return asked;
    }

    /** The position, give or take the few ms the main looper's clock moves on by. */
    void assertAt(long ms) {
        // 50 ms of slack covers the looper clock moving on between the seek and the read.
        assertEquals(ms, view.getTime(), 50);
    }

    @Test
    public void playerActivityWithoutUrlOnlyToastsAndWithUrlShowsThePlayerReady() {
        PlayerActivity empty = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        assertEquals("error:no url in intent!", ShadowToast.getTextOfLatestToast());
        // Without a url the activity only toasts, and the player view is never put on screen.
        assertNull(empty.findViewById(R.id.pv_video));

        Intent intent = new Intent(activity, PlayerActivity.class).putExtra("url", URL).putExtra("id", "v0");
        view = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get().findViewById(R.id.pv_video);
        idle();
        // PlayerActivity's view is a PlayerView, which can also be held as a PlayerViewLand.
        assertTrue(view instanceof PlayerView);
        assertEquals(View.VISIBLE, view.findViewById(R.id.logo_parent).getVisibility());
        assertFalse(view.isPlaying());
    }

    @Test
    public void playControlStartsThenTogglesPauseAndPlay() {
        Intent intent = new Intent(activity, PlayerActivity.class).putExtra("url", URL).putExtra("id", "v1");
        PlayerView pv = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get().findViewById(R.id.pv_video);
        view = pv;
        // A PlayListener recorder replaces the PlayListenerLand one, because PlayerView reports
        // through that type.
        pv.setPlayerListener(recorder(PlayListener.class));

        click(pv, R.id.play);
        assertTrue(calls.contains("onPlayerPlaying"));
        assertTrue(pv.isPlaying());
        assertEquals(View.GONE, pv.findViewById(R.id.logo_parent).getVisibility());

        // Later clicks on the same control toggle pause and play.
        click(pv, R.id.play);
        assertFalse(pv.isPlaying());
        assertTrue(calls.contains("onPlayerPaused"));
        click(pv, R.id.play);
        assertTrue(pv.isPlaying());
        // The surface keeps the screen on while playing.
        assertTrue(pv.findViewById(R.id.player_surface).getKeepScreenOn());
    }

    @Test
    public void playerActivityClosedWithoutTheBackKeyReleasesThePlayerAndEndsItsRefreshLoop() {
        Intent intent = new Intent(activity, PlayerActivity.class).putExtra("url", URL).putExtra("id", "v7");
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        view = controller.get().findViewById(R.id.pv_video);
        click(view, R.id.play);
        assertTrue(view.isPlaying());

        // The activity goes through pause, stop and destroy with no back key, and must still
        // release the player.
        controller.pause().stop().destroy();
        idleFor(3);
        assertFalse(view.isPlaying());
        // Message 0 is the view's refresh loop; none may stay queued after destroy.
        assertFalse(view.handler.hasMessages(0));
    }

    @Test
    public void centreButtonPlaysWithoutAListener() {
        view.setPlayerListener(null);
        // The fifth argument is false, so the video does not start by itself and only play_first
        // starts it.
        view.initPlayer(URL, activity, "lesson", "v8", false, 0);
        click(view, R.id.play_first);
        assertTrue(view.isPlaying());
    }

    @Test
    public void rotationForwardedBeforeInitPlayerIsIgnored() {
        Configuration land = new Configuration(activity.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Before initPlayer the view has no activity to reorient, so the requested orientation
        // stays unspecified.
        view.onConfigurationChanged(land, null);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }

    /** A touch at y within the view, which sits top px below the top of the screen. */
    static MotionEvent touch(int action, float x, float y, int top) {
        // The event is made at raw y + top and then shifted back by top, so getY() gives the
        // position within the view while getRawY() still includes its offset on screen.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y + top, 0);
        e.offsetLocation(0, -top);
        return e;
    }

    @Test
    public void smallDragOnTheRightEdgeMovesTheVolumeLittleWhereverTheViewSits() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        view.initPlayer(URL, activity, "lesson", "v9", false, 0);
        // The view spans x 0 to 300 and sits 200 px down the screen, so x 290 is on its right
        // edge.
        view.layout(0, 200, 300, 400);
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 290, 150, 200));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 290, 120, 200));
        // Dragging up 30 px from the volume set to 7 raises it to 9; using raw coordinates would
        // make the move depend on where the view sits.
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void seekingWaitsForSeekableMediaAndStaysWithinTheLength() {
        view.initPlayer(URL, activity, "lesson", "v2", true, 0);
        // A click before the media is seekable must do nothing.
        view.findViewById(R.id.next).performClick();// the media is still being prepared
        // This seek is also ignored, so the position stays at 0 once preparation completes.
        userSeeks(30000);
        assertAt(0);

        userSeeks(5000);
        assertAt(5000);
        // next asks for position + 10000: 5000 + 10000 = 15000; preview then asks for 15000 −
        // 10000 = 5000.
        assertEquals(15000, asked(R.id.next), 50);
        assertEquals(5000, asked(R.id.preview), 50);
        // 5000 − 10000 would be −5000, so the request is clamped to 0.
        assertEquals(0, asked(R.id.preview));
        userSeeks(55000);
        // 55000 + 10000 = 65000 goes past the 60000 ms length, so the request is clamped to the
        // length.
        assertEquals(60000, asked(R.id.next));
    }

    @Test
    public void rateListSetsTheRateWithOnePointFiveAppliedAsOnePointThree() {
        view.initPlayer(URL, activity, "lesson", "v3", true, 0);
        idle();
        ListView list = view.findViewById(R.id.rateList);
        click(view, R.id.playrate);
        assertEquals(View.VISIBLE, list.getVisibility());
        list.performItemClick(null, 1, 1);
        assertEquals(1.2f, view.rate, 0.0001f);
        // Item 2 is labelled 1.5 x but applies a rate of 1.3.
        list.performItemClick(null, 2, 2);
        assertEquals(1.3f, view.rate, 0.0001f);
        assertEquals("1.5 x", ((TextView) view.findViewById(R.id.playrate)).getText().toString());
        // Choosing a rate hides the list; playback started by itself, since autoplay was true,
        // keeps going.
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(view.isPlaying());
    }

    @Test
    public void lockHidesTheControlsAndAsksForLandscape() {
        view.initPlayer(URL, activity, "lesson", "v4", false, 0);
        click(view, R.id.orientation_but);
        // The rotate control asks for user landscape, which still follows the sensor between the
        // two landscape sides.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, activity.getRequestedOrientation());

        click(view, R.id.lock);
        assertEquals(View.GONE, view.findViewById(R.id.header).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.bottom).getVisibility());
        // Locking hides the header and bottom bars and fixes landscape; unlocking restores both.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        click(view, R.id.lock);
        assertEquals(View.VISIBLE, view.findViewById(R.id.header).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.bottom).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void reopenedVideoResumesFromHistoryAndTheEndSavesPositionZero() {
        view.initPlayer(URL, activity, "lesson", "v5", true, 0);
        idle();
        userSeeks(20000);
        // Pausing stores the position under the id v5 in the play history.
        view.pause();
        assertEquals(20000, DBUtil.getPlayHistory(activity, "v5").position);

        // With −1 as the last argument the saved position is used, so playback resumes at 20000
        // ms.
        view.initPlayer(URL, activity, "lesson", "v5", true, -1);
        idle();
        assertAt(20000);

        // 41 s from 20000 ms passes the 60000 ms end; completion is reported and the stored
        // position is reset to 0.
        idleFor(41);
        assertTrue(calls.contains("onPlayerCompleted"));
        assertEquals(0, DBUtil.getPlayHistory(activity, "v5").position);
    }

    @Test
    public void learningTimeCountsOnlyWhilePlaying() {
        view.initPlayer(URL, activity, "lesson", "v6", true, 0);
        idle();
        idleFor(3);
        // Learning time is counted in whole seconds of playback: 3 s of playing gives 3.
        assertEquals(3, view.getLearnTime());
        view.pause();
        idleFor(3);
        // Three paused seconds add nothing.
        assertEquals(3, view.getLearnTime());
    }
}
