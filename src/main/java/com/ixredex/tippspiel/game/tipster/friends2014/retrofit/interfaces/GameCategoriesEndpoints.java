package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces;

import com.ixredex.tippspiel.game.tipster.friends2014.model.Category;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The categories (matchdays, rounds, or days) of a competition.
 */
public interface GameCategoriesEndpoints {

    @FormUrlEncoded
    @POST("ws/game_categories")
    Call<List<Category>> gameCategories(@Header("X-Auth-Token") String token,
                                        @Field("competition_id") int competitionId);

    /**
     * One category per day; showAll 1 gives the days of all the user's competitions.
     */
    @FormUrlEncoded
    @POST("ws/game_categories_chronologically")
    Call<List<Category>> gameCategoriesChronologically(@Header("X-Auth-Token") String token,
                                                       @Field("competition_id") int competitionId,
                                                       @Field("show_all") int showAll);
}
