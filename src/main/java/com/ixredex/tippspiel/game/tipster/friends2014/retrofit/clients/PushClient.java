/*
 * Sends push-notification requests: it updates per-group and per-type push flags, reads the
 * current settings, and registers a push token. Each method takes the auth token from the given
 * AuthUser, converts a boolean to 1 or 0 where one is sent, and enqueues the call with a
 * DefaultCallback wrapping the caller's RequestResult. The endpoint proxy is built in the
 * constructor from a Gson with no custom adapters, so responses use default field mapping.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixredex.tippspiel.game.tipster.friends2014.DeviceLanguage;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.GroupResults;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Message;
import com.ixredex.tippspiel.game.tipster.friends2014.model.PushSettings;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.DefaultCallback;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.Requester;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.PushEndpoints;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;

public class PushClient extends Requester {

   /**
    * Final, so it is set only in the constructor and shared by every request of this instance.
    */
   private final PushEndpoints endpoints;

    public static PushClient create(Context context) {
        return new PushClient(context);
    }

    private PushClient(Context cxt) {
        Gson deser = new GsonBuilder().create();
        endpoints = init(cxt, deser).create(PushEndpoints.class);
    }

    /**
     * Updates the push setting of a group
     */
    public void updateGroupPushSettings(AuthUser loggedInUser, int groupId, boolean value, RequestResult<Message> requestResult) {
        endpoints.updateGroupPushSettings(loggedInUser.getAuthToken(),
                groupId,
                value ? 1 : 0).enqueue(new DefaultCallback<>(requestResult));
    }

    /**
     * Update push setting; only the setting matching pushType is sent, all others stay null
     */
    public void updatePushSettings(AuthUser loggedInUser, int pushType, boolean value, RequestResult<PushSettings> requestResult) {
        // Exactly one argument can be non-null, the one whose pushType test matches. For example,
        // pushType 4 with value true sends Integer 1 as the third argument and null for the other
        // five. A pushType outside 1, 3, 4, 5, 6 and 7, such as 2, sends six nulls. The argument
        // order lists type 6 before type 5, so it must match the endpoint's parameter order.
        endpoints.updatePushSettings(loggedInUser.getAuthToken(),
                pushType == 1 ? Integer.valueOf(value ? 1 : 0) : null,
                pushType == 3 ? Integer.valueOf(value ? 1 : 0) : null,
                pushType == 4 ? Integer.valueOf(value ? 1 : 0) : null,
                pushType == 6 ? Integer.valueOf(value ? 1 : 0) : null,
                pushType == 5 ? Integer.valueOf(value ? 1 : 0) : null,
                pushType == 7 ? Integer.valueOf(value ? 1 : 0) : null
        ).enqueue(new DefaultCallback<>(requestResult));
    }

    /**
     * Get current push settings for all groups
     */
    public void groupPushSettings(AuthUser loggedInUser, RequestResult<GroupResults> requestResult) {
        endpoints.groupPushSettings(loggedInUser.getAuthToken()).enqueue(new DefaultCallback<>(requestResult));
    }

    /**
     * Get current push settings for logged in user
     */
    public void pushSettings(AuthUser loggedInUser, RequestResult<PushSettings> requestResult) {
        endpoints.pushSettings(loggedInUser.getAuthToken()).enqueue(new DefaultCallback<>(requestResult));
    }

    /**
     * Sends the token, a fixed 0 and the language from DeviceLanguage; the caller cannot override
     * the language.
     */
    public void connectGcm(AuthUser loggedInUser, String token, RequestResult<Message> requestResult) {
        endpoints.connectGcm(loggedInUser.getAuthToken(), token, 0, new DeviceLanguage().getLanguage()).enqueue(new DefaultCallback<>(requestResult));
    }
}
