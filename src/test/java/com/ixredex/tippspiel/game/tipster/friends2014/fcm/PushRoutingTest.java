package com.ixredex.tippspiel.game.tipster.friends2014.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import org.robolectric.RuntimeEnvironment;

import com.google.firebase.messaging.RemoteMessage;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPendingIntent;

/**
 * Job 73: a push is routed by its data "type" to one notification builder; each posts on a channel
 * that exists, and a tap opens the app at the bets deep link of the push's competition.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest {
    private Context context;
    private MyFirebaseMessagingService service;
    private NotificationManager manager;
    private ShadowNotificationManager shadowManager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowManager = Shadows.shadowOf(manager);
    }

    private void receive(String... keysAndValues) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            builder.addData(keysAndValues[i], keysAndValues[i + 1]);
        }
        service.onMessageReceived(builder.build());
    }

    private Notification posted(int id) {
        Notification notification = shadowManager.getNotification(null, id);
        assertNotNull("no notification " + id + " among " + shadowManager.size(), notification);
        NotificationChannel channel = manager.getNotificationChannel(notification.getChannelId());
        assertNotNull("channel " + notification.getChannelId() + " not created", channel);
        return notification;
    }

    private Intent tapIntent(Notification notification) {
        ShadowPendingIntent pending = Shadows.shadowOf(notification.contentIntent);
        return pending.getSavedIntent();
    }

    @Test
    public void newGamePushOpensBetsOfItsCompetition() {
        receive("type", "new_game", "competition_id", "3");

        Notification notification = posted(-40000);
        assertEquals(context.getString(R.string.new_games), notification.getChannelId());
        Intent intent = tapIntent(notification);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("bottom_menu:0///competition:3", intent.getStringExtra("deeplink"));
        assertTrue(intent.getIntExtra("deeplink_id", 0) != 0);
    }

    @Test
    public void betNeededPushReplacesTheOneOfTheSameCompetition() {
        receive("type", "bet_needed", "competition_id", "7", "competition_name", "Liga");
        receive("type", "bet_needed", "competition_id", "7", "competition_name", "Liga");

        Notification notification = posted(-20007);
        assertEquals(1, shadowManager.size());
        assertEquals(context.getString(R.string.missing_bets) + ": Liga",
                notification.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString());
    }

    @Test
    public void resultPushesOfOneCompetitionShowNewestFirst() {
        receive("type", "result", "competition_id", "5", "competition_name", "Cup",
                "home_team", "A", "guest_team", "B", "home_score", "1", "guest_score", "0");
        receive("type", "result", "competition_id", "5", "competition_name", "Cup",
                "home_team", "C", "guest_team", "D", "home_score", "2", "guest_score", "2");

        CharSequence[] lines = posted(-10005).extras.getCharSequenceArray(NotificationCompat.EXTRA_TEXT_LINES);
        assertEquals(2, lines.length);
        assertEquals("C 2 : 2 D", lines[0].toString());
        assertEquals("A 1 : 0 B", lines[1].toString());
    }

    @Test
    public void unknownTypePostsNothing() {
        receive("type", "something_new", "competition_id", "3");

        assertEquals(0, shadowManager.size());
    }
}
