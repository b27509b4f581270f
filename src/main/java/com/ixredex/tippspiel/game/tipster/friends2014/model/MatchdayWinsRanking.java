package com.ixredex.tippspiel.game.tipster.friends2014.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * How often each group member was first on a matchday.
 */
public class MatchdayWinsRanking {

    @SerializedName("ranks")
    private List<RankingUserWins> ranks;

    public MatchdayWinsRanking() {
    }

    public List<RankingUserWins> getRanks() {
        return ranks;
    }
}
