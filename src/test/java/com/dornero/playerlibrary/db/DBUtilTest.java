/*
 * Checks, under Robolectric, how DBUtil keeps play history by video id. A second save for the same
 * id changes the position but keeps the first url, a row for another id is left alone, and delete
 * removes only the id it is given. A second test counts CloseGuard errors before and after saving
 * and deleting, so a database those calls leave open would raise the count.
 */
package com.dornero.playerlibrary.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;

@RunWith(RobolectricTestRunner.class)
public class DBUtilTest {

	@Test
	public void keepsOneRecordPerVideoAndUpdatesOnlyItsPosition() {
		Context context = RuntimeEnvironment.getApplication();
		assertNull(DBUtil.getPlayHistory(context, "v1"));

		DBUtil.createOrUpdate(context, new PlayHistory("v1", "http://127.0.0.1/a.mp4", 5000));
		// The second save for v1 returns 1. The later read shows url a.mp4 with position 9000, so
		// the save touched one row and only its position.
		assertEquals(1, DBUtil.createOrUpdate(context, new PlayHistory("v1", "http://127.0.0.1/b.mp4", 9000)));
		DBUtil.createOrUpdate(context, new PlayHistory("v2", "http://127.0.0.1/c.mp4", 1000));

		PlayHistory saved = DBUtil.getPlayHistory(context, "v1");
		assertEquals("http://127.0.0.1/a.mp4", saved.url);
		assertEquals(9000, saved.position);

		DBUtil.delete(context, "v1");
		assertNull(DBUtil.getPlayHistory(context, "v1"));
		assertEquals(1000, DBUtil.getPlayHistory(context, "v2").position);
	}

	@Test
	public void savingAndDeletingCloseTheDatabaseTheyOpen() {
		Context context = RuntimeEnvironment.getApplication();
		// Errors raised before these calls are the baseline, and only new ones fail the test.
		int open = ShadowCloseGuard.getErrors().size();
		DBUtil.createOrUpdate(context, new PlayHistory("v3", "http://127.0.0.1/d.mp4", 1000));
		DBUtil.createOrUpdate(context, new PlayHistory("v3", "http://127.0.0.1/d.mp4", 2000));
		DBUtil.delete(context, "v3");
		assertEquals(open, ShadowCloseGuard.getErrors().size());
	}
}
