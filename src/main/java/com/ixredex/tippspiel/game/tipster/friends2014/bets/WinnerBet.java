package com.ixredex.tippspiel.game.tipster.friends2014.bets;

import com.ixredex.tippspiel.game.tipster.friends2014.model.Team;

import java.util.List;

/**
 * The selection of the tournament winner. Not to be confused with the model of the same name.
 */
public interface WinnerBet {

    interface View {

        void displayWinnerBet(List<Team> teams, String tournamentName,
                com.ixredex.tippspiel.game.tipster.friends2014.model.WinnerBet winnerBet);
    }
}
