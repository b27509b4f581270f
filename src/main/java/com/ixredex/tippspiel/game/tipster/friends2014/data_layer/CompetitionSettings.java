package com.ixredex.tippspiel.game.tipster.friends2014.data_layer;

/**
 * The selected competition, or whether all of the user's competitions are selected.
 */
public interface CompetitionSettings {

    int getCompetitionId();

    void setCompetitionId(int competitionId);

    boolean getAllMyCompsSelected();

    void setAllmyCompsSelected(boolean allmyCompsSelected);

}
