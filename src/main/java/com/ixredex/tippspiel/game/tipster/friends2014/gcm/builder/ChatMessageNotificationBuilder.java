package com.ixredex.tippspiel.game.tipster.friends2014.gcm.builder;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;

import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.chat.ChatMessage;
import com.ixredex.tippspiel.game.tipster.friends2014.dao.AuthUserDao;
import com.ixredex.tippspiel.game.tipster.friends2014.fcm.DirectReplyReceiver;
import com.ixredex.tippspiel.game.tipster.friends2014.gcm.utility.TSNotificationUtility;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainActivity;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.ChatResults;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.ColorScheme;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.ChatClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.PendingIntentUtilKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds chat notifications with an inline reply action. For a logged-in user the content is
 * fetched from the server first.
 */
public class ChatMessageNotificationBuilder {
    /**
     * Extra key under which the group id, as a string, reaches DirectReplyReceiver.
     */
    public static final String REMOTE_GROUP_ID = "remote_input_group";
    /**
     * RemoteInput result key under which the typed reply text is returned.
     */
    public static final String CHAT_TEXT_REPLY = "chat_text_reply";

    private ChatMessageNotificationBuilder() {
    }

    public static void sendChatNotification(Context context, Bundle extras) {
        // group_id must be present and numeric. Otherwise parseInt throws and nothing is posted.
        int groupId = Integer.parseInt(extras.getString("group_id"));

        String groupName = extras.getString("group_name");
        Intent chatIntent = new Intent(context, MainActivity.class);
        int deepLinkId = TSNotificationUtility.createUniqueId();
        chatIntent.putExtra("deeplink", buildChatMessageDeepLink(groupId));
        chatIntent.putExtra("deeplink_id", deepLinkId);
        chatIntent.putExtra("type", extras.getString("type"));

        // Negative group ids post no notification at all.
        if (groupId >= 0) {

            chatIntent.putExtra("id", groupId);
            AuthUser user = AuthUserDao.getAuthUser(context);

            TSNotificationUtility.createNotificationChannel(context, R.string.chat_messages, R.string.chat_messages, NotificationManagerCompat.IMPORTANCE_DEFAULT);
            // Reuses a running MainActivity and clears the activities above it, instead of
            // stacking a new one.
            chatIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Request code 0 with FLAG_UPDATE_CURRENT means every chat notification shares this
            // PendingIntent, and the latest push's extras replace earlier ones.
            PendingIntent deepLinkPendingIntent = PendingIntentUtilKt.getForActivity(context, 0, chatIntent, PendingIntent.FLAG_UPDATE_CURRENT, true);

            // "none" marks a missing user and skips both server requests.
            buildChatMessageNotification(context, user != null ? user.getAuthToken() : "none", deepLinkPendingIntent, context.getString(R.string.New_chat_message_in_the_group___, groupName), groupId, groupName);
        }
    }

    /**
     * Example: 5 gives "bottom_menu:1///group:5", and 0 gives just "bottom_menu:1".
     */
    public static String buildGroupsDeeplink(int groupId) {
        return "bottom_menu:1" + (groupId != 0 ? "///group:" + groupId : "");
    }

    /**
     * Example: 5 gives "bottom_menu:1///group:5///chat".
     */
    private static String buildChatMessageDeepLink(int groupId) {
        return "bottom_menu:1" + "///group:" + groupId + "///chat";
    }

    /**
     * Two chained requests: the unread count, then the unread messages. Any failure, an empty list
     * or no token falls back to the plain big-text notification, so every path posts exactly once.
     */
    private static void buildChatMessageNotification(final Context context, final String authToken, final PendingIntent pendingIntent, final String bigText, final Integer groupId, final String groupName) {

        if (!"none".equals(authToken)) {
            final ChatClient chatClient = ChatClient.create(context);
            chatClient.unreadMessagesPush(authToken, groupId, new RequestResult<ChatResults>() {
                @Override
                public void onSuccess(ChatResults result) {
                    final int chatNotificationTotalCount = result.getUnread();
                    chatClient.unreadOnlyMessagesPush(authToken, groupId, new RequestResult<List<ChatMessage>>() {
                        @Override
                        public void onSuccess(List<ChatMessage> result) {

                            if (result != null && !result.isEmpty()) {
                                ArrayList<String> resultList = new ArrayList<>();

                                for (ChatMessage chatMsg : result) {
                                    resultList.add(chatMsg.getUser().getName() + ": " + chatMsg.getMessage());
                                }
                                // Reversed so the entries the server listed first end up at the
                                // end of the array, which is the part the inbox style shows.
                                Collections.reverse(resultList);

                                doRestAndNotifyChatMessage(context, typeInboxNotification(context, pendingIntent, bigText, resultList.toArray(new String[]{}), context.getString(R.string.chat_messages), groupName, chatNotificationTotalCount, groupId).build(), groupId);
                            } else {
                                doRestAndNotifyChatMessage(context, typeBigTextNotification(context, pendingIntent, bigText, bigText, groupId).build(), groupId);
                            }
                        }

                        @Override
                        public void onFail(ServerError error) {
                            doRestAndNotifyChatMessage(context, typeBigTextNotification(context, pendingIntent, bigText, bigText, groupId).build(), groupId);
                        }
                    });
                }

                @Override
                public void onFail(ServerError error) {
                    doRestAndNotifyChatMessage(context, typeBigTextNotification(context, pendingIntent, bigText, bigText, groupId).build(), groupId);
                }
            });
        } else {
            doRestAndNotifyChatMessage(context, typeBigTextNotification(context, pendingIntent, bigText, bigText, groupId).build(), groupId);
        }

    }

