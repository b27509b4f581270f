/*
 * Lists the video ad kinds, each with the preference key AdDao uses for its date.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.dao

enum class VideoAdType(val key: String) {
    FRIENDS_BETS("PREFS_VIDEO_AD_FRIEND_BETS"),
    CHAMPION_BETS("PREFS_VIDEO_AD_CHAMPION_BETS"),
    BET_HISTORY("PREFS_VIDEO_AD_BET_HISTORY")
}
