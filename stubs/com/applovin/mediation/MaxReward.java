/* Stand-in for the AppLovin MAX SDK (not served by any registry): the reward passed to
 * onUserRewarded. The app reads nothing from it, so it carries nothing. */
package com.applovin.mediation;

/**
 * Has no label or amount, unlike the SDK's MaxReward.
 */
public final class MaxReward {
}
