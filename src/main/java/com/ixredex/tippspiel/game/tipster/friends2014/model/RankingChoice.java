package com.ixredex.tippspiel.game.tipster.friends2014.model;

import android.content.Context;

import com.ixredex.tippspiel.game.tipster.friends2014.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One of the group rankings to choose from; its id is its position in getChoices.
 */
public class RankingChoice {

    private final int id;

    private String name;

    private RankingChoice(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Total points (0), last matchday (1) and matchday wins (2).
     */
    public static List<RankingChoice> getChoices(Context context) {
        List<RankingChoice> choices = new ArrayList<>();
        choices.add(new RankingChoice(0, context.getString(R.string.total_points)));
        choices.add(new RankingChoice(1, context.getString(R.string.ranking_by_matchday)));
        choices.add(new RankingChoice(2, context.getString(R.string.ranking_by_matchday_wins)));
        return choices;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
