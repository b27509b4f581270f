package com.ixredex.tippspiel.game.tipster.friends2014.premium.largegroup

import com.ixredex.tippspiel.game.tipster.friends2014.model.Group
import com.ixredex.tippspiel.game.tipster.friends2014.model.User

/**
 * What the host does for the premium group flow: open the group form after a purchase, confirm a
 * renewal, offer support and show the FAQ or the upgrade selection.
 */
interface LargeGroupActionListener {
    /**
     * creating is true when the group was just created rather than upgraded.
     */
    fun onEditLargeUserGroup(group: Group?, mode: Int, creating: Boolean)
    fun onRenewalSuccess(group: Group?)
    fun onSupportIntent(errorStringRes: Int, user: User?, group: Group?, transactionId: String?)
    fun displayFAQ(title: String?, url: String?)
    fun contactSupport()
    fun showPremiumGroupUpgradeFragment()
}
