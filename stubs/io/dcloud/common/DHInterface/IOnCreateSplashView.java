/* Stand-in for the hybrid host runtime (not served): shows and removes the splash around a start. */
package io.dcloud.common.DHInterface;

import android.content.Context;

public interface IOnCreateSplashView {
	Object onCreateSplash(Context pContextWrapper);

	void onCloseSplash();
}
