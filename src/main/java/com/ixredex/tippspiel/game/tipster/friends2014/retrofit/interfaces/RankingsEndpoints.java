/*
 * Three Retrofit POSTs for a competition's global rankings: users, groups by total, and groups by
 * average. Each sends the token header and competition_id as its only form field.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces;

import com.ixredex.tippspiel.game.tipster.friends2014.model.GlobalGroupsAverageRanking;
import com.ixredex.tippspiel.game.tipster.friends2014.model.GlobalGroupsRanking;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Ranking;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The global top 100 of users and groups of a competition.
 */
public interface RankingsEndpoints {

    /**
     * Ranking here is the model class, not the rankings contract interface of the same name.
     */
    @FormUrlEncoded
    @POST("ws/global_ranks")
    Call<Ranking> globalRanks(@Header("X-Auth-Token") String token,
                              @Field("competition_id") int competitionId);

    @FormUrlEncoded
    @POST("ws/global_group_ranks")
    Call<GlobalGroupsRanking> globalGroupRanks(@Header("X-Auth-Token") String token,
                                               @Field("competition_id") int competitionId);

    /**
     * Differs from globalGroupRanks only by its path and its answer type,
     * GlobalGroupsAverageRanking.
     */
    @FormUrlEncoded
    @POST("ws/global_group_ranks_average")
    Call<GlobalGroupsAverageRanking> globalGroupRanksAverage(@Header("X-Auth-Token") String token,
                                                             @Field("competition_id") int competitionId);
}
