/*
 * Wraps one MaxInterstitialAd. It loads the ad at construction and reloads it after every close,
 * every failed display and every failed load, with growing delays after load failures. tryShow is
 * the only way to display the ad. It returns null while a purchase exists or, when the countdown
 * is used, within 30 s of lastShownTime. lastShownTime lives in the companion object, so every
 * instance shares it. reset binds a fresh SDK object to a new activity and loads it.
 */
package com.teldarix.learn_to_draw.ads

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.ixtafen.billing.BillingHelper
import com.ixtafen.notifier.CallbackNotifier
import com.ixtafen.util.DebugLog
import com.ixtafen.util.MainHandler
import howtodraw.learntodraw.glow.joy.R
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

class InterstitialAd(private val adLoadNotifier: CallbackNotifier<ActionListener>, private val adCloseNotifier: CallbackNotifier<ResultCallback>, activity: Activity) : MaxAdListener, MaxAdRevenueListener {
    companion object {
        /**
         * Shared across instances, so a rebuilt wrapper still respects the gap. It is stamped in
         * tryShow, onAdDisplayed and onAdHidden, which means the 30 s finally count from when the
         * ad is dismissed.
         */
        private var lastShownTime = 0L
    }

    private var interstitialAd: MaxInterstitialAd
    /**
     * A Double so it can feed pow directly. It counts consecutive failed loads.
     */
    private var retryCount = 0.0

    init {
        interstitialAd = MaxInterstitialAd(activity.getString(R.string.max_interstitial_id), activity)

        interstitialAd.setListener(this)
        interstitialAd.setRevenueListener(this)
        interstitialAd.loadAd()
        DebugLog.debug("AdNotifierInterstitialTag", "init", interstitialAd.hashCode(), interstitialAd, interstitialAd.activity)
    }

    fun isReady() = interstitialAd.isReady

    fun reset(activity: Activity) {
        interstitialAd = MaxInterstitialAd(activity.getString(R.string.max_interstitial_id), activity)
        interstitialAd.setListener(this)
        interstitialAd.setRevenueListener(this)
        interstitialAd.loadAd()
        DebugLog.debug("AdNotifierInterstitialTag", "resetInterstitialAd", interstitialAd.hashCode(), interstitialAd, interstitialAd.activity)
    }

    fun tryShow(useCountdown: Boolean): Boolean? {
        // With the countdown, nothing is shown within 30 seconds of the last interstitial
        if (useCountdown && System.currentTimeMillis() - lastShownTime <= 30000L || BillingHelper.isPurchased()) {
            return null
        }
        if (isReady()) {
            // Stamped before showAd, so a second call within 30 s is refused even before
            // onAdDisplayed fires.
            lastShownTime = System.currentTimeMillis()
            interstitialAd.showAd()
            return true
        } else {
            return false
        }
    }

    override fun onAdLoaded(maxAd: MaxAd) {
        adLoadNotifier.dispatch { onAdLoaded(false, true, "interstitial") }
        // A successful load resets the backoff.
        retryCount = 0.0
        DebugLog.debug("AdNotifierInterstitialTag", "onAdLoaded", maxAd.networkName)
    }

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
        DebugLog.debug("AdNotifierInterstitialTag", "onAdLoadFailed", error?.code, error?.message)
        adLoadNotifier.dispatch { onAdLoadFailed(false, true, "interstitial") }
        retryCount++
        // Exponential backoff, capped at 64 seconds
        val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(6.0, retryCount)).toLong())
        // The lambda reads the field when it runs, so if reset happened during the delay, the
        // newer ad object is the one loaded.
        MainHandler.postToMainDelayed({ interstitialAd.loadAd() }, delayMillis)
    }

    override fun onAdDisplayed(maxAd: MaxAd) {
        lastShownTime = System.currentTimeMillis()
        adLoadNotifier.dispatch { onAdDisplayed(false, true, "interstitial") }
        DebugLog.debug("AdNotifierInterstitialTag", "onAdDisplayed", interstitialAd.hashCode(), interstitialAd, interstitialAd.activity)
    }

    override fun onAdHidden(maxAd: MaxAd) {
        DebugLog.debug("AdNotifierInterstitialTag", "onAdHidden", interstitialAd.hashCode(), interstitialAd, interstitialAd.activity)
        // The gap is restarted at close so that time spent watching the ad does not count toward
        // the 30 s.
        lastShownTime = System.currentTimeMillis()
        adCloseNotifier.dispatch { onAdClosed(false, false, true, "interstitial") }
        interstitialAd.loadAd()
    }

    override fun onAdClicked(maxAd: MaxAd) {
    }

    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
        interstitialAd.loadAd()
    }

    override fun onAdRevenuePaid(ad: MaxAd?) {
        AdController.logRevenue(ad, "interstitial")
    }
}
