/* Stand-in for the zenratra data-acquisition SDK (not served by any registry): there is no data
 * collection here, so init only keeps the application context and writes a line to Logcat (tag
 * "YFDataAgent"). */
package com.zenratra.sdk.dataacqu;

import android.content.Context;
import android.util.Log;

import com.zenratra.sdk.dataacqu.listener.AcquInitCallBack;

public final class YFDataAgent {
    private static Context appContext;

    private YFDataAgent() {
    }

    public static synchronized void init(Context context, AcquInitCallBack callBack) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Log.i("YFDataAgent", "init");
    }
}
