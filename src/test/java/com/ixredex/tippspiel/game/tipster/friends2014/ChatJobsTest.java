/*
 * Robolectric tests that drive the app's group chat against a local backend, which is started
 * fresh before each test and stopped after it. Each test logs in through the UI, opens the groups
 * list and then the chat tab through openChat, and checks what the list shows against what the
 * server's API returns for group 1. Messages from the other member are posted straight through the
 * API with a token. The main looper is then advanced past the poll interval so the open chat picks
 * them up. Small helpers read the unread count, the push setting and the latest toast text from
 * the server or from Robolectric shadows.
 */
package com.ixredex.tippspiel.game.tipster.friends2014;

import static com.ixredex.tippspiel.game.tipster.friends2014.RankingJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixredex.tippspiel.game.tipster.friends2014.chat.ChatMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Server;

/** Chat (jobs 44-46); the order of the group's screens: groups/GroupScreensTest. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ChatJobsTest {
    private Server server;

    @Before public void startServer() { server = StartApp.startServer(); }

    @After public void stopServer() { server.stop(); }

    /** Job 44: unread badge, messages oldest first, send one, another member's arrives by the poll; the server holds them and counts none unread. */
    @Test
    public void chatShowsSendsAndReceivesAndClearsTheUnreadCount() throws Exception {
        // One token posts as the other member, and the viewer's token asks the server for the
        // viewer's own unread count.
        String anna = StartApp.token("anna@example.com", "anna1234"), demo = StartApp.token("demo@example.com", "demo1234");
        // Posted before the app starts, so the group row's badge has exactly one unread message to
        // show.
        StartApp.api("send_chat_message", anna, "group_id", "1", "message_text", "Anyone there?");
        Activity main = StartApp.launchAs("demo@example.com", "demo1234");
        StartApp.click(main, R.id.action_groups);
        StartApp.waitFor(() -> RankingJobsTest.row(main.findViewById(R.id.groups_listview), "Demo Friends") != null);
        View badge = RankingJobsTest.row(main.findViewById(R.id.groups_listview), "Demo Friends").findViewById(R.id.chat_count);
        assertEquals("1", ((TextView) badge).getText().toString());

        ListView chat = openChat(main, "Demo Friends");
        // Waits until both the oldest seeded message and the new one are listed, since the
        // messages load asynchronously.
        StartApp.waitFor(() -> texts(chat).contains("Hi all! | ") && texts(chat).contains("Anyone there?"));
        assertInOrder(texts(chat), "Hi all!", "Who wins the cup?", "Northland, of course.", "Anyone there?");
        // Only opening the chat has happened, so this proves that opening it marks the group as
        // read on the server.
        assertEquals(0, unread(demo));

        ((TextView) main.findViewById(R.id.edit)).setText("See you at the game");
        StartApp.click(main, R.id.send_button);
        StartApp.waitFor(() -> texts(chat).contains("See you at the game"));
        assertInOrder(texts(chat), "Anyone there?", "See you at the game");
        // With offset 0 and limit 1 the server returns a single message, the newest, because the
        // API lists newest first (the paging test below relies on the same order).
        JsonObject newest = StartApp.api("chat_messages", anna, "group_id", "1", "offset", "0", "limit", "1").getAsJsonArray("messages").get(0).getAsJsonObject();
        assertEquals("See you at the game", newest.get("message_text").getAsString());
        // The message sent from the UI must be stored under the viewer's display name, not the
        // other member's.
        assertEquals("Demo", newest.getAsJsonObject("user").get("name").getAsString());

        Thread.sleep(1100);   // the server's times have whole seconds
        StartApp.api("send_chat_message", anna, "group_id", "1", "message_text", "Great, see you!");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));   // the chat polls every 10 s
        StartApp.waitFor(() -> texts(chat).contains("Great, see you!"));
        assertInOrder(texts(chat), "See you at the game", "Great, see you!");
        // A message that arrives by the poll while the chat is open must also count as read.
        assertEquals(0, unread(demo));
    }

    /** Job 44: once the app comes back from the background, the poll brings new messages again. */
    @Test
    public void theChatPollsAgainAfterAPause() throws Exception {
        String anna = StartApp.token("anna@example.com", "anna1234");
        Activity main = StartApp.launchAs("demo@example.com", "demo1234");
        StartApp.click(main, R.id.action_groups);
        ListView chat = openChat(main, "Demo Friends");
        StartApp.waitFor(() -> texts(chat).contains("Hi all!"));
        // Finds the fragment that hosts the chat list, so its lifecycle can be driven directly.
        Fragment fragment = FragmentManager.findFragment(chat);
        // Capping the fragment at STARTED pauses it and raising the cap to RESUMED resumes it,
        // both committed synchronously, as when the app leaves the background; the poll must still
        // deliver after that.
        fragment.getParentFragmentManager().beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.STARTED).commitNow();
        fragment.getParentFragmentManager().beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.RESUMED).commitNow();

        Thread.sleep(1100);   // the server's times have whole seconds
        StartApp.api("send_chat_message", anna, "group_id", "1", "message_text", "Back again?");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        StartApp.waitFor(() -> texts(chat).contains("Back again?"));
    }

    /** Job 44: the chat opens on the newest 25; at the top, the older ones come in above them, as the server holds them all. */
    @Test
    public void scrollingToTheTopBringsOlderMessages() throws Exception {
        String anna = StartApp.token("anna@example.com", "anna1234");
        // These 25 messages are newer than the seeded ones, so the first page of 25 holds only
        // these and "Hi all!" falls outside it.
        for (int i = 0; i < 25; i++) StartApp.api("send_chat_message", anna, "group_id", "1", "message_text", "Anna " + i);
        Activity main = StartApp.launchAs("demo@example.com", "demo1234");
        StartApp.click(main, R.id.action_groups);
        ListView chat = openChat(main, "Demo Friends");
        StartApp.waitFor(() -> chat.getAdapter().getCount() == 25);
        assertFalse(texts(chat).contains("Hi all!"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));   // the first poll, after which the list pages back
        // The scroll listener is only available after that first poll, so the test waits for it
        // before scrolling.
        StartApp.waitFor(() -> shadowOf(chat).getOnScrollListener() != null);

        // Calls the listener directly instead of swiping: first visible row 0, five rows visible,
        // and the full count, which places the list at its top; the idle state then asks for older
        // messages.
        AbsListView.OnScrollListener finger = shadowOf(chat).getOnScrollListener();
        finger.onScroll(chat, 0, 5, chat.getAdapter().getCount());
        finger.onScrollStateChanged(chat, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // A limit of 100 covers the 25 new messages plus the seeded ones, so this is every message
        // the server holds for the group.
        JsonArray all = StartApp.api("chat_messages", anna, "group_id", "1", "offset", "0", "limit", "100").getAsJsonArray("messages");
        StartApp.waitFor(() -> chat.getAdapter().getCount() == all.size());
        // The server lists newest first and the adapter oldest first, so adapter item i pairs with
        // server index size-1-i; with 29 messages, item 0 is server entry 28, the oldest.
        for (int i = 0; i < all.size(); i++)
            assertEquals(all.get(all.size() - 1 - i).getAsJsonObject().get("message_text").getAsString(),
                    ((ChatMessage) chat.getAdapter().getItem(i)).getMessage());
    }

    /** Job 45, and a blank message, which the server refuses with its message. */
    @Test
    public void reportAMessageOfAnotherMember() throws Exception {
        Activity main = StartApp.launchAs("demo@example.com", "demo1234");
        StartApp.click(main, R.id.action_groups);
        ListView chat = openChat(main, "Demo Friends");
        StartApp.waitFor(() -> RankingJobsTest.row(chat, "Hi all!") != null);

        ((TextView) main.findViewById(R.id.edit)).setText("   ");
        StartApp.click(main, R.id.send_button);
        StartApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Empty message", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Dismissed so that the next getLatestDialog call returns the report dialog and not this
        // one.
        ShadowDialog.getLatestDialog().dismiss();

        // Opens the report dialog from the row of a seeded message written by another member.
        RankingJobsTest.row(chat, "Hi all!").findViewById(R.id.chat_report_user_message).performClick();
        StartApp.idle(300);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner sp = dialog.findViewById(R.id.report_spinner);
        // Picks the second reason; passing false selects it without animating.
        sp.setSelection(1, false);
        StartApp.idle(300);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.waitFor(() -> ShadowToast.getLatestToast() != null
                && "The message has been reported.".equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString()));
        // The server records reports as text; only the prefix is matched, with the reporting
        // account id 1 and message id 1, and the rest of the line is not checked.
        assertTrue(server.reports().stream().anyMatch(r -> r.startsWith("1 reports message 1 ")));
    }

    /** Job 46: the chat's bell mutes the group's chat notifications, and a second tap turns them on again. */
    @Test
    public void muteAndUnmuteTheGroupsChatNotifications() throws Exception {
        String demo = StartApp.token("demo@example.com", "demo1234");
        Activity main = StartApp.launchAs("demo@example.com", "demo1234");
        StartApp.click(main, R.id.action_groups);
        openChat(main, "Demo Friends");
        // The first tap on the bell mutes, and the toast confirms it before the server is asked.
        StartApp.click(main, R.id.action_push_settings);
        StartApp.waitFor(() -> toast().equals("Chat notifications muted"));
        assertFalse(chatPush(demo));
        // The same menu item toggles, so a second tap turns the group's chat notifications back
        // on.
        StartApp.click(main, R.id.action_push_settings);
        StartApp.waitFor(() -> toast().equals("Chat notifications enabled"));
        assertTrue(chatPush(demo));
    }

    /**
     * Opens the group, waits for its three tabs, taps the tab at index 1 and returns the list view
     * once it is shown on screen.
     */
    private static ListView openChat(Activity main, String group) {
        RankingJobsTest.openGroup(main, group);
        StartApp.waitFor(() -> ((TabLayout) main.findViewById(R.id.tabs)).getTabCount() == 3);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).view.performClick();
        StartApp.waitFor(() -> main.findViewById(R.id.listview) != null && main.findViewById(R.id.listview).isShown());
        return main.findViewById(R.id.listview);
    }

    /**
     * Each part is searched from where the previous part was found, so the parts must appear left
     * to right; for "a b" with parts "a" and "b", "a" is found at 0 and "b" at 2.
     */
    private static void assertInOrder(String shown, String... parts) {
        int at = 0;
        for (String p : parts) {
            at = shown.indexOf(p, at);
            assertTrue(p + " in order in: " + shown, at >= 0);
        }
    }

    /**
     * Returns the unread count of group 1 from the server's unread_messages list, and fails the
     * test if the group is absent.
     */
    private static int unread(String token) throws Exception {
        for (JsonElement e : StartApp.api("unread_messages", token).getAsJsonArray("unread_messages"))
            if (e.getAsJsonObject().get("group_id").getAsInt() == 1) return e.getAsJsonObject().get("unread").getAsInt();
        throw new AssertionError("group 1 missing");
    }

    /**
     * Returns group 1's chat push status from group_push_settings, where the group id is nested in
     * a "group" object; fails the test if the group is absent.
     */
    private static boolean chatPush(String token) throws Exception {
        for (JsonElement e : StartApp.api("group_push_settings", token).getAsJsonArray("group_push_settings"))
            if (e.getAsJsonObject().getAsJsonObject("group").get("group_id").getAsInt() == 1) return e.getAsJsonObject().get("status").getAsBoolean();
        throw new AssertionError("group 1 missing");
    }

    /**
     * Returns an empty string when no toast has been shown, so the waitFor lambdas can compare it
     * without a null check.
     */
    private static String toast() {
        return ShadowToast.getLatestToast() == null ? "" : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }
}
