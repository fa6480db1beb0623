/* Stand-in for Google Play Billing 3.x (the served library no longer has this shape): the result
 * of a purchase flow, delivered on the main looper. The list is null when nothing was bought. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
