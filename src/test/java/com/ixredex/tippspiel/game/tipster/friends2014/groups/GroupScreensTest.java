/*
 * Opens MainActivity's group screens for the demo account against a replacement server started for
 * each test. The tests check paging of the group ranking and the ranking choice stored through
 * RankingDao. openGroupTab logs in through AuthenticationClient and builds MainActivity with that
 * user as the "user" extra. It then selects the Groups tab and opens the first group's ranking or
 * chat tab through onGroupClicked. Lists are read through their wrapped adapter so that header
 * views never count as rows, and each wait idles the main looper between checks.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.chat.ChatMessage;
import com.ixredex.tippspiel.game.tipster.friends2014.dao.RankingDao;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainActivity;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.AuthenticationClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.BackendClientsTest;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.GroupsClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import backend.Server;

/** Group ranking and chat as MainActivity shows them, against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private Server server;
    /**
     * Kept so that stop() can run the activity down; it stays null when a test fails before
     * building it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void startServer() {
        // Started before each test, so unlike StartTest's class-wide server, each test gets its
        // own instance.
        server = Server.start(0);
        System.setProperty("tipster.server.url", server.url());
        System.setProperty("tipster.codes.url", server.url());
    }

    @After
    public void stop() {
        // Tears down the activity before the server stops, then clears both URL properties so they
        // no longer point at a stopped server.
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
        System.clearProperty("tipster.server.url");
        System.clearProperty("tipster.codes.url");
    }

    /** Paging of the total ranking: 25 rows, the next page when the last row is shown. */
    @Test
    public void totalRankingLoadsTheNextPageAtTheLastRow() throws Exception {
        AuthenticationClient accounts = AuthenticationClient.create(context);
        GroupsClient groups = GroupsClient.create(context);
        // Worked numbers: 26 new members plus 3 seeded ones give 29, which is one full page of 25
        // and a second page of 4.
        for (int i = 0; i < 26; i++) { // 29 members with the seed's three
            String name = "Member" + i;
            AuthUser member = BackendClientsTest.ok(r -> accounts.registerMail(name + "@example.com", "secret1", name, "en", r));
            BackendClientsTest.<Group>ok(r -> groups.groupRedeemCode(member, "DEMO01", r));
        }
        ListView list = openGroupTab(0).findViewById(R.id.group_ranking_listview);
        waitFor(() -> rows(list).getCount() == 25);

        // Position 24 is the 25th and last row of the first page; binding it must load the next
        // page and bring the count to 25 + 4 = 29.
        rows(list).getView(24, null, list); // the list binds its last row
        waitFor(() -> rows(list).getCount() == 29);
    }

    /** The stored ranking choice is preselected and decides which ranking loads. */
    @Test
    public void storedRankingChoiceLoadsTheLastMatchdayRanking() throws Exception {
        // Stored before the activity exists, so the spinner and the first load must both take it
        // from the store.
        RankingDao.updateRankingChoice(context, 1);
        MainActivity activity = openGroupTab(0);
        ListView list = activity.findViewById(R.id.group_ranking_listview);
        Spinner spinner = list.findViewById(R.id.spinner_ranking);
        assertEquals(1, spinner.getSelectedItemPosition());
        // Either header tag counts as the matchday ranking having loaded; which of the two appears
        // is left open.
        waitFor(() -> list.findViewWithTag("MATCHDAY_HEADER_TAG") != null
                || list.findViewWithTag("MATCHDAY_EXPLANATION_HEADER_TAG") != null);
        // Loading the ranking must not overwrite the stored choice.
        assertEquals(1, RankingDao.getRankingChoice(context));
    }

    /** Demo user's Groups tab, then the first group's ranking (0) or chat (1) tab. */
    private MainActivity openGroupTab(int tab) throws Exception {
        AuthUser demo = BackendClientsTest.ok(r -> AuthenticationClient.create(context).loginMail("demo@example.com", "demo1234", "en", r));
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class).putExtra("user", demo)).setup();
        MainActivity activity = controller.get();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_bar)).setSelectedItemId(R.id.action_groups);
        waitFor(() -> activity.findViewById(R.id.groups_listview) != null
                && rows(activity.findViewById(R.id.groups_listview)).getCount() > 0);
        ListView groups = activity.findViewById(R.id.groups_listview);
        // The adapter here includes the header views, so the first group sits at the position
        // right after them.
        Group first = (Group) groups.getAdapter().getItem(groups.getHeaderViewsCount());
        activity.onGroupClicked(first, tab);
        // Tab 0 waits for the ranking list, tab 1 for the chat list.
        waitFor(() -> activity.findViewById(tab == 0 ? R.id.group_ranking_listview : R.id.listview) != null);
        return activity;
    }

    private static ListAdapter rows(ListView list) {
        // With no adapter yet, an empty one is returned so that callers read a count of 0 instead
        // of failing on null.
        if (list.getAdapter() == null) return new android.widget.ArrayAdapter<>(list.getContext(), 0);
        return list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
    }

    /**
     * Chat rows hold ChatMessage items; row is a position in the wrapped adapter, headers not
     * counted.
     */
    private static String text(ListView list, int row) {
        return ((ChatMessage) rows(list).getItem(row)).getMessage();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1500 rounds of looper idle plus a 10 ms sleep, about 15 s; the condition is
        // checked before each round and once more by the final assert.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
