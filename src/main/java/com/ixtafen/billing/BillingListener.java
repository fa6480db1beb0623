/*
 * Callbacks for billing events: purchase, consumption, subscription changes and integer message
 * codes; onConsume returns a boolean.
 */
package com.ixtafen.billing;

public interface BillingListener {
    void onPurchase(BillingProduct product);
    void onConsumeConfirm(BillingProduct product);
    void onPurchased(BillingProduct product);
    boolean onConsume(BillingProduct product);
    void onSubscribe(BillingProduct product);
    void onUnSubscribe();
    void onBillingMessage(int code);
}
