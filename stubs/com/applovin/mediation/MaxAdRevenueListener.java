/* Stand-in for the AppLovin MAX SDK (not served by any registry): revenue callback. Placeholder
 * ads earn nothing, so the stand-in ads never call it. */
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
