/*
 * Retrofit declarations for group chat: sending a message, loading pages of messages or only newer
 * ones, loading unread messages, and unread counts for one group or for all groups. Each call
 * sends the session token in X-Auth-Token. Only the all-groups count comes back as a raw
 * JsonElement; the others are parsed into model types.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces;

import com.google.gson.JsonElement;
import com.ixredex.tippspiel.game.tipster.friends2014.chat.ChatMessage;
import com.ixredex.tippspiel.game.tipster.friends2014.model.ChatResults;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Group chat: messages and unread counts.
 */
public interface ChatEndpoints {

    /**
     * Unread counts of all groups, read by hand: {"unread_messages": [{"group_id", "unread"}]}.
     */
    @POST("ws/unread_messages")
    Call<JsonElement> unreadMessages(@Header("X-Auth-Token") String token);

    /**
     * Shares its Java name with the all-groups call and is told apart by the group id. Only this
     * one is form-encoded, because Retrofit rejects a form-encoded method that has no field.
     */
    @FormUrlEncoded
    @POST("ws/group_unread_messages")
    Call<ChatResults> unreadMessages(@Header("X-Auth-Token") String token,
                                     @Field("group_id") int groupId);

    /**
     * The message text goes out in the form field message_text, and the answer is parsed into a
     * ChatMessage.
     */
    @FormUrlEncoded
    @POST("ws/send_chat_message")
    Call<ChatMessage> sendMessage(@Header("X-Auth-Token") String token,
                                  @Field("group_id") int groupId,
                                  @Field("message_text") String message);

    /**
     * offset counts back from the newest message; with lastDate only newer messages come. Null
     * values are left out of the form.
     */
    @FormUrlEncoded
    @POST("ws/chat_messages")
    Call<List<ChatMessage>> messagesNew(@Header("X-Auth-Token") String token,
                                        @Field("group_id") int groupId,
                                        @Field("offset") Integer offset,
                                        @Field("limit") Integer limit,
                                        @Field("last_date") String lastDate);

    /**
     * limit and unreadOnly are primitives, so they are always sent, unlike the nullable fields of
     * messagesNew.
     */
    @FormUrlEncoded
    @POST("ws/chat_messages_unread")
    Call<List<ChatMessage>> unreadOnlyMessages(@Header("X-Auth-Token") String token,
                                               @Field("group_id") int groupId,
                                               @Field("limit") int limit,
                                               @Field("unread_only") boolean unreadOnly);
}
