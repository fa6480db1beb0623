/*
 * Functional callback that takes one BillingProduct and returns nothing.
 */
package com.ixtafen.billing;

public interface PurchaseCallback {
    void accept(BillingProduct product);
}
