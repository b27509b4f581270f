/*
 * Parses the value under one field of the JSON object as the type held by typeToken, using either
 * a fresh Gson or one passed in.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class NestedListDeserializer<T> implements JsonDeserializer<T> {
    private TypeToken<T> typeToken;
    private String key;
    private Gson gson;

    public NestedListDeserializer(String key, TypeToken<T> typeToken) {
        this.key = key;
        this.typeToken = typeToken;
        gson = new Gson();
    }

    /**
     * A passed-in Gson lets the list items use custom adapters. If it also holds this adapter for
     * the same type, parsing calls back into this method.
     */
    public NestedListDeserializer(String key, TypeToken<T> typeToken, Gson gson) {
        this.key = key;
        this.typeToken = typeToken;
        this.gson = gson;
    }

    @Override
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonElement element = json.getAsJsonObject().get(key);
        // A missing key gives a null element, and so a null result rather than an empty list.
        return gson.fromJson(element, typeToken.getType());
    }
}
