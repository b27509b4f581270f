package com.ixredex.tippspiel.game.tipster.friends2014.interfaces;

/**
 * The jersey colours of a team as hex strings, or whether its flag is shown instead.
 */
public interface TeamColors {

    String getTrikotTopColor();

    String getTrikotMiddleColor();

    String getTrikotBottomColor();

    boolean useFlag();

}
