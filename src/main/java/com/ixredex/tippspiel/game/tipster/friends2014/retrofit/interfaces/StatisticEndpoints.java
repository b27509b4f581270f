/*
 * Two Retrofit POSTs for a user's data in a competition: the bet history and the statistics
 * profile. Both are keyed by user_id and competition_id and carry the token header.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces;

import com.ixredex.tippspiel.game.tipster.friends2014.model.BetHistory;
import com.ixredex.tippspiel.game.tipster.friends2014.model.StatsProfile;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * A user's bet history and statistics in a competition. userId comes before competitionId.
 */
public interface StatisticEndpoints {

    /**
     * Both ids are ints, so a call with the two ids swapped still compiles; the order has to be
     * checked by hand.
     */
    @FormUrlEncoded
    @POST("ws/bet_history")
    Call<BetHistory> betHistory(@Header("X-Auth-Token") String token,
                                @Field("user_id") int userId,
                                @Field("competition_id") int competitionId);

    @FormUrlEncoded
    @POST("ws/user_stats")
    Call<StatsProfile> userStats(@Header("X-Auth-Token") String token,
                                 @Field("user_id") int userId,
                                 @Field("competition_id") int competitionId);
}
