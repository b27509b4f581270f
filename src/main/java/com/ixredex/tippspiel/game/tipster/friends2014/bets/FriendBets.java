package com.ixredex.tippspiel.game.tipster.friends2014.bets;

import com.ixredex.tippspiel.game.tipster.friends2014.model.FriendBet;

import java.util.List;

/**
 * Friends' bets on one game within one group.
 */
public interface FriendBets {

    interface View {

        void displayFriendBets(List<FriendBet> friendBets);
    }
}
