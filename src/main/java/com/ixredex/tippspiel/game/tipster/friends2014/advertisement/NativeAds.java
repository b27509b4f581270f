package com.ixredex.tippspiel.game.tipster.friends2014.advertisement;

/**
 * A source of native ads with the host's lifecycle hooks.
 */
public interface NativeAds {

    /**
     * Starts loading an ad.
     */
    void ad();

    void pause();

    void destroy();

    void resume();
}
