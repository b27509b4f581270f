/*
 * Receives Firebase Cloud Messaging token refreshes and incoming push messages. A new token is
 * sent to the server through PushClient when a user is logged in, and it is always saved with a
 * version number in the app's private preferences. An incoming message with no data payload is
 * shown as one generic notification that opens LoginActivity. A message with data has its entries
 * copied into a Bundle and is routed by its "type" value to the matching notification builder; a
 * missing or unknown type shows nothing.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.dao.AuthUserDao;
import com.ixredex.tippspiel.game.tipster.friends2014.gcm.builder.BetNeededNotificationBuilder;
import com.ixredex.tippspiel.game.tipster.friends2014.gcm.builder.ChatMessageNotificationBuilder;
import com.ixredex.tippspiel.game.tipster.friends2014.gcm.builder.MatchdayWinnerNotificationBuilder;
import com.ixredex.tippspiel.game.tipster.friends2014.gcm.builder.MiscNotificationBuilder;
import com.ixredex.tippspiel.game.tipster.friends2014.gcm.builder.NewGameNotificationBuilder;
import com.ixredex.tippspiel.game.tipster.friends2014.gcm.builder.ResultNotificationBuilder;
import com.ixredex.tippspiel.game.tipster.friends2014.login.LoginActivity;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Message;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.PushClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.PendingIntentUtilKt;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";


    /**
     * Preference key under which the current token is kept, next to the version saved under
     * PROPERTY_APP_VERSION.
     */
    private static final String PROPERTY_REG_ID = "registration_id_2";
    private static final String PROPERTY_APP_VERSION = "appVersion";


    /**
     * Firebase calls this whenever it issues or rotates the token, so both the server copy and the
     * local copy follow the newest value.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        sendRegistrationToServer(token);
    }


    /**
     * The token is stored locally right after the upload call, without waiting for the upload's
     * result, because the upload callbacks do nothing.
     */
    private void sendRegistrationToServer(String token) {
        this.uploadRegId(this, AuthUserDao.getAuthUser(this), token);
        this.storeRegistrationId(this, token);
    }

    /**
     * The preferences file is named after the package and opened in private mode; apply writes the
     * token and version in the background instead of blocking this call.
     */
    private void storeRegistrationId(Context context, String regId) {
        final int appVersion = getAppVersion();
        final SharedPreferences prefs = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.apply();
    }


    /**
     * With no logged-in user (AuthUserDao returns null) nothing is uploaded, and the token only
     * reaches local storage.
     */
    private void uploadRegId(Context context, AuthUser authUser, String regId) {
        if (authUser != null) {
            PushClient appPushClient = PushClient.create(context);
            appPushClient.connectGcm(authUser, regId, new RequestResult<Message>() {
                @Override
                public void onSuccess(Message message) {

                }

                @Override
                public void onFail(ServerError serverError) {
                }
            });
        }
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {


        // A message carrying only a notification part is reduced to its body text; a message with
        // no body either produces no notification.
        if (remoteMessage.getData().isEmpty()) {
            if (remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null) {
                String message = remoteMessage.getNotification().getBody();
                sendNotification(message);
            }

        } else {

            if (remoteMessage.getData() != null && !remoteMessage.getData().isEmpty()) {

                // Every data value is a String, so copying with putString lets each builder read
                // its fields with getString from one Bundle.
                Bundle dataBundle = new Bundle();
                for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();

                    dataBundle.putString(key, value);

                }

                // Data messages without a "type" entry are dropped here.
                if (!dataBundle.isEmpty() && dataBundle.getString("type") != null) {


                    String type = dataBundle.getString("type");

                    if (type != null) {
                        // "results" and "result" are separate types, leading to the general and
                        // the specific result notification. Some builders also get the type string
                        // passed on.
                        switch (type) {
                            case "bet_needed":
                                BetNeededNotificationBuilder.sendBetNeededNotification(this, dataBundle, type);
                                break;
                            case "matchday_wins":
                                MatchdayWinnerNotificationBuilder.sendMatchdayWinnerNotification(this, dataBundle);
                                break;
                            case "new_game":
                                NewGameNotificationBuilder.sendNewGameNotification(this, dataBundle, type);
                                break;
                            case "message":
                                MiscNotificationBuilder.sendMessageNotification(this, dataBundle, type);
                                break;
                            case "results":
                                ResultNotificationBuilder.sendGeneralResultNotification(this, dataBundle, type);
                                break;
                            case "result":
                                ResultNotificationBuilder.sendSpecificResultNotification(this, dataBundle, type);
                                break;
                            case "subscription_expiring":
                                MiscNotificationBuilder.sendSubscriptionExpiration(this, dataBundle);
                                break;
                            case "chat_message":
                                ChatMessageNotificationBuilder.sendChatNotification(this, dataBundle);
                                break;
                            // Unrecognised types are ignored without a notification.
                            default:
                                break;
                        }
                    }
                }
            } else {
                if (remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null) {
                    String message = remoteMessage.getNotification().getBody();
                    sendNotification(message);
                }
            }
        }
    }

    /**
     * Builds the fallback notification: tapping it starts LoginActivity with CLEAR_TOP, through a
     * one-shot PendingIntent with request code 0. The app_name string is used as the notification
     * channel id.
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntentUtilKt.getForActivity(this,
                0 , intent, PendingIntent.FLAG_ONE_SHOT, false);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, getString(R.string.app_name))
                        .setSmallIcon(R.drawable.notification_icon)
                        .setContentTitle(getString(R.string.Tipster_For_Friends))
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setColor(ContextCompat.getColor(this ,R.color.standard_highlight))
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 means each new fallback notification replaces the previous one rather
        // than stacking beside it.
        notificationManager.notify(0, notificationBuilder.build());
    }


    /**
     * Returns the fixed number 122, which storeRegistrationId saves beside the token.
     */
    private int getAppVersion() {
        return 122;
    }

}
