/*
 * Orders friend bets so the bet whose user id matches the id given to the constructor sorts first,
 * and all other bets follow by user score, highest first.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.utility.comparison;

import com.ixredex.tippspiel.game.tipster.friends2014.model.FriendBet;

import java.util.Comparator;

public class FriendBetComparator implements Comparator<FriendBet> {

    private int userId;

    public FriendBetComparator(int userId) {
        this.userId = userId;
    }

    @Override
    public int compare(FriendBet am1, FriendBet am2) {

        if (isPlayerFriendBet(am1)) {
            return -1;
        } else if (isPlayerFriendBet(am2)) {
            return 1;
        } else {
            // Negated sign of the score difference: scores 12 and 7 give signum(5) = 1, so the
            // result is -1 and the 12 sorts first; equal scores give 0.
            return -(int) Math.signum(((float) am1.getUserScore() - (float) am2.getUserScore()));
        }
    }

    private boolean isPlayerFriendBet(FriendBet am) {
        return am.getUserId() == userId;
    }

}
