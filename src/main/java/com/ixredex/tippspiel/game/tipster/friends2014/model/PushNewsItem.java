package com.ixredex.tippspiel.game.tipster.friends2014.model;

/**
 * A received push shown in the news list. type: 1 reminder, 2 upgrade, 3 new games, 4 results.
 */
public class PushNewsItem {

    public String title;

    public String fullText;

    public int type;

    public String dateHappened;

    public String competitionId;

}
