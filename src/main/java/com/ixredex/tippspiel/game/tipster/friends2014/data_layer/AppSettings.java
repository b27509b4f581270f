/*
 * Keeps the chosen competition id, an all-competitions flag and a category sorting value in the
 * default shared preferences. It also hands out one ColorSettings built from the same context. No
 * values are cached here: every getter reads the preferences again and every setter writes through
 * apply.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.data_layer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppSettings implements CompetitionSettings, CategorySettings {

    public final static String COMPETITION_ID = "COMPETITION_ID_5.0";
    public final static String ALL_COMPS_SELECTED = "ALL_MY_COMPS_SELECTED_5.0";
    public final static String CATEGORY_SORTING_ID = "CATEGORY_SORTING_ID_5.0";

    private Context context;

    private ColorSettings colorSettings;

    public AppSettings(Context context) {
        this.context = context;

        colorSettings = new ColorSettings(context);
    }

    private SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public int getCompetitionId() {
        // Returns -1 when no competition has been stored yet, so callers can tell an unset id from
        // a real one.
        return getPrefs().getInt(COMPETITION_ID, -1);
    }

    @Override
    public void setCompetitionId(int competitionId) {
        // apply saves to disk in the background, but the in-memory preferences already return the
        // new value to the next getter.
        getPrefs().edit().putInt(COMPETITION_ID, competitionId).apply();
    }

    @Override
    public boolean getAllMyCompsSelected() {
        return getPrefs().getBoolean(ALL_COMPS_SELECTED, false);
    }

    @Override
    public void setAllmyCompsSelected(boolean allmyCompsSelected) {
        getPrefs().edit().putBoolean(ALL_COMPS_SELECTED, allmyCompsSelected).apply();
    }

    @Override
    public int getCategorySorting() {
        return getPrefs().getInt(CATEGORY_SORTING_ID, 0);
    }

    @Override
    public void setCategorySorting(int categorySorting) {
        getPrefs().edit().putInt(CATEGORY_SORTING_ID, categorySorting).apply();
    }

    public ColorSettings getColorSettings() {
        return colorSettings;
    }
}
