package com.teldarix.learn_to_draw.ads;

/**
 * Told when an ad closes: whether the reward was earned, the kind of ad and its type name.
 */
public interface ResultCallback {
    void onAdClosed(boolean rewarded, boolean isVideo, boolean isInterstitial, String adType);
}
