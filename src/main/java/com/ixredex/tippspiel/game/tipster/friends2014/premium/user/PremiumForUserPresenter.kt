/*
 * Drives a premium-purchase screen for a signed-in user. It loads shop items from the server, asks
 * the billing controller for store details on their purchase ids, pairs the two and hands the
 * result to the view. When a purchase completes, it sends the receipt to the server, waits,
 * re-authenticates to fetch the updated user, and tells the action listener. Every later step
 * reads the shopItems kept by loadShopItems, so that call must come first. Server failures after a
 * purchase open a support dialog.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.premium.user

import android.content.DialogInterface

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.ixredex.tippspiel.game.tipster.friends2014.R
import com.ixredex.tippspiel.game.tipster.friends2014.ScopeActivity
import com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments.DialogHelper
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.BaseView
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainActivity
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser
import com.ixredex.tippspiel.game.tipster.friends2014.model.Message
import com.ixredex.tippspiel.game.tipster.friends2014.model.ShopItem
import com.ixredex.tippspiel.game.tipster.friends2014.model.SubscriptionPurchase
import com.ixredex.tippspiel.game.tipster.friends2014.model.billing.InAppPurchaseForUser
import com.ixredex.tippspiel.game.tipster.friends2014.premium.BillingController
import com.ixredex.tippspiel.game.tipster.friends2014.premium.BillingControllerContract
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.AuthenticationClient
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.SubscriptionClient
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Serves both as the screen's presenter and as the receiver of store callbacks, since it passes
 * itself to the BillingController it creates.
 */
