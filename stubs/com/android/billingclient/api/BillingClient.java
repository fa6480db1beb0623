/* Stand-in for Google Play Billing 3.x (the served library no longer has this shape): the
 * client. It talks to StandInPlayStore, and every callback, including the setup result, comes
 * later on the main looper, never synchronously. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BillingClient {
    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";

        private FeatureType() {
        }
    }

    public static final class Builder {
        private boolean pendingPurchasesEnabled;
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("A PurchasesUpdatedListener is required");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("enablePendingPurchases() is required");
            }
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener purchasesListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored here; the real client binds the Play service with it.
        return new Builder();
    }

    /** Posts the setup result: OK (and ready) when the store service is available, otherwise
     * BILLING_UNAVAILABLE (and not ready). */
    public void startConnection(BillingClientStateListener listener) {
        mainHandler.post(() -> {
            // Ready is never set back to false later; the real client drops it when the service
            // disconnects.
            ready = StandInPlayStore.isServiceAvailable();
            listener.onBillingSetupFinished(ready
                    ? result(BillingResponseCode.OK, "")
                    : result(BillingResponseCode.BILLING_UNAVAILABLE, "Billing service unavailable"));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!ready) {
            return disconnected();
        }
        if (FeatureType.SUBSCRIPTIONS.equals(feature)) {
            return result(BillingResponseCode.OK, "");
        }
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Unknown feature: " + feature);
    }

    /** The owned purchases of the type, as the store holds them now. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(disconnected(), null);
        }
        if (!StandInPlayStore.isKnownType(skuType)) {
            return new Purchase.PurchasesResult(unknownType(skuType), null);
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""),
                StandInPlayStore.ownedPurchases(skuType));
    }

    /** Posts one record for each purchase ever made of the type. */
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        mainHandler.post(() -> {
            if (!ready) {
                listener.onPurchaseHistoryResponse(disconnected(), null);
            } else if (!StandInPlayStore.isKnownType(skuType)) {
                listener.onPurchaseHistoryResponse(unknownType(skuType), null);
            } else {
                listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK, ""),
                        StandInPlayStore.historyRecords(skuType));
            }
        });
    }

    /** Posts details for every requested sku: the stand-in catalogue lists any sku asked for, at
     * the catalogue price. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        String skuType = params.getSkuType();
        List<String> skus = params.getSkusList() == null
                ? Collections.<String>emptyList() : params.getSkusList();
        mainHandler.post(() -> {
            if (!ready) {
                listener.onSkuDetailsResponse(disconnected(), null);
            } else if (!StandInPlayStore.isKnownType(skuType)) {
                listener.onSkuDetailsResponse(unknownType(skuType), null);
            } else {
                List<SkuDetails> details = new ArrayList<>();
                // Every sku is listed here; the real library leaves out skus the store does not
                // know.
                for (String sku : skus) {
                    details.add(new SkuDetails(sku, skuType, StandInPlayStore.CATALOGUE_PRICE_MICROS,
                            StandInPlayStore.CATALOGUE_CURRENCY));
                }
                listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details);
            }
        });
    }

    /** Starts a purchase flow. It ends later on the main looper through the PurchasesUpdatedListener:
     * cancelled (USER_CANCELED, null purchases) unless the store approved it. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The activity is ignored and no purchase screen is shown, unlike the real flow.
        if (!ready) {
            return disconnected();
        }
        SkuDetails details = params.getSkuDetails();
        if (details == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "No SkuDetails in the flow params");
        }
        if (StandInPlayStore.isOwned(details.getSku())) {
            return result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned");
        }
        int outcome = StandInPlayStore.takeFlowOutcome();
        mainHandler.post(() -> {
            if (outcome == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                purchasesListener.onPurchasesUpdated(
                        result(BillingResponseCode.USER_CANCELED, "User cancelled the purchase"), null);
            } else {
                Purchase purchase = StandInPlayStore.buy(details.getSku(), details.getType(), outcome);
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(purchase);
                purchasesListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
            AcknowledgePurchaseResponseListener listener) {
        String purchaseToken = params.getPurchaseToken();
        mainHandler.post(() -> {
            if (!ready) {
                listener.onAcknowledgePurchaseResponse(disconnected());
            } else {
                int code = StandInPlayStore.acknowledge(purchaseToken);
                listener.onAcknowledgePurchaseResponse(result(code, describe(code)));
            }
        });
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String purchaseToken = params.getPurchaseToken();
        mainHandler.post(() -> {
            if (!ready) {
                listener.onConsumeResponse(disconnected(), purchaseToken);
            } else {
                int code = StandInPlayStore.consume(purchaseToken);
                listener.onConsumeResponse(result(code, describe(code)), purchaseToken);
            }
        });
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Client is not connected");
    }

    private static BillingResult unknownType(String skuType) {
        return result(BillingResponseCode.DEVELOPER_ERROR, "Unknown sku type: " + skuType);
    }

    private static String describe(int code) {
        switch (code) {
            case BillingResponseCode.OK:
                return "";
            case BillingResponseCode.ITEM_NOT_OWNED:
                return "No owned purchase has this token";
            case BillingResponseCode.DEVELOPER_ERROR:
                return "The purchase is still pending";
            default:
                return "Response " + code;
        }
    }
}
