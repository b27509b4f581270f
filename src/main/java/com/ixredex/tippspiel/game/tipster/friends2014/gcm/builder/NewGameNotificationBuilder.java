/*
 * Posts the prompt to bet on newly added matches in the new-games channel, opening a bets deep
 * link built from the push extras.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.gcm.builder;

import android.content.Context;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.gcm.utility.TSNotificationUtility;

public class NewGameNotificationBuilder {

    private NewGameNotificationBuilder() {
    }

    public static void sendNewGameNotification(Context context, Bundle extras, String type) {
        TSNotificationUtility.createNotificationChannel(context, R.string.new_games, R.string.new_games, NotificationManagerCompat.IMPORTANCE_DEFAULT);
        // The fixed id -40000 makes each new-games notification replace the previous one instead
        // of stacking.
        TSNotificationUtility.sendNotification(context, context.getString(R.string.Guess_the_results_of_the_new_matches_now_), TSNotificationUtility
                .createIntent(context, type, TSNotificationUtility.createBetsDeeplink(extras)), -40000, R.string.new_games, NotificationManagerCompat.IMPORTANCE_DEFAULT);
    }
}
