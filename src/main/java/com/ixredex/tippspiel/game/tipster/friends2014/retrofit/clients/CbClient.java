/*
 * Redeems codes and fetches code info from a separate server. Its URL comes from the
 * tipster.codes.url system property, with a default when unset. Both calls send the fixed platform
 * value android plus the caller's app identifier, and report through DefaultCallback as onSuccess
 * or onFail. Unlike the other clients, the constructor is public.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.ixredex.tippspiel.game.tipster.friends2014.model.CbInfo;
import com.ixredex.tippspiel.game.tipster.friends2014.model.CbRedeem;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.DefaultCallback;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.Requester;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.CbEndpoints;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;

public class CbClient extends Requester {

    private final CbEndpoints endpoints;

    public CbClient(Context context) {
        endpoints = init(context, System.getProperty("tipster.codes.url", "https://codes.example/"), new GsonBuilder().create()).create(CbEndpoints.class);
    }

    public void redeem(String appIdentifier, String code, final RequestResult<CbRedeem> callback) {
        endpoints.redeem("android", appIdentifier, code).enqueue(new DefaultCallback<>(callback));
    }

    public void info(String appIdentifier, final RequestResult<CbInfo> callback) {
        endpoints.info("android", appIdentifier).enqueue(new DefaultCallback<>(callback));
    }

}
