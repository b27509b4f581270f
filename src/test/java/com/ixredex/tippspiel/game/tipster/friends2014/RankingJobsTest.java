/*
 * Robolectric tests of the group and global rankings, run at a 1000dp tall screen so more list
 * rows are laid out at once. One backend server serves the whole class. Most checks compare what
 * is on screen with the server's own answer: rows flattens the shown ranking rows, ranks builds
 * the same string from the server's JSON, and waitFor polls until the two are equal. texts
 * flattens every visible text under a view for header and label checks. openGroup reaches a
 * group's ranking from the groups tab.
 */
package com.ixredex.tippspiel.game.tipster.friends2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Server;

/** Rankings (jobs 39-43); the paging and the stored choice: groups/GroupScreensTest. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class RankingJobsTest {
    /**
     * Static because JUnit's class-level hooks need it; every test in the class uses this one
     * server.
     */
    private static Server server;

    @BeforeClass public static void startServer() { server = StartApp.startServer(); }

    @AfterClass public static void stopServer() { server.stop(); }

    /** Job 39: total, last matchday and matchday wins, as the server counts them; the choice picked stays for the next start. */
    @Test
    public void groupRankingShowsTotalLastMatchdayAndWinsAndKeepsTheChoice() throws Exception {
        // The token lets ranks query the server as the same user the app shows.
        String demo = StartApp.token("demo@example.com", "demo1234");
        Activity main = openGroup(StartApp.launchAs("demo@example.com", "demo1234"), "Demo Friends");
        ListView list = main.findViewById(R.id.group_ranking_listview);
        // The string comparison also covers row order, so the app must list players in the
        // server's order.
        StartApp.waitFor(() -> rows(list).equals(ranks(demo, "group_ranks", "group_rankings", "points")));

        ((Spinner) main.findViewById(R.id.spinner_ranking)).setSelection(1);
        StartApp.waitFor(() -> rows(list).equals(ranks(demo, "group_ranks_last_matchday", "ranks", "points")));
        assertTrue(texts(list).contains("Ranking by matchday (3. Matchday) | 3. Matchday | "));

        ((Spinner) main.findViewById(R.id.spinner_ranking)).setSelection(2);
        StartApp.waitFor(() -> rows(list).equals(ranks(demo, "group_total_matchday_rankings", "ranks", "wins")));

        // A fresh launch with the stored user must reopen on the wins ranking, the choice picked
        // last.
        Activity again = openGroup(StartApp.launch(), "Demo Friends");
        ListView list2 = again.findViewById(R.id.group_ranking_listview);
        StartApp.waitFor(() -> rows(list2).equals(ranks(demo, "group_total_matchday_rankings", "ranks", "wins")));
        assertTrue(texts(list2).contains("Ranking by matchday wins (until 3. Matchday)"));
    }

    /** Job 40: the last-matchday ranking's share icon shares my points and rank of that matchday. */
    @Test
    public void shareMyMatchdayResult() throws Exception {
        Activity main = openGroup(StartApp.launchAs("demo@example.com", "demo1234"), "Demo Friends");
        ((Spinner) main.findViewById(R.id.spinner_ranking)).setSelection(1);
        StartApp.click(main, R.id.matchday_ranking_share);
        // The share choices open as a dialog fragment, found by last once it is attached.
        StartApp.waitFor(() -> last(main) != null);
        last(main).findViewById(R.id.others).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        // A chooser wraps the real share intent in EXTRA_INTENT; the text is read from the inner
        // intent when there is one, else from the intent itself.
        String text = share.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class) != null
                ? share.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT) : share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("I have made 4 points this matchday and I am ranked 2 in the daily ranking"));
    }

    /** Jobs 41 and 43: the rankings tab's top players as the server ranks them, then my own statistics. */
    @Test
    public void globalTopPlayersThenMyStatistics() throws Exception {
        Activity main = StartApp.launchAs("demo@example.com", "demo1234");
        StartApp.click(main, R.id.action_rankings);
        StartApp.click(main, R.id.fragment_main_rankings_users);
        // This local holds the server's answer and hides the class's server field inside the
        // method.
        JsonObject server = StartApp.api("global_ranks", StartApp.token("demo@example.com", "demo1234"), "competition_id", "1");
        StringBuilder top3 = new StringBuilder();
        // Builds the expected top three; the first row gets no rank because rank 1 is not shown as
        // text, e.g. rows (1, A, 12) and (2, B, 9) give "A | 12 | 2 | B | 9 | ".
        for (int i = 0; i < 3; i++) {
            JsonObject row = server.getAsJsonArray("global_ranks").get(i).getAsJsonObject();
            top3.append(i == 0 ? "" : row.get("rank").getAsInt() + " | ").append(row.getAsJsonObject("user").get("name").getAsString()).append(" | ").append(row.get("points").getAsInt()).append(" | ");
        }
        StartApp.waitFor(() -> texts(main.getWindow().getDecorView()).contains("Top 3 players | Pts | " + top3));
        // The user's own row under the list shows the rank and points the server reports for this
        // user.
        assertTrue(texts(main.getWindow().getDecorView()).contains("Demo | Share |  | " + server.get("user_rank").getAsInt() + " | Demo | " + server.get("user_points").getAsInt()));

        // Back leaves the top players screen before the own statistics shortcut is used.
        main.onBackPressed();
        StartApp.click(main, R.id.own_stats_short_cut);
        StartApp.waitFor(() -> texts(main.getWindow().getDecorView()).contains("Bet history | Statistics | Demo | Red Lions Fan"));
    }

    /** Job 42: top groups by total points and by average, as the server ranks them. */
    @Test
    public void globalTopGroupsByTotalAndByAverage() throws Exception {
        Activity main = StartApp.launchAs("demo@example.com", "demo1234");
        String demo = StartApp.token("demo@example.com", "demo1234");
        StartApp.click(main, R.id.action_rankings);
        StartApp.click(main, R.id.fragment_main_rankings_groups);
        // Only the first group is compared, by name and total points.
        JsonElement first = StartApp.api("global_group_ranks", demo, "competition_id", "1").getAsJsonArray("global_group_ranks").get(0);
        String top = first.getAsJsonObject().getAsJsonObject("group").get("name").getAsString() + " | " + first.getAsJsonObject().get("points").getAsInt();
        StartApp.waitFor(() -> texts(main.getWindow().getDecorView()).contains("Top 3 groups | Pts | " + top));

        main.onBackPressed();
        StartApp.click(main, R.id.fragment_main_rankings_groups_average);
        JsonElement firstAvg = StartApp.api("global_group_ranks_average", demo, "competition_id", "1").getAsJsonArray("global_group_ranks_average").get(0);
        String name = firstAvg.getAsJsonObject().getAsJsonObject("group").get("name").getAsString();
        // For the average only the name is compared; the average value itself is not checked.
        StartApp.waitFor(() -> texts(main.getWindow().getDecorView()).contains("Top 3 groups | Score \u2300 | " + name + " | "));
    }

    /**
     * Waits until a row with the name is laid out, then clicks it with the adapter's position and
     * id, and returns once the group ranking list exists.
     */
    static Activity openGroup(Activity main, String name) {
        StartApp.click(main, R.id.action_groups);
        StartApp.waitFor(() -> row(main.findViewById(R.id.groups_listview), name) != null);
        ListView list = main.findViewById(R.id.groups_listview);
        View row = row(list, name);
        int pos = list.getPositionForView(row);
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        StartApp.waitFor(() -> main.findViewById(R.id.group_ranking_listview) != null);
        return main;
    }

    /**
     * Returns the view of the last DialogFragment in the fragment manager's list, or null if none
     * is attached.
     */
    private static View last(Activity main) {
        androidx.fragment.app.DialogFragment d = null;
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (f instanceof androidx.fragment.app.DialogFragment) d = (androidx.fragment.app.DialogFragment) f;
        return d == null ? null : d.getView();
    }

    /** The ranking rows on screen: "rank name value" each (the crown stands for rank 1). */
    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View c = list.getChildAt(i);
            // Header rows and any row without a score view are skipped, so only player rows count.
            if (list.getPositionForView(c) < list.getHeaderViewsCount() || c.findViewById(R.id.score) == null) continue;
            TextView rank = c.findViewById(R.id.rank);
            // Rank 1 is drawn as a crown with its rank text hidden, so "1" is written in its
            // place; e.g. "1 Demo 12, 2 B 9, ".
            sb.append(rank.isShown() ? rank.getText() : "1").append(' ')
              .append(((TextView) c.findViewById(R.id.name)).getText()).append(' ')
              .append(((TextView) c.findViewById(R.id.score)).getText()).append(", ");
        }
        return sb.toString();
    }

    /** The same from the server's answer. */
    private static String ranks(String token, String path, String key, String value) {
        // Always asks for group 1 in competition 1; key names the result array and value the
        // number column, such as points or wins.
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : StartApp.api(path, token, "group_id", "1", "competition_id", "1").getAsJsonArray(key)) {
            JsonObject r = e.getAsJsonObject();
            sb.append(r.get("rank").getAsInt()).append(' ').append(r.getAsJsonObject("user").get("name").getAsString())
              .append(' ').append(r.get(value).getAsInt()).append(", ");
        }
        return sb.toString();
    }

    /**
     * Returns the first laid-out child whose texts contain the given text, or null for a missing
     * list or no match.
     */
    static View row(ListView list, String text) {
        if (list == null) return null;
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        return null;
    }

    /** The texts shown under v, " | " between them. */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // A hidden view adds nothing, and neither does anything under it.
        if (!v.isShown()) return "";
        // Line breaks become '/' so the result stays on one line, e.g. "3.\nMatchday" gives
        // "3./Matchday | ".
        if (v instanceof TextView) sb.append(((TextView) v).getText().toString().replace('\n', '/')).append(" | ");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
