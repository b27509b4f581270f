package com.ixredex.tippspiel.game.tipster.friends2014.interfaces;

/**
 * The colours of a premium group as hex strings; each may be null or empty.
 */
public interface PremiumColors {

    String getHeadlineColor();

    String getMainColor();

    String getTextColor();

    String getBgBoxColor();

    String getButtonTextColor();

}
