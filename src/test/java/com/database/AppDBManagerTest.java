package com.database;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.DbManager;
import org.xutils.x;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppDBManagerTest {

	@Test
	public void learningRecordSavedThroughTheAppDatabaseIsFoundAgain() throws Exception {
		DbManager db = x.getDb(AppDBManager.getInstance().getDaoConfig());
		PlayLearnInfo info = new PlayLearnInfo();
		info.userId = "u1";
		info.courseId = "c1";
		info.unitId = "n1";
		info.sourceId = "s1";
		info.courseLearnSource = "2";
		info.sourceType = 1;
		info.accessTime = 1000;
		info.exitTime = 61000;
		db.save(info);

		List<PlayLearnInfo> found = db.findAll(PlayLearnInfo.class);
		assertEquals(1, found.size());
		assertEquals("s1", found.get(0).sourceId);
		assertEquals("2", found.get(0).courseLearnSource);
		assertEquals(61000, found.get(0).exitTime);
	}
}
