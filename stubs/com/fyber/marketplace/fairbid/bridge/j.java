/* Stand-in for the Fyber FairBid marketplace bridge (not served by any registry): the events
 * listener of rewarded ads. */
package com.fyber.marketplace.fairbid.bridge;

public interface j extends g {
    void onReward();
}
