/* Stand-in for the yifants purchase-reporting SDK (not served by any registry): the shared
 * reporter. There is no reporting server here, so p(...) keeps each report in a list and writes
 * it to Logcat (tag "YifantsPurchase"); nothing is verified, so the listener is never called. */
package com.yifants.sdk.purchase;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class b_2 {
    /** Report results: a(code, purchase) for a failure, b(purchase) for a verified purchase. */
    public interface e {
        void a(int code, GooglePurchase purchase);

        void b(GooglePurchase purchase);
    }

    private static final b_2 INSTANCE = new b_2();

    private final List<GooglePurchase> reports = new ArrayList<>();
    private Context context;
    private e listener;

    private b_2() {
    }

    public static b_2 f() {
        return INSTANCE;
    }

    public synchronized void g(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public synchronized void l(e listener) {
        this.listener = listener;
    }

    /** Records one purchase report. */
    public synchronized void p(String skuType, String productId, String price, long priceAmountMicros,
            String currencyCode, String orderId, String purchaseToken, long purchaseTime, String extra) {
        GooglePurchase purchase = new GooglePurchase(skuType, productId, price, priceAmountMicros,
                currencyCode, orderId, purchaseToken, purchaseTime, extra);
        reports.add(purchase);
        Log.i("YifantsPurchase", "report " + purchase);
    }
}
