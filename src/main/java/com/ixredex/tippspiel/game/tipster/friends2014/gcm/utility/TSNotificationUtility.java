package com.ixredex.tippspiel.game.tipster.friends2014.gcm.utility;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.gcm.data.GameResultDataPrefs;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainActivity;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.PendingIntentUtilKt;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared parts of the push notifications: channels (through NotificationUtility), the themed
 * builder, the intent a tap opens and the deep links it carries.
 */
public class TSNotificationUtility {

    /**
     * Positive and never 0 (a deep link id of 0 is ignored), counting up within the process.
     */
    private static final AtomicInteger NEXT_ID =
            new AtomicInteger((int) ((System.currentTimeMillis() / 1000) % 1000000) + 1);

    private TSNotificationUtility() {
    }

    public static int createUniqueId() {
        return NEXT_ID.getAndIncrement();
    }

    /**
     * The channel id and name are string resources; below API 26 nothing happens.
     */
    public static void createNotificationChannel(Context context, @StringRes int id, @StringRes int name, int importance) {
        NotificationUtility.INSTANCE.createChannel(context, id, name, importance);
    }

    public static NotificationCompat.Builder createThemedNotificationBuilder(Context context, @StringRes int channelId) {
        return new NotificationCompat.Builder(context, context.getString(channelId))
                .setSmallIcon(R.drawable.notification_icon)
                .setColor(ContextCompat.getColor(context, R.color.standard_highlight))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setAutoCancel(true);
    }

    /**
     * Opens MainActivity (which hands over to LoginActivity when it holds no user) with the push
     * type and, when given, the deep link under a fresh id.
     */
    public static Intent createIntent(Context context, String type, String deeplink) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("type", type);
        if (deeplink != null) {
            intent.putExtra("deeplink", deeplink);
            intent.putExtra("deeplink_id", createUniqueId());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * The bets tab, then the push's competition and category when it names them, e.g.
     * "bottom_menu:0///competition:3///category:12".
     */
    public static String createBetsDeeplink(Bundle extras) {
        StringBuilder deeplink = new StringBuilder("bottom_menu:0");
        String competitionId = extras != null ? extras.getString("competition_id") : null;
        String categoryId = extras != null ? extras.getString("category_id") : null;
        if (competitionId != null && !competitionId.isEmpty()) {
            deeplink.append("///competition:").append(competitionId);
            if (categoryId != null && !categoryId.isEmpty()) {
                deeplink.append("///category:").append(categoryId);
            }
        }
        return deeplink.toString();
    }

    /**
     * Sent when the notification is swiped away: the stored result lines are dropped, so the next
     * result notification starts a new list.
     */
    public static PendingIntent createOnDismissedIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, NotificationDismissedReceiver.class);
        intent.putExtra(NotificationDismissedReceiver.EXTRA_NOTIFICATION_ID, notificationId);
        return PendingIntentUtilKt.getForBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT, false);
    }

    public static void notify(Context context, Notification notification, int id) {
        NotificationManagerCompat.from(context).notify(id, notification);
    }

    /**
     * A plain text notification on the given channel; a tap opens the intent.
     */
    public static void sendNotification(Context context, String message, Intent intent, int id, @StringRes int channel, int importance) {
        PendingIntent pendingIntent = PendingIntentUtilKt.getForActivity(context, createUniqueId(), intent, PendingIntent.FLAG_UPDATE_CURRENT, false);
        NotificationCompat.Builder builder = createThemedNotificationBuilder(context, channel)
                .setContentTitle(context.getString(R.string.Tipster_For_Friends))
                .setContentText(message)
                .setTicker(message)
                .setPriority(importance > NotificationManagerCompat.IMPORTANCE_DEFAULT ? NotificationCompat.PRIORITY_HIGH
                        : importance < NotificationManagerCompat.IMPORTANCE_DEFAULT ? NotificationCompat.PRIORITY_LOW
                        : NotificationCompat.PRIORITY_DEFAULT)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(pendingIntent);
        notify(context, builder.build(), id);
    }

    /**
     * Receives the delete intent of the result notifications (see createOnDismissedIntent).
     */
    public static class NotificationDismissedReceiver extends BroadcastReceiver {
        static final String EXTRA_NOTIFICATION_ID = "notification_id";

        @Override
        public void onReceive(Context context, Intent intent) {
            new GameResultDataPrefs(context).clear();
        }
    }
}
