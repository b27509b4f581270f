/*
 * Fetches the app's highlight colors for an authenticated user. The private constructor builds a
 * Gson that reads the color list from the response's "colors" member, passes it to the inherited
 * init, and creates the ColorsEndpoints proxy that appColors calls with the user's auth token.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.HighlightColor;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.DefaultCallback;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.Requester;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.deserializers.NestedListDeserializer;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.ColorsEndpoints;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;

import java.util.List;

public class ColorsClient extends Requester {

    private ColorsEndpoints colorsEndpoints;

    private ColorsClient(Context context) {

        // The anonymous subclass keeps the full List<HighlightColor> type, so the adapter is
        // registered for that exact list type.
        TypeToken<List<HighlightColor>> typeToken = new TypeToken<List<HighlightColor>>() {
        };

        Gson gson = new GsonBuilder()
                .registerTypeAdapter(typeToken.getType(), new NestedListDeserializer<>("colors", typeToken))
                .create();

        colorsEndpoints = init(context, gson).create(ColorsEndpoints.class);
    }

    /**
     * Creates the client.
     *
     * @param context context
     * @return new client
     */
    public static ColorsClient create(Context context) {
        // Each call builds a new Gson and endpoint proxy.
        return new ColorsClient(context);
    }

    /**
     * @param authUser user
     * @param callback request result
     */
    public void appColors(AuthUser authUser, final RequestResult<List<HighlightColor>> callback) {
        // Runs asynchronously; the result reaches the caller only through the wrapped callback.
        colorsEndpoints.appColors(authUser.getAuthToken()).enqueue(new DefaultCallback<List<HighlightColor>>(callback));
    }
}
