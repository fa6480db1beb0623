/* Stand-in for the Fyber Inneractive SDK (not served by any registry): told when a full-screen
 * ad grants its reward. */
package com.fyber.inneractive.sdk.external;

public interface InneractiveFullScreenAdRewardedListener {
    void onAdRewarded(InneractiveAdSpot adSpot);
}
