/*
 * Declares the contract between the old-rankings screen and its presenter: the view asks for a
 * load, and the presenter answers with a ranking to show or toggles the connectivity error.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.rankings.old

import com.ixredex.tippspiel.game.tipster.friends2014.fragmentpattern.BasePresenter
import com.ixredex.tippspiel.game.tipster.friends2014.fragmentpattern.BaseView
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group
import com.ixredex.tippspiel.game.tipster.friends2014.model.GroupRank

interface OldRankingsContract {

    interface Presenter : BasePresenter {
        fun onLoadRankings()
    }

    interface View : BaseView<Presenter> {
        fun onDisplayRankings(group: Group?, ranking: GroupRank)
        fun showConnectivityError()
        fun hideConnectivityError()
    }
}
