/*
 * Declares the contract between the billing controller and the screen that shows shop results. The
 * controller side covers product queries and purchase flows, and the receiver side gets every
 * result as a callback.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.premium

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

interface BillingControllerContract {

    fun onReceiverDestroyed()

    /**
     * Declares no methods; BillingController implements it alongside the other controller
     * interfaces.
     */
    interface SubscriptionController

    interface InAppPurchaseReceiver {
        fun onPurchaseConsumed(purchaseToken: String)
        fun displayAlreadyPurchased()
        fun displayUserCanceled()
        fun displayShopUnavailable()
        fun displayInAppPurchasesDetails(detailedPurchaseList : List<SkuDetails>)
        fun handleSuccessfulInAppPurchase(purchase: Purchase)
    }

    /**
     * Every callback is empty, so any result passed to this receiver is dropped.
     */
    class NullInAppPurchaseReceiver : InAppPurchaseReceiver {
        override fun onPurchaseConsumed(purchaseToken: String) {}
        override fun displayAlreadyPurchased() {}
        override fun displayUserCanceled() {}
        override fun displayShopUnavailable() {}
        override fun displayInAppPurchasesDetails(detailedPurchaseList: List<SkuDetails>) {}
        override fun handleSuccessfulInAppPurchase(purchase: Purchase) {}
    }

    interface InAppPurchaseController {
        fun queryForInAppPurchaseDetails(purchaseIds: List<String>)
        fun launchBillingFlowForInAppPurchase(skuDetails: SkuDetails)
    }
}
