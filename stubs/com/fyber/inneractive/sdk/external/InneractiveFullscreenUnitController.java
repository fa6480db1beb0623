/* Stand-in for the Fyber Inneractive SDK (not served by any registry): the full-screen unit
 * controller. There is no ad playback here; reward(spot) is where the SDK would deliver a reward
 * to the registered listener. */
package com.fyber.inneractive.sdk.external;

public class InneractiveFullscreenUnitController {
    private InneractiveFullScreenAdRewardedListener rewardedListener;

    public void setRewardedListener(InneractiveFullScreenAdRewardedListener rewardedListener) {
        this.rewardedListener = rewardedListener;
    }

    /** Delivers a reward for the spot to the listener, if one is set. */
    public void reward(InneractiveAdSpot spot) {
        InneractiveFullScreenAdRewardedListener listener = rewardedListener;
        if (listener != null) {
            listener.onAdRewarded(spot);
        }
    }
}
