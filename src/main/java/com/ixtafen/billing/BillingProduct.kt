package com.ixtafen.billing

class BillingProduct(val sku: String, val inAppOrSub: Boolean, val trial: Boolean, val gift: Boolean, val noAd: Boolean, val consume: Boolean, val price: Double) {
    /**
     * Secondary form for in-app products: inAppOrSub is fixed to true and trial to false.
     */
    constructor(sku: String, price: Double, gift: Boolean, noAd: Boolean, consume: Boolean) : this(sku, true, false, gift, noAd, consume, price)

    override fun equals(other: Any?): Boolean {
        return super.equals(other) || (other is BillingProduct && sku == other.sku && inAppOrSub == other.inAppOrSub && trial == other.trial && gift == other.gift && noAd == other.noAd && consume == other.consume && price == other.price)
    }

    override fun hashCode(): Int {
        var result = sku.hashCode()
        result = 31 * result + (if (inAppOrSub) 1 else 0)
        result = 31 * result + (if (trial) 1 else 0)
        result = 31 * result + (if (gift) 1 else 0)
        result = 31 * result + (if (noAd) 1 else 0)
        result = 31 * result + (if (consume) 1 else 0)
        result = 31 * result + price.hashCode()
        return result
    }

    override fun toString(): String {
        return "BaseBillingEnum(sku=$sku, inappOrSub=$inAppOrSub, isTrial=$trial, isGift=$gift, isNoAd=$noAd, consume=$consume, price=$price)"
    }
}
