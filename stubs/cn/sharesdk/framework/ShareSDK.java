/*
 * Stand-in for the share service SDK (not served): the service itself is not rebuilt, so there is
 * nothing to set up before sharing; OnekeyShare hands the share to Android's own chooser.
 */
package cn.sharesdk.framework;

import android.content.Context;

public final class ShareSDK {
	private ShareSDK() {
	}

	/** Called before each share; Android's share chooser needs no setup. */
	public static void initSDK(Context context) {
	}
}
