/*
 * Fetches ad-space banner data for a competition. The private constructor registers a
 * NestedDeserializer with the key banner for AdSpace, and instances come only from create.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixredex.tippspiel.game.tipster.friends2014.advertisement.AdSpaceBannerView;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.DefaultCallback;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.Requester;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.deserializers.NestedDeserializer;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.AdspaceEndpoints;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;

public class AdSpaceClient extends Requester {

    private final AdspaceEndpoints endpoints;

    private AdSpaceClient(Context context) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(AdSpaceBannerView.AdSpace.class, new NestedDeserializer<AdSpaceBannerView.AdSpace>(AdSpaceBannerView.AdSpace.class, "banner"))
                .create();
        endpoints = init(context, gson).create(AdspaceEndpoints.class);
    }

    public static AdSpaceClient create(Context context) { return new AdSpaceClient(context); }

    /**
     * Asynchronous: the call is enqueued and the result arrives later through DefaultCallback, as
     * onSuccess with the AdSpace or onFail with a ServerError. authUser must not be null, since
     * its token is read first.
     */
    public void adspace(AuthUser authUser, int competitionId, final RequestResult<AdSpaceBannerView.AdSpace> callback) {
        endpoints.adspace(authUser.getAuthToken(), competitionId).enqueue(new DefaultCallback<>(callback));
    }

}
