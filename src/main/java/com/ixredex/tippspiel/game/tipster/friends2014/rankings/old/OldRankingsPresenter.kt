/*
 * Loads a group's rankings from the server for the old-rankings screen and sends the outcome back
 * to two views. compatView handles the shared progress and error display, while view receives the
 * ranking or the connectivity tile state. Each call to onLoadRankings starts one request, and the
 * progress shown at its start is hidden on both the success and failure paths.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.rankings.old

import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.BaseView
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainActivity
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser
import com.ixredex.tippspiel.game.tipster.friends2014.model.Competition
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group
import com.ixredex.tippspiel.game.tipster.friends2014.model.GroupRank
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.GroupsClient
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult

class OldRankingsPresenter(var parent: MainActivity,
                           var compatView: BaseView,
                           var view: OldRankingsContract.View,
                           var authUser: AuthUser,
                           var competition: Competition?,
                           var group: Group?) : OldRankingsContract.Presenter {

    private val groupsClient: GroupsClient

    init {
        groupsClient = GroupsClient.create(parent)
    }

    override fun onLoadRankings() {
        compatView.showProgress()
        // A missing competition or group is sent as id 0 rather than skipping the request.
        groupsClient.groupRanks(authUser, competition?.competitionId ?: 0, group?.groupId ?: 0, 0, 10000, object : RequestResult<GroupRank> {
            override fun onSuccess(result: GroupRank?) {
                compatView.hideProgress()
                view.hideConnectivityError()
                // A null result still hides the progress and the error tile but leaves the list
                // unchanged.
                result?.let {
                    view.onDisplayRankings(group, it)
                }
            }

            // On failure both the server error and the tile are shown; tapping the tile calls
            // onLoadRankings again.
            override fun onFail(serverError: ServerError) {
                compatView.hideProgress()
                compatView.showError(serverError)
                view.showConnectivityError()
            }
        })
    }
}
