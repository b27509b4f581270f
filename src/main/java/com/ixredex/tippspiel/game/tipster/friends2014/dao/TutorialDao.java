/*
 * Records in default shared preferences whether two tutorials, the bets screen and the competition
 * settings, have been shown. It also keeps a competition selection as the Gson JSON of a
 * SavedCompetitions built from a toggled and an untoggled id array. The update methods only ever
 * set the shown flags to true, and the flags read false until then. With a null context the flag
 * getters return true, so the tutorial is treated as already shown, and the selection getter
 * returns null.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.ixredex.tippspiel.game.tipster.friends2014.model.SavedCompetitions;

public class TutorialDao {

    private static String PREFS_BETS_SCREEN_TUTORIAL_SHOWN = "PREFS_BETS_SCREEN_TUTORIAL_SHOWN";
    private static String PREFS_COMPETITION_SETTINGS_TUTORIAL_SHOWN = "PREFS_COMPETITION_SETTINGS_TUTORIAL_SHOWN";
    private static String PREFS_SAVED_COMPETITIONS = "PREFS_SAVED_COMPETITIONS";

    private TutorialDao() {

    }

    /**
     * Any exception while reading or parsing is swallowed and gives null, the same result as
     * having no saved selection, so callers must handle null.
     */
    public static SavedCompetitions getSelectedComeptitions(Context context) {
        if (context != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (preferences != null) {
                try {
                    String rawData = preferences.getString(PREFS_SAVED_COMPETITIONS, "");
                    return new Gson().fromJson(rawData, SavedCompetitions.class);
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Each call replaces the whole stored selection with the two arrays as passed.
     */
    public static void saveSelectedCompetitions(Context context, int[] toggledComp, int[] untoggledComp) {
        if (context != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (preferences != null) {
                String rawData = new Gson().toJson(new SavedCompetitions(toggledComp, untoggledComp));
                preferences.edit().putString(PREFS_SAVED_COMPETITIONS, rawData).apply();
            }
        }
    }


    public static void updateCompSettingsTutorial(Context context) {
        if (context != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (preferences != null) {
                preferences.edit().putBoolean(PREFS_COMPETITION_SETTINGS_TUTORIAL_SHOWN, true).apply();
            }
        }
    }

    /**
     * The two defaults differ: false when the key is unset, but true when the context or
     * preferences are missing, so an unusable context never triggers the tutorial.
     */
    public static boolean getCompSettingsTutorialShown(Context context) {
        if (context != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (preferences != null) {
                return preferences.getBoolean(PREFS_COMPETITION_SETTINGS_TUTORIAL_SHOWN, false);
            }
        }
        return true;
    }


    /**
     * Nothing in this class resets the flag, so once it is written as true it stays true.
     */
    public static void updateBetsTutorial(Context context) {
        if (context != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (preferences != null) {
                preferences.edit().putBoolean(PREFS_BETS_SCREEN_TUTORIAL_SHOWN, true).apply();
            }
        }
    }

    public static boolean getBetsTutorialShown(Context context) {
        if (context != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (preferences != null) {
                return preferences.getBoolean(PREFS_BETS_SCREEN_TUTORIAL_SHOWN, false);
            }
        }
        return true;
    }
}
