/* Stand-in for Google Play Billing 3.x (the served library no longer has this shape): a product
 * listed by the stand-in store, with its price in micros and as a display string. */
package com.android.billingclient.api;

import java.util.Locale;

public final class SkuDetails {
    private final String sku;
    private final String type;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    SkuDetails(String sku, String type, long priceAmountMicros, String priceCurrencyCode) {
        this.sku = sku;
        this.type = type;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    /** The price formatted from the micros, e.g. "US$0.00" for 0 micros in USD. */
    public String getPrice() {
        // Formatted here from the micros; the library returns the price string the store sends.
        String symbol = "USD".equals(priceCurrencyCode) ? "US$" : priceCurrencyCode + " ";
        return String.format(Locale.US, "%s%d.%02d", symbol,
                priceAmountMicros / 1_000_000, priceAmountMicros % 1_000_000 / 10_000);
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @Override
    public String toString() {
        return "SkuDetails{" + sku + ", " + type + ", " + getPrice() + "}";
    }
}
