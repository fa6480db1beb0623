/* Stand-in for the yifants purchase-reporting SDK (not served by any registry): its global
 * settings, a debug flag (d) and an integer setting (e). They are only stored: the stand-in
 * reporter has no behaviour they would change. */
package com.yifants.sdk.purchase;

public final class a_2 {
    private static boolean debug;
    private static int setting;

    private a_2() {
    }

    public static synchronized void d(boolean debug) {
        a_2.debug = debug;
    }

    public static synchronized void e(int setting) {
        a_2.setting = setting;
    }
}
