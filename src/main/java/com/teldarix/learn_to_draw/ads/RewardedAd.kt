/*
 * Wraps the SDK's rewarded ad for one unit id. It loads the ad at construction and after each
 * close or failed display, and retries failed loads with growing delays. rewardGranted is cleared
 * when an ad is displayed, set in onUserRewarded, and read in onAdHidden, so the close event sent
 * through adCloseNotifier reports whether this viewing earned the reward. Load and display events
 * go to adLoadNotifier marked as video. reset fetches the instance for the new activity.
 */
package com.teldarix.learn_to_draw.ads

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.ixtafen.notifier.CallbackNotifier
import com.ixtafen.util.DebugLog
import com.ixtafen.util.MainHandler
import howtodraw.learntodraw.glow.joy.R
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

class RewardedAd(private val adLoadNotifier: CallbackNotifier<ActionListener>, private val adCloseNotifier: CallbackNotifier<ResultCallback>, activity: Activity) : MaxRewardedAdListener,
    MaxAdRevenueListener {
    private var rewardedAd: MaxRewardedAd
    private var retryCount = 0.0
    private var rewardGranted = false

    init {
        // The !! throws NullPointerException if getInstance returns null.
        rewardedAd = MaxRewardedAd.getInstance(activity.getString(R.string.max_video_id), activity)!!

        rewardedAd.setListener(this)
        rewardedAd.setRevenueListener(this)
        rewardedAd.loadAd()
    }

    fun reset(activity: Activity) {
        rewardedAd = MaxRewardedAd.getInstance(activity.getString(R.string.max_video_id), activity)!!
    }

    override fun onAdLoaded(maxAd: MaxAd) {
        adLoadNotifier.dispatch { onAdLoaded(true, false, "video") }
        retryCount = 0.0
        DebugLog.debug("AdNotifierVideoTag", "onAdLoaded", maxAd.networkName)
    }

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
        DebugLog.debug("AdNotifierVideoTag", "onAdLoadFailed", error?.code, error?.message)
        adLoadNotifier.dispatch { onAdLoadFailed(true, false, "video") }
        retryCount++
        // Exponential backoff, capped at 64 seconds
        val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(6.0, retryCount)).toLong())
        MainHandler.postToMainDelayed({ rewardedAd.loadAd() }, delayMillis)
    }

    override fun onAdDisplayed(maxAd: MaxAd) {
        DebugLog.debug("AdNotifierVideoTag", "onAdDisplayed", maxAd.networkName)
        // Cleared at display so that a reward from an earlier ad cannot carry over to this one.
        rewardGranted = false
        adLoadNotifier.dispatch { onAdDisplayed(true, false, "video") }
    }

    override fun onAdHidden(maxAd: MaxAd) {
        // Copied to a local so listeners receive the value read here, not the field after it is
        // cleared below.
        val reward = rewardGranted
        adCloseNotifier.dispatch { onAdClosed(reward, true, false, "video") }
        DebugLog.debug("AdNotifierVideoTag", "onAdHidden", maxAd.networkName)
        rewardGranted = false
        rewardedAd.loadAd()
    }

    override fun onAdClicked(maxAd: MaxAd) {
        DebugLog.debug("AdNotifierVideoTag", "onAdClicked", maxAd.networkName)
    }

    override fun onAdDisplayFailed(ad: MaxAd?, maxError: MaxError?) {
        rewardedAd.loadAd()
        DebugLog.debug("AdNotifierVideoTag", "onAdDisplayFailed", ad?.networkName, maxError?.code, maxError?.message)
    }

    override fun onUserRewarded(maxAd: MaxAd, maxReward: MaxReward) {
        DebugLog.debug("AdNotifierVideoTag", "onUserRewarded", maxAd.networkName)
        // Read in onAdHidden. If the ad closes without this callback, the close event reports no
        // reward.
        rewardGranted = true
    }

    override fun onRewardedVideoStarted(maxAd: MaxAd) {
    }

    override fun onRewardedVideoCompleted(maxAd: MaxAd) {
    }

    override fun onAdRevenuePaid(ad: MaxAd?) {
        AdController.logRevenue(ad, "video")
    }
}
