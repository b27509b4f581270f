/*
 * Defines the contract for a premium shop screen. The presenter loads shop items and starts
 * purchases. It reports back through the view to show offers, an already-owned item, a finished
 * server submission, shop availability and cancellation.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.premium.user

import com.android.billingclient.api.Purchase
import com.ixredex.tippspiel.game.tipster.friends2014.fragmentpattern.BasePresenter
import com.ixredex.tippspiel.game.tipster.friends2014.fragmentpattern.BaseView
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser
import com.ixredex.tippspiel.game.tipster.friends2014.model.ShopItem
import com.ixredex.tippspiel.game.tipster.friends2014.model.SubscriptionPurchase
import com.ixredex.tippspiel.game.tipster.friends2014.model.billing.InAppPurchaseForUser

interface PremiumForUserContract {

    interface View : BaseView<Presenter> {

        fun onDisplayAvailableInAppPurchases(inAppPurchaseForUserList: List<InAppPurchaseForUser>)
        fun displayAlreadyPurchased()
        fun displaySuccessfullySubmittedInAppPurchaseToServer(subscriptionPurchase: SubscriptionPurchase, purchase: Purchase)
        /**
         * One call can both show and hide the unavailable state, depending on the flag.
         */
        fun displayShopUnavailable(show: Boolean)
        fun displayUserCanceled()

    }

    interface Presenter : BasePresenter {

        fun loadShopItems()
        /**
         * The fragment uses this result both to choose the back icon and to hide the bottom bar.
         */
        fun showBack(): Boolean
        fun getAuthUserFromPresenter(): AuthUser?
        fun getMetadataForPurchases(shopItems: List<ShopItem>)
        fun startInAppPurchase(inAppPurchaseForUser: InAppPurchaseForUser)

    }

}
