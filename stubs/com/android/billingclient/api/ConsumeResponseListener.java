/* Stand-in for Google Play Billing 3.x (the served library no longer has this shape): the result
 * of consumeAsync, delivered on the main looper with the consumed purchase token. */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult result, String purchaseToken);
}
