/*
 * Fetches a user's statistics for one competition: the bet history and a stats profile. The
 * constructor registers a nested deserializer only for StatsProfile, so that response is read from
 * inside its "profile" object, while BetHistory uses default mapping. Both methods take
 * competitionId before userId but pass the endpoint userId first. Callers must therefore keep to
 * the method signature rather than the endpoint's parameter order.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.BetHistory;
import com.ixredex.tippspiel.game.tipster.friends2014.model.StatsProfile;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.DefaultCallback;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.Requester;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.deserializers.NestedDeserializer;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.StatisticEndpoints;

public class StatisticClient extends Requester {

    public static StatisticClient create(Context context) {
        return new StatisticClient(context);
    }

    /**
     * Assigned only in the constructor; both request methods depend on it.
     */
    private StatisticEndpoints statisticEndpoints;

    private StatisticClient(Context context) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(StatsProfile.class, new NestedDeserializer<StatsProfile>(StatsProfile.class, "profile"))
                .create();
        statisticEndpoints = init(context, gson).create(StatisticEndpoints.class);
    }

    public void betHistory(AuthUser authUser, int competitionId, int userId, RequestResult<BetHistory> result) {
        // The argument order is swapped on purpose. For example, betHistory(auth, 7, 42, r) sends
        // userId 42 and then competitionId 7.
        statisticEndpoints.betHistory(authUser.getAuthToken(), userId, competitionId).enqueue(new DefaultCallback<>(result));
    }

    public void userStats(AuthUser authUser, int competitionId, int userId, RequestResult<StatsProfile> result) {
        // Uses the same swap as betHistory, and the StatsProfile result is unwrapped from the
        // "profile" key by the registered deserializer.
        statisticEndpoints.userStats(authUser.getAuthToken(), userId, competitionId).enqueue(new DefaultCallback<>(result));
    }
}
