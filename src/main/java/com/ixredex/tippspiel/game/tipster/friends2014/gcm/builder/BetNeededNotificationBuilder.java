/*
 * Posts the reminder that a bet is missing for a competition. sendBetNeededNotification reads the
 * competition name and id from the push extras and turns nulls into empty strings. It makes sure
 * the missing-bets channel exists, builds a deep-link intent from the extras, and hands everything
 * to buildBetNeededNotification. That method wraps the intent, builds a big-text notification and
 * posts it under an id derived from the competition.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.gcm.builder;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.gcm.utility.TSNotificationUtility;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.PendingIntentUtilKt;

public class BetNeededNotificationBuilder {

    private BetNeededNotificationBuilder() {
    }

    public static void sendBetNeededNotification(Context context, Bundle extras, String type) {
        String compName = extras.getString("competition_name");
        String compID = extras.getString("competition_id");
        String text = context.getString(R.string.Your_bet_for_an_upcoming_game_is_missing);

        if (compName == null) {
            compName = "";
        }

        if (compID == null) {
            compID = "";
        }

        // The channel is created before anything is posted, and the builder below is given the
        // same missing-bets string resource.
        TSNotificationUtility.createNotificationChannel(context, R.string.missing_bets, R.string.missing_bets, NotificationManagerCompat.IMPORTANCE_DEFAULT);
        Intent intent = TSNotificationUtility.createIntent(context, type, TSNotificationUtility.createBetsDeeplink(extras));
        buildBetNeededNotification(context, text, intent, compName, compID);
    }

    public static void buildBetNeededNotification(Context context, String text, Intent intent, String compName, String compID) {
        // Using a request code from createUniqueId rather than a constant lets each notification
        // keep its own PendingIntent, so one reminder's deep link does not replace another's.
        PendingIntent pendingIntent = PendingIntentUtilKt.getForActivity(context, TSNotificationUtility.createUniqueId(), intent, 0, false);

        NotificationCompat.Builder builder = TSNotificationUtility.createThemedNotificationBuilder(context, R.string.missing_bets);
        builder.setContentTitle(context.getString(R.string.missing_bets) + ": " + compName)
                .setContentText(text)
                .setTicker(text)
                .setContentIntent(pendingIntent);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));

        // With no competition id the notification id stays 20000.
        int notificationID = 20000;

        if (compID != null && !"".equals(compID)) {
            // Otherwise the id is offset and negated: id "7" gives -20007, so a repeat reminder
            // for the same competition replaces the earlier one. A non-numeric id makes parseInt
            // throw NumberFormatException, which is not caught here.
            notificationID = -(20000 + Integer.parseInt(compID));
        }
        Notification notification = builder.build();
        TSNotificationUtility.notify(context, notification, notificationID);
    }
}
