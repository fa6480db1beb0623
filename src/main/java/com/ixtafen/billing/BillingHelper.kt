/*
 * Connects to Play Billing when constructed and, after a successful setup, loads current
 * purchases, purchase history and product details for the configured products. Purchases from
 * queries, from the purchase-flow callback and from launchPurchase's already-owned path all go
 * through applyPurchases, which acknowledges or consumes them and reports grants through a
 * BillingListener. The pendingCommodity and pendingListener pair links a launched flow to its
 * onPurchasesUpdated result, which treats that result as user-initiated and then clears the pair.
 * Entitlements end up in PrefState flags, which the companion reads through the single instance
 * set by initialize.
 */
package com.ixtafen.billing

import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.ixtafen.event.EwEventSDK
import com.ixtafen.notifier.CallHolder
import com.ixtafen.sp_state_notifier.PrefState
import com.yifants.sdk.purchase.GooglePurchase

/**
 * Wraps the Play Billing client: queries products and purchases, acknowledges or consumes them
 * and keeps the resulting entitlements in persisted states.
 */
class BillingHelper(
    private val context: Context,
    private val skus: Array<BillingProduct>,
    private val debug: Boolean,
    private val yifantsEnabled: Boolean,
    private val listener: PurchaseCallback?
) : PurchasesUpdatedListener, ConsumeResponseListener, AcknowledgePurchaseResponseListener,
    com.yifants.sdk.purchase.b_2.e {
    /**
     * Set true by grantSubscription. applyPurchases resets it to false when a subscription pass
     * finds no acknowledged subscription.
     */
    private val subscribeState: PrefState<Boolean>

    /**
     * This flag and the ones below are keyed by the given names and are only ever set to true in
     * this class.
     */
    private val inappState: PrefState<Boolean>
    private val trialState: PrefState<Boolean>
    private val noAdState: PrefState<Boolean>
    /**
     * Public so callers and the companion's isVip can read it. It is set by non-consumable in-app
     * grants and by applyEntitlement.
     */
    val vipState: PrefState<Boolean>
    private val giftState: PrefState<Boolean>
    private val subscribedState: PrefState<Boolean>
    val purchasedState: PrefState<Boolean>
    /**
     * Both flags are derived once in init and serve as defaults for the query methods, so a
     * configuration with only in-app products never queries subscriptions.
     */
    private var hasInappSkus = false
    private var hasSubSkus = false
    /**
     * Filled by SkuDetailsListener and keyed by sku. launchPurchase and reportPurchase give up
     * when a product has no entry here.
     */
    val subsSkuDetails: HashMap<String, SkuDetails> = HashMap()
    val inappSkuDetails: HashMap<String, SkuDetails> = HashMap()
    /**
     * Lookup from sku to product. Purchases, history records and callbacks whose sku is missing
     * here are skipped. If two products share a sku, the later one in the array wins.
     */
    private val skuMap: HashMap<String, BillingProduct> = HashMap(skus.size)
    /**
     * Grows only; entries are added by applyEntitlement.
     */
    private val purchasedSkus: HashSet<BillingProduct> = HashSet()
    private val subscribedSkus: HashSet<BillingProduct> = HashSet()
    /**
     * True while a startConnection call awaits its result. launchPurchase refuses to start a flow
     * while it is set, and both connection callbacks clear it.
     */
    private var connecting = false

    private val billingClient: BillingClient
    /**
     * Set only when launchPurchase starts a flow or hits ITEM_ALREADY_OWNED. onPurchasesUpdated
     * uses it to route messages and to mark purchases as user-initiated.
     */
    private var pendingListener: BillingListener? = null
    private var pendingCommodity: BillingProduct? = null

    /**
     * The yifants SDK calls are made only when it is enabled, before the billing client is built.
     */
    init {
        if (yifantsEnabled) {
            com.yifants.sdk.purchase.a_2.d(debug)
            com.yifants.sdk.purchase.a_2.e(12)
            com.yifants.sdk.purchase.b_2.f().g(context)
            com.yifants.sdk.purchase.b_2.f().l(this)
        }
        // inAppOrSub true counts a product as in-app and false as a subscription. For example, one
        // product of each kind sets both flags, so later queries cover both types by default.
        var inapp = false
        var subs = false
        val skuCount = skus.size
        for (i in 0 until skuCount) {
            val product = skus[i]
            if (product.inAppOrSub) {
                inapp = true
            } else {
                subs = true
            }
            skuMap[product.sku] = product
        }
        hasInappSkus = inapp
        hasSubSkus = subs

        // With enablePendingPurchases, purchases can arrive in the PENDING state, which
        // applyPurchases handles separately.
        billingClient = BillingClient.newBuilder(context)
            .enablePendingPurchases()
            .setListener(this)
            .build()

        // Set before startConnection so that a launchPurchase call during setup is refused with
        // the try-soon message.
        connecting = true
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                connecting = false
            }

            // The three loads run only on OK. connecting is cleared either way, so a failed setup
            // lets launchPurchase try to reconnect.
            override fun onBillingSetupFinished(result: BillingResult) {
                if (result.responseCode == BillingResponseCode.OK) {
                    queryPurchases()
                    queryPurchaseHistory()
                    querySkuDetails()
                }
                connecting = false
            }
        })

        subscribeState = PrefState(context, "isSubscribeUser", false)
        inappState = PrefState(context, "isInapped", false)
        trialState = PrefState(context, "isTrialed", false)
        noAdState = PrefState(context, "isNoAd", false)
        vipState = PrefState(context, "isVip", false)
        giftState = PrefState(context, "isGifted", false)
        subscribedState = PrefState(context, "isSubscribed", false)
        purchasedState = PrefState(context, "isPurchased", false)
    }

    /**
     * Turns one sku into entitlement flags. The inapp and subs arguments say which purchase type
     * the caller is processing. In debug mode it returns before touching anything. For example, a
     * non-consumable in-app product with noAd, processed with inapp=true, sets inappState,
     * noAdState and vipState.
     */
    private fun applyEntitlement(inapp: Boolean, subs: Boolean, sku: String) {
        if (debug) return
        val product = skuMap[sku] ?: return
        purchasedSkus.add(product)
        if (inapp) {
            if (product.inAppOrSub) {
                inappState.value = true
            }
            if (product.gift) {
                giftState.value = true
            }
            if (product.noAd) {
                noAdState.value = true
            }
            if (!product.consume) {
                vipState.value = true
            }
        }
        // A subscription product sets subscribedState and trialState. An in-app product with trial
        // sets trialState only when the subs flag is on.
        if (subs) {
            if (!product.inAppOrSub) {
                subscribedState.value = true
            }
            if (product.trial || !product.inAppOrSub) {
                trialState.value = true
            }
        }
    }

    /**
     * Central purchase handler. The inapp and subs flags limit which product kinds are acted on,
     * and userInitiated marks results of a flow this helper launched. A null list returns at once;
     * an empty list can still trigger the unsubscribe check below.
     */
    private fun applyPurchases(
        purchases: List<Purchase>?,
        inapp: Boolean = hasInappSkus,
        subs: Boolean = hasSubSkus,
        userInitiated: Boolean = false
    ) {
        if (purchases == null) return

        // Uses the listener of the launched flow if there is one, otherwise whatever the shared
        // listenerNotifier holds.
        var l = pendingListener
        if (l == null) {
            l = listenerNotifier.call
        }

        var pendingSubs = false
        // Any non-empty list marks the user as having purchased, even when none of its skus are
        // known.
        if (!purchasedState.value && purchases.isNotEmpty()) {
            purchasedState.value = true
        }
        val purchaseCount = purchases.size
        for (i in 0 until purchaseCount) {
            val purchase = purchases[i]
            val product = skuMap[purchase.sku] ?: continue
            when (purchase.purchaseState) {
                Purchase.PurchaseState.PURCHASED -> {
                    // pay_ok is logged only for a user-initiated result whose sku matches the
                    // commodity that was launched.
                    if (userInitiated) {
                        val pending = pendingCommodity
                        if (pending != null && purchase.sku == pending.sku) {
                            EwEventSDK.getEventLogger().logEvent(
                                context,
                                "pay_ok",
                                mapOf(
                                    "item_type" to (if (pending.inAppOrSub) "inapp" else "sub"),
                                    "item_id" to pending.sku,
                                    "price_set" to pending.price,
                                    "order_id" to purchase.orderId
                                )
                            )
                        }
                    }
                    // The type flag must match the product kind. For example, the INAPP pass of
                    // queryPurchases (inapp=true, subs=false) never touches subscription products.
                    if (inapp && product.inAppOrSub) {
                        // An already acknowledged non-consumable is granted through onPurchase
                        // when user-initiated and through onPurchased otherwise. Consumables are
                        // always offered for consumption.
                        if (purchase.isAcknowledged) {
                            if (product.consume) {
                                if (l != null) {
                                    consumePurchase(purchase, product, l)
                                }
                            } else {
                                if (userInitiated) {
                                    grantPurchase(product, l)
                                } else {
                                    notifyPurchased(product, l)
                                }
                            }
                        } else {
                            // Consuming also acknowledges the purchase in Play Billing, so
                            // consumables skip the acknowledge step. Consumption needs a non-null
                            // listener because onConsume decides it.
                            if (product.consume) {
                                if (l != null) {
                                    consumePurchase(purchase, product, l)
                                }
                            } else {
                                // The grant happens later in AcknowledgeInappListener, and only if
                                // the acknowledge call succeeds.
                                acknowledgeInapp(purchase, product, l)
                            }
                        }
                    } else if (subs && !product.inAppOrSub) {
                        // Only acknowledged subscriptions count toward pendingSubs. Unacknowledged
                        // ones are granted from the acknowledge callback instead.
                        if (purchase.isAcknowledged) {
                            grantSubscription(product, l)
                            pendingSubs = true
                        } else {
                            acknowledgeSubscription(purchase, product, l)
                        }
                    }
                    // Runs for every purchased product with a known sku, including ones still
                    // waiting for an acknowledge or consume result.
                    applyEntitlement(inapp, subs, purchase.sku)
                }
                // A pending payment is reported to the launching listener as a failed purchase.
                // Nothing is granted until a later update shows it as PURCHASED.
                Purchase.PurchaseState.PENDING -> {
                    if (userInitiated) {
                        val msgListener = pendingListener
                        if (msgListener != null) {
                            msgListener.onBillingMessage(R.string.billing_msg_error_buy_fail)
                        }
                    }
                }
                else -> {

                }
            }
        }

        // pendingSubs true means grantSubscription ran and left subscribeState true. The values
        // therefore differ only when subscribeState was true and no acknowledged subscription was
        // seen. For example, an expired subscription clears the flag and calls onUnSubscribe.
        if (subs) {
            if (pendingSubs != subscribeState.value) {
                subscribeState.value = false
                if (l != null) {
                    l.onUnSubscribe()
                }
            }
        }
    }

    /**
     * The listener's onConsume decides whether the consume request is sent, and this method
     * returns that decision. The confirmation comes later through ConsumeListener.
     */
    private fun consumePurchase(
        purchase: Purchase,
        product: BillingProduct,
        billingListener: BillingListener
    ): Boolean {
        val consume = billingListener.onConsume(product)
        if (consume) {
            val consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            billingClient.consumeAsync(
                consumeParams,
                ConsumeListener(purchase, product, billingListener)
            )
        }
        return consume
    }

    /**
     * Sends the acknowledge request; AcknowledgeInappListener grants and reports the purchase only
     * on OK.
     */
    private fun acknowledgeInapp(
        purchase: Purchase,
        product: BillingProduct,
        billingListener: BillingListener?
    ) {
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        billingClient.acknowledgePurchase(
            params,
            AcknowledgeInappListener(purchase, product, billingListener)
        )
    }

    /**
     * Used for user-initiated results and after a successful acknowledge. It differs from
     * notifyPurchased only in calling onPurchase instead of onPurchased.
     */
    private fun grantPurchase(product: BillingProduct, billingListener: BillingListener?) {
        vipState.value = true
        val listener = billingListener ?: listenerNotifier.call
        if (listener != null) {
            listener.onPurchase(product)
        }
    }

    /**
     * Used when a query finds an already acknowledged non-consumable that was not bought in the
     * current flow.
     */
    private fun notifyPurchased(product: BillingProduct, billingListener: BillingListener?) {
        vipState.value = true
        val listener = billingListener ?: listenerNotifier.call
        if (listener != null) {
            listener.onPurchased(product)
        }
    }

    /**
     * Sends the acknowledge request; AcknowledgeSubscriptionListener grants and reports the
     * subscription only on OK.
     */
    private fun acknowledgeSubscription(
        purchase: Purchase,
        product: BillingProduct,
        billingListener: BillingListener?
    ) {
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        billingClient.acknowledgePurchase(
            params,
            AcknowledgeSubscriptionListener(purchase, product, billingListener)
        )
    }

    /**
     * onSubscribe fires only on the false-to-true change of subscribeState, so repeated queries do
     * not repeat it. subscribedSkus and subscribedState are updated on every call.
     */
    private fun grantSubscription(product: BillingProduct, billingListener: BillingListener?) {
        if (!subscribeState.value) {
            subscribeState.value = true
            val listener = billingListener ?: listenerNotifier.call
            if (listener != null) {
                listener.onSubscribe(product)
            }
        }
        subscribedSkus.add(product)
        subscribedState.value = true
    }

    /**
     * Uses the synchronous queryPurchases call and applies each type in its own pass, with only
     * that type's flag on. This means the unsubscribe check runs only in the SUBS pass. Non-OK
     * results are dropped.
     */
    fun queryPurchases(
        inapp: Boolean = hasInappSkus,
        subs: Boolean = hasSubSkus
    ) {
        if (inapp) {
            val result = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
            if (result.responseCode == BillingResponseCode.OK) {
                applyPurchases(result.purchasesList, true, false)
            }
        }
        if (subs) {
            val result = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
            if (result.responseCode == BillingResponseCode.OK) {
                applyPurchases(result.purchasesList, false, true)
            }
        }
    }

    /**
     * Each type gets its own async request. The listener's flag says whether the records are
     * in-app (true) or subscriptions (false).
     */
    fun queryPurchaseHistory(
        inapp: Boolean = hasInappSkus,
        subs: Boolean = hasSubSkus
    ) {
        if (inapp) {
            billingClient.queryPurchaseHistoryAsync(
                BillingClient.SkuType.INAPP,
                PurchaseHistoryListener(true)
            )
        }
        if (subs) {
            billingClient.queryPurchaseHistoryAsync(
                BillingClient.SkuType.SUBS,
                PurchaseHistoryListener(false)
            )
        }
    }

    /**
     * Builds one sku list per product kind and sends one async request per enabled type. Both
     * requests share the callback, so with both types enabled it can run twice, once after each
     * successful response.
     */
    fun querySkuDetails(
        inapp: Boolean = hasInappSkus,
        subs: Boolean = hasSubSkus,
        callback: BillingAction? = null
    ) {
        if (inapp) {
            val inappList = ArrayList<String>()
            var i = 0
            val c = skus.size
            while (i < c) {
                val product = skus[i]
                if (product.inAppOrSub) {
                    inappList.add(product.sku)
                }
                i++
            }
            val paramsBuilder = SkuDetailsParams.newBuilder()
            paramsBuilder.setSkusList(inappList).setType(BillingClient.SkuType.INAPP)
            billingClient.querySkuDetailsAsync(paramsBuilder.build(), SkuDetailsListener(callback))
        }
        if (subs) {
            val subsList = ArrayList<String>()
            var i = 0
            val c = skus.size
            while (i < c) {
                val product = skus[i]
                if (!product.inAppOrSub) {
                    subsList.add(product.sku)
                }
                i++
            }
            val paramsBuilder = SkuDetailsParams.newBuilder()
            paramsBuilder.setSkusList(subsList).setType(BillingClient.SkuType.SUBS)
            billingClient.querySkuDetailsAsync(paramsBuilder.build(), SkuDetailsListener(callback))
        }
    }

    /**
     * Does nothing unless yifants is enabled, the sku is known and its product details are cached.
     * Details come from the map matching the product kind.
     */
    fun reportPurchase(purchase: Purchase) {
        if (!yifantsEnabled) return
        val productId = purchase.sku
        val product = skuMap[productId] ?: return
        val details: SkuDetails
        val skuType: String
        if (product.inAppOrSub) {
            details = inappSkuDetails[productId] ?: return
            skuType = BillingClient.SkuType.INAPP
        } else {
            details = subsSkuDetails[productId] ?: return
            skuType = BillingClient.SkuType.SUBS
        }
        val mPrice = details.price
        // priceAmountMicros is the price times one million; for example, a price of 0.99 gives
        // 990000.
        val mAmount = details.priceAmountMicros
        val mCurrencyCode = details.priceCurrencyCode
        val mPrimaryOrder = purchase.orderId
        val mOrdinaryOrder = purchase.purchaseToken
        val mPurchaseTime = purchase.purchaseTime
        // The SKU type, product id, price text, micros amount, currency code, order id, purchase
        // token and purchase time are passed in that order.
        com.yifants.sdk.purchase.b_2
            .f()
            .p(
                skuType,
                productId,
                mPrice,
                mAmount,
                mCurrencyCode,
                mPrimaryOrder,
                mOrdinaryOrder,
                mPurchaseTime,
                null
            )
    }

    /**
     * userInitiated is read before the when block because pendingCommodity is cleared at the end.
     */
    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        val userInitiated = pendingCommodity != null
        when (result.responseCode) {
            // A cancel is logged as pay_cancel only when a flow launched here is pending. The
            // launching listener gets the buy-fail message.
            BillingResponseCode.USER_CANCELED -> {
                val commodity = pendingCommodity
                if (commodity != null) {
                    EwEventSDK.getEventLogger().logEvent(
                        context,
                        "pay_cancel",
                        mapOf(
                            "item_type" to (if (commodity.inAppOrSub) "inapp" else "sub"),
                            "item_id" to commodity.sku,
                            "price_set" to commodity.price
                        )
                    )
                }
                pendingListener?.onBillingMessage(R.string.billing_msg_error_buy_fail)
            }
            // With no purchases in the result, all types are queried again. Otherwise the type
            // flags come from the known products in the list, and the purchases are applied as not
            // user-initiated.
            BillingResponseCode.ITEM_ALREADY_OWNED -> {
                if (purchases == null || purchases.isEmpty()) {
                    queryPurchases()
                    return
                } else {
                    var inapp = false
                    var subs = false
                    val purchaseCount = purchases.size
                    for (i in 0 until purchaseCount) {
                        val purchase = purchases[i]
                        val product = skuMap[purchase.sku] ?: continue
                        if (product.inAppOrSub) {
                            inapp = true
                        } else {
                            subs = true
                        }
                    }
                    applyPurchases(purchases, inapp, subs)
                }
            }
            // Same flag derivation as the already-owned case. Here the result counts as
            // user-initiated if a flow was launched, which enables pay_ok logging and onPurchase.
            BillingResponseCode.OK -> {
                if (purchases == null || purchases.isEmpty()) {
                    queryPurchases()
                    return
                } else {
                    var inapp = false
                    var subs = false
                    val purchaseCount = purchases.size
                    for (i in 0 until purchaseCount) {
                        val purchase = purchases[i]
                        val product = skuMap[purchase.sku] ?: continue
                        if (product.inAppOrSub) {
                            inapp = true
                        } else {
                            subs = true
                        }
                    }
                    applyPurchases(purchases, inapp, subs, userInitiated)
                }
            }
        }
        // Clearing the pair here means each launched flow is matched with at most one update that
        // reaches this point.
        pendingCommodity = null
        pendingListener = null
    }

    /**
     * The acknowledge requests made by this class pass AcknowledgeInappListener or
     * AcknowledgeSubscriptionListener, so this class-level override does no work.
     */
    override fun onAcknowledgePurchaseResponse(result: BillingResult) {
        result.responseCode
    }

    /**
     * consumePurchase passes ConsumeListener for its requests, so this override does no work.
     */
    override fun onConsumeResponse(result: BillingResult, purchaseToken: String) {
    }


    /**
     * Returns true when the flow was launched or an already-owned purchase was handled. Otherwise
     * it returns false after logging pay_error and sending a message to the listener. pay_start is
     * logged on every call.
     */
    fun launchPurchase(
        activity: Activity,
        commodity: BillingProduct,
        listener: BillingListener?
    ): Boolean {
        val logParams = mapOf(
            "item_type" to (if (commodity.inAppOrSub) "inapp" else "sub"),
            "item_id" to commodity.sku,
            "price_set" to commodity.price,
        )
        EwEventSDK.getEventLogger().logEvent(activity, "pay_start", logParams)
        if (connecting) {
            EwEventSDK.getEventLogger().logEvent(activity, "pay_error", logParams)
            listener?.onBillingMessage(R.string.billing_msg_error_try_soon)
            return false
        }
        // If the client is not ready, this attempt fails: a reconnection starts and reloads
        // product details (in-app, plus subscriptions when configured). The caller must try again
        // after that.
        if (!billingClient.isReady) {
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingServiceDisconnected() {
                    connecting = false
                }

                override fun onBillingSetupFinished(result: BillingResult) {
                    if (result.responseCode == BillingResponseCode.OK) {
                        querySkuDetails(true)
                    }
                    connecting = false
                }
            })
            EwEventSDK.getEventLogger().logEvent(activity, "pay_error", logParams)
            listener?.onBillingMessage(R.string.billing_msg_error_play_store_not_installed)
            return false
        }

        // Subscriptions also need device support for the SUBSCRIPTIONS feature. Without it, or
        // without cached details, details stays null and the run block returns false.
        val details: SkuDetails? = if (commodity.inAppOrSub) {
            inappSkuDetails[commodity.sku]
        } else {
            if (billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).responseCode == BillingResponseCode.OK) {
                subsSkuDetails[commodity.sku]
            } else null
        }
        details ?: run {
            EwEventSDK.getEventLogger().logEvent(activity, "pay_error", logParams)
            listener?.onBillingMessage(R.string.billing_msg_error_fail_init_buy)
            return false
        }
        val flowParams = BillingFlowParams.newBuilder().setSkuDetails(details).build()
        val responseCode = billingClient.launchBillingFlow(activity, flowParams).responseCode
        when (responseCode) {
            // The pair is stored only after a successful launch, so onPurchasesUpdated can match
            // the result to this commodity.
            BillingResponseCode.OK -> {
                this.pendingListener = listener
                this.pendingCommodity = commodity
            }
            // Play reports that the item is already owned, so the owned purchase of this sku is
            // looked up synchronously. It is applied as user-initiated with type flags from the
            // product; for example, an in-app commodity gives inapp=true and subs=false. Only the
            // first matching purchase is applied.
            BillingResponseCode.ITEM_ALREADY_OWNED -> {
                this.pendingListener = listener
                this.pendingCommodity = commodity
                val result = if (commodity.inAppOrSub) {
                    billingClient.queryPurchases(BillingClient.SkuType.INAPP)
                } else {
                    billingClient.queryPurchases(BillingClient.SkuType.SUBS)
                }
                val purchases = result.purchasesList
                if (result.responseCode == BillingResponseCode.OK && purchases != null && purchases.isNotEmpty()) {
                    var i = 0
                    val c = purchases.size
                    while (i < c) {
                        val purchase = purchases[i]
                        if (purchase.sku == commodity.sku) {
                            applyPurchases(listOf(purchase), commodity.inAppOrSub, !commodity.inAppOrSub, true)
                            break
                        }
                        i++
                    }
                }
            }
            else -> {
                EwEventSDK.getEventLogger().logEvent(activity, "pay_error", logParams)
                listener?.onBillingMessage(R.string.billing_msg_error_fail_init_buy)
                return false
            }
        }
        return true
    }


    /**
     * History records feed only purchasedState and applyEntitlement. They trigger no acknowledge,
     * consume or listener callbacks.
     */
    private inner class PurchaseHistoryListener(private val inApp: Boolean):PurchaseHistoryResponseListener {
        override fun onPurchaseHistoryResponse(
            result: BillingResult,
            list: List<PurchaseHistoryRecord>?
        ) {
            if (result.responseCode == BillingResponseCode.OK && list != null) {
                if (!purchasedState.value && list.isNotEmpty()) {
                    purchasedState.value = true
                }
                val count = list.size
                for (i in 0 until count) {
                    val record = list[i]
                    applyEntitlement(inApp, !inApp, record.sku)
                }
            }
        }
    }

    /**
     * Sorts details into the two maps by their own type field. The callback runs only after an OK
     * response and is dropped after the first response either way, so each listener calls it at
     * most once.
     */
    private inner class SkuDetailsListener(private var callback: BillingAction?):SkuDetailsResponseListener {
        override fun onSkuDetailsResponse(
            result: BillingResult,
            list: List<SkuDetails>?
        ) {
            if (result.responseCode == BillingResponseCode.OK && list != null) {
                var i = 0
                val c = list.size
                while (i < c) {
                    val skuDetail = list[i]
                    if (BillingClient.SkuType.INAPP == skuDetail.type) {
                        inappSkuDetails[skuDetail.sku] = skuDetail
                    } else {
                        subsSkuDetails[skuDetail.sku] = skuDetail
                    }
                    i++
                }
                val call = callback
                if (call != null) {
                    call()
                }
            }
            callback = null
        }
    }

    /**
     * On a failed acknowledge nothing is granted. The purchase stays unacknowledged, so the next
     * applyPurchases pass sends the acknowledge request again.
     */
    private inner class AcknowledgeSubscriptionListener(
        private val purchase: Purchase,
        private val product: BillingProduct,
        private val billingListener: BillingListener?
    ) : AcknowledgePurchaseResponseListener {
        override fun onAcknowledgePurchaseResponse(result: BillingResult) {
            if (result.responseCode == BillingResponseCode.OK) {
                grantSubscription(product, billingListener)
                reportPurchase(purchase)
            }
        }
    }

    /**
     * On OK the in-app purchase is granted through onPurchase and then reported. On failure it
     * stays unacknowledged until a later pass.
     */
    private inner class AcknowledgeInappListener(
        private val purchase: Purchase,
        private val product: BillingProduct,
        private val billingListener: BillingListener?
    ) : AcknowledgePurchaseResponseListener {
        override fun onAcknowledgePurchaseResponse(result: BillingResult) {
            if (result.responseCode == BillingResponseCode.OK) {
                grantPurchase(product, billingListener)
                reportPurchase(purchase)
            }
        }
    }


    /**
     * The listener hears onConsumeConfirm and the purchase is reported only when consumption
     * succeeds.
     */
    private inner class ConsumeListener(
        private val purchase: Purchase,
        private val product: BillingProduct,
        private val billingListener: BillingListener
    ) : ConsumeResponseListener {
        override fun onConsumeResponse(result: BillingResult, purchaseToken: String) {
            if (result.responseCode == BillingResponseCode.OK) {
                billingListener.onConsumeConfirm(product)
                reportPurchase(purchase)
            }
        }
    }

    /**
     * Only logs, and only in debug mode: the purchase text, or a tab and the code when the
     * purchase is null.
     */
    override fun a(code: Int, purchase: GooglePurchase?) {
        if (debug) {
            Log.i("BillingHelperGoogleTag", purchase?.toString() ?: "\t$code")
        }
    }

    /**
     * The return inside let exits b itself. When the productId is null or unknown, the debug log
     * below is skipped too. Without a listener, only the log runs.
     */
    override fun b(purchase: GooglePurchase?) {
        listener?.let { listener ->
            val product = skuMap[purchase?.productId ?: return] ?: return
            listener.accept(product)
        }
        if (debug) {
            Log.i("BillingHelperGoogleTag", purchase?.toString() ?: "")
        }
    }


    /**
     * Holds the process-wide instance and shared listener state used by the static accessors.
     */
    companion object {
        /**
         * Shared by every instance as the fallback when no flow-specific listener is pending.
         */
        private val listenerNotifier: CallHolder<BillingListener> = CallHolder()
        var instance: BillingHelper? = null

        /**
         * Set only when initialize runs with debug on. It then overrides the stored vip flag in
         * isVip.
         */
        private var cachedReady: Boolean? = null

        /**
         * Each call builds a new helper, starting a new billing connection and queries, and
         * replaces instance.
         */
        @JvmStatic
        fun initialize(
            context: Context,
            billingSkuArray: Array<BillingProduct>,
            yifantsEnabled: Boolean,
            debug: Boolean,
            cached: Boolean?,
            listener: PurchaseCallback?
        ) {
            if (debug) {
                cachedReady = cached
            }
            instance =
                BillingHelper(context, billingSkuArray, debug, yifantsEnabled, listener)
        }

        /**
         * Checked in order: the debug override, then the current instance's vip flag, then false.
         * For example, initializing with debug=true and cached=true makes this true whatever was
         * purchased.
         */
        @JvmStatic
        val isVip: Boolean
            get() = cachedReady ?: instance?.vipState?.value ?: false

        /**
         * True once any purchase has been seen, in the purchases or in the purchase history.
         */
        @JvmStatic
        fun isPurchased(): Boolean = instance?.purchasedState?.value ?: false
    }
    
}
