/* Stand-in for the Fyber FairBid marketplace bridge (not served by any registry): a marker
 * interface adapters implement; it declares nothing. */
package com.fyber.marketplace.fairbid.bridge;

public interface f {
}
