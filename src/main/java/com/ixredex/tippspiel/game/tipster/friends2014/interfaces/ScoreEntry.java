/*
 * Declares a ranking row's name, rank, points, point text, picture flag and Facebook id.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.interfaces;

public interface ScoreEntry {

    String getName();
    int getRank();
    float getPoints();
    String getPointString();
    boolean showPicture();
    String getFacebookId();

}
