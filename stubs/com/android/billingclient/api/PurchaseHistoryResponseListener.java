/* Stand-in for Google Play Billing 3.x (the served library no longer has this shape): the result
 * of queryPurchaseHistoryAsync, delivered on the main looper. The list is null on failure. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult result, List<PurchaseHistoryRecord> records);
}
