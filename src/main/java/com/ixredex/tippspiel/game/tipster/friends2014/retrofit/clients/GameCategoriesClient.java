package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Category;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.DefaultCallback;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.Requester;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.deserializers.NestedListDeserializer;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.GameCategoriesEndpoints;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;

import java.util.List;

/**
 * Client for categories requests.
 */
public class GameCategoriesClient extends Requester {

    private GameCategoriesEndpoints gameCategoriesEndpoints;

    private GameCategoriesClient(Context context) {
        // Full generic type, so the "gamecategories" adapter applies to List<Category> only.
        TypeToken<List<Category>> typeToken = new TypeToken<List<Category>>() {
        };

        Gson gson = new GsonBuilder()
                .registerTypeAdapter(typeToken.getType(), new NestedListDeserializer<>("gamecategories", typeToken))
                .create();

        gameCategoriesEndpoints = init(context, gson).create(GameCategoriesEndpoints.class);
    }

    /**
     * Creates a client.
     *
     * @param context context
     * @return new client
     */
    public static GameCategoriesClient create(Context context) {
        return new GameCategoriesClient(context);
    }

    /**
     * Gets list of categories for particular competition. Grouped by round.
     *
     * @param authUser      user
     * @param competitionId competition id
     * @param callback      request result
     */
    public void gameCategories(AuthUser authUser, int competitionId, final RequestResult<List<Category>> callback) {
        // Grouped by round, using a different endpoint method from the date-grouped calls below.
        gameCategoriesEndpoints.gameCategories(authUser.getAuthToken(), competitionId).enqueue(new DefaultCallback<>(callback));
    }

    /**
     * Gets list of categories for particular competition. Grouped by date.
     *
     * @param authUser      user
     * @param competitionId competition id
     * @param callback      request result
     */
    public void gameCategoriesChronologically(AuthUser authUser, int competitionId, final RequestResult<List<Category>> callback) {
        // Sends the given competition id with 0 as the last argument, unlike
        // gameCategoriesChronologicallyShowAll, which sends id 0 and last argument 1.
        gameCategoriesEndpoints.gameCategoriesChronologically(authUser.getAuthToken(), competitionId, 0).enqueue(new DefaultCallback<>(callback));
    }

    /**
     * Gets list of categories of all competitions. Grouped by date.
     *
     * @param authUser user
     * @param callback request result
     */
    public void gameCategoriesChronologicallyShowAll(AuthUser authUser, final RequestResult<List<Category>> callback) {
        // no competition id, last argument 1 requests all categories
        gameCategoriesEndpoints.gameCategoriesChronologically(authUser.getAuthToken(), 0, 1).enqueue(new DefaultCallback<>(callback));
    }


}
