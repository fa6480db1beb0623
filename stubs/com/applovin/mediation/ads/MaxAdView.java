/* Stand-in for the AppLovin MAX SDK (not served by any registry): the banner view. Loading shows
 * a placeholder filling the banner and reports onAdLoaded later on the main looper. Auto refresh
 * and extra parameters are only recorded: the placeholder never changes. */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> extraParameters = new HashMap<>();
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean autoRefresh = true;
    private TextView placeholder;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void startAutoRefresh() {
        autoRefresh = true;
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    /** Shows the placeholder (once) and reports onAdLoaded, later on the main looper. */
    public void loadAd() {
        // Always fills and never reports onAdLoadFailed, unlike the SDK, which reports a failure
        // when no ad fills.
        mainHandler.post(() -> {
            if (placeholder == null) {
                placeholder = Placeholder.create(getContext(), 20);
                addView(placeholder, new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (listener != null) {
                listener.onAdLoaded(new MaxAd(adUnitId, MaxAdFormat.BANNER));
            }
        });
    }
}
