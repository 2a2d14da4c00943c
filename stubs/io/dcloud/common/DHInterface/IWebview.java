/* Stand-in for the hybrid host runtime (not served): one page, shown in an android.webkit.WebView. */
package io.dcloud.common.DHInterface;

import android.app.Activity;
import android.webkit.WebView;

public interface IWebview {
	IApp obtainApp();

	IFrameView obtainFrameView();

	WebView obtainWebview();

	void executeScript(String script);

	String obtainFullUrl();

	Activity getActivity();
}
