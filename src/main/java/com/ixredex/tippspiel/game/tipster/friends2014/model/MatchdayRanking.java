package com.ixredex.tippspiel.game.tipster.friends2014.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The points of the group members on the last evaluated matchday.
 */
public class MatchdayRanking {

    @SerializedName("category")
    private Category category;

    @SerializedName("ranks")
    private List<RankingUser> ranks;

    public MatchdayRanking() {
    }

    public Category getCategory() {
        return category;
    }

    public List<RankingUser> getRanks() {
        return ranks;
    }
}
