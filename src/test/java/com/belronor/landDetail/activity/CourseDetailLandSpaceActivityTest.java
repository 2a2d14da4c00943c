/*
 * Tests the page's playLocalVideo call, which starts the landscape player for a downloaded file
 * and uploads its learning record when the user leaves. The call carries one string: a
 * single-quoted object whose isLocal flag decides whether the screen starts at all. The screen
 * built from the started intent plays the file found under DownloadInit.MP4_PATH. Three simulated
 * seconds later, back makes it report the record to the page and leave nothing in the local table.
 */
package com.belronor.landDetail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.belronor.PageCalls;
import com.daldeno.playerlibrary.PlayerViewLand;
import com.database.AppDBManager;
import com.database.PlayLearnInfo;
import com.download.DownloadInit;
import com.tongyong.app.R;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.xutils.DbManager;
import org.xutils.x;

import io.dcloud.common.DHInterface.IWebview;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailLandSpaceActivityTest {
    /**
     * A JSON array holding one string that is itself a single-quoted object; %s fills isLocal, and
     * the key menmberId is spelt as the call expects.
     */
    static final String ARGS = "[\"{'isLocal':%s,'menmberId':'u1','courseId':'c1','title':'第一课','url':'lesson.mp4',"
            + "'unitId':'v1','currentSectionId':'s1','sourceId':'r1','sourceType':2,'courseLearnSource':'3'}\"]";
    DbManager db;

    @Before
    public void setUp() throws Exception {
        db = x.getDb(AppDBManager.getInstance().getDaoConfig());
        db.delete(PlayLearnInfo.class);
    }

    @Test
    public void localVideoPlaysAndItsLearningRecordIsStoredAndUploaded() throws Exception {
        // The file path is built the same way as the local playback source, so the registered
        // 60000 ms media is what the screen opens.
        String file = Uri.fromFile(new File(DownloadInit.MP4_PATH + "/lesson.mp4")).toString();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(60000, 0));
        IWebview page = PageCalls.shell();
        while (shadowOf(page.getActivity()).getNextStartedActivity() != null) {
            // the shell's own starts (permission request)
        }
        // With isLocal false, no player screen is started.
        PageCalls.call(page, "PlayerJS", "playLocalVideo", String.format(ARGS, "false"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(page.getActivity()).getNextStartedActivity());

        PageCalls.call(page, "PlayerJS", "playLocalVideo", String.format(ARGS, "true"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(CourseDetailLandSpaceActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<CourseDetailLandSpaceActivity> screen = Robolectric.buildActivity(CourseDetailLandSpaceActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        PlayerViewLand player = screen.get().findViewById(R.id.pv_video1);
        assertTrue(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        screen.get().findViewById(R.id.back).performClick();
        String script = PageCalls.lastScript(page);
        assertTrue(script, script.startsWith("uploadLearningHistory("));
        // The payload is a JSON string inside the script, so its quotes appear escaped; unitId
        // must carry currentSectionId s1, not the unitId v1 from the call.
        for (String id : new String[]{"courseId\\\":\\\"c1", "unitId\\\":\\\"s1", "sourceId\\\":\\\"r1", "sourceType\\\":2", "courseLearnSource\\\":\\\"3"}) {
            assertTrue(script, script.contains(id));
        }
        assertTrue(db.findAll(PlayLearnInfo.class).isEmpty());
        screen.destroy();
    }
}
