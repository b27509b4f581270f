/*
 * Wraps the Play Billing client for one activity and reports every outcome to an
 * InAppPurchaseReceiver. Construction builds the client with this object as the purchase listener
 * and starts connecting. Queries, purchase flows and consumption all go through that client, and
 * results come back through callbacks. Each purchase reported as updated is consumed, and a
 * successful consume reaches the receiver as onPurchaseConsumed. The isConnected and consumeAll
 * flags are shared between the connection callback and consumeAllPurchases, so a consume-all
 * request made before setup finishes runs once the connection is up.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.premium

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams

class BillingController(

    var activity: Activity,
    var inAppPurchaseReceiver: BillingControllerContract.InAppPurchaseReceiver

) : BillingControllerContract, BillingControllerContract.InAppPurchaseController, BillingControllerContract.SubscriptionController, PurchasesUpdatedListener, ConsumeResponseListener {

    /**
     * Created and connected in init, and closed by onReceiverDestroyed.
     */
    var billingClient: BillingClient
    var isConnected = false
    /**
     * Stays true while a consume-all request waits for a connection, so onBillingSetupFinished can
     * run it later.
     */
    var consumeAll = false

    init {
        billingClient = BillingClient.newBuilder(activity)
            .enablePendingPurchases()
            .setListener(this)
            .build()

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // The result of this when is what finally sets isConnected. A non-OK setup reports
                // the error through determineBillingError and leaves the flag false.
                isConnected = when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        // consumeAllPurchases only runs while connected
                        isConnected = true
                        if(consumeAll) consumeAllPurchases()
                        true
                    }
                    else -> {
                        determineBillingError(billingResult)
                        false
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
                // Only the flag is cleared here; this callback starts no new connection.
                isConnected = false
            }
        })
    }

    override fun onReceiverDestroyed() {
        billingClient.endConnection()
    }

    /**
     * Queries the store details of the given in-app products and passes them to the receiver.
     */
    override fun queryForInAppPurchaseDetails(purchaseIds: List<String>) {
        val paramsBuilder = SkuDetailsParams.newBuilder()
        paramsBuilder.setSkusList(purchaseIds)
            .setType(BillingClient.SkuType.INAPP)

        // The callback runs asynchronously. An OK code with a null list is handled as an error,
        // the same as a failed code.
        billingClient.querySkuDetailsAsync(paramsBuilder.build()) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                inAppPurchaseReceiver.displayInAppPurchasesDetails(skuDetailsList)
            } else {
                // errors
                determineBillingError(billingResult)
            }
        }
    }

    /**
     * Starts the purchase flow for the given product in the activity.
     */
    override fun launchBillingFlowForInAppPurchase(skuDetails: SkuDetails) {

        val flowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails)
            .build()

        // The outcome of the flow arrives later in onPurchasesUpdated.
        billingClient.launchBillingFlow(activity, flowParams)
    }

    // Handles errors reported by the billing service
    fun determineBillingError(billingResult: BillingResult) {
        // Maps the response code to one receiver message. Every code other than the two listed
        // goes to displayShopUnavailable; for example, OK with a null purchase list from
        // onPurchasesUpdated ends up there.
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                inAppPurchaseReceiver.displayAlreadyPurchased()
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                inAppPurchaseReceiver.displayUserCanceled()
            }
            else -> inAppPurchaseReceiver.displayShopUnavailable()
        }
    }

    /**
     * Called by the billing client when purchases are updated.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {

        // Each purchase is handed to the receiver right after its consume starts, before the
        // consume result is known.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                billingClient.consumeAsync(
                    ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build(), this
                )

                inAppPurchaseReceiver.handleSuccessfulInAppPurchase(purchase)
            }
        } else {
            // Even when the update failed, any listed purchases are still consumed before the
            // error is shown.
            if(purchases != null) {
                for (purchase in purchases) {
                    billingClient.consumeAsync(
                        ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build(), this
                    )
                }
            }
            determineBillingError(billingResult)
        }
    }

    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
        // Only a successful consume is passed on; every other response code is ignored.
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                inAppPurchaseReceiver.onPurchaseConsumed(purchaseToken)
            }
        }
    }

    fun consumeAllPurchases() {
        consumeAll = true
        // If there is no connection yet, consumeAll stays true and the setup callback calls this
        // method again.
        if(isConnected) {
            val purchasesList = this.billingClient.queryPurchases(BillingClient.SkuType.INAPP).purchasesList
            purchasesList?.let {
                for (purchase in purchasesList) {
                    this.billingClient.consumeAsync(
                        ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase?.purchaseToken.toString())
                            .build(), this
                    )
                }
            }
            // Reset only after the consume pass has started, so the setup callback will not repeat
            // it.
            consumeAll = false
        }
    }
}
