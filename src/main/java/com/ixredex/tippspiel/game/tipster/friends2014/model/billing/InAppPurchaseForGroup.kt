package com.ixredex.tippspiel.game.tipster.friends2014.model.billing

import com.android.billingclient.api.SkuDetails

/**
 * Model for a shop item that can be bought for a group
 */
data class InAppPurchaseForGroup (
    var subscriptionId: Int? = 0,
    var purchaseId: String? = "",
    var durationMonths: Int? = 0,
    var endDate: String? = "",
    var userLimit: Int = 0,
    var price: String? = "",
    var skuDetails: SkuDetails
)
