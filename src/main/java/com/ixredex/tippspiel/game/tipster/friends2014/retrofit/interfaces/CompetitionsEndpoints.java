/*
 * Retrofit calls for competitions. The public list comes by GET without a token before sign-in,
 * the active and finished lists come with the token, and a save call sends which competitions the
 * user switched on or off.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces;

import com.ixredex.tippspiel.game.tipster.friends2014.model.Competition;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Message;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Competitions, and which of them the user shows.
 */
public interface CompetitionsEndpoints {

    /**
     * Before sign-in, so without a token.
     */
    @GET("ws/competitions_public")
    Call<List<Competition>> competitionsPublic();

    @POST("ws/competitions")
    Call<List<Competition>> competitions(@Header("X-Auth-Token") String token);

    /**
     * Same form as competitions, but it asks for the finished ones.
     */
    @POST("ws/finished_competitions")
    Call<List<Competition>> finishedCompetitions(@Header("X-Auth-Token") String token);

    /**
     * The ids are sent as repeated toggled_ids[] / untoggled_ids[] fields.
     */
    @FormUrlEncoded
    @POST("ws/save_competition_settings")
    Call<Message> saveCompetitionSettings(@Header("X-Auth-Token") String token,
                                          @Field("toggled_ids[]") int[] toggled,
                                          @Field("untoggled_ids[]") int[] untoggled);
}
