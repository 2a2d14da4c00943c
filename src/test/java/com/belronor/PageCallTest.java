package com.belronor;

import static org.junit.Assert.assertEquals;

import com.util.SharedPreferenceUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.dcloud.common.DHInterface.IWebview;

@RunWith(RobolectricTestRunner.class)
public class PageCallTest {

	@Test
	public void remindIsReportedAndSetWithInvertedValues() {
		IWebview page = PageCalls.shell();
		PageCalls.call(page, "PlayerJS", "remind", "cb1", "state");
		assertEquals("hostCallback(\"cb1\",1,\"0\",false)", PageCalls.lastScript(page));

		PageCalls.call(page, "PlayerJS", "remind", "cb2", "1");
		assertEquals(false, SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).getBoolean("remind", true));
		PageCalls.call(page, "PlayerJS", "remind", "cb3", "state");
		assertEquals("hostCallback(\"cb3\",1,\"1\",false)", PageCalls.lastScript(page));
		PageCalls.call(page, "PlayerJS", "remind", "cb4", "0");
		assertEquals(true, SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).getBoolean("remind", false));
	}

	@Test
	public void saveTokenStoresTheDecodedToken() {
		IWebview page = PageCalls.shell();
		PageCalls.call(page, "PlayerJS", "saveToken", new JSONArray().put("{'access_token':'a%2Bb c'}").toString());
		assertEquals("a+b c", SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).getString("access_token", null));
	}
}
