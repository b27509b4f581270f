package com.ixredex.tippspiel.game.tipster.friends2014.data_layer;

/**
 * How the categories of the bets screen are listed (by group/round or by date).
 */
public interface CategorySettings {

    int getCategorySorting();

    void setCategorySorting(int categorySorting);

}
