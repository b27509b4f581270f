/*
 * Fetches three competition-wide rankings: ranks of individual users, ranks of groups, and an
 * average-based group ranking. Each call takes the auth token from the given AuthUser and the id
 * from the given Competition, then enqueues the request with a DefaultCallback. The endpoints use
 * a Gson with no custom adapters, so responses map directly onto the model classes. Neither
 * argument may be null, because both are dereferenced before any request is sent.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Competition;
import com.ixredex.tippspiel.game.tipster.friends2014.model.GlobalGroupsAverageRanking;
import com.ixredex.tippspiel.game.tipster.friends2014.model.GlobalGroupsRanking;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Ranking;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.DefaultCallback;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.Requester;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RankingsEndpoints;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;

public class RankingClient extends Requester {

    /**
     * Set once in the constructor and used by all three requests.
     */
    private final RankingsEndpoints endpoints;

    public static RankingClient create(Context context) {
        return new RankingClient(context);
    }

    /**
     * A plain Gson is enough here because no ranking response is registered with a nested
     * deserializer.
     */
    private RankingClient(Context context) {
        Gson deser = new GsonBuilder().create();
        endpoints = init(context, deser).create(RankingsEndpoints.class);
    }

    public void globalRanks(AuthUser authUser, Competition competition, RequestResult<Ranking> result) {
        endpoints.globalRanks(authUser.getAuthToken(), competition.getCompetitionId()).enqueue(new DefaultCallback<>(result));
    }

    public void globalGroupRanks(AuthUser authUser, Competition competition, RequestResult<GlobalGroupsRanking> result) {
        endpoints.globalGroupRanks(authUser.getAuthToken(), competition.getCompetitionId()).enqueue(new DefaultCallback<>(result));
    }

    public void globalGroupRanksAverage(AuthUser authUser, Competition competition, RequestResult<GlobalGroupsAverageRanking> result) {
        endpoints.globalGroupRanksAverage(authUser.getAuthToken(), competition.getCompetitionId()).enqueue(new DefaultCallback<>(result));
    }
}
