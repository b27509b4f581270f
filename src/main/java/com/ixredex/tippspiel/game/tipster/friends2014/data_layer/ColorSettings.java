/*
 * Saves and loads one AppColor per user as three integer preferences. Each key ends in an
 * underscore and the user id, for example PREFS_MAIN_COLOR_5.0_42 for user 42. Reading falls back
 * to a fresh copy of the default colours unless all three keys exist.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.data_layer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixredex.tippspiel.game.tipster.friends2014.paintable.AppColor;

public class ColorSettings {

    private static final String PREFS_MAIN_COLOR = "PREFS_MAIN_COLOR_5.0";
    private static final String PREFS_THEME_COLOR = "PREFS_THEME_COLOR_5.0";
    private static final String PREFS_COLOR_ID = "PREFS_COLOR_ID_5.0";

    private Context context;

    public ColorSettings(Context context) {
        this.context = context;
    }

    public AppColor readAppColor(int userId) {
        final SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // All three keys must be present, so an entry missing any of them counts as absent and
        // yields the default colours.
        if (defaultPrefs.contains(PREFS_MAIN_COLOR + "_" + userId) && defaultPrefs.contains(PREFS_THEME_COLOR + "_" + userId) && defaultPrefs.contains(PREFS_COLOR_ID + "_" + userId)) {
            return new AppColor(
                    defaultPrefs.getInt(PREFS_MAIN_COLOR + "_" + userId, 0),
                    defaultPrefs.getInt(PREFS_THEME_COLOR + "_" + userId, 0),
                    defaultPrefs.getInt(PREFS_COLOR_ID + "_" + userId, -1));
        }
        // a copy: ColorPickerFragment changes the colour it is given in place
        return new AppColor(AppColor.DEFAULT_COLORS.getMainColor(), AppColor.DEFAULT_COLORS.getThemeColor(), AppColor.DEFAULT_COLORS.getId());
    }

    public void writeAppColor(AppColor appColor, int userId) {
        final SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The three values go through one editor and one apply, so they are stored together and
        // readAppColor later finds them as a set.
        defaultPrefs.edit().putInt(PREFS_MAIN_COLOR + "_" + userId, appColor.getMainColor())
                .putInt(PREFS_THEME_COLOR + "_" + userId, appColor.getThemeColor())
                .putInt(PREFS_COLOR_ID + "_" + userId, appColor.getId())
                .apply();
    }
}
