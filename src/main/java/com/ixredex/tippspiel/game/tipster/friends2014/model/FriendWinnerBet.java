/*
 * Gson model of one friend's winner bet, pairing the member's User and chosen Team with a score. A
 * list of these is displayed through Main.WinnerFriendsBetsView.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.model;

import com.google.gson.annotations.SerializedName;

/**
 * A group member's champion pick and the points it earned.
 */
public class FriendWinnerBet {

    @SerializedName("user")
    private User user;

    @SerializedName("team")
    private Team team;

    /**
     * A primitive, so a missing user_score reads as 0.
     */
    @SerializedName("user_score")
    private int userScore;

    public User getUser() {
        return user;
    }

    public Team getTeam() {
        return team;
    }

    public int getUserScore() {
        return userScore;
    }
}
