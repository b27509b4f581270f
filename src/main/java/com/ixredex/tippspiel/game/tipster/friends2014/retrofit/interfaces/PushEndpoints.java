/*
 * Declares the Retrofit calls that register the device's push token and read or change
 * notification settings for the user and for each group. Every call sends the session token in
 * X-Auth-Token; the two settings reads post no body and the other calls post form fields.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces;

import com.ixredex.tippspiel.game.tipster.friends2014.model.GroupResults;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Message;
import com.ixredex.tippspiel.game.tipster.friends2014.model.PushSettings;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface PushEndpoints {

    /**
     * developer is an int flag sent as its decimal number alongside the push token value.
     */
    @FormUrlEncoded
    @POST("ws/connect_gcm_push")
    Call<Message> connectGcm(@Header("X-Auth-Token") String token,
                             @Field("token_value") String tokenValue,
                             @Field("developer") int isDeveloper,
                             @Field("lang") String language);

    @POST("ws/push_settings")
    Call<PushSettings> pushSettings(@Header("X-Auth-Token") String token);

    /**
     * The settings are boxed Integers because Retrofit omits a form field whose value is null, so
     * passing null for one setting leaves that field out of the request entirely.
     */
    @FormUrlEncoded
    @POST("ws/update_push_settings")
    Call<PushSettings> updatePushSettings(@Header("X-Auth-Token") String token,
                                          @Field("chat_messages") Integer chatMessages,
                                          @Field("missing_bets") Integer missingBets,
                                          @Field("new_games") Integer newGames,
                                          @Field("results") Integer results,
                                          @Field("user_score_matchday") Integer userScoreMatchday,
                                          @Field("matchday_wins") Integer wonMatchdays);

    /**
     * The per-group settings come back inside a GroupResults object rather than a dedicated
     * settings type.
     */
    @POST("ws/group_push_settings")
    Call<GroupResults> groupPushSettings(@Header("X-Auth-Token") String token);

    /**
     * A null status is omitted from the form, leaving only the group id to be posted.
     */
    @FormUrlEncoded
    @POST("ws/update_group_push_settings")
    Call<Message> updateGroupPushSettings(@Header("X-Auth-Token") String token,
                                          @Field("group_id") int groupId,
                                          @Field("status") Integer status);
}
