/*
 * Tests single PlayerJS actions sent from the shell page through PageCalls. They cover the remind
 * setting and its report, token storage, clearing play history, the network-loss toast, opening a
 * URL in WebViewActivity, sharing, and actions that only broadcast their arguments. Each test
 * starts a fresh shell and checks the effect in shared preferences, the play history database,
 * toasts, started activities or sent broadcasts.
 */
package com.belronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

import com.dornero.playerlibrary.db.DBUtil;
import com.dornero.playerlibrary.db.PlayHistory;
import com.tongyong.app.R;
import com.util.SharedPreferenceUtil;
import com.view.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.dcloud.common.DHInterface.IWebview;

@RunWith(RobolectricTestRunner.class)
public class PageCallTest {

	@Test
	public void remindIsReportedAndSetWithInvertedValues() {
		IWebview page = PageCalls.shell();
		// remind takes a callback id and a value, passed as plain strings. Setting 1 stores false
		// and setting 0 stores true, and state reports the value the page last set, so with
		// nothing set it reports 0.
		PageCalls.call(page, "PlayerJS", "remind", "cb1", "state");
		assertEquals("hostCallback(\"cb1\",1,\"0\",false)", PageCalls.lastScript(page));

		PageCalls.call(page, "PlayerJS", "remind", "cb2", "1");
		// Each getBoolean uses the opposite default, so the check fails if nothing was written.
		assertEquals(false, SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).getBoolean("remind", true));
		PageCalls.call(page, "PlayerJS", "remind", "cb3", "state");
		assertEquals("hostCallback(\"cb3\",1,\"1\",false)", PageCalls.lastScript(page));
		PageCalls.call(page, "PlayerJS", "remind", "cb4", "0");
		assertEquals(true, SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).getBoolean("remind", false));
	}

	@Test
	public void saveTokenStoresTheDecodedToken() {
		IWebview page = PageCalls.shell();
		// The stored token is URL-decoded: %2B becomes a plus, while the literal space stays as it
		// is.
		PageCalls.call(page, "PlayerJS", "saveToken", new JSONArray().put("{'access_token':'a%2Bb c'}").toString());
		assertEquals("a+b c", SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).getString("access_token", null));
	}

	@Test
	public void deleateHistoryEmptiesThePlayHistory() {
		IWebview page = PageCalls.shell();
		Context context = RuntimeEnvironment.getApplication();
		DBUtil.createOrUpdate(context, new PlayHistory("v1", "http://127.0.0.1/a.mp4", 5000));

		// An empty argument is enough; every stored entry is removed, which is checked here with
		// v1.
		PageCalls.call(page, "PlayerJS", "deleateHistory", "");

		assertNull(DBUtil.getPlayHistory(context, "v1"));
	}

	@Test
	public void lostNetworkShowsAToastOnceLinkWebviewAndRegistNetListenerRan() {
		IWebview page = PageCalls.shell();
		PageCalls.call(page, "PlayerJS", "linkWebview", "");
		PlayerJS.registNetListener();
		Application app = RuntimeEnvironment.getApplication();

		// The active network is still the default here, so this broadcast shows no toast.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());

		// Clearing the active network info makes the next broadcast count as a disconnect.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("网络已断开", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void openWkWebViewVCShowsTheUrlInAWebViewScreen() {
		IWebview page = PageCalls.shell();
		String url = "http://127.0.0.1:8080/news.html?id=3";

		PageCalls.call(page, "PlayerJS", "openWkWebViewVC", new JSONArray().put("{'url':'" + url + "'}").toString());

		Intent started = shadowOf(page.getActivity()).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
		WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
		// The URL, port and query included, must reach the new screen's WebView unchanged.
		assertEquals(url, shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void setSharesOpensTheShareChooserWithTitleTextAndUrl() throws Exception {
		IWebview page = PageCalls.shell();

		// Here the argument is a JSONObject, which PageCalls turns into JSON text inside the
		// array.
		PageCalls.call(page, "PlayerJS", "setShares", new JSONObject().put("title", "好课").put("content", "一起学")
				.put("imageUrl", "").put("url", "http://127.0.0.1:8080/course?id=7"));

		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("好课", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("一起学\nhttp://127.0.0.1:8080/course?id=7", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void broadcastOnlyCallsSendTheirData() {
		IWebview page = PageCalls.shell();
		// Each of the four calls broadcasts once. The last four sent intents are read back in
		// reverse order, so any broadcast sent between them would shift the indexes.
		PageCalls.call(page, "PlayerJS", "setColltion", "1");
		PageCalls.call(page, "PlayerJS", "bactBtnClick", "");
		PageCalls.call(page, "PlayerJS", "openCommentView",
				new JSONArray().put("{'evaluateConfigId':'e1','courseId':'c1','evaluateWay':'2'}").toString());
		PageCalls.call(page, "PlayerJS", "progress",
				new JSONArray().put("{'id':'f1','total':'100','current':'40','state':'1','message':'ok'}").toString());

		java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent progress = sent.get(sent.size() - 1);
		// progress uses the DownloadUpdate action and setColltion uses JSOperateAction;
		// bactBtnClick and openCommentView are told apart by their type extra.
		assertEquals(PlayerJS.DownloadUpdate, progress.getAction());
		assertEquals("40", progress.getStringExtra("current"));
		assertEquals("f1", progress.getStringExtra("id"));
		Intent comment = sent.get(sent.size() - 2);
		assertEquals("openCommentView", comment.getStringExtra("type"));
		assertEquals("2", comment.getStringExtra("evaluateWay"));
		assertEquals("bactBtnClick", sent.get(sent.size() - 3).getStringExtra("type"));
		Intent collection = sent.get(sent.size() - 4);
		assertEquals(PlayerJS.JSOperateAction, collection.getAction());
		assertEquals("1", collection.getStringExtra("collection"));
	}
}
