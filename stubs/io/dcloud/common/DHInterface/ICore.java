/*
 * Stand-in for the hybrid host runtime (not served): the runtime's core, handed to the app's
 * status listener once it is ready. See README, "Stand-ins".
 */
package io.dcloud.common.DHInterface;

import android.app.Activity;

public interface ICore {
	Activity obtainActivity();

	interface ICoreStatusListener {
		void onCoreReady(ICore coreHandler);

		void onCoreInitEnd(ICore coreHandler);

		boolean onCoreStop();
	}
}
