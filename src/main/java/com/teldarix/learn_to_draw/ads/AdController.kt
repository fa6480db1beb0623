/*
 * Holds the app's single interstitial wrapper and single rewarded wrapper, both wired to the same
 * pair of notifiers, so one set of listeners hears load, display and close events from either ad
 * type. init must run with an Activity before showInterstitial can return anything but null.
 * Repeat init calls hand the new activity to the existing wrappers instead of building new ones.
 * The active flag gates interstitials only and has no effect on rewarded ads.
 */
package com.teldarix.learn_to_draw.ads

import android.annotation.SuppressLint
import android.app.Activity
import com.applovin.mediation.MaxAd
import com.teldarix.learn_to_draw.MyApplication
import com.ixtafen.notifier.CallbackNotifier
import com.ixtafen.shared_preferences.PrefDelegate

@SuppressLint("StaticFieldLeak")
object AdController {
    /**
     * Built by the first init call. Later init calls keep this object and only call reset on it.
     */
    private var interstitialAd: InterstitialAd? = null
    private var rewardedAd: RewardedAd? = null
    /**
     * While false, no interstitial is shown.
     */
    private var active = true
    /**
     * Passed to both wrappers, which dispatch their load, load-failure and display events through
     * it.
     */
    private val adLoadNotifier = CallbackNotifier<ActionListener>()
    /**
     * Passed to both wrappers, which dispatch their close events through it.
     */
    private val adCloseNotifier = CallbackNotifier<ResultCallback>()
    /**
     * This getter reads the application context again on every access.
     */
    private val context
        get() = MyApplication.getAppContext()

    private val revenueCache = PrefDelegate(context, "revenue_cache", 0f)
    private val oneDayRevenueCache = PrefDelegate(context, "one_day_revenue_cache", 0f)

    @JvmStatic
    fun init(activity: Activity) {
        // On the first call the wrapper is built and starts loading. On later calls the new
        // activity goes to reset, so the wrapper and its notifier wiring stay the same.
        if (rewardedAd == null) {
            rewardedAd = RewardedAd(adLoadNotifier, adCloseNotifier, activity)
        } else {
            rewardedAd?.reset(activity)
        }
        if (interstitialAd == null) {
            interstitialAd = InterstitialAd(adLoadNotifier, adCloseNotifier, activity)
        } else {
            interstitialAd?.reset(activity)
        }
    }

    @JvmStatic
    fun showInterstitial(useCountdown: Boolean): Boolean? {
        // Null if init has not run yet, the controller is not active or tryShow declined to show.
        return if (active) interstitialAd?.tryShow(useCountdown) else null
    }

    @JvmStatic
    fun setActive(active: Boolean) {
        this.active = active
    }

    fun logRevenue(ad: MaxAd?, type: String) {
    }
}