    /**
     * notificationId is the group id. It is carried into the reply broadcast.
     */
    private static NotificationCompat.Builder typeBigTextNotification(Context context, PendingIntent pendingIntent, String bigText, String ticker, int notificationId) {

        String replyLabel = context.getResources().getString(R.string.enter_reply);
        RemoteInput remoteInput = new RemoteInput.Builder(CHAT_TEXT_REPLY)
                .setLabel(replyLabel)
                .build();

        NotificationCompat.Action.Builder builder = new NotificationCompat.Action.Builder(
                R.drawable.antwort_shortcut, context.getString(R.string.reply),
                addReplyAction(context, notificationId, pendingIntent));

        builder.addRemoteInput(remoteInput);
        NotificationCompat.Action yesAction = builder.build();
        NotificationCompat.Builder n = TSNotificationUtility.createThemedNotificationBuilder(context, R.string.chat_messages)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(bigText)
                .setTicker(ticker)
                .addAction(yesAction)
                .setColor(Color.parseColor(ColorScheme.LightTheme.DEFAULT_HIGHLIGHT))
                .setContentIntent(pendingIntent);
        n.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(bigText));

        return n;
    }

    private static NotificationCompat.Builder typeInboxNotification(Context context, PendingIntent pendingIntent, String bigText, String[] inboxMessages, String chatMessagesString, String groupName, int chatNotificationTotalCount, int notificationId) {

        String replyLabel = context.getResources().getString(R.string.enter_reply);
        RemoteInput remoteInput = new RemoteInput.Builder(CHAT_TEXT_REPLY)
                .setLabel(replyLabel)
                .build();

        NotificationCompat.Action.Builder builder = new NotificationCompat.Action.Builder(
                R.drawable.antwort_shortcut, context.getString(R.string.reply),
                addReplyAction(context, notificationId, pendingIntent));

        builder.addRemoteInput(remoteInput);

        NotificationCompat.Action yesAction = builder.build();

        NotificationCompat.Builder n = TSNotificationUtility.createThemedNotificationBuilder(context, R.string.chat_messages)
                .setTicker(bigText)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(bigText)
                .addAction(yesAction)
                .setColor(Color.parseColor(ColorScheme.LightTheme.DEFAULT_HIGHLIGHT))
                .setContentIntent(pendingIntent);

        // Create the style object.
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        // Sets a title for the Inbox style big view.
        inboxStyle.setBigContentTitle(groupName);

        // The inbox view shows at most 6 lines.
        int maxVisible = inboxMessages.length >= 6 ? 6 : inboxMessages.length;

        // Summarizes how many further unread messages are not shown, capped at "10+".
        if (chatNotificationTotalCount != 6) {
            if (maxVisible >= 6) {
                // Counts beyond the 6 shown lines, capped at "10+". Example: 9 unread shows "3",
                // 16 shows "10", 20 shows "10+".
                inboxStyle.setSummaryText((chatNotificationTotalCount - 6 > 10 ? 10 : chatNotificationTotalCount - 6)
                        + (chatNotificationTotalCount - 6 > 10 ? "+" : "") + " " + chatMessagesString);
            }
        }

        // Starts at the last 6 entries, e.g. 8 messages give start 2. maxVisible never exceeds the
        // length, so start is at least 0.
        int start = inboxMessages.length - maxVisible;

        if (start <= 0) {
            start = 0;
        }

        for (int i = start; i < inboxMessages.length; i++) {
            inboxStyle.addLine(inboxMessages[i]);
        }
        // Moves the big view style object into the notification object.
        n.setStyle(inboxStyle);

        return n;
    }

    private static void doRestAndNotifyChatMessage(Context context, Notification n, Integer groupId) {
        // Integer.hashCode is the value itself, so the id equals the group id and a new push for
        // the same group replaces the previous one.
        NotificationManagerCompat.from(context).notify(groupId.hashCode(), n);
    }

    /**
     * Inline replies from the notification exist only from Android N. Older versions get an action
     * that just opens the chat. Request code 100 with FLAG_UPDATE_CURRENT means all reply actions
     * share one PendingIntent, carrying the group id of the latest build.
     */
    private static PendingIntent addReplyAction(Context context, int notificationId, PendingIntent pi) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intent intent = new Intent(context, DirectReplyReceiver.class);
            intent.putExtra(REMOTE_GROUP_ID, Integer.toString(notificationId));
            return PendingIntentUtilKt.getForBroadcast(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT, true);
        } else {
            return pi;
        }
    }
}
