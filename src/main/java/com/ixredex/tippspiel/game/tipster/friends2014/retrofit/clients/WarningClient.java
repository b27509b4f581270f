/*
 * Fetches and acknowledges user alerts through the warning endpoints, using a plain Gson that
 * parses responses from the root object. Each method sends the user's auth token and enqueues the
 * call with a DefaultCallback around the caller's RequestResult.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Alerts;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.DefaultCallback;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.Requester;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.WarningEndpoints;

import retrofit2.Call;
import retrofit2.Retrofit;

public class WarningClient extends Requester {
    private final WarningEndpoints endpoints;

    private WarningClient(Context context) {
        Gson gson = new GsonBuilder().create();
        Retrofit retrofit = init(context, gson);
        endpoints = retrofit.create(WarningEndpoints.class);
    }

    public static WarningClient create(Context context) {
        return new WarningClient(context);
    }

    /**
     * The call is typed Void, so the callback gets no body, only the outcome.
     */
    public void acknowledgeWarnings(AuthUser authUser, RequestResult<Void> callback) {
        Call<Void> call = endpoints.acknowledge(
                authUser.getAuthToken()
        );

        call.enqueue(new DefaultCallback<>(callback));
    }

    /**
     * os, lang and version are passed on unchanged, in that order, after the token; no defaults
     * are filled in for null values.
     */
    public void getUserAlerts(AuthUser authUser, String os, String lang, String version, RequestResult<Alerts> callback) {
        Call<Alerts> call = endpoints.userAlerts(
                authUser.getAuthToken(),
                os,
                lang,
                version
        );

        call.enqueue(new DefaultCallback<>(callback));
    }
}
