/*
 * Stores a competition display order in default shared preferences as a string set, one
 * id/position entry per competition, because a string set keeps no order of its own. saveOrder
 * writes the whole set from a list of ids, and getOrder rebuilds an id-to-position map from it.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CompOrderDao {

    private static final String PREF_COMP_ORDER = "PREF_COMP_ORDER";

    /**
     * Maps competition id to its saved position, read from "id/position" entries
     */
    public static HashMap<Integer, Integer> getOrder(Context context) {
        // A null context yields an empty map rather than an exception.
        if (context == null) {
            return new HashMap<>();
        }

        Set<String> compOrders = PreferenceManager.getDefaultSharedPreferences(context).getStringSet(PREF_COMP_ORDER, new HashSet<String>());
        HashMap<Integer, Integer> compOrdersMap = new HashMap<>();

        if (!compOrders.isEmpty()) {

            for (String compPos : compOrders) {
                // An entry with no slash or with non-numeric parts throws and is skipped, so one
                // bad entry does not discard the rest; if an id appears twice, the entry iterated
                // last wins.
                try {
                    String[] array = compPos.split("/");
                    compOrdersMap.put(Integer.parseInt(array[0]), Integer.parseInt(array[1]));
                } catch (Exception ignored) {
                }

            }
        }

        return compOrdersMap;
    }

    public static void saveOrder(Context context, List<Integer> orders) {
        // Null or empty input leaves any saved order untouched.
        if (orders == null || orders.isEmpty()) {
            return;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        Set<String> newOrderSet = new HashSet<>();

        for (int i = 0; i < orders.size(); i++) {
            newOrderSet.add(orders.get(i) + "/" + i + "1");
        }

        // Replaces the whole set, so ids missing from the list lose their saved position.
        prefs.edit().putStringSet(PREF_COMP_ORDER, newOrderSet).apply();
    }

}
