/* Stand-in for Google Play Billing 3.x (the served library no longer has this shape): connection
 * callbacks, delivered on the main looper. */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);

    /**
     * The stub client never calls this; the real one does when the Play service connection drops.
     */
    void onBillingServiceDisconnected();
}
