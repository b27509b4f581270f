/*
 * Posts match-result notifications. sendGeneralResultNotification posts one summary for the shared
 * results group under a fixed id. sendSpecificResultNotification first checks that both teams,
 * both scores and the competition id are present and non-empty. On Android N and later it builds
 * an inbox notification listing stored result lines for that competition and records the new line
 * in GameResultDataPrefs; on older versions it posts a plain notice. Per-competition notifications
 * use the negated sum of 10000 and the competition id, so a new result replaces that competition's
 * previous notification.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.gcm.builder;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.gcm.data.GameResultData;
import com.ixredex.tippspiel.game.tipster.friends2014.gcm.data.GameResultDataPrefs;
import com.ixredex.tippspiel.game.tipster.friends2014.gcm.utility.TSNotificationUtility;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.PendingIntentUtilKt;

import java.util.Collections;
import java.util.List;

public class ResultNotificationBuilder {

    /**
     * A fixed id, so each general result replaces the previous summary rather than adding another.
     */
    private static final int RESULTS_STATIC_ID = -1888;
    /**
     * Shared by the summary and by the Nougat per-competition notifications, so they are grouped
     * under one key.
     */
    private static final String RESULTS_GROUP_KEY = "RESULTS_GROUP_KEY";

    private ResultNotificationBuilder() {
    }

    public static void sendGeneralResultNotification(Context context, Bundle extras, String type) {
        PendingIntent pendingIntent = PendingIntentUtilKt.getForActivity(context, TSNotificationUtility.createUniqueId(), TSNotificationUtility.createIntent(context, type, TSNotificationUtility.createBetsDeeplink(extras)), 0, false);
        String message = context.getString(R.string.New_results_are_available_Guessed_them_right_);
        TSNotificationUtility.createNotificationChannel(context, R.string.results, R.string.results, NotificationManagerCompat.IMPORTANCE_DEFAULT);

        NotificationCompat.Builder builder = TSNotificationUtility.createThemedNotificationBuilder(context, R.string.results);
        builder.setContentTitle(context.getString(R.string.Tipster_For_Friends))
                .setContentText(message)
                .setTicker(message)
                .setGroup(RESULTS_GROUP_KEY)
                .setGroupSummary(true)
                .setContentIntent(pendingIntent);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        Notification notification = builder.build();
        TSNotificationUtility.notify(context, notification, RESULTS_STATIC_ID);
    }

    public static void sendSpecificResultNotification(Context context, Bundle extras, String type) {
        String guestTeam = extras.getString("guest_team");
        String homeTeam = extras.getString("home_team");
        String guestScore = extras.getString("guest_score");
        String homeScore = extras.getString("home_score");

        String compID = extras.getString("competition_id");
        String compName = extras.getString("competition_name");

        TSNotificationUtility.createNotificationChannel(context, R.string.results, R.string.results, NotificationManagerCompat.IMPORTANCE_DEFAULT);

        // If any field is missing or empty the push is dropped; only the channel has been created
        // at that point.
        if (homeTeam != null && guestTeam != null && homeScore != null && guestScore != null
                && compID != null && !"".equals(homeTeam) && !"".equals(guestTeam) && !"".equals(guestScore)
                && !"".equals(homeScore) && !"".equals(compID)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                buildNougatMatchResultNotification(context, homeTeam, guestTeam, homeScore, guestScore, compID, compName, TSNotificationUtility.createIntent(context, type, TSNotificationUtility.createBetsDeeplink(extras)));
            } else {
                // Deeplink is built from the competition id only
                Bundle bundle = new Bundle();
                bundle.putString("competition_id", extras.getString("competition_id"));
                // Older versions get one notice per competition, without score lines and without
                // the results group.
                buildNonNougatMatchResultNotification(context, compID, compName, TSNotificationUtility.createIntent(context, type, TSNotificationUtility.createBetsDeeplink(bundle)));
            }
        }
    }

    private static void buildNougatMatchResultNotification(Context context, String home_team, String guest_team, String home_score, String guest_score, String compID, String compName, Intent intent) {
        PendingIntent pendingIntent = PendingIntentUtilKt.getForActivity(context, TSNotificationUtility.createUniqueId(), intent, 0, false);
        GameResultData data = new GameResultDataPrefs(context);

        String text = home_team + " " + home_score + " : " + guest_score + " " + guest_team;
        // The new line is appended last and the list is then reversed. It therefore comes first in
        // the inbox, followed by the stored lines in the reverse of the order getMessages returns
        // them.
        List<String> messages = data.getMessages(compID);
        messages.add(text);
        Collections.reverse(messages);

        // Saved after the list is read, so the stored history includes this result when the next
        // push for the same competition arrives.
        data.saveMessage(text, compID);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        for (String msg : messages) {
            inboxStyle.addLine(msg);
        }

        String ticker = context.getString(R.string.results) + ": " + compName;
        Notification n = TSNotificationUtility.createThemedNotificationBuilder(context, R.string.results)
                .setContentTitle(ticker)
                .setSmallIcon(R.drawable.notification_icon)
                .setStyle(inboxStyle.setBigContentTitle(context.getString(R.string.results) + ": " + compName))
                .setContentText(text)
                .setGroup(RESULTS_GROUP_KEY)
                .setDeleteIntent(TSNotificationUtility.createOnDismissedIntent(context, 1))
                .setContentIntent(pendingIntent)
                .build();

        int notificationID = 10000;

        if (compID != null && !"".equals(compID)) {
            // For example, competition id "12" gives 10012, which is posted below as -10012.
            // parseInt throws NumberFormatException on a non-numeric id.
            notificationID = 10000 + Integer.parseInt(compID);
        }

        StringBuilder messageText = new StringBuilder();

        if (messages != null && !messages.isEmpty()) {
            for (String message : messages) {
                messageText.append(message);
                messageText.append("\n");
            }
        }

        TSNotificationUtility.notify(context, n, -notificationID);

        // Once more than 50 lines have collected, the stored history is cleared after posting, so
        // the next result starts a fresh list. clear takes no competition id.
        if (messages != null && !messages.isEmpty() && messages.size() > 50) {
            data.clear();
        }

    }

    private static void buildNonNougatMatchResultNotification(Context context, String compID, String compName, Intent intent) {
        PendingIntent pendingIntent = PendingIntentUtilKt.getForActivity(context, TSNotificationUtility.createUniqueId(), intent, 0, false);

        NotificationCompat.Builder builder = TSNotificationUtility.createThemedNotificationBuilder(context, R.string.results);
        String ticker = context.getString(R.string.results) + ": " + compName;
        String text = context.getString(R.string.New_results_are_available__Guessed_them_right, compName);
        builder.setContentTitle(ticker)
                .setContentText(text)
                .setTicker(ticker)
                .setContentIntent(pendingIntent)
                .setChannelId(context.getString(R.string.results));

        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(context.getString(R.string.New_results_are_available__Guessed_them_right, compName)));
        int notificationID = 10000;

        if (compID != null && !"".equals(compID)) {
            // This uses the same scheme as the Nougat path, so id "12" is posted as -10012.
            notificationID += Integer.parseInt(compID);
        }

        Notification notification = builder.build();
        TSNotificationUtility.notify(context, notification, -notificationID);
    }
}
