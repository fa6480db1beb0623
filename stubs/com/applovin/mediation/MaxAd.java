/* Stand-in for the AppLovin MAX SDK (not served by any registry): a loaded ad. Every ad comes
 * from the stand-in itself, so the network name is always "stand-in". */
package com.applovin.mediation;

/**
 * The SDK's MaxAd is an interface; here it is a class anyone can construct.
 */
public final class MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;

    public MaxAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public String getNetworkName() {
        return "stand-in";
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    @Override
    public String toString() {
        return "MaxAd{" + format + ", " + adUnitId + ", stand-in}";
    }
}
