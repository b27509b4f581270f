package com.ixredex.tippspiel.game.tipster.friends2014.deeplink;

/**
 * Handles a step of a pending deep link; DeepLink.checkNavigation calls it when its path matches.
 */
public interface DeepLinking {

    void handleDeepLink(DeepLink deepLink);
}