class PremiumForUserPresenter(
        var parent: ScopeActivity,
        var compatView: BaseView,
        var view: PremiumForUserContract.View,
        var authUser: AuthUser?,
        val showBack: Boolean,
        val actionListener: PremiumForUserActionListener
) :
        PremiumForUserContract.Presenter, BillingControllerContract.InAppPurchaseReceiver {
    var subscriptionClient = SubscriptionClient.create(parent)
    var authenticationClient = AuthenticationClient.create(parent)
    /**
     * Starts empty and is replaced as a whole on each successful load. Until then, pairing yields
     * no entries and a purchase maps to extension id 0.
     */
    var shopItems: MutableList<ShopItem> = mutableListOf<ShopItem>()
    /**
     * Store results come back through the receiver methods below, such as
     * displayInAppPurchasesDetails, displayShopUnavailable and displayUserCanceled.
     */
    var billingController: BillingController = BillingController(parent, this)

    override fun showBack(): Boolean {
        return showBack
    }

    override fun onFragmentDestroy() {
        super<PremiumForUserContract.Presenter>.onFragmentDestroy()
        // Detaches this presenter so the controller stops calling back into a destroyed screen.
        this.billingController.onReceiverDestroyed()
    }

    override fun loadShopItems() {
        // This progress indicator stays visible across the store query. It is hidden by
        // displayInAppPurchasesDetails, by displayShopUnavailable, or by the failure branch here.
        compatView.showProgress()
        subscriptionClient.getShopItems(authUser,
                object : RequestResult<List<ShopItem>> {
                    override fun onSuccess(result: List<ShopItem>) {
                        shopItems = result.toMutableList()
                        view.displayShopUnavailable(false)
                        // Progress is left running because the store lookup continues
                        // asynchronously.
                        getMetadataForPurchases(result)
                    }

                    override fun onFail(serverError: ServerError) {
                        view.displayShopUnavailable(true)
                        compatView.hideProgress()
                        compatView.showError(serverError)
                    }
                }
        )
    }

    override fun getMetadataForPurchases(shopItems: List<ShopItem>) {
        val productKeys = mutableListOf<String>()
        // Keeps the item order and does not remove duplicate ids.
        shopItems.forEach { productKeys.add(it.androidPurchaseId) }
        this.billingController.queryForInAppPurchaseDetails(productKeys)
    }

    override fun displayInAppPurchasesDetails(detailedPurchaseList: List<SkuDetails>) {
        val inAppPurchaseList = mutableListOf<InAppPurchaseForUser>()
        // Compares every shop item with every store entry by id. An item with no store entry is
        // dropped, and the output follows shopItems' order. For example, items A and B with store
        // details only for B yield one entry, for B.
        this.shopItems.forEach { shopItem ->
            detailedPurchaseList.forEach { skuDetails ->
                if (shopItem.androidPurchaseId == skuDetails.sku) {
                    inAppPurchaseList.add(
                            InAppPurchaseForUser(
                                    shopItem.subscriptionId,
                                    skuDetails.sku,
                                    shopItem.durationMonths,
                                    shopItem.endDate,
                                    skuDetails.price,
                                    skuDetails
                            )
                    )
                }
            }

        }
        compatView.hideProgress()
        this.view.onDisplayAvailableInAppPurchases(inAppPurchaseList)
    }

    override fun startInAppPurchase(inAppPurchaseForUser: InAppPurchaseForUser) {
        this.billingController.launchBillingFlowForInAppPurchase(inAppPurchaseForUser.skuDetails)
    }

    /**
     * Progress stays shown until re-authentication or the server submission finishes.
     */
    override fun handleSuccessfulInAppPurchase(purchase: Purchase) {
        compatView.showProgress()
        var shopItemExtensionId = 0
        // Matches only the purchase's first sku. If several items share that id, the last one
        // wins; with no match, the id stays 0.
        this.shopItems.forEach { shopItem ->
            if (shopItem.androidPurchaseId == purchase.skus[0]) shopItemExtensionId = shopItem.subscriptionId
        }
        val subscriptionPurchase =
                SubscriptionPurchase(
                        shopItemExtensionId,
                        purchase.originalJson,
                        purchase.signature,
                        purchase.orderId
                )
        // The server receives the store's raw receipt JSON, signature and order id for checking.
        subscriptionClient.extendUserSubscription(authUser, subscriptionPurchase,
                object : RequestResult<Message> {
                    override fun onSuccess(result: Message) {
                        // Waits and re-authenticates off the main thread. Each UI update below is
                        // switched back to Dispatchers.Main before it touches views.
                        parent.launch(Dispatchers.Default) {
                            // reload the user after a short delay to pick up the extended subscription
                            delay(5000)
                            // Uses the existing token to reload the user. If authUser is null, a
                            // null token is passed.
                            authenticationClient.auth(authUser?.authToken, object : RequestResult<AuthUser> {
                                override fun onSuccess(userResponse: AuthUser?) {
                                    parent.launch(Dispatchers.Main) {
                                        // Replacing authUser means getAuthUserFromPresenter
                                        // returns the refreshed user from now on.
                                        authUser = userResponse!!
                                        compatView.hideProgress()
                                        view.displaySuccessfullySubmittedInAppPurchaseToServer(subscriptionPurchase, purchase)
                                        actionListener.onUserPremiumExtensionSuccess(userResponse)
                                    }
                                }

                                // Even though the server accepted the purchase, a failed reload
                                // still ends in the support dialog.
                                override fun onFail(serverError: ServerError?) {
                                    parent.launch(Dispatchers.Main) {
                                        compatView.hideProgress()
                                        compatView.showError(serverError)
                                        displaySupportPopup(purchase)
                                    }
                                }
                            })
                        }
                    }

                    // The server refused or failed to record the purchase, so the user is pointed
                    // to support with the order id.
                    override fun onFail(serverError: ServerError?) {
                        compatView.hideProgress()
                        compatView.showError(serverError)
                        displaySupportPopup(purchase)
                    }
                }
        )
    }


    /**
     * The positive button dismisses the dialog and forwards two lines to contactSupport: a fixed
     * label and the order id. The cast requires parent to be a MainActivity.
     */
    fun displaySupportPopup(purchase: Purchase) {
        DialogHelper.buildDialog(
                parent,
                parent.getString(R.string.Contact_Support),
                parent.getString(R.string.An_error_occured_while_trying_to_expand_the_duration_of_your_pro_status) +
                        "\n\n" + parent.getString(R.string.You_can_also_find_the_support_email_under_More),
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    val lines = arrayListOf<String>("Pro-Purchase", "Order-Id: ${purchase.orderId}")
                    (parent as MainActivity).contactSupport(lines)
                },
                parent.getString(R.string.Contact_Support),
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                },
                parent.getString(R.string.Cancel)
        )
    }

    /**
     * Called by the billing controller. It hides progress left from an earlier step before telling
     * the view.
     */
    override fun displayUserCanceled() {
        compatView.hideProgress()
        view.displayUserCanceled()
    }

    /**
     * Covers the case where the store itself is unreachable, as opposed to the server load failing
     * in loadShopItems.
     */
    override fun displayShopUnavailable() {
        compatView.hideProgress()
        view.displayShopUnavailable(true)
    }

    override fun onPurchaseConsumed(purchaseToken: String) {
    }

    /**
     * Returns the current user, which may have been replaced after a successful extension.
     */
    override fun getAuthUserFromPresenter(): AuthUser? {
        return authUser
    }

    override fun displayAlreadyPurchased() {
        view.displayAlreadyPurchased()
    }

}
