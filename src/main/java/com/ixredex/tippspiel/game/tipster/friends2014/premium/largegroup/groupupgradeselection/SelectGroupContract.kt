/*
 * Pairs the group selection presenter and view: the view starts loading and reports taps, while
 * the presenter pushes groups or connectivity state back.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.premium.largegroup.groupupgradeselection

import com.ixredex.tippspiel.game.tipster.friends2014.fragmentpattern.BasePresenter
import com.ixredex.tippspiel.game.tipster.friends2014.fragmentpattern.BaseView
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group

interface SelectGroupContract {
    interface Presenter: BasePresenter {
        fun onLoadGroups()
        /**
         * The view reads this to choose its toolbar title.
         */
        fun goesToRanking(): Boolean
        fun onGroupSelected(group: Group)
    }
    interface View: BaseView<Presenter> {
        fun hideConnectivityError()
        fun showConnectivityError()
        fun onDisplayGroups(groups: List<Group>)
    }
}
