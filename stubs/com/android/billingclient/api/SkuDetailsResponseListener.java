/* Stand-in for Google Play Billing 3.x (the served library no longer has this shape): the result
 * of querySkuDetailsAsync, delivered on the main looper. The list is null on failure. */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details);
}
