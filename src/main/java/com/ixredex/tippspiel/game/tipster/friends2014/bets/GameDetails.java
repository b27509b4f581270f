package com.ixredex.tippspiel.game.tipster.friends2014.bets;

import com.ixredex.tippspiel.game.tipster.friends2014.model.Bet;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Game;

/**
 * The screen where a bet on one game is entered.
 */
public interface GameDetails {

    interface View {

        void displayGame(Game game, Bet bet, boolean allBetsPlaced);

        /**
         * showNext is true when another open game follows; share asks for the bet to be shared.
         */
        void betSaveComplete(Bet bet, boolean showNext, boolean share);
    }
}
