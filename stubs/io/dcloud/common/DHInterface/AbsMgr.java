/* Stand-in for the hybrid host runtime (not served): the manager that makes the plug-ins. */
package io.dcloud.common.DHInterface;

import android.content.Context;

public abstract class AbsMgr {
	private final Context context;

	protected AbsMgr(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
}
