package com.ixredex.tippspiel.game.tipster.friends2014.competitions;

import com.ixredex.tippspiel.game.tipster.friends2014.model.Competition;

/**
 * A screen that follows the selected competition and shows whether the competitions could be
 * loaded.
 */
public interface CompetitionView {

    void onCompetitionSelected(Competition competition);

    void displayConnectivityErrorCompetition();

    void hideConnectivityErrorCompetition();
}
