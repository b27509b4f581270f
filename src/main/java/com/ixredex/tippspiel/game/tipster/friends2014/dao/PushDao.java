/*
 * Stores one boolean push sound setting under a single key in default shared preferences; it reads
 * true until a value has been written, so sound is on by default.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.dao;

import android.content.Context;
import android.preference.PreferenceManager;

public class PushDao {

    private static final String PREFS_PUSH = "PREFS_PUSH";

    private PushDao() {
    }

    public static void updatePushSoundSetting(Context context, boolean isPushOn) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREFS_PUSH, isPushOn).apply();
    }

    public static boolean getPushSoundSetting(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREFS_PUSH, true);
    }
}
