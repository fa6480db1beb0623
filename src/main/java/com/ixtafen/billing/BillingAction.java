/*
 * Single no-argument callback that billing code can invoke as an action.
 */
package com.ixtafen.billing;

public interface BillingAction {
    void invoke();
}
