package com.ixredex.tippspiel.game.tipster.friends2014.model.billing

import com.android.billingclient.api.SkuDetails

/**
 * Model for a shop item that can be bought for a user
 */
data class InAppPurchaseForUser (
    var subscriptionId: Int = 0,
    var purchaseId: String? = null,
    var durationMonths: Int? = null,
    var endDate: String? = null,
    var price: String? = "",
    var skuDetails: SkuDetails
)
