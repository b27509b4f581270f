/*
 * Parses a Game with Gson's default field mapping, then turns the flat "cat_name" string into a
 * Category on the game.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Category;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Game;

import java.lang.reflect.Type;

public class GameDeserializer implements JsonDeserializer<Game> {

    @Override
    public Game deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        JsonElement catNameJsonElement = json.getAsJsonObject().get("cat_name");

        // Stays null when the key is absent or JSON null, and then the category from the default
        // parse is kept. For {"cat_name":"X"} the game gets new Category("X").
        String catName = null;
        if (catNameJsonElement != null && !catNameJsonElement.isJsonNull()) {
            catName = catNameJsonElement.getAsString();
        }

        // A fresh Gson is used so that this adapter is not called again for Game, which would
        // recurse.
        Game game = new Gson().fromJson(json, Game.class);
        if (catName != null) {
            game.setCategory(new Category(catName));
        }

        return game;
    }
}
