package com.ixredex.tippspiel.game.tipster.friends2014.interfaces;

/**
 * Gives the language code sent to the server with requests that return localized texts.
 */
public interface Language {

    String getLanguage();

}
