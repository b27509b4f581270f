/*
 * Sends abuse reports for a group, a user or a message. Each call passes the auth token, the
 * target id and a category, and reads the server's reply as a Message. The category is a boxed
 * Integer, so a null category is forwarded as null rather than causing an unboxing error. All
 * three calls share one endpoint proxy, built from a Gson with no custom adapters.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Message;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.DefaultCallback;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.Requester;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.ReportingEndpoints;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;

public class ReportingClient extends Requester {

    public static ReportingClient create(Context context) {
        return new ReportingClient(context);
    }

    /**
     * Final and assigned only in the constructor, so every report goes through the same proxy.
     */
    private final ReportingEndpoints reportingEndpoints;

    private ReportingClient(Context context) {
        reportingEndpoints = init(context, new GsonBuilder().create()).create(ReportingEndpoints.class);
    }

    public void reportGroup(AuthUser authUser, int groupId, Integer category, RequestResult<Message> result) {
        reportingEndpoints.reportGroup(authUser.getAuthToken(), groupId, category)
                .enqueue(new DefaultCallback<>(result));
    }

    public void reportUser(AuthUser authUser, int userId, Integer category, RequestResult<Message> result) {
        reportingEndpoints.reportUser(authUser.getAuthToken(), userId, category)
                .enqueue(new DefaultCallback<>(result));
    }

    public void reportMessage(AuthUser authUser, int messageId, Integer category, RequestResult<Message> result) {
        // The explicit Message type argument has the same effect as the diamond form used in the
        // two methods above.
        reportingEndpoints.reportMessage(authUser.getAuthToken(), messageId, category).enqueue(new DefaultCallback<Message>(result));
    }
}
