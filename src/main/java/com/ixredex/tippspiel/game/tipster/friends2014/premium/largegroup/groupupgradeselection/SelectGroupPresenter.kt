/*
 * Loads the user's groups and decides which of them the selection screen shows, then routes a
 * picked group onward. The flag given to the constructor sets the mode: in ranking mode every
 * returned group is listed and a tap leads to competition selection. Otherwise the list is
 * filtered and a tap leads to the premium screen. Progress is shown before each request and hidden
 * on both success and failure.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.premium.largegroup.groupupgradeselection

import com.ixredex.tippspiel.game.tipster.friends2014.DeviceLanguage
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainActivity
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group
import com.ixredex.tippspiel.game.tipster.friends2014.model.GroupResults
import com.ixredex.tippspiel.game.tipster.friends2014.model.PremiumGroup
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.GroupsClient
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult

class SelectGroupPresenter(var parent: MainActivity, var view: SelectGroupContract.View, var authUser: AuthUser,
                           var actionListener: SelectGroupActionListener, var goToRankings: Boolean): SelectGroupContract.Presenter {

    /**
     * Built once per presenter from the activity and reused for every load and retry.
     */
    var groupsClient =  GroupsClient.create(parent)

     override fun onLoadGroups() {
        parent.showProgress()
        val language = DeviceLanguage().getLanguage()
        groupsClient.groups(authUser, language, object : RequestResult<GroupResults> {
            override fun onSuccess(result: GroupResults?) {
                parent.hideProgress()
                view.hideConnectivityError()
                val groups: MutableList<Group> = mutableListOf()
                // Premium groups go first and plain groups follow, which sets the order on screen.
                result?.premiumGroups?.let { groups.addAll(it) }
                result?.groups?.let { groups.addAll(it) }
                // outside ranking mode only the user's own groups that can still be renewed or upgraded remain
                if(!goToRankings) {
                    // A group with no admin is dropped. Otherwise the admin id and the user id are
                    // compared as Ints.
                    groups.removeAll { if (it.adminUserId != null) it.adminUserId!!.toInt() != authUser.user.userId.toInt() else true }
                    // Between them, these two passes drop any group with 30 or more days left. A
                    // missing subscription counts as 0, so for example groups with 45 days go
                    // while groups with 10 days or none stay.
                    groups.removeAll { if(it as? PremiumGroup != null) it.subscription?.daysLeftOnSubscription ?: 0 >= 30 else false }
                    groups.removeAll { if(it as? PremiumGroup == null) it.subscription?.daysLeftOnSubscription ?: 0 >= 30 else false }
                }
                view.onDisplayGroups(groups)
            }

            // The tile shown here lets the user start onLoadGroups again from the view.
            override fun onFail(serverError: ServerError?) {
                parent.hideProgress()
                parent.showError(serverError)
                view.showConnectivityError()
            }
        })
    }

    override fun goesToRanking(): Boolean {
        return goToRankings
    }

    /**
     * The mode chosen at construction decides which listener call receives the group.
     */
    override fun onGroupSelected(group: Group) {
        if(goToRankings) {
            actionListener.onGoToCompetitionSelection(group)
        } else {
            actionListener.onGoToPremiumForGroupFragmentWithGroup(group)
        }
    }
}
