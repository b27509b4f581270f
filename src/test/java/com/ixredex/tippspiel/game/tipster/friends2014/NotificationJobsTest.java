/*
 * Checks how the app handles FCM: a new token is sent to the server, and each data push becomes a
 * notification on an existing channel. Data pushes are built as RemoteMessage objects and passed
 * straight to a freshly created MyFirebaseMessagingService. The test then reads the posted
 * notifications from Robolectric's NotificationManager shadow and fires their saved intents to
 * simulate a tap. Every test starts a backend Server before it runs and stops it afterwards. State
 * reaches the app through StartApp's login helpers and is read back through server queries or
 * StartApp.api. All tests share the application's single NotificationManager.
 */
package com.ixredex.tippspiel.game.tipster.friends2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.fragments.BetsFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.chat.ChatFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.fcm.DirectReplyReceiver;
import com.ixredex.tippspiel.game.tipster.friends2014.fcm.MyFirebaseMessagingService;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Server;

/** Notifications (jobs 72-76): from the stored user's auto-login; pushes go to the real service as FCM would. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {
    /**
     * A new server is created for each test by startServer and stopped by stopServer.
     */
    private Server server;
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before public void startServer() { server = StartApp.startServer(); }

    @After public void stopServer() { server.stop(); }

    /**
     * The arguments alternate key and value. For example, ("type", "results") adds one data entry.
     * An odd count fails with an out-of-bounds error when kv[i + 1] is read.
     */
    private void receive(String... kv) {   // FCM's part: the real service gets the RemoteMessage
        RemoteMessage.Builder b = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        for (int i = 0; i < kv.length; i += 2) b.addData(kv[i], kv[i + 1]);
        // A new service instance is built for every message, so no state left in the service
        // carries over from one push to the next.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(b.build());
        // Gives the service's posting work time to finish before the caller checks the manager.
        StartApp.idle(100);
    }

    /**
     * Looks up the notification by id with no tag. It fails if the notification's channel no
     * longer exists.
     */
    private Notification posted(int id) {
        Notification n = shadowOf(manager).getNotification(null, id);
        assertTrue("channel " + n.getChannelId(), manager.getNotificationChannel(n.getChannelId()) != null);
        return n;
    }

    /** The user taps the notification while the app is closed: its intent starts, auto-login forwards it. */
    private static Activity tap(Notification n) {
        // The PendingIntent's saved Intent is exactly what the system would start when the
        // notification is tapped.
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        return StartApp.follow(Robolectric.buildActivity(MainActivity.class, intent).setup().get());
    }

    /** 72: FCM hands the app its token (onNewToken); with a stored user it goes to ws/connect_gcm_push. */
    @Test
    public void job72_pushTokenReachesTheServer() throws Exception {
        StartApp.launchAs("demo@example.com", "demo1234");
        // The token arrives only after a user has been stored by launchAs, which is the case where
        // it is expected to reach the server.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("fcm-token-1");
        // Sending the token is asynchronous, so the test polls the server until it holds the
        // token.
        StartApp.waitFor(() -> "fcm-token-1".equals(server.pushToken("demo@example.com")));
    }

    /** 73: each routed type posts on its channel (old channels go); a new-game push opens the bets of its competition. */
    @Test
    public void job73_pushesArePostedAndOpenTheirScreen() throws Exception {
        StartApp.launchAs("demo@example.com", "demo1234");
        // An outdated channel is created before the pushes arrive. The assertNull further down
        // then shows that handling a push deletes it.
        manager.createNotificationChannel(new NotificationChannel("NEW_GAME", "old", NotificationManager.IMPORTANCE_HIGH));
        receive("type", "bet_needed", "competition_id", "1", "competition_name", "Demo League");
        receive("type", "bet_needed", "competition_id", "1", "competition_name", "Demo League");   // replaces the first
        receive("type", "result", "competition_id", "1", "competition_name", "Demo League", "home_team", "A", "guest_team", "B", "home_score", "1", "guest_score", "0");
        receive("type", "result", "competition_id", "1", "competition_name", "Demo League", "home_team", "C", "guest_team", "D", "home_score", "2", "guest_score", "2");
        receive("type", "matchday_wins", "competition_id", "1", "competition_name", "Demo League");
        receive("type", "message", "text", "#startServer news#end");
        receive("type", "results");
        receive("type", "subscription_expiring", "group_id", "1", "group_name", "Demo Friends",
                "active_until", "2026-12-20 10:00:00", "server_time", "2026-12-17 10:00:00");
        receive("type", "something_new");                                                           // dropped
        receive("type", "new_game", "competition_id", "2");
        // Worked count: ten pushes arrive, minus the dropped unknown type, minus the repeated
        // bet_needed that replaces the first, minus the second result that joins the first result
        // notification, leaves 7.
        assertEquals(7, shadowOf(manager).size());
        assertTrue(shadowOf(manager).getAllNotifications().stream().anyMatch(n -> String.valueOf(
                n.extras.getCharSequence(NotificationCompat.EXTRA_TEXT)).contains("Demo Friends")));   // the group package expires
        assertNull(manager.getNotificationChannel("NEW_GAME"));
        assertEquals(app.getString(R.string.missing_bets) + ": Demo League",
                posted(-20001).extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString());
        // Both result lines are kept in one notification, with the later result (C against D)
        // listed first.
        CharSequence[] lines = posted(-10001).extras.getCharSequenceArray(NotificationCompat.EXTRA_TEXT_LINES);
        assertEquals("C 2 : 2 D", lines[0].toString());
        assertEquals("A 1 : 0 B", lines[1].toString());

        Activity main = tap(posted(-40000));
        assertTrue(main instanceof MainActivity);
        assertTrue(((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BetsFragment);
        // The competition id of 2 comes from the new_game push data. The presenter loads it
        // asynchronously, so the test waits for it.
        StartApp.waitFor(() -> ((MainActivity) main).getMainPresenter().getCurrentCompetition() != null
                && ((MainActivity) main).getMainPresenter().getCurrentCompetition().getCompetitionId() == 2);
    }

    /** 74: a chat push lists the unread messages; the reply typed into it reaches the group's chat; a tap opens the chat. */
    @Test
    public void job74_chatPushShowsMessagesAndTakesAReply() throws Exception {
        StartApp.launchAs("demo@example.com", "demo1234");
        String anna = StartApp.token("anna@example.com", "anna1234");
        // Anna posts to the group chat through the server API. The push below carries only the
        // group, so the message line must come from the server.
        StartApp.api("send_chat_message", anna, "group_id", 1, "message_text", "Kick-off soon!");
        receive("type", "chat_message", "group_id", "1", "group_name", "Demo Friends");
        StartApp.waitFor(() -> shadowOf(manager).size() == 1);
        Notification n = posted(1);
        CharSequence[] lines = n.extras.getCharSequenceArray(NotificationCompat.EXTRA_TEXT_LINES);
        assertEquals("Anna: Kick-off soon!", lines[lines.length - 1].toString());

        Intent reply = shadowOf(n.actions[0].actionIntent).getSavedIntent();   // the system's part: the typed text
        Bundle typed = new Bundle();
        typed.putCharSequence("chat_text_reply", "On my way");
        // The result key must match the key DirectReplyReceiver reads, or the reply text arrives
        // empty.
        RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder("chat_text_reply").build()}, reply, typed);
        new DirectReplyReceiver().onReceive(app, reply);
        // Once the reply has been handled, the chat notification is removed from the manager.
        StartApp.waitFor(() -> shadowOf(manager).size() == 0);
        assertTrue(StartApp.api("chat_messages", anna, "group_id", 1).toString().contains("On my way"));

        // The notification object captured earlier still holds its content intent, so it can be
        // tapped after it has been cancelled.
        Activity main = tap(n);
        StartApp.waitFor(() -> ((MainActivity) main).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f.getChildFragmentManager().getFragments().stream().anyMatch(c -> c instanceof ChatFragment && c.isVisible())));
    }

    /** 75, 76: More, Push tab: a global switch and a group's switch change what the server holds. */
    @Test
    public void job75_76_pushPreferences() throws Exception {
        Activity main = StartApp.launchAs("demo@example.com", "demo1234");
        String token = StartApp.token("demo@example.com", "demo1234");
        StartApp.click(main, R.id.action_more);
        StartApp.waitFor(() -> main.findViewById(R.id.tab_news) != null);
        ((TabLayout) main.findViewById(R.id.tab_news)).getTabAt(2).select();
        StartApp.click(main, R.id.pn_new_matches_switch);
        // Flipping the switch is sent to the server asynchronously, so the test polls
        // push_settings until new_games reads false.
        StartApp.waitFor(() -> !StartApp.api("push_settings", token).getAsJsonObject("push_settings").get("new_games").getAsBoolean());
        assertFalse(((CompoundButton) main.findViewById(R.id.pn_new_matches_switch)).isChecked());

        StartApp.click(main, R.id.pn_group_chat_messages);
        StartApp.waitFor(() -> main.findViewById(R.id.push_switch) != null);
        ViewGroup rows = main.findViewById(R.id.group_container);
        // Only the first group row's switch is clicked. The polling below waits until no group's
        // push status reads true.
        rows.getChildAt(0).findViewById(R.id.push_switch).performClick();
        StartApp.waitFor(() -> !StartApp.api("group_push_settings", token).toString().contains("\"status\":true"));
    }
}
