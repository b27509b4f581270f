/*
 * Saves and reads one integer ranking choice in default shared preferences; an unset key reads as
 * 0, so 0 is also the choice a fresh install starts with.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class RankingDao {

    private static String PREFS_RANKING_CHOICE = "RANKING_CHOICE";

    private RankingDao() {

    }

    /**
     * The write uses apply(), so a read right after it in the same process already sees the new
     * value while the disk write finishes later.
     */
    public static void updateRankingChoice(Context context, int value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (sharedPreferences != null) {
            sharedPreferences.edit().putInt(PREFS_RANKING_CHOICE, value).apply();
        }
    }

    public static int getRankingChoice(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (sharedPreferences != null) {
            return sharedPreferences.getInt(PREFS_RANKING_CHOICE, 0);
        }
        return 0;
    }
}
