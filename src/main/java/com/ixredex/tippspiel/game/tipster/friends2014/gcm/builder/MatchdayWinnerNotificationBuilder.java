/*
 * Posts the notice that a matchday winner is known. sendMatchdayWinnerNotification reads the
 * competition name and id, ensures the matchday-wins channel exists, and wraps an intent that
 * opens MainActivity in a PendingIntent. The private helpers then build a big-text notification
 * whose title and ticker embed the competition name. The competition id is passed along as
 * notificationId, but the id the notification is posted under comes from the hash of the formatted
 * title.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.gcm.builder;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.gcm.utility.TSNotificationUtility;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainActivity;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.ColorScheme;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.PendingIntentUtilKt;

public class MatchdayWinnerNotificationBuilder {
    public static void sendMatchdayWinnerNotification(Context context, Bundle extras) {
        Intent notification = new Intent(context, MainActivity.class);

        String competitionName = extras.getString("competition_name");
        String competitionId = extras.getString("competition_id");

        if (competitionId == null) {
            competitionId = "";
        }

        if (competitionName == null) {
            competitionName = "";
        }

        TSNotificationUtility.createNotificationChannel(context, R.string.ranking_by_matchday_wins, R.string.ranking_by_matchday_wins, NotificationManagerCompat.IMPORTANCE_DEFAULT);
        // SINGLE_TOP with CLEAR_TOP reuses a MainActivity already at the top of the task and
        // removes activities above an existing one, instead of stacking a new copy.
        notification.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means every matchday-winner notification shares
        // one PendingIntent, and each call updates its extras in place.
        PendingIntent deepLinkPendingIntent = PendingIntentUtilKt.getForActivity(context, 0, notification, PendingIntent.FLAG_UPDATE_CURRENT, false);
        // Arguments are matched by position: the title string becomes bigText, competitionName
        // becomes ticker and competitionId becomes notificationId.
        buildMatchdayWinnerNotification(context, deepLinkPendingIntent, context.getString(R.string.matchday_winner_push_title), competitionName, competitionId);
    }

    private static void buildMatchdayWinnerNotification(final Context context, final PendingIntent pendingIntent, final String bigText, String ticker, String notificationId) {
            typeBigTextNotification(context, pendingIntent, notificationId, ticker, bigText);
    }

    private static void typeBigTextNotification(Context context, PendingIntent pendingIntent, String notificationId, String ticker, String bigText) {
        // The competition name is inserted into the matchday_winner_push_ticker format for both
        // title and ticker, while the fixed push title text serves as the body and the expanded
        // big text.
        NotificationCompat.Builder n = TSNotificationUtility.createThemedNotificationBuilder(context, R.string.ranking_by_matchday_wins)
                .setContentTitle(context.getString(R.string.matchday_winner_push_ticker, ticker))
                .setContentText(bigText)
                .setTicker(context.getString(R.string.matchday_winner_push_ticker, ticker))
                .setColor(Color.parseColor(ColorScheme.LightTheme.DEFAULT_HIGHLIGHT))
                .setContentIntent(pendingIntent);
        n.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(bigText));
        // The id is the hashCode of the formatted title, so two pushes for the same competition
        // name replace each other while different names stack.
        TSNotificationUtility.notify(context, n.build(), context.getString(R.string.matchday_winner_push_ticker, ticker).hashCode());
    }
}
