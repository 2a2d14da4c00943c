/*
 * Tests the fullscreen player opened by the page's playMp4 call, and how the network decides
 * whether it plays at once. On wifi playback starts directly; on mobile a reminder dialog asks
 * first; with no network the video is only prepared and a toast says so. open() sets the simulated
 * network, sends the call and builds the screen from the matching started intent. Each test then
 * checks playback state, the ready cover and the dialog buttons.
 */
package com.belronor.landDetail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belronor.PageCalls;
import com.daldeno.playerlibrary.PlayerViewLand;
import com.tongyong.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import io.dcloud.common.DHInterface.IWebview;

@RunWith(RobolectricTestRunner.class)
public class FullscreenPlayerActivityTest {
    static final String URL = "http://127.0.0.1/course.mp4";
    /**
     * Set by each open(); tests that reopen destroy the previous screen themselves, and tearDown
     * destroys the last one.
     */
    ActivityController<FullscreenPlayerActivity> controller;

    @Before
    public void setUp() {
        // The course media lasts 60000 ms with no preparation delay, so it is ready as soon as the
        // looper runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /** Opens the screen through the page call playMp4, on the given network (null: none). */
    PlayerViewLand open(Integer networkType) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null type clears the active network, meaning no connection at all.
        shadowOf(cm).setActiveNetworkInfo(networkType == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, networkType, 0, true, NetworkInfo.State.CONNECTED));
        IWebview page = PageCalls.shell();
        // The argument is a JSON array holding one string, which is a single-quoted object with
        // path and title.
        PageCalls.call(page, "PlayerJS", "playMp4", "[\"{'path':'" + URL + "','title':'第一课'}\"]");
        Intent intent;
        do {
            intent = shadowOf(page.getActivity()).getNextStartedActivity();
        } while (!new ComponentName(context, FullscreenPlayerActivity.class).equals(intent.getComponent()));
        controller = Robolectric.buildActivity(FullscreenPlayerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("第一课", ((TextView) controller.get().findViewById(R.id.title)).getText().toString());
        return controller.get().findViewById(R.id.pv_video1);
    }

    static void assertReadyNotPlaying(PlayerViewLand player) {
        assertFalse(player.isPlaying());
        // The logo cover stays visible while the video is prepared but not yet started.
        assertEquals(View.VISIBLE, player.findViewById(R.id.logo_parent).getVisibility());
    }

    static void choose(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The button is clicked in the most recent dialog; after the looper runs, the dialog must
        // be dismissed.
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void onWifiItPlaysAtOnce() {
        PlayerViewLand player = open(ConnectivityManager.TYPE_WIFI);
        assertTrue(player.isPlaying());
        // On wifi no reminder dialog is ever created.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void onMobileTheReminderCancelOrBackPreparesAndContinuePlays() {
        PlayerViewLand player = open(ConnectivityManager.TYPE_MOBILE);
        assertFalse(player.isPlaying());
        // Cancelling the mobile reminder leaves the video prepared but stopped.
        choose(R.id.wifi_cancel);
        assertReadyNotPlaying(player);
        controller.destroy();

        player = open(ConnectivityManager.TYPE_MOBILE);
        choose(R.id.wifi_goon);
        assertTrue(player.isPlaying());
        controller.destroy();

        player = open(ConnectivityManager.TYPE_MOBILE);
        ShadowDialog.getLatestDialog().onBackPressed(); // back counts as cancel
        shadowOf(Looper.getMainLooper()).idle();
        assertReadyNotPlaying(player);
        // After a cancel, the play control still starts playback by hand.
        player.findViewById(R.id.play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
    }

    @Test
    public void withoutNetworkItPreparesWithoutPlayingAndSaysSo() {
        PlayerViewLand player = open(null);
        assertReadyNotPlaying(player);
        // Without a network there is no dialog; the screen prepares the video and shows this
        // toast.
        assertEquals("请链接网络", ShadowToast.getTextOfLatestToast());
    }
}
