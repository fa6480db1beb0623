/* Stand-in for Google Play Billing 3.x (the served library no longer has this shape): one past
 * purchase of a sku, kept by the stand-in store even after the purchase is consumed. */
package com.android.billingclient.api;

/**
 * Only the sku here; the library's record also has the purchase token and time.
 */
public final class PurchaseHistoryRecord {
    private final String sku;

    PurchaseHistoryRecord(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "PurchaseHistoryRecord{" + sku + "}";
    }
}
