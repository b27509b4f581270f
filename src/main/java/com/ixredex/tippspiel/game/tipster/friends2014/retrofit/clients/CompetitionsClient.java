package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Competition;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Message;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.DefaultCallback;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.Requester;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.deserializers.NestedListDeserializer;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.CompetitionsEndpoints;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Client for competitions requests.
 */
public class CompetitionsClient extends Requester {

    private CompetitionsEndpoints competitionsEndpoints;

    private CompetitionsClient(Context context) {
        // Full generic type, so the "competitions" adapter applies to List<Competition> only.
        TypeToken<List<Competition>> typeToken = new TypeToken<List<Competition>>() {
        };

        Gson gson = new GsonBuilder()
                .registerTypeAdapter(typeToken.getType(), new NestedListDeserializer<>("competitions", typeToken))
                .create();

        competitionsEndpoints = init(context, gson).create(CompetitionsEndpoints.class);
    }

    /**
     * Creates the client.
     *
     * @param context context
     * @return new client
     */
    public static CompetitionsClient create(Context context) {
        return new CompetitionsClient(context);
    }

    /**
     * Gets a list with all public competitions.
     *
     * @param callback request result
     */
    public void competitionsPublic(final RequestResult<List<Competition>> callback) {
        // Inactive entries are removed before sorting. The list is changed in place, and the same
        // list object reaches the caller.
        competitionsEndpoints.competitionsPublic().enqueue(new DefaultCallback<>(new RequestResult<List<Competition>>() {
            @Override
            public void onSuccess(List<Competition> result) {
                dropInactiveCompetitions(result); // Excludes inactive competitions
                sort(result); // Sorts competition by "number"
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ServerError error) {
                callback.onFail(error);
            }
        }));
    }

    /**
     * Gets the competitions of the user.
     *
     * @param authToken a user auth token
     * @param callback  request result
     */
    public void competitions(String authToken, final RequestResult<List<Competition>> callback) {
        // Same filtering and order as competitionsPublic, applied to the user's own competitions.
        competitionsEndpoints.competitions(authToken).enqueue(new DefaultCallback<>(new RequestResult<List<Competition>>() {
            @Override
            public void onSuccess(List<Competition> result) {
                dropInactiveCompetitions(result); // Excludes inactive competitions
                sort(result);
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ServerError error) {
                callback.onFail(error);
            }
        }));
    }

    /**
     * Gets the finished competitions
     *
     * @param authToken a user auth token
     * @param callback  request result
     */
    public void finishedCompetitions(String authToken, final RequestResult<List<Competition>> callback) {
        // Unlike the two calls above, inactive competitions are kept here; only sorting applies.
        competitionsEndpoints.finishedCompetitions(authToken).enqueue(new DefaultCallback<>(new RequestResult<List<Competition>>() {
            @Override
            public void onSuccess(List<Competition> result) {
                sort(result);
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ServerError error) {
                callback.onFail(error);
            }
        }));
    }

    /**
     * Goes through the competitions and checks if they are inactive,
     * if yes, drop them from the list (not showing them)
     *
     * @param competitionList competitions
     */
    private void dropInactiveCompetitions(List<Competition> competitionList) {
        // Walks backwards so remove(i) only shifts elements already checked. A forward loop would
        // skip the element after each removal. The list must be modifiable.
        for (int i = competitionList.size() - 1; i >= 0; i--) {
            if (competitionList.get(i).isInactive()) {
                competitionList.remove(i);
            }
        }
    }

    /**
     * Sorts the competitions according to their {@code "number"}
     *
     * @param competitionList competitions
     */
    private void sort(List<Competition> competitionList) {
        Collections.sort(competitionList, new Comparator<Competition>() {
            @Override
            public int compare(Competition lhs, Competition rhs) {
                // Sorts ascending by number: numbers 3 and 5 give -2, so 3 comes first.
                // Collections.sort is stable, so equal numbers keep the server order.
                return lhs.getNumber() - rhs.getNumber();
            }
        });
    }


    /**
     * Save competition settings
     * used by settings
     */
    public void saveCompetitionSettings(AuthUser authUser, int[] toggled, int[] untoggled, final RequestResult<Message> callback) {
        // The toggled and untoggled arrays are passed as given; nothing here checks them for
        // overlap or emptiness.
        competitionsEndpoints.saveCompetitionSettings(authUser.getAuthToken(), toggled, untoggled).enqueue(new DefaultCallback<>(callback));
    }
}
