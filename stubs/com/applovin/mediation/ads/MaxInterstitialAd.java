/* Stand-in for the AppLovin MAX SDK (not served by any registry): the interstitial. Loading
 * reports onAdLoaded later on the main looper; showing opens a placeholder full-screen dialog
 * ("Ad" on a solid colour, with a "Close" button) whose dismissal reports onAdHidden. */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    private static final int ERROR_NOT_READY = -1;
    private static final int ERROR_ACTIVITY_GONE = -2;
    /** A fill takes this long, as over a network. */
    static final long LOAD_MILLIS = 3000;

    private final String adUnitId;
    private final Activity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean loading;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public Activity getActivity() {
        return activity;
    }

    public boolean isReady() {
        return ready;
    }

    /** Becomes ready and reports onAdLoaded on the main looper after LOAD_MILLIS; while a load
     * is already under way this does nothing more. */
    public void loadAd() {
        if (loading) {
            return;
        }
        loading = true;
        // Always fills after LOAD_MILLIS; the SDK can instead report onAdLoadFailed when no ad
        // fills.
        mainHandler.postDelayed(() -> {
            loading = false;
            ready = true;
            if (listener != null) {
                listener.onAdLoaded(newAd());
            }
        }, LOAD_MILLIS);
    }

    /** Shows the placeholder if an ad is loaded; the shown ad is used up, so it is not ready
     * again until the next load. */
    public void showAd() {
        MaxAd ad = newAd();
        if (!ready) {
            if (listener != null) {
                listener.onAdDisplayFailed(ad, new MaxError(ERROR_NOT_READY, "No ad is loaded"));
            }
            return;
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            if (listener != null) {
                listener.onAdDisplayFailed(ad, new MaxError(ERROR_ACTIVITY_GONE, "The activity is finishing"));
            }
            return;
        }
        ready = false;

        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.addView(Placeholder.create(activity, 48), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        root.addView(close, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        dialog.setContentView(root);
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onAdHidden(ad);
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onAdDisplayed(ad);
        }
    }

    private MaxAd newAd() {
        return new MaxAd(adUnitId, MaxAdFormat.INTERSTITIAL);
    }
}
