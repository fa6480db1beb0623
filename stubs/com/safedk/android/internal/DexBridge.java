/* Stand-in for the SafeDK instrumentation runtime (not served by any registry): the hook the
 * instrumented Application calls before onCreate. There is no SafeDK monitoring here, so it does
 * nothing. */
package com.safedk.android.internal;

import android.content.Context;

public final class DexBridge {
    private DexBridge() {
    }

    public static void appClassOnCreateBefore(Context context) {
    }
}
