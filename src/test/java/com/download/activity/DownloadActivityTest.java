/*
 * Drives DownloadActivity, the download manager screen, against rows saved with Downloads. The
 * first test checks the labels of a waiting row and a paused row, then walks through manage mode:
 * selecting one row or all of them, the delete button showing the selected byte total, an empty
 * selection opening nothing, and a confirm dialog. Cancelling that dialog keeps the rows;
 * confirming removes the rows and the partial .tmp file and ends manage mode. The second test
 * checks that the selected total is summed past the int range.
 */
package com.download.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.download.DownloadInit;
import com.download.Downloads;
import com.tongyong.app.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

	@Before
	public void setUp() throws Exception {
		// Rows stay in the app database across tests in this JVM, so each test empties the table
		// first.
		Downloads.clear();
	}

	static String text(DownloadActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void manageSelectsAllOrOneAndDeletesTheSelectionOnlyAfterTheConfirm() throws Exception {
		Downloads.put("m1.mp4", "Mp4", "p1", 0, 1000, null);
		Downloads.put("m2.mp4", "Mp4", "p1", 2, 3000, null);
		// InitFile(false) runs before the partial file is made, and createNewFile relies on the
		// MP4_PATH folder existing.
		DownloadInit.getInstance().InitFile(false);
		// This is a paused download's partial data, and it must be gone after the confirmed
		// delete.
		File partial = new File(DownloadInit.MP4_PATH, "m2.mp4.tmp");
		assertTrue(partial.createNewFile());
		DownloadActivity manager = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		ListView list = manager.findViewById(R.id.lv_dowlist);
		// Rows follow queue order: m1, saved first with state 0, then m2 with state 2. Each state
		// shows its own label.
		assertEquals("等待中", ((TextView) list.getChildAt(0).findViewById(R.id.tv_speed)).getText().toString());
		assertEquals("已暂停", ((TextView) list.getChildAt(1).findViewById(R.id.tv_speed)).getText().toString());
		android.content.Context c = manager;

		// Entering manage mode changes the text of both the toggle and the action button.
		manager.findViewById(R.id.te_manage_finish).performClick();
		assertEquals("完成", text(manager, R.id.te_manage_finish));
		assertEquals("删除", text(manager, R.id.bt_start_delete));
		// Runs posted work so the list rows show their selectable layout.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.rl_main).getVisibility());
		// Selecting only m2 puts its size, Formatter's rendering of 3000 bytes, into the delete
		// label.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("删除(" + Formatter.formatFileSize(c, 3000) + ")", text(manager, R.id.bt_start_delete));

		manager.findViewById(R.id.bt_pause_select).performClick();
		assertEquals("取消全选", text(manager, R.id.bt_pause_select));
		// With both rows selected the total is 1000 + 3000 = 4000 bytes.
		assertEquals("删除(" + Formatter.formatFileSize(c, 4000) + ")", text(manager, R.id.bt_start_delete));
		manager.findViewById(R.id.bt_pause_select).performClick();
		assertEquals("全选", text(manager, R.id.bt_pause_select));
		assertEquals("删除", text(manager, R.id.bt_start_delete));
		// Pressing delete with nothing selected opens no dialog.
		manager.findViewById(R.id.bt_start_delete).performClick();
		assertNull(ShadowDialog.getLatestDialog());

		manager.findViewById(R.id.bt_pause_select).performClick();
		manager.findViewById(R.id.bt_start_delete).performClick();
		// This dialog, opened from the activity, uses a plain application window. The one
		// DownloadServer shows uses an overlay window.
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, ask.getWindow().getAttributes().type);
		// Cancel closes the dialog and leaves the rows in the database.
		ask.findViewById(R.id.bt_isfalse).performClick();
		assertFalse(ask.isShowing());
		assertNotNull(Downloads.row("m1.mp4"));

		// The selection survives the cancelled dialog, so delete asks again, and this time the
		// answer is confirm.
		manager.findViewById(R.id.bt_start_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.bt_istrue).performClick();
		assertNull(Downloads.row("m1.mp4"));
		assertNull(Downloads.row("m2.mp4"));
		assertFalse(partial.exists());
		assertEquals("管理", text(manager, R.id.te_manage_finish));
		// Once manage mode has ended, lin_gone is shown and lin_shwo is hidden.
		assertEquals(View.VISIBLE, manager.findViewById(R.id.lin_gone).getVisibility());
		assertEquals(View.GONE, manager.findViewById(R.id.lin_shwo).getVisibility());
	}

	@Test
	public void selectingDownloadsOfMoreThanTwoGigabytesShowsTheirWholeSize() throws Exception {
		// Two rows of 2,000,000,000 bytes sum to 4,000,000,000, which is above Integer.MAX_VALUE
		// (2,147,483,647). The label matches only if the total is kept as a long.
		Downloads.put("g1.mp4", "Mp4", "p1", 0, 2_000_000_000, null);
		Downloads.put("g2.mp4", "Mp4", "p1", 0, 2_000_000_000, null);
		DownloadActivity manager = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		manager.findViewById(R.id.te_manage_finish).performClick();
		manager.findViewById(R.id.bt_pause_select).performClick();
		assertEquals("删除(" + Formatter.formatFileSize(manager, 4_000_000_000L) + ")", text(manager, R.id.bt_start_delete));
	}
}
