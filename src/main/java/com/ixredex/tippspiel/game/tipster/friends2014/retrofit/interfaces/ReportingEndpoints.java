/*
 * Retrofit POSTs that report a group, a user or a chat message by its id. Each sends the token
 * header and an optional category field, and each is answered with a Message.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces;

import com.ixredex.tippspiel.game.tipster.friends2014.model.Message;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Reports of a group, user or chat message. category is the report reason; null leaves it out.
 */
public interface ReportingEndpoints {

    /**
     * category is a boxed Integer, which is what lets it be null; an int field would always send a
     * value.
     */
    @FormUrlEncoded
    @POST("ws/report_group")
    Call<Message> reportGroup(@Header("X-Auth-Token") String token,
                              @Field("group_id") int groupId,
                              @Field("category") Integer category);

    /**
     * Same form as reportGroup, with user_id as the id field.
     */
    @FormUrlEncoded
    @POST("ws/report_user")
    Call<Message> reportUser(@Header("X-Auth-Token") String token,
                             @Field("user_id") int userId,
                             @Field("category") Integer category);

    /**
     * Same form again, with message_id as the id field.
     */
    @FormUrlEncoded
    @POST("ws/report_message")
    Call<Message> reportMessage(@Header("X-Auth-Token") String token,
                                @Field("message_id") int messageId,
                                @Field("category") Integer category);
}
