/*
 * Parses any registered type with a fresh, plain Gson, using the requested type as given.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ListDeserializer<T> implements JsonDeserializer<T> {
    @Override
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A new Gson has none of the caller's adapters, so parsing does not loop back into this
        // method.
        return new Gson().fromJson(json, typeOfT);
    }
}
