/*
 * Persists the signed-in user's data in two stores. The AuthUser, serialised as Gson JSON, and the
 * password go to a SecurePreferences file that getPrefs builds, while the email and the last-used
 * login go to the app's default shared preferences. Every method is static and opens its store
 * afresh on each call. Every write uses apply(), so it is queued rather than committed before the
 * method returns. deleteOldPassword moves a password left in the default store into the secure
 * one, so it must run before getPassword for such a password to be found there.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.securepreferences.SecurePreferences;

public class AuthUserDao {

    private static final String PREFS_AUTH_USER = "PREFS_USER";
    private static final String PREFS_CREDENTIAL = "PREFS_PASSWORD";
    private static final String PREFS_EMAIL = "PREFS_EMAIL";
    private static final String PREFS_LAST_USED_LOGIN = "PREFS_LAST_USED_LOGIN";

    private AuthUserDao() {

    }

    /**
     * Builds a new SecurePreferences instance on every call; the AuthUser entry and the password
     * both live in it under their own keys.
     */
    public static SharedPreferences getPrefs(Context context) {
        return new SecurePreferences(context, "Tippspiel", "tippspiel_prefs.xml");
    }

    public static void updateOrCreateAuthUser(Context context, AuthUser authUser) {
        Gson gson = new Gson();
        String json = gson.toJson(authUser);
        getPrefs(context).edit().putString(PREFS_AUTH_USER, json).apply();
    }

    public static void deleteAuthUser(Context context) {
        getPrefs(context).edit().remove(PREFS_AUTH_USER).apply();
    }

    /**
     * An unset key comes back as the empty default, which maps to null, so callers must treat null
     * as having no signed-in user.
     */
    public static AuthUser getAuthUser(Context context) {
        AuthUser user;

        String json = getPrefs(context).getString(PREFS_AUTH_USER, "");
        if (json != null && !json.isEmpty()) {
            Gson gson = new Gson();
            user = gson.fromJson(json, AuthUser.class);
        } else {
            user = null;
        }

        return user;
    }

    public static String getPassword(Context context) {
        return getPrefs(context).getString(PREFS_CREDENTIAL, "");
    }

    public static void savePassword(Context context, String password) {
        getPrefs(context).edit().putString(PREFS_CREDENTIAL, password).apply();
    }

    public static void deletePassword(Context context) {
        getPrefs(context).edit().remove(PREFS_CREDENTIAL).apply();
    }

    /**
     * The email sits in the default prefs, not the secure store, and reads as an empty string when
     * it was never saved.
     */
    public static String getEmail(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREFS_EMAIL, "");
    }

    public static void saveEmail(Context context, String email) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREFS_EMAIL, email).apply();
    }

    public static void deleteEmail(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(PREFS_EMAIL).apply();
    }

    /**
     * Clears the token on the caller's own AuthUser object before serialising, so the caller's
     * instance has no token afterwards and the stored JSON never carries one.
     */
    public static void updateLastUsedLogin(Context context, AuthUser authUser) {
        Gson gson = new Gson();
        authUser.setAuthToken(null);
        String json = gson.toJson(authUser);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREFS_LAST_USED_LOGIN, json).apply();
    }

    public static AuthUser getLastUsedLogin(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String json = preferences.getString(PREFS_LAST_USED_LOGIN, "");
        // A missing key yields the empty default, which maps to null.
        if (!json.isEmpty()) {
            Gson gson = new Gson();
            return gson.fromJson(json, AuthUser.class);
        } else {
            return null;
        }
    }

    /**
     * Moves a password kept in the default prefs into the secure prefs and removes it from the default prefs
     */
    public static void deleteOldPassword(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences securePrefs = getPrefs(context);
        // Copies only a non-empty old password, so an empty one never overwrites a value already
        // in the secure store; the removal below runs either way.
        if (!"".equals(prefs.getString(PREFS_CREDENTIAL, ""))) {
            securePrefs.edit().putString(PREFS_CREDENTIAL, prefs.getString(PREFS_CREDENTIAL, "")).apply();
        }
        prefs.edit().remove(PREFS_CREDENTIAL).apply();
    }

}
