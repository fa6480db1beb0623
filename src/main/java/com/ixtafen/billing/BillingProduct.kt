package com.ixtafen.billing

class BillingProduct(val sku: String, val inAppOrSub: Boolean, val trial: Boolean, val gift: Boolean, val noAd: Boolean, val consume: Boolean, val price: Double) {
    /**
     * Secondary form for in-app products: inAppOrSub is fixed to true and trial to false.
     */
    constructor(sku: String, price: Double, gift: Boolean, noAd: Boolean, consume: Boolean) : this(sku, true, false, gift, noAd, consume, price)

    override fun equals(other: Any?): Boolean {
        // Two products are equal when their sku matches, even if price or any flag differs, so
        // the hash is the sku's alone.
        return super.equals(other) || (other is BillingProduct && sku == other.sku)
    }

    override fun hashCode(): Int {
        return sku.hashCode()
    }

    override fun toString(): String {
        return "BaseBillingEnum(sku=$sku, inappOrSub=$inAppOrSub, isTrial=$trial, isGift=$gift, isNoAd=$noAd, consume=$consume, price=$price)"
    }
}
