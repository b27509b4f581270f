package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.ixredex.tippspiel.game.tipster.friends2014.chat.ChatMessage;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.ChatResults;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;
import com.ixredex.tippspiel.game.tipster.friends2014.model.UnreadMessages;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.DefaultCallback;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.Requester;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.deserializers.NestedDeserializer;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.deserializers.NestedListDeserializer;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.ChatEndpoints;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;

import java.util.List;

/**
 * Client for chat requests.
 */
public class ChatClient extends Requester {

    private final ChatEndpoints endpoints;

    private ChatClient(Context context) {
        // The anonymous subclass keeps the full List<ChatMessage> type. Gson matches adapters
        // registered by Type exactly, so only endpoints declared with this list type use the list
        // adapter below.
        TypeToken<List<ChatMessage>> typeToken = new TypeToken<List<ChatMessage>>() {
        };

        // Two adapters are registered: one for a single ChatMessage under "message", and one for
        // the list under "messages". Each client builds its own Gson, so these registrations never
        // reach other clients.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(ChatMessage.class, new NestedDeserializer<>(ChatMessage.class, "message"))
                .registerTypeAdapter(typeToken.getType(), new NestedListDeserializer<>("messages", typeToken))
                .create();

        endpoints = init(context, gson).create(ChatEndpoints.class);
    }

    /**
     * Creates client.
     *
     * @param context application context
     * @return new client
     */
    public static ChatClient create(Context context) {
        return new ChatClient(context);
    }

    /**
     * Requests the number of unread messages per group id.
     *
     * @param user     user
     * @param callback request result
     */
    public void unreadMessages(AuthUser user, final RequestResult<UnreadMessages> callback) {
        endpoints
                .unreadMessages(user.getAuthToken())
                .enqueue(new DefaultCallback<>(new RequestResult<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement result) {
                        // Expects an object with an "unread_messages" array of entries with
                        // "group_id" and "unread". Gson's get returns null for an absent key, so a
                        // response without it throws here instead of reaching callback.onFail.
                        JsonArray jsonArray = result.getAsJsonObject().get("unread_messages").getAsJsonArray();
                        UnreadMessages unreadMessages = new UnreadMessages(jsonArray.size());

                        // An empty array still calls onSuccess, with no entries.
                        for (int i = 0; i < jsonArray.size(); i++) {
                            unreadMessages.put(
                                    jsonArray.get(i).getAsJsonObject().get("group_id").getAsInt(),
                                    jsonArray.get(i).getAsJsonObject().get("unread").getAsInt());
                        }
                        callback.onSuccess(unreadMessages);
                    }

                    @Override
                    public void onFail(ServerError serverError) {
                        callback.onFail(serverError);
                    }
                }));
    }

    /**
     * Sends a chat message.
     *
     * @param user     user
     * @param group    group to send message to
     * @param message  message to send
     * @param callback request result
     */
    public void sendMessage(AuthUser user, Group group, String message, RequestResult<ChatMessage> callback) {
        // The token and group id are read before queuing, so a null user or group throws before
        // any request is sent.
        endpoints.sendMessage(user.getAuthToken(), group.getGroupId(), message)
                .enqueue(new DefaultCallback<>(callback));
    }

    /**
     * Sends a chat message from remote input, use when need to specify group id.
     *
     * @param user     user
     * @param groupId group id received from remote input
     * @param message  message to send
     * @param callback request result
     */
    public void sendMessageFromRemoteInput(AuthUser user, int groupId, String message, RequestResult<ChatMessage> callback) {
        // Same endpoint as sendMessage, for callers that only hold a raw group id.
        endpoints.sendMessage(user.getAuthToken(), groupId, message)
                .enqueue(new DefaultCallback<>(callback));
    }

    /**
     * Requests for unread messages for particular group.
     *
     * @param user   user
     * @param callback request result
     */
    public void unreadMessages(AuthUser user, Group group, RequestResult<ChatResults> callback) {
        // Same unreadMessages endpoint name as the overload above, but with a group id. The result
        // is typed as ChatResults instead of being parsed by hand.
        endpoints
                .unreadMessages(user.getAuthToken(), group.getGroupId())
                .enqueue(new DefaultCallback<ChatResults>(callback));
    }

    /**
     * Requests messages for particular group.
     *
     * @param user     user
     * @param group    group to get messages for
     * @param callback request result
     */
    public void messages(AuthUser user, Group group, Integer offset, Integer limit, String lastDate, RequestResult<List<ChatMessage>> callback) {
        endpoints
                .messagesNew(user.getAuthToken(), group.getGroupId(), offset, limit, lastDate)
                .enqueue(new DefaultCallback<>(callback));
    }

    /**
     * Requests unread messages for a group, for push handling.
     *
     * @param authToken user
     * @param callback request result
     */
    public void unreadMessagesPush(String authToken, int groupId, RequestResult<ChatResults> callback) {
        // Same request as unreadMessages(AuthUser, Group, ...), but it takes the raw token and id,
        // so it works without AuthUser or Group objects.
        endpoints
                .unreadMessages(authToken, groupId)
                .enqueue(new DefaultCallback<>(callback));
    }

    /**
     * Requests only the unread messages of a group, for push handling.
     *
     * @param authToken user auth token
     * @param callback  request result
     */
    public void unreadOnlyMessagesPush(String authToken, int groupId, RequestResult<List<ChatMessage>> callback) {
        // The fixed 7 and true are sent on every call, and callers cannot change them.
        endpoints
                .unreadOnlyMessages(authToken, groupId, 7, true)
                .enqueue(new DefaultCallback<List<ChatMessage>>(callback));
    }

}
