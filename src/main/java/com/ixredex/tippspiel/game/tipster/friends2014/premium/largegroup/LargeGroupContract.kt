/*
 * Defines the contract between the large-group purchase screen and its presenter. The view
 * forwards user actions to the Presenter and receives the purchase list, the shop-unavailable
 * state and the already-purchased notice through its display methods.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.premium.largegroup

import com.ixredex.tippspiel.game.tipster.friends2014.fragmentpattern.BasePresenter
import com.ixredex.tippspiel.game.tipster.friends2014.fragmentpattern.BaseView
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group
import com.ixredex.tippspiel.game.tipster.friends2014.model.billing.InAppPurchaseForGroup

interface LargeGroupContract {
    interface Presenter: BasePresenter {
        val groupPurchases: List<InAppPurchaseForGroup>
        /**
         * Nullable: the fragment treats null as having no current group, showing the
         * existing-group tile, using the Pro title and hiding the upgrade text.
         */
        val currentGroup: Group?
        fun loadAvailableGroupPurchases()
        fun startGroupPurchase(inAppPurchaseForGroup: InAppPurchaseForGroup)
        fun showBack(): Boolean
        fun onUpgradeExistingGroupClicked()
        fun onFAQClicked()
        fun onContactSupportClicked()
    }

    interface View: BaseView<Presenter> {
        fun displayAvailableGroupPurchases(groupPurchases: List<InAppPurchaseForGroup>)
        fun displayShopUnavailable(show: Boolean)
        fun displayAlreadyPurchased()
    }
}
