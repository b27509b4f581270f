package com.ixredex.tippspiel.game.tipster.friends2014.bets;

import com.ixredex.tippspiel.game.tipster.friends2014.model.Bet;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Game;

import java.util.List;
import java.util.Map;

/**
 * The games of one category, first without and then with the user's bets.
 */
public interface Games {

    interface View {

        void displayGames(List<Game> games, boolean showAllCompetitions);

        void displayBets(List<Game> games, Map<Game, Bet> bets, boolean allBetsPlaced, boolean showAllCompetitions);

        void displayConnectivityErrorGames();
    }
}
