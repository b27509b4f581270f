/*
 * Answers the host's tab switches by building a fresh content fragment, attaching a newly made
 * presenter to it and handing it to the view for display. Both builders pass the current authUser,
 * so reassigning it affects only fragments created afterwards.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.premium.host

import com.ixredex.tippspiel.game.tipster.friends2014.main.MainActivity
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser
import com.ixredex.tippspiel.game.tipster.friends2014.premium.largegroup.LargeGroupFragment
import com.ixredex.tippspiel.game.tipster.friends2014.premium.largegroup.LargeGroupPresenter
import com.ixredex.tippspiel.game.tipster.friends2014.premium.user.PremiumForUserFragment
import com.ixredex.tippspiel.game.tipster.friends2014.premium.user.PremiumForUserPresenter

class PremiumHostPresenter(val parent: MainActivity,
                           val view: PremiumHostContract.View,
                           var authUser: AuthUser) :
        PremiumHostContract.Presenter {

    fun loadPremiumForUserFragment() {
        val fragment = PremiumForUserFragment.create()
        // Nothing is cached: each call, including one for the tab already shown, builds a new
        // fragment and presenter pair, and the presenter is set before showFragment hands the
        // fragment off.
        fragment.presenter = PremiumForUserPresenter(
                parent, parent, fragment, authUser, false, parent
        )
        view.showFragment(fragment)
    }

    fun loadPremiumForGroupsFragment() {
        val fragment = LargeGroupFragment()
        fragment.presenter = LargeGroupPresenter(
                parent, parent, fragment, authUser, null, false
        )
        view.showFragment(fragment)
    }

    override fun switchToPremiumForUserTab() {
        loadPremiumForUserFragment()
    }

    override fun switchToPremiumForGroupsTab() {
        loadPremiumForGroupsFragment()
    }
}
