/* Stand-in for the yifants purchase-reporting SDK (not served by any registry): one reported
 * Google Play purchase. */
package com.yifants.sdk.purchase;

public final class GooglePurchase {
    private final String skuType;
    private final String productId;
    private final String price;
    private final long priceAmountMicros;
    private final String currencyCode;
    private final String orderId;
    private final String purchaseToken;
    private final long purchaseTime;
    private final String extra;

    GooglePurchase(String skuType, String productId, String price, long priceAmountMicros,
            String currencyCode, String orderId, String purchaseToken, long purchaseTime, String extra) {
        this.skuType = skuType;
        this.productId = productId;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.currencyCode = currencyCode;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
        this.extra = extra;
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "GooglePurchase{" + skuType + ", " + productId + ", " + price + " (" + priceAmountMicros
                + " " + currencyCode + "), order=" + orderId + ", token=" + purchaseToken
                + ", time=" + purchaseTime + ", extra=" + extra + "}";
    }
}
