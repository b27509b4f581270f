/*
 * Retrofit service for user alerts: fetching them for a client's os, lang and version, and
 * acknowledging them. Both POSTs carry the X-Auth-Token header.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces;

import com.ixredex.tippspiel.game.tipster.friends2014.model.Alerts;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Warnings and news for the user.
 */
public interface WarningEndpoints {

    /**
     * No body beyond the token, and no answer body is read.
     */
    @POST("ws/acknowledge_warnings")
    Call<Void> acknowledge(@Header("X-Auth-Token") String token);

    @FormUrlEncoded
    @POST("ws/user_alerts")
    Call<Alerts> userAlerts(@Header("X-Auth-Token") String token,
                            @Field("os") String os,
                            @Field("lang") String lang,
                            @Field("version") String version);
}
