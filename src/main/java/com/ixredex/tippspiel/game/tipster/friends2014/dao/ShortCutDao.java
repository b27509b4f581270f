/*
 * Remembers the last shortcut id for two kinds of shortcut, competition and group, each under its
 * own key in default shared preferences, with an int type choosing the key.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ShortCutDao {

    private static final String LAST_COMPETITION_SHORTCUT_ID = "last_competition_shortcut_id";
    private static final String LAST_GROUP_SHORTCUT_ID = "last_group_shortcut_id";

    private ShortCutDao() {

    }

    // type 0: competition shortcut, type 1: group shortcut
    public static void saveShortcutID(Context context, String shortcutID, int type) {
        // A null context, or a type other than 0 or 1, falls through without writing anything.
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            switch (type) {
                case 0:
                    prefs.edit().putString(LAST_COMPETITION_SHORTCUT_ID, shortcutID).apply();
                    break;
                case 1:
                    prefs.edit().putString(LAST_GROUP_SHORTCUT_ID, shortcutID).apply();
                    break;
            }
        }
    }

    /**
     * Returns the empty string for a null context, an unknown type or a key never saved, so an
     * empty result means no remembered shortcut.
     */
    public static String getShortcutId(Context context, int type) {
        String shortcutID = "";
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            switch (type) {
                case 0:
                    shortcutID = prefs.getString(LAST_COMPETITION_SHORTCUT_ID, "");
                    break;
                case 1:
                    shortcutID = prefs.getString(LAST_GROUP_SHORTCUT_ID, "");
                    break;
            }
        }

        return shortcutID;
    }

}
