/*
 * Posts two kinds of notifications on the app-name channel from push extras. The first is a
 * free-text message cut out of the Bundle's string form. The second warns that a group's premium
 * package is about to expire or has expired. Both create the channel first and then post through
 * TSNotificationUtility.sendNotification, using an intent built by createIntent.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.gcm.builder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.gcm.utility.TSNotificationUtility;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.DateUtil;

import timber.log.Timber;

public class MiscNotificationBuilder {
    private MiscNotificationBuilder() {
    }

    public static void sendMessageNotification(Context context, Bundle extras, String intentID) {
        // Takes the text between the first "#start" and the next "#end" in extras.toString().
        // Without "#start", index 1 does not exist and an ArrayIndexOutOfBoundsException is
        // thrown.
        String message = extras.toString().split("#start")[1].split("#end")[0];
        TSNotificationUtility.createNotificationChannel(context, R.string.app_name, R.string.app_name, NotificationManagerCompat.IMPORTANCE_DEFAULT);
        // Using intentID.hashCode() as the notification id means messages with the same intent id
        // replace one another.
        TSNotificationUtility.sendNotification(context, message, TSNotificationUtility.createIntent(context, intentID, null), intentID.hashCode(), R.string.app_name, NotificationManagerCompat.IMPORTANCE_DEFAULT);
    }

    public static void sendSubscriptionExpiration(Context context, Bundle extras) {
        String groupName = extras.getString("group_name");
        String groupId = extras.getString("group_id");
        String activeUntil = extras.getString("active_until");
        String serverTime = extras.getString("server_time");
        String type = extras.getString("type");
        TSNotificationUtility.createNotificationChannel(context, R.string.app_name, R.string.app_name, NotificationManagerCompat.IMPORTANCE_DEFAULT);

        // Stays 0 when group_id is missing or not a number, and the check below then posts
        // nothing.
        int groupIdInt = 0;
        try {
            if (groupId != null) {
                groupIdInt = Integer.parseInt(groupId);
            }
        } catch (NumberFormatException nfe) {
            Timber.e(nfe);
        }
        // All three strings must be present and the id positive; otherwise the push is dropped
        // after only the channel has been created.
        if (groupName != null && activeUntil != null && serverTime != null && groupIdInt > 0) {
            // The group id fills both slots, e.g. 42 gives
            // bottom_menu:1///group:42///subscription:42, and it is also added as an int extra.
            Intent notification = TSNotificationUtility.createIntent(context, type, String.format("bottom_menu:1///group:%1$s///subscription:%2$s", groupIdInt, groupIdInt));
            notification.putExtra("group_id", groupIdInt);

            // Expiry is judged against the server time sent with the push, not the device clock,
            // and days left are only computed while the package is still active.
            boolean expired = DateUtil.isBefore(activeUntil, serverTime);
            int daysLeft = 0;
            if (!expired) {
                daysLeft = DateUtil.getDays(serverTime, activeUntil);
            }
            // Exactly one day uses the singular word; any other count, including 0, uses the
            // plural, e.g. "3 Days".
            String message = !expired ?
                    context.getString(R.string.Your_premium_group_package_for_your_group__1__expires_in__2__Renew_now_,
                            groupName, daysLeft + " " + (daysLeft == 1 ? context.getString(R.string.Day) : context.getString(R.string.Days))) :
                    context.getString(R.string.Your_premium_group_package_for_your_group__1__expired_Renew_now_,
                            groupName);
            TSNotificationUtility.sendNotification(context, message, notification, TSNotificationUtility.createUniqueId(), R.string.app_name, NotificationManagerCompat.IMPORTANCE_DEFAULT);
        }
    }
}
