/* Stand-in for the SafeDK instrumentation runtime (not served by any registry): its log calls go
 * to Logcat with tag "SafeDK". */
package com.safedk.android.utils;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
