// Stand-in for the old LibVLC API (not served): the platform check the player view makes.
package org.videolan.libvlc;

import android.os.Build;

public class LibVlcUtil {
    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
