/* Stand-in for the AppLovin MAX SDK (not served by any registry): ad formats and their sizes.
 * A banner is 50 dp high and as wide as the screen; full-screen formats fill the screen. */
package com.applovin.mediation;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.applovin.sdk.AppLovinSdkUtils;

public final class MaxAdFormat {
    private static final int FULL_SCREEN = -1;

    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER", 50);
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER", FULL_SCREEN);
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED", FULL_SCREEN);

    private final String label;
    private final int heightDp;

    private MaxAdFormat(String label, int heightDp) {
        this.label = label;
        this.heightDp = heightDp;
    }

    /** The size in dp this format takes on the activity's screen. */
    public AppLovinSdkUtils.Size getAdaptiveSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int widthDp = Math.round(metrics.widthPixels / metrics.density);
        int height = heightDp == FULL_SCREEN ? Math.round(metrics.heightPixels / metrics.density) : heightDp;
        return new AppLovinSdkUtils.Size(widthDp, height);
    }

    @Override
    public String toString() {
        return label;
    }
}
