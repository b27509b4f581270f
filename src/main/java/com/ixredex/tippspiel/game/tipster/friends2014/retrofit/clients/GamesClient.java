package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Game;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.DefaultCallback;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.Requester;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.deserializers.GameDeserializer;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.deserializers.NestedListDeserializer;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.GamesEndpoints;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;

import java.util.List;

/**
 * Client for games requests.
 */
public class GamesClient extends Requester {

    private GamesEndpoints gamesEndpoints;

    private GamesClient(Context context) {
        TypeToken<List<Game>> typeToken = new TypeToken<List<Game>>() {
        };

        // This Gson carries only GameDeserializer and is passed to NestedListDeserializer. It is
        // not the Gson given to init, so that outer Gson has no Game adapter of its own.
        Gson gson = new GsonBuilder().registerTypeAdapter(Game.class, new GameDeserializer()).create();

        gamesEndpoints =
                init(context, new GsonBuilder().registerTypeAdapter(typeToken.getType(), new NestedListDeserializer<>("games", typeToken, gson)).create())
                        .create(GamesEndpoints.class);
    }

    /**
     * Creates the client.
     *
     * @param context context
     * @return new client
     */
    public static GamesClient create(Context context) {
        return new GamesClient(context);
    }

    /**
     * Gets games for a category and date.
     *
     * @param authUser      user to get games for
     * @param categoryId    category to get games for
     * @param date          date to get games for
     * @param competitionId competition id, 0 or less for all competitions
     * @param callback      request result
     */
    public void games(AuthUser authUser, int categoryId, String date, int competitionId, final RequestResult<List<Game>> callback) {
        // Any id of 0 or below, including negatives, selects gamesAll, which does not send
        // competitionId at all.
        if (competitionId > 0) {
            gamesEndpoints.games(authUser.getAuthToken(), categoryId, date, competitionId).enqueue(new DefaultCallback<>(callback));
        } else {
            gamesEndpoints.gamesAll(authUser.getAuthToken(), categoryId, date).enqueue(new DefaultCallback<>(callback));
        }
    }

}
