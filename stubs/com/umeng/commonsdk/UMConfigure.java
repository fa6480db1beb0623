/* Stand-in for the Umeng common SDK (not served by any registry): initialisation has nothing to
 * set up, so it is only written to Logcat with tag "UMConfigure". */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public final class UMConfigure {
    private UMConfigure() {
    }

    /**
     * Umeng uses pushSecret for its push service; this stub ignores it.
     */
    public static void init(Context context, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "init deviceType=" + deviceType);
    }
}
