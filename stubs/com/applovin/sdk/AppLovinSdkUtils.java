/* Stand-in for the AppLovin MAX SDK (not served by any registry): size helpers, computed from the
 * device's display metrics. */
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdkUtils {
    /** A width and height in dp. */
    public static final class Size {
        private final int width;
        private final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        @Override
        public String toString() {
            return width + "x" + height;
        }
    }

    private AppLovinSdkUtils() {
    }

    /** Converts dp to pixels with the display density, rounding to the nearest pixel. */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
