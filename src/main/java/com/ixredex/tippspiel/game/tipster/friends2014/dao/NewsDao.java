/*
 * Keeps two values in default shared preferences: the last saved content id, which reads as 0 when
 * unset, and a first-sign-in flag, which reads as true when unset. Each of these accessors accepts
 * a null context, in which case it writes nothing and returns the same defaults.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixredex.tippspiel.game.tipster.friends2014.model.PushNewsItem;

import java.util.ArrayList;
import java.util.List;

public class NewsDao {

    private static final String PREFS_PUSH_NEWS = "PREFS_PUSH_NEWS";
    private static final String PREFS_LAST_SAVED_CONTENT_ID = "PREFS_LAST_SAVED_CONTENT_ID";
    private static final String PREFS_USER_FIRST_SIGN_IN = "PREFS_USER_FIRST_SIGN_IN";

    private NewsDao() {

    }

    public static List<PushNewsItem> getPushNews(Context context) {
        return new ArrayList<>();
    }

    public static void updatePushNews(Context context, PushNewsItem item) {

    }


    /**
     * A null context is ignored, so the stored id stays as it was.
     */
    public static void updateNewsId(Context context, int id) {
        if (context == null) return;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (sharedPreferences != null) {
            sharedPreferences.edit().putInt(PREFS_LAST_SAVED_CONTENT_ID, id).apply();
        }
    }

    /**
     * 0 comes back both for a missing key and for a null context, so callers cannot tell an unset
     * id from a stored 0.
     */
    public static int getNewsId(Context context) {
        if (context != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (sharedPreferences != null) {
                return sharedPreferences.getInt(PREFS_LAST_SAVED_CONTENT_ID, 0);
            }
        }
        return 0;
    }

    public static void updateUserFirstSignIn(Context context, boolean firstSignIn) {
        if (context == null) return;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean(PREFS_USER_FIRST_SIGN_IN, firstSignIn).apply();
        }
    }

    /**
     * Defaults to true, so a user with no stored flag, or a call with a null context, counts as
     * signing in for the first time.
     */
    public static boolean getUserFirstSignIn(Context context) {
        if (context != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (sharedPreferences != null) {
                return sharedPreferences.getBoolean(PREFS_USER_FIRST_SIGN_IN, true);
            }
        }
        return true;
    }
}
