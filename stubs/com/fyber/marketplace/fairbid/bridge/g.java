/* Stand-in for the Fyber FairBid marketplace bridge (not served by any registry): the events
 * listener adapters report to. The callers use no events of it directly. */
package com.fyber.marketplace.fairbid.bridge;

public interface g {
}
