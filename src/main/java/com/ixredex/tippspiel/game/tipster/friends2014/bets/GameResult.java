package com.ixredex.tippspiel.game.tipster.friends2014.bets;

import com.ixredex.tippspiel.game.tipster.friends2014.model.Bet;
import com.ixredex.tippspiel.game.tipster.friends2014.model.FriendBet;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Game;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;

import java.util.List;

/**
 * A game that can no longer be bet on, with the user's groups and friends' bets.
 */
public interface GameResult {

    interface View {

        void displayGame(Game game, Bet bet, List<Group> groups, List<FriendBet> friendBets);
    }
}
