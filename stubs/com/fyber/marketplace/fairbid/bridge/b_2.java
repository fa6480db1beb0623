/* Stand-in for the Fyber FairBid marketplace bridge (not served by any registry): the second
 * SDK handle passed to adapters. Adapters only hand it on, so it carries nothing. */
package com.fyber.marketplace.fairbid.bridge;

public class b_2 {
    public b_2() {
    }
}
