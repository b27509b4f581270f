/*
 * Pairs a view that only displays a supplied fragment with a presenter that reacts to switching
 * between the two premium tabs.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.premium.host

import androidx.fragment.app.Fragment

import com.ixredex.tippspiel.game.tipster.friends2014.fragmentpattern.BasePresenter
import com.ixredex.tippspiel.game.tipster.friends2014.fragmentpattern.BaseView

interface PremiumHostContract {

    interface View : BaseView<Presenter> {
        fun showFragment(fragment: Fragment)
    }

    interface Presenter : BasePresenter {
        fun switchToPremiumForUserTab()
        fun switchToPremiumForGroupsTab()
    }
}
