/*
 * Parses an object of class cls from a field of the JSON object, trying key, then altKey, then the
 * whole object.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class NestedDeserializer<T> implements JsonDeserializer<T> {

    private Class<T> cls;
    private String key;
    /**
     * Stays null with the two-argument constructor, so only key is tried.
     */
    private String altKey;

    public NestedDeserializer(Class<T> cls, String key) {
        this.cls = cls;
        this.key = key;
    }

    public NestedDeserializer(Class<T> cls, String key, String altKey) {
        this.cls = cls;
        this.key = key;
        this.altKey = altKey;
    }

    @Override
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // getAsJsonObject throws IllegalStateException when the JSON is not an object.
        JsonElement element = json.getAsJsonObject().get(key);

        if (element == null && altKey != null) {
            // Try the alternative key; if neither key is present, the root object itself is parsed.
            element = json.getAsJsonObject().get(altKey);
        }

        // For {"group":{...}} with key "group", only the inner object is parsed.
        return new Gson().fromJson((element != null) ? element : json, cls);
    }
}
