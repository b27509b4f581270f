/*
 * Keeps one boolean first-sign-in flag for rating in default shared preferences under its own key,
 * separate from the flag NewsDao stores, so updating one never changes the other. The flag reads
 * as true until something writes it.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class RateDao {
    private static final String PREFS_USER_FIRST_SIGN_IN_RATE = "PREFS_USER_FIRST_SIGN_IN_RATE";

    public static void updateUserFirstSignIn(Context context, boolean firstSignIn) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean(PREFS_USER_FIRST_SIGN_IN_RATE, firstSignIn).apply();
        }
    }

    /**
     * The true default means a user whose flag was never written counts as a first sign-in.
     */
    public static boolean getUserFirstSignIn(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(PREFS_USER_FIRST_SIGN_IN_RATE, true);
        }
        return true;
    }
}
