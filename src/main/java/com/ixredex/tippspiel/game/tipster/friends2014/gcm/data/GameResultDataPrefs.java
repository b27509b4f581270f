/*
 * Stores the lines of each competition's result notification in a private SharedPreferences file,
 * with one JSON array under its own key per competition. saveMessage reads the current list
 * through getMessages, appends the new line and writes the whole array back, so lines come out in
 * the order they were saved. clear wipes the file for all competitions at once.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.gcm.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the lines in their own SharedPreferences file, one JSON array per competition.
 */
public class GameResultDataPrefs implements GameResultData {

    private static final String PREFS_NAME = "game_result_data";
    /**
     * The competition id is added to this prefix to form each key, e.g. "messages_7" for
     * competition 7.
     */
    private static final String KEY_PREFIX = "messages_";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public GameResultDataPrefs(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public List<String> getMessages(String compId) {
        String json = preferences.getString(KEY_PREFIX + compId, null);
        // A missing key gives an empty list. Gson's result is copied into a fresh ArrayList, so
        // changing the returned list leaves the stored JSON alone until saveMessage writes it
        // back.
        List<String> messages = json == null ? null
                : gson.<List<String>>fromJson(json, new TypeToken<List<String>>() { }.getType());
        return messages == null ? new ArrayList<String>() : new ArrayList<>(messages);
    }

    @Override
    public void saveMessage(String message, String compId) {
        List<String> messages = getMessages(compId);
        messages.add(message);
        // Each save rewrites the whole list. apply updates the in-memory preferences at once and
        // writes to disk in the background.
        preferences.edit().putString(KEY_PREFIX + compId, gson.toJson(messages)).apply();
    }

    @Override
    public void clear() {
        // Removes every key in this file, which means the lines of all competitions, not just one.
        preferences.edit().clear().apply();
    }
}
