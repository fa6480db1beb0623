package com.teldarix.learn_to_draw.ads;

/**
 * Told when an ad is displayed, loaded or fails to load
 */
public interface ActionListener {
    /**
     * Each call tells whether the ad is a rewarded video or an interstitial, and names its type.
     */
    void onAdDisplayed(boolean isVideo, boolean isInterstitial, String adType);
    void onAdLoaded(boolean isVideo, boolean isInterstitial, String adType);
    void onAdLoadFailed(boolean isVideo, boolean isInterstitial, String adType);
}
