/*
 * Handles replies typed directly into a chat notification. onReceive pulls the reply text out of
 * the RemoteInput results, and handleRemoteInput sends it for the logged-in user to the chat named
 * by the intent's "remote_input_group" extra. Once the server confirms the message, the
 * notification posted under that same number is cancelled; if the send fails, the notification
 * stays visible.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;

import com.ixredex.tippspiel.game.tipster.friends2014.chat.ChatMessage;
import com.ixredex.tippspiel.game.tipster.friends2014.dao.AuthUserDao;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.ChatClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;

public class DirectReplyReceiver extends BroadcastReceiver {

    /**
     * Returns null when the intent carries no RemoteInput results at all or none under
     * "chat_text_reply"; onReceive takes null as nothing to send.
     */
    public static CharSequence getMessageText(Intent intent) {
        Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
        if (remoteInput != null) {
            return remoteInput.getCharSequence("chat_text_reply");
        }
        return null;
    }

    public static void handleRemoteInput(final Context context, final Intent intent, CharSequence messageText) {

        ChatClient chatClient = ChatClient.create(context);
        AuthUser authUser = AuthUserDao.getAuthUser(context);
        // The extra must hold a decimal string, so "17" gives 17 and anything else makes parseInt
        // throw; the one number serves both as the chat id for the send and as the notification id
        // that dismiss cancels.
        final int id = Integer.parseInt(intent.getExtras().getString("remote_input_group"));
        chatClient.sendMessageFromRemoteInput(authUser, id, messageText.toString(), new RequestResult<ChatMessage>() {
            @Override
            public void onSuccess(ChatMessage chatMessage) {
                dismiss(context, id);
            }

            @Override
            public void onFail(ServerError serverError) {

            }
        });
    }

    private static void dismiss(Context context, int id) {
        NotificationManagerCompat.from(context).cancel(id);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without reply text are ignored, so no request is made and the notification is
        // left alone.
        CharSequence messageText = getMessageText(intent);
        if (messageText != null) {
            handleRemoteInput(context, intent, messageText);
        }
    }
}
