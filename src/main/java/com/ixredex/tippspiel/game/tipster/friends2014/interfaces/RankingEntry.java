package com.ixredex.tippspiel.game.tipster.friends2014.interfaces;

/**
 * One entry of a group ranking: its name, id and avatar.
 */
public interface RankingEntry {

    String getName();

    int getRankingId();

    String getAvatarUrl();

}
