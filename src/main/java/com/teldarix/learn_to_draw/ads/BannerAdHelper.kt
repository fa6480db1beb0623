/*
 * Adds one adaptive MAX banner view to the container it is given and starts loading it at once,
 * but keeps it hidden until show is called. The constructor sizes the view to the adaptive banner
 * height in pixels and picks layout params that match the container type. show moves the view to
 * the top or bottom and resumes auto refresh, while hide collapses the view and stops refresh.
 * Each new helper overwrites the shared bannerHeight. The listener callbacks only log, except
 * revenue, which is forwarded to AdController.logRevenue.
 */
package com.teldarix.learn_to_draw.ads

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.ixtafen.util.DebugLog
import howtodraw.learntodraw.glow.joy.R

class BannerAdHelper(activity: Activity, private val container: ViewGroup) : MaxAdViewAdListener, MaxAdRevenueListener {
    companion object {
        /**
         * Other code can read this, but only this class sets it. It stays 150 until the first
         * helper is built, and after that it holds the pixel height from the most recent helper.
         */
        @JvmStatic
        var bannerHeight = 150
            private set
    }

    private var adView: MaxAdView = MaxAdView(activity.getString(R.string.max_banner_id), activity)
    private var isShowing = false

    init {
        adView.setListener(this)
        adView.setRevenueListener(this)

        // The adaptive size gives a height in dp, which is converted to pixels here so the layout
        // params and bannerHeight agree.
        bannerHeight = AppLovinSdkUtils.dpToPx(activity, MaxAdFormat.BANNER.getAdaptiveSize(activity).height)
        // In a ConstraintLayout the view is pinned to the parent's left, right and bottom. In a
        // FrameLayout it starts with no gravity. Any other container gets plain params, which show
        // cannot later reposition.
        val layoutParams =
            when (container) {
                is ConstraintLayout -> ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight)
                    .also {
                        it.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                        it.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                        it.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    }

                is FrameLayout -> FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight)
                    .also {
                        it.gravity = Gravity.NO_GRAVITY
                    }

                else -> ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight)
            }
        adView.layoutParams = layoutParams
        adView.setExtraParameter("adaptive_banner", "true")
        container.addView(adView)

        adView.loadAd()

        // Called after loadAd, so the ad keeps loading while the view is GONE and auto refresh is
        // stopped, until show is called.
        hide()
    }

    fun hide() {
        adView.visibility = View.GONE
        adView.stopAutoRefresh()
        isShowing = false
    }

    /**
     * Only Gravity.TOP and Gravity.BOTTOM change a ConstraintLayout's constraints; any other value
     * leaves them as they were. In a FrameLayout the gravity value is applied as given.
     */
    fun show(gravity: Int) {
        val newLayoutParams = adView.layoutParams
        if (newLayoutParams is ConstraintLayout.LayoutParams) {
            when (gravity) {
                Gravity.TOP -> {
                    // bottomToBottom is cleared because a view constrained to both the parent's
                    // top and bottom would be centred vertically.
                    newLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    newLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                }

                Gravity.BOTTOM -> {
                    newLayoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET
                    newLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }
            }
        } else if (newLayoutParams is FrameLayout.LayoutParams) {
            newLayoutParams.gravity = gravity
        }
        // The params are assigned back so the view picks up the changes made to the same object.
        adView.layoutParams = newLayoutParams
        adView.visibility = View.VISIBLE
        adView.startAutoRefresh()
        isShowing = true
    }

    override fun onAdLoaded(maxAd: MaxAd) {
        DebugLog.debug("AdNotifierBannerTag", "onAdLoaded", maxAd.networkName)
    }

    override fun onAdLoadFailed(adUnitId: String?, maxError: MaxError?) {
        DebugLog.debug("AdNotifierBannerTag", "onAdLoadFailed", maxError?.code, maxError?.message)
    }

    override fun onAdExpanded(maxAd: MaxAd) {
    }

    override fun onAdCollapsed(maxAd: MaxAd) {
    }

    override fun onAdDisplayed(maxAd: MaxAd) {
        DebugLog.debug("AdNotifierBannerTag", "onAdDisplayed", 1)
    }

    override fun onAdHidden(maxAd: MaxAd) {
    }

    override fun onAdClicked(maxAd: MaxAd) {
    }

    override fun onAdDisplayFailed(ad: MaxAd?, maxError: MaxError?) {
        DebugLog.debug("AdNotifierBannerTag", "onAdDisplayFailed", ad?.networkName, maxError?.code, maxError?.message)
    }

    override fun onAdRevenuePaid(ad: MaxAd?) {
        AdController.logRevenue(ad, "banner")
    }
}
