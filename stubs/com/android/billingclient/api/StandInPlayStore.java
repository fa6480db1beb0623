/* Stand-in for Google Play Billing 3.x (the served library no longer has this shape): the Play
 * Store service behind every BillingClient, process-wide like the real one. It answers unpaid:
 * nothing is owned, the history is empty and every purchase flow is cancelled, unless a test
 * changes that through the public static methods below. Test-only: nothing in the app calls them.
 * Every sku asked for is listed at one catalogue price, 0 micros in USD. */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class StandInPlayStore {
    /**
     * Every sku asked for gets this price here; the real store lists only products set up for the
     * app, each at its own price.
     */
    static final long CATALOGUE_PRICE_MICROS = 0;
    static final String CATALOGUE_CURRENCY = "USD";

    /** One purchase as the store keeps it. */
    private static final class Record {
        final String sku;
        final String skuType;
        final String orderId;
        final String purchaseToken;
        final long purchaseTime;
        final int purchaseState;
        boolean acknowledged;

        Record(String sku, String skuType, int purchaseState, boolean acknowledged) {
            this.sku = sku;
            this.skuType = skuType;
            this.orderId = String.format(Locale.US, "STANDIN.%04d", ++orderCount);
            this.purchaseToken = "standin-token-" + UUID.randomUUID();
            this.purchaseTime = System.currentTimeMillis();
            this.purchaseState = purchaseState;
            this.acknowledged = acknowledged;
        }

        Purchase toPurchase() {
            return new Purchase(sku, orderId, purchaseToken, purchaseTime, purchaseState, acknowledged);
        }
    }

    private static final Map<String, Record> owned = new LinkedHashMap<>();
    private static final List<Record> history = new ArrayList<>();
    private static int orderCount;
    private static boolean approveNext;
    private static boolean pendingNext;
    private static boolean serviceAvailable = true;

    private StandInPlayStore() {
    }

    // ---- Test-only API ----

    /** The next launched purchase flow ends OK with one new, unacknowledged purchase of the
     * launched sku, which becomes owned (PURCHASED, or PENDING after setPending(true)). */
    public static synchronized void approveNextPurchase() {
        approveNext = true;
    }

    /** Makes the sku owned as a PURCHASED purchase (replacing any owned one) and adds it to the
     * purchase history. skuType is BillingClient.SkuType.INAPP or SUBS. */
    public static synchronized void addOwned(String sku, String skuType, boolean acknowledged) {
        checkType(skuType);
        Record record = new Record(sku, skuType, Purchase.PurchaseState.PURCHASED, acknowledged);
        owned.put(sku, record);
        history.add(record);
    }

    /** true: the next approved purchase comes back PENDING (it is owned but not in the history);
     * the setting is used up by that purchase. */
    public static synchronized void setPending(boolean pending) {
        pendingNext = pending;
    }

    /** false: connections set up afterwards finish with BILLING_UNAVAILABLE and the client stays
     * not ready. Clients already connected are not affected. */
    public static synchronized void setServiceAvailable(boolean available) {
        serviceAvailable = available;
    }

    /** Back to the unpaid default: nothing owned, empty history, no approval or pending setting,
     * service available. */
    public static synchronized void reset() {
        owned.clear();
        history.clear();
        approveNext = false;
        pendingNext = false;
        serviceAvailable = true;
    }

    /** Whether the store holds an owned purchase (purchased or pending) of the sku. */
    public static synchronized boolean isOwned(String sku) {
        return owned.containsKey(sku);
    }

    /** Whether the sku is owned and its purchase has been acknowledged. */
    public static synchronized boolean isAcknowledged(String sku) {
        Record record = owned.get(sku);
        return record != null && record.acknowledged;
    }

    // ---- Used by BillingClient ----

    static synchronized boolean isServiceAvailable() {
        return serviceAvailable;
    }

    /** Decides how a flow launched now ends: PURCHASED or PENDING when approved, otherwise
     * UNSPECIFIED_STATE, meaning the user cancelled. Uses up the approval and pending settings. */
    static synchronized int takeFlowOutcome() {
        if (!approveNext) {
            return Purchase.PurchaseState.UNSPECIFIED_STATE;
        }
        int outcome = pendingNext ? Purchase.PurchaseState.PENDING : Purchase.PurchaseState.PURCHASED;
        approveNext = false;
        pendingNext = false;
        return outcome;
    }

    /** Records a new, unacknowledged purchase of the sku as owned; a completed one also goes into
     * the history. */
    static synchronized Purchase buy(String sku, String skuType, int purchaseState) {
        Record record = new Record(sku, skuType, purchaseState, false);
        owned.put(sku, record);
        if (purchaseState == Purchase.PurchaseState.PURCHASED) {
            history.add(record);
        }
        return record.toPurchase();
    }

    static synchronized List<Purchase> ownedPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        for (Record record : owned.values()) {
            if (record.skuType.equals(skuType)) {
                purchases.add(record.toPurchase());
            }
        }
        return purchases;
    }

    static synchronized List<PurchaseHistoryRecord> historyRecords(String skuType) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Record record : history) {
            if (record.skuType.equals(skuType)) {
                records.add(new PurchaseHistoryRecord(record.sku));
            }
        }
        return records;
    }

    /** Marks the owned purchase with this token acknowledged; answers a BillingResponseCode. */
    static synchronized int acknowledge(String purchaseToken) {
        Record record = findOwned(purchaseToken);
        if (record == null) {
            return BillingClient.BillingResponseCode.ITEM_NOT_OWNED;
        }
        if (record.purchaseState != Purchase.PurchaseState.PURCHASED) {
            return BillingClient.BillingResponseCode.DEVELOPER_ERROR;
        }
        record.acknowledged = true;
        return BillingClient.BillingResponseCode.OK;
    }

    /** Removes the owned purchase with this token; answers a BillingResponseCode. */
    static synchronized int consume(String purchaseToken) {
        Record record = findOwned(purchaseToken);
        if (record == null) {
            return BillingClient.BillingResponseCode.ITEM_NOT_OWNED;
        }
        if (record.purchaseState != Purchase.PurchaseState.PURCHASED) {
            return BillingClient.BillingResponseCode.DEVELOPER_ERROR;
        }
        owned.remove(record.sku);
        return BillingClient.BillingResponseCode.OK;
    }

    static boolean isKnownType(String skuType) {
        return BillingClient.SkuType.INAPP.equals(skuType) || BillingClient.SkuType.SUBS.equals(skuType);
    }

    private static void checkType(String skuType) {
        if (!isKnownType(skuType)) {
            throw new IllegalArgumentException("Unknown sku type: " + skuType);
        }
    }

    private static Record findOwned(String purchaseToken) {
        for (Record record : owned.values()) {
            if (record.purchaseToken.equals(purchaseToken)) {
                return record;
            }
        }
        return null;
    }
}
