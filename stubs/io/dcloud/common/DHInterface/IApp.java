/* Stand-in for the hybrid host runtime (not served): a running web app. */
package io.dcloud.common.DHInterface;

public interface IApp {
	IFrameView obtainWebAppRootView();

	void setIAppStatusListener(IAppStatusListener listener);

	interface IAppStatusListener {
		void onPause(IApp from, IApp to);

		void onStart();

		boolean onStop();

		String onStoped(boolean isRestart, String appId);
	}
}
