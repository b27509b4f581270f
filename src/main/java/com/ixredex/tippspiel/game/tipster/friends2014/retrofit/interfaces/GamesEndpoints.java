package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces;

import com.ixredex.tippspiel.game.tipster.friends2014.model.Game;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The games of a category or of a day. A null date is left out of the form.
 */
public interface GamesEndpoints {

    @FormUrlEncoded
    @POST("ws/games")
    Call<List<Game>> games(@Header("X-Auth-Token") String token,
                           @Field("category_id") int categoryId,
                           @Field("date") String date,
                           @Field("competition_id") int competitionId);

    /**
     * Without competition_id: the games of all the user's competitions.
     */
    @FormUrlEncoded
    @POST("ws/games")
    Call<List<Game>> gamesAll(@Header("X-Auth-Token") String token,
                              @Field("category_id") int categoryId,
                              @Field("date") String date);
}
