package com.ixredex.tippspiel.game.tipster.friends2014.premium.user

import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser
import com.ixredex.tippspiel.game.tipster.friends2014.model.SubscriptionPurchase

/**
 * What the host does for the premium user flow: take over the extended user, or offer support.
 */
interface PremiumForUserActionListener {
    fun onUserPremiumExtensionSuccess(authUser: AuthUser?)
    fun openSupport(stringId: Int, purchase: SubscriptionPurchase?, authUser: AuthUser?, orderId: String?)
}
