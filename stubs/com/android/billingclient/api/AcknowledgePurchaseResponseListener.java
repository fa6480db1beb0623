/* Stand-in for Google Play Billing 3.x (the served library no longer has this shape): the result
 * of acknowledgePurchase, delivered on the main looper. */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult result);
}
