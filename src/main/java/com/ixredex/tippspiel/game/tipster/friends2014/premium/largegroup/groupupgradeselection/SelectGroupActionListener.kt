/*
 * Receives the group picked on the selection screen and routes it on to premium or competition
 * selection.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.premium.largegroup.groupupgradeselection

import com.ixredex.tippspiel.game.tipster.friends2014.model.Group

interface SelectGroupActionListener {
    fun onGoToPremiumForGroupFragmentWithGroup(group: Group)
    fun onGoToCompetitionSelection(group: Group)
}
