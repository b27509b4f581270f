/*
 * Holds two codes in default shared preferences, a personal invite code and a group referral code,
 * each with get, has, set and remove methods. An empty string stands for no code: the getters
 * return it when the key is unset or the context is null, and the has methods compare against it.
 * With a null context every method writes nothing and returns those defaults.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ReferralDao {

    private static final String PREFS_REFERRAL = "PREFS_REFERRAL";
    private static final String PREFS_REFERRAL_GROUP_CODE = "PREFS_REFERRAL_GROUP_CODE";

    private ReferralDao() {

    }

    public static String getReferral(Context context) {
        if (context != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (preferences != null) {
                return preferences.getString(PREFS_REFERRAL, "");
            }
        }
        return "";
    }

    /**
     * Saving an empty string with setReferral therefore also reads as no referral, the same as
     * after removeReferral.
     */
    public static boolean hasReferral(Context context) {
        if (context != null) {
            return !"".equals(PreferenceManager.getDefaultSharedPreferences(context).getString(PREFS_REFERRAL, ""));
        }
        return false;
    }

    public static void removeReferral(Context context) {
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().remove(PREFS_REFERRAL).apply();
        }
    }

    /**
     * Overwrites any earlier invite code; only one is kept at a time.
     */
    public static void setReferral(Context context, String inviteCode) {
        if (context == null) return;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (sharedPreferences != null) {
            sharedPreferences.edit().putString(PREFS_REFERRAL, inviteCode).apply();
        }
    }

    public static String getGroupReferral(Context context) {
        if (context != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (sharedPreferences != null) {
                return sharedPreferences.getString(PREFS_REFERRAL_GROUP_CODE, "");
            }
        }
        return "";
    }

    /**
     * Checks only the group key, independently of hasReferral, so both codes can be stored at
     * once.
     */
    public static boolean hasGroupReferral(Context context) {
        if (context != null) {
            return !"".equals(PreferenceManager.getDefaultSharedPreferences(context).getString(PREFS_REFERRAL_GROUP_CODE, ""));
        }
        return false;
    }

    public static void removeGroupReferral(Context context) {
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().remove(PREFS_REFERRAL_GROUP_CODE).apply();
        }
    }

    /**
     * Overwrites any earlier group code; only one is kept at a time.
     */
    public static void setGroupReferral(Context context, String referral) {
        if (context == null) return;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (sharedPreferences != null) {
            sharedPreferences.edit().putString(PREFS_REFERRAL_GROUP_CODE, referral).apply();
        }
    }
}
