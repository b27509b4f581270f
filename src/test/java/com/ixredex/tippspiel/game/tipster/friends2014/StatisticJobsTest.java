package com.ixredex.tippspiel.game.tipster.friends2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.scichart.charting.visuals.SciChartSurface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.Server;

/** Statistics jobs 47-50: another player's statistics from the group's ranking and chat, my own from the rankings tab. */
@RunWith(RobolectricTestRunner.class)
public class StatisticJobsTest {
    private Server server;

    @Before public void startServer() { server = StartApp.startServer(); }

    @After public void stopServer() { server.stop(); }

    /** 47 (and 49 from a ranking row): Anna's history lists her rated bets; her tips stay "?" behind the Pro tile. */
    @Test
    public void anotherPlayersBetHistoryHidesTheTips() throws Exception {
        Activity main = annasStatistics(false);
        int bets = StartApp.api("bet_history", StartApp.token("demo@example.com", "demo1234"), "user_id", 2, "competition_id", 1)
                .getAsJsonArray("user_bets").size();
        List<View> tips = new ArrayList<>();
        StartApp.waitFor(() -> { tips.clear(); find(main.findViewById(R.id.stats_games_list), R.id.home_tip, tips); return tips.size() == bets; });
        for (View tip : tips) assertEquals("?", ((TextView) tip).getText().toString());
        assertTrue(main.findViewById(R.id.tile_bet_history).isShown());
    }

    /** 48: my own statistics (rankings tab shortcut): the server's points, and the points chart per matchday. */
    @Test
    public void ownStatisticsShowThePointsAndCharts() throws Exception {
        Activity main = StartApp.launchAs("demo@example.com", "demo1234");
        StartApp.click(main, R.id.action_rankings);
        StartApp.click(main, R.id.own_stats_short_cut);
        ((TabLayout) main.findViewById(R.id.statistic_tabs)).getTabAt(1).select();
        JsonObject stats = StartApp.api("user_stats", ((com.ixredex.tippspiel.game.tipster.friends2014.main.MainActivity) main)
                .getMainPresenter().getAuthUser().getAuthToken(), "user_id", 1, "competition_id", 1).getAsJsonObject("profile");
        StartApp.waitFor(() -> main.findViewById(R.id.stats_total_points) != null
                && stats.get("user_total_score").getAsString().equals(ProfileJobsTest.text(main, R.id.stats_total_points)));
        assertFalse(main.findViewById(R.id.tile_statistic_preview).isShown());
        String[] bet = ProfileJobsTest.text(main, R.id.games_bet).split(" ");   // "x of y games bet"
        assertTrue(String.join(" ", bet), Integer.parseInt(bet[0]) <= Integer.parseInt(bet[2]));
        List<View> charts = new ArrayList<>();
        find(main.findViewById(R.id.points_per_matchday_chart), View.NO_ID, charts);
        assertTrue(charts.stream().anyMatch(v -> v instanceof SciChartSurface && v.isShown()));
    }

    /** 49 from the chat: Anna's avatar in the group chat opens her statistics. */
    @Test
    public void chatAvatarOpensThePlayersStatistics() throws Exception {
        annasStatistics(true);
    }

    /** 50: reporting Anna with a reason reaches the server. */
    @Test
    public void userIsReported() throws Exception {
        Activity main = annasStatistics(false);
        StartApp.waitFor(() -> main.findViewById(R.id.stats_report_user).isShown());
        main.findViewById(R.id.stats_report_user).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));   // laid out, as before a tap
        ((android.widget.Spinner) report.findViewById(R.id.report_spinner)).setSelection(1, false);   // (Robolectric's setSelection(int) passes no row view)
        StartApp.idle(100);
        ((androidx.appcompat.app.AlertDialog) report).getButton(Dialog.BUTTON_POSITIVE).performClick();
        StartApp.waitFor(() -> server.reports().size() == 1);
        assertTrue(server.reports().get(0).startsWith("1 reports user 2 "));
    }

    /** Groups tab, "Demo Friends", then Anna's ranking row or (fromChat) her chat avatar: her statistics open. */
    static Activity annasStatistics(boolean fromChat) throws Exception {
        Activity main = GroupsJobsTest.groupsTab(StartApp.launchAs("demo@example.com", "demo1234"));
        View group = GroupsJobsTest.row(main, "Demo Friends");
        ListView groups = main.findViewById(R.id.groups_listview);
        groups.performItemClick(group, groups.getPositionForView(group), 0);
        StartApp.waitFor(() -> GroupsJobsTest.shows(main, "Anna"));
        if (fromChat) {
            ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
            StartApp.waitFor(() -> GroupsJobsTest.shows(main, "Hi all!"));
            row(main.findViewById(R.id.listview), "Hi all!").findViewById(R.id.avatar_me).performClick();   // the other players' side of a row (ChatListAdapter)
        } else {
            row(main.findViewById(R.id.group_ranking_listview), "Anna").performClick();
        }
        StartApp.waitFor(() -> main.findViewById(R.id.stats_username) != null && "Anna".equals(ProfileJobsTest.text(main, R.id.stats_username)));
        return main;
    }

    static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) if (GroupsJobsTest.shows(list.getChildAt(i), text)) return list.getChildAt(i);
        throw new AssertionError("no row " + text);
    }

    /** Views with the id (all views for NO_ID) under v. */
    static void find(View v, int id, List<View> out) {
        if (id == View.NO_ID || v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), id, out);
    }
}
