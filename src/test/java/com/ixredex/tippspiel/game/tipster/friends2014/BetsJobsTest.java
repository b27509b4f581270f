/*
 * End-to-end Robolectric tests of the betting screens against the test backend.Server, which runs
 * once for the whole class. Each test logs the demo account in through StartApp and drives
 * MainActivity as a user would with the helpers below. It then checks both what the screen shows
 * and, through ask, what the server stored. The helpers poll rather than sleep: waitShows and
 * StartApp.waitFor repeat a check, and each action ends with a short StartApp.idle so posted work
 * can run. Views are found by their visible text, so a tall screen keeps more list rows laid out
 * and findable.
 */
package com.ixredex.tippspiel.game.tipster.friends2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ixredex.tippspiel.game.tipster.friends2014.activities.ScheduleActivity;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainActivity;

import com.ixredex.tippspiel.game.tipster.friends2014.dao.AuthUserDao;
import com.ixredex.tippspiel.game.tipster.friends2014.dao.CompOrderDao;
import com.ixredex.tippspiel.game.tipster.friends2014.data_layer.AppSettings;
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.NumberPickerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import backend.Server;

/** The bets jobs 11-22: from the stored user's auto-login, as a user taps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1800dp")
public class BetsJobsTest {
    /**
     * Shared by all tests; started once before the first and stopped after the last.
     */
    private static Server server;

    @BeforeClass public static void startServer() { server = StartApp.startServer(); }

    @AfterClass public static void stopServer() { server.stop(); }

    /**
     * The start screen shows 3. Matchday. Picking Demo Cup stores competition id 2 and hides that
     * matchday, and All sets the all-competitions flag.
     */
    @Test
    public void job11_betsHomeSwitchesBetweenCompetitionsAndAll() throws Exception {
        Activity main = autoLogin();
        waitShows(main, "3. Matchday");
        tap(main, "Demo Cup");
        waitShows(main, "Group A");
        assertEquals(2, new AppSettings(main).getCompetitionId());
        assertTrue(!shows(main, "3. Matchday"));
        tap(main, main.getString(R.string.active_all));
        waitShows(main, "1 match");   // the days of both: the cup's final is alone on its day
        assertTrue(new AppSettings(main).getAllMyCompsSelected());
    }

    @Test
    public void job14_matchdayShowsItsGamesWithMyBets() throws Exception {
        Activity main = autoLogin();
        tap(main, "2. Matchday");   // seed: every started game has a bet of the demo user
        StartApp.waitFor(() -> tips(main, "Blue Sharks").equals("2:0"));   // game 104 (2:2), the bet the server holds
        // Confirms on the server that the shown 2:0 is the stored bet, not the game's score.
        assertTrue(ask("bets", "game_ids", 104).contains("\"home_score\":2,\"guest_score\":0"));
        assertEquals("1:2", tips(main, "Green Foxes"));                      // game 103, likewise
    }

    /**
     * Three saves on game 111. The home score alone is refused with a dialog and nothing reaches
     * the server, both scores save 2:1, and then editing the home field to 0 saves 0:1.
     */
    @Test
    public void job15_betIsSavedOnlyWithBothScoresAndChangedBeforeKickOff() throws Exception {
        Activity main = autoLogin();
        tap(main, "6. Matchday");
        tap(main, "Yellow Bees");   // game 111, Yellow Bees - Red Lions
        pick(main, R.id.tipp_home, 2);
        main.findViewById(R.id.save_bet).performClick();
        // Gives the refusal dialog time to appear before it is looked up.
        StartApp.idle(300);
        Dialog error = dialog(main.getString(R.string.Place_your_bet_for_this_match_));
        // The exact empty list: no partial bet was stored.
        assertEquals("{\"bets\":[]}", ask("bets", "game_ids", 111));
        error.dismiss();

        pick(main, R.id.tipp_guest, 1);
        main.findViewById(R.id.save_bet).performClick();
        StartApp.waitFor(() -> ask("bets", "game_ids", 111).contains("\"home_score\":2,\"guest_score\":1"));
        waitShows(main, "6. Matchday");   // back on the matchday

        tap(main, "Yellow Bees");
        ((TextView) main.findViewById(R.id.tipp_home)).setText("0");
        // The field was set directly, skipping the picker, and saving still sends the new value.
        main.findViewById(R.id.save_bet).performClick();
        StartApp.waitFor(() -> ask("bets", "game_ids", 111).contains("\"home_score\":0,\"guest_score\":1"));
    }

    /**
     * Moves Demo Cup above Demo League and saves, then checks the stored order and the competition
     * strip. It then unfollows Demo Cup and checks the server's toggled flag.
     */
    @Test
    public void job12_followedCompetitionsAreReorderedByDragAndUnfollowed() throws Exception {
        Activity main = autoLogin();
        menu(main, R.id.action_comp_settings);
        waitShows(main, main.getString(R.string.my_competitions));
        RecyclerView list = main.findViewById(R.id.settings_recycler);
        drag(list, 2, -1);   // Demo Cup's grab handle, one row up
        back(main);          // the toolbar's home: save
        StartApp.waitFor(() -> CompOrderDao.getOrder(main).size() == 2);
        // A lower value sorts first, so key 2 (Demo Cup, the id job11 asserts) must come before
        // key 1.
        assertTrue(CompOrderDao.getOrder(main).get(2) < CompOrderDao.getOrder(main).get(1));
        waitShows(main, "Demo League");
        View strip = main.findViewById(R.id.competition_recycler);
        // On-screen x positions are compared because the strip is horizontal.
        assertTrue(left(find(strip, "Demo Cup")) < left(find(strip, "Demo League")));

        menu(main, R.id.action_comp_settings);
        waitShows(main, main.getString(R.string.my_competitions));
        tapSwitchOf(main, "Demo Cup");
        back(main);
        StartApp.waitFor(() -> shows(main, "Demo League") && !shows(main, "Demo Cup"));
        // (?s) lets .* cross line breaks, and the lazy part then looks for toggled false after
        // competition 2's id.
        assertTrue(ask("competitions").matches("(?s).*\"competition_id\":2,.*?\"toggled\":false.*"));
    }

    /**
     * Rankings follow the competition chosen in the toolbar: after Demo Cup is picked, the name
     * changes and the list fills with other users.
     */
    @Test
    public void job13_rankingShowsTheCompetitionPickedInTheToolbar() throws Exception {
        Activity main = autoLogin();
        main.findViewById(R.id.action_rankings).performClick();
        StartApp.idle(300);
        StartApp.click(main, R.id.fragment_main_rankings_users);
        TextView comp = main.findViewById(R.id.toolbar_competition_selection).findViewById(R.id.competition_name);
        StartApp.waitFor(() -> comp.getText().toString().contains("Demo League"));
        StartApp.click(main, R.id.toolbar_competition_selection);
        tap(main, "Demo Cup");
        StartApp.waitFor(() -> comp.isShown() && comp.getText().toString().contains("Demo Cup"));
        waitShows(main, "Anna");
    }

    /**
     * Game 105 is over, so its row shows the result, the demo bet and its points, and the server
     * holds the same points. The Demo Friends group then lists its members but hides their bets
     * behind the pro offer.
     */
    @Test
    public void job16_17_finishedGameResultThenFriendsBetsLockedForAnUnpaidUser() throws Exception {
        Activity main = autoLogin();
        tap(main, "3. Matchday");
        tap(main, "Yellow Bees");   // game 105, Red Lions 3:0, the demo user's seed bet 3:1
        StartApp.waitFor(() -> text(main, R.id.home_score).equals("3") && text(main, R.id.guest_score).equals("0"));
        // Home tip, guest tip and points joined into one string: 3, 1 and 2.
        assertEquals("3 1 2", text(main, R.id.home_tip) + " " + text(main, R.id.guest_tip) + " " + text(main, R.id.cat_score));
        assertTrue(ask("bets", "game_ids", 105).contains("\"home_score\":3,\"guest_score\":1,\"user_score\":2"));

        tap(main, "Demo Friends");   // job 17
        waitShows(main, "Anna");
        // Members are listed, but their bets show as ? : ?.
        assertTrue(shows(main, "Ben") && shows(main, "? : ?"));
        assertTrue(main.findViewById(R.id.friends_bets_be_a_pro_now).isShown());
        assertTrue(ask("friends_bets", "game_id", 105, "group_id", 1).contains("Anna"));   // sent, yet not shown
    }

    @Test
    public void job18_22_championBetIsPlacedAndShared() throws Exception {
        Activity main = autoLogin();
        tap(main, "Demo Cup");
        tap(main, main.getString(R.string.Set_your_champion_bet_now_));
        tap(main, "Eastland");
        // Picking Eastland confirms with a dialog, and the server stores it as team 7.
        Dialog set = dialog(main.getString(R.string.Champion_bet_set));
        assertTrue(ask("winner_bet", "competition_id", 2).contains("\"team_id\":7"));
        set.dismiss();
        waitShows(main, main.getString(R.string.Your_champion_bet));

        tap(main, main.getString(R.string.Your_champion_bet));   // job 22: share it
        menu(main, R.id.action_share);
        // The share text is filled with the competition and team names.
        assertEquals(main.getString(R.string.My_favorite_for_this_season_is_____What_do_you_think_, "Demo Cup", "Eastland"), sharedText(main));
    }

    @Test
    public void job22_betIsSavedAndSharedFromTheShareMenu() throws Exception {
        Activity main = autoLogin();
        tap(main, "5. Matchday");
        tap(main, "Green Foxes");   // game 109, Green Foxes - Red Lions
        ((TextView) main.findViewById(R.id.tipp_home)).setText("1");
        ((TextView) main.findViewById(R.id.tipp_guest)).setText("2");
        menu(main, R.id.action_share);   // no bet yet: "save first", then share
        ((AlertDialog) dialog(main.getString(R.string.save_and_share))).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Arguments are home team, guest team, then the two scores as typed.
        assertEquals(main.getString(R.string.My_guess_for_the_World_Cup_football_match____vs____is_______What_is_your_tip_,
                "Green Foxes", "Red Lions", "1", "2"), sharedText(main));
        // The positive button also saved the bet.
        assertTrue(ask("bets", "game_ids", 109).contains("\"home_score\":1,\"guest_score\":2"));
    }

    /**
     * Demo League's champion bets are closed, and friends' champion bets stay hidden until the
     * reward callback fires on the overview fragment.
     */
    @Test
    public void job19_friendsChampionBetsAfterTheRewardedVideo() throws Exception {
        Activity main = autoLogin();
        tap(main, main.getString(R.string.Champion_bet_not_set));   // Demo League: bets closed
        StartApp.waitFor(() -> main.findViewById(R.id.premium_tile) != null && main.findViewById(R.id.premium_tile).isShown());
        assertTrue(!shows(main, "Demo Friends"));
        // The overview fragment is the rewarded-video listener; the test calls onRewarded on it
        // directly instead of playing an ad.
        Fragment overview = ((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        ((RewardedVideoAdListener) overview).onRewarded(new RewardItem() {   // AdMob's answer
            public String getType() { return "coins"; }
            public int getAmount() { return 1; }
        });
        tap(main, "Demo Friends");
        waitShows(main, "Anna");
        assertTrue(shows(main, "Green Foxes"));
        assertTrue(ask("friends_winner_bets", "competition_id", 1, "group_id", 1).contains("Anna"));
    }

    /**
     * The table menu item on a league matchday shows the standings with all four teams.
     */
    @Test
    public void job20_leagueTable() throws Exception {
        Activity main = autoLogin();
        tap(main, "3. Matchday");
        menu(main, R.id.action_table);
        waitShows(main, main.getString(R.string.Pts));
        assertTrue(shows(main, "Red Lions") && shows(main, "Blue Sharks") && shows(main, "Green Foxes") && shows(main, "Yellow Bees"));
    }

    /**
     * On the cup, the same table item opens ScheduleActivity with an image url instead. That
     * activity is then started from the intent and must load the image.
     */
    @Test
    public void job21_scheduleImageOfTheCup() throws Exception {
        Activity main = autoLogin();
        tap(main, "Demo Cup");
        tap(main, main.getString(R.string.Final));
        menu(main, R.id.action_table);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The url travels under the COMPETITION_ID extra key.
        assertTrue(intent.getStringExtra(ScheduleActivity.COMPETITION_ID).endsWith("img/schedule_2.png"));
        Activity schedule = Robolectric.buildActivity(ScheduleActivity.class, intent).setup().get();
        StartApp.waitFor(() -> ((ImageView) schedule.findViewById(R.id.tournament_image)).getDrawable() != null);
    }

    // ---------------------------------------------------------------- driving

    /** The stored user's start: auto-login into MainActivity. */
    static Activity autoLogin() throws Exception {
        // The demo account, logged in automatically at start.
        return StartApp.launchAs("demo@example.com", "demo1234");
    }

    /** Taps the shown text as a user would: its clickable view, or its row of a list. */
    static void tap(Activity a, String text) {
        waitShows(a, text);
        // From the matching text view, climbs to the first ancestor with a click listener, or
        // stops at a direct child of an AdapterView.
        View v = find(a.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof android.widget.AdapterView)) v = (View) v.getParent();
        if (v.hasOnClickListeners()) {
            v.performClick();
        } else {
            // List rows have no listener of their own, so the click goes through the AdapterView
            // with the row's position and id.
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        }
        StartApp.idle(300);
    }

    /** Long-clicks a score field, then taps the digit on the NumberPickerView it opened. */
    static void pick(Activity a, int field, int digit) {
        // Waits until the field is on screen; the long click opens the picker.
        StartApp.waitFor(() -> a.findViewById(field) != null && a.findViewById(field).isShown());
        a.findViewById(field).performLongClick();
        StartApp.idle(100);
        ViewGroup pickers = a.findViewById(R.id.numberpicker_container);
        for (int i = 0; i < pickers.getChildCount(); i++) {
            if (pickers.getChildAt(i) instanceof NumberPickerView && pickers.getChildAt(i).isShown()) {
                // Every shown picker gets the tap. The digit button is looked up by the resource
                // name pick_ plus the digit, e.g. pick_2.
                pickers.getChildAt(i).findViewById(a.getResources().getIdentifier("pick_" + digit, "id", a.getPackageName())).performClick();
            }
        }
        // Fails unless the field now shows the digit.
        assertEquals(String.valueOf(digit), ((TextView) a.findViewById(field)).getText().toString());
    }

    /** A toolbar menu item, as the activity receives it. */
    static void menu(Activity a, int id) {
        Toolbar bar = a.findViewById(R.id.toolbar);
        StartApp.waitFor(() -> bar.getMenu().findItem(id) != null);
        // Calls the activity's handler directly with the item, skipping the toolbar's view; the
        // wait before it covers a menu that is inflated late.
        a.onOptionsItemSelected(bar.getMenu().findItem(id));
        StartApp.idle(300);
    }

    /** The toolbar's navigation (home) button. */
    static void back(Activity a) {
        Toolbar bar = a.findViewById(R.id.toolbar);
        // Clicks every ImageButton child of the toolbar; the navigation button is one of them.
        for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        StartApp.idle(300);
    }

    /** Drags row {@code row}'s grab handle by {@code rows} rows, in small moves as a finger does. */
    static void drag(RecyclerView list, int row, int rows) {
        StartApp.waitFor(() -> list.getChildCount() > row);
        View item = list.getChildAt(row), handle = item.findViewById(R.id.grab_handle);
        // Centre of the handle in the list's coordinates: row offset plus handle offset plus half
        // its size.
        float x = item.getLeft() + handle.getLeft() + handle.getWidth() / 2f, y = item.getTop() + handle.getTop() + handle.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 20 ms apart, each i/8 of a row, so move 8 reaches one full row and move 10
            // reaches 1.25 rows. For rows = -1 and 100 px rows, the last move sits 125 px above
            // the start.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + rows * item.getHeight() * i / 8f, 0));
            StartApp.idle(20);
        }
        // Released at 1.25 rows, 300 ms after the down event.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + rows * item.getHeight() * 1.25f, 0));
        StartApp.idle(300);
    }

    /**
     * Climbs from the name to its row, a direct child of the settings list, then clicks that row's
     * competition_active switch.
     */
    static void tapSwitchOf(Activity a, String name) {
        View row = find(a.findViewById(R.id.settings_recycler), name);
        while (row.getParent() != a.findViewById(R.id.settings_recycler)) row = (View) row.getParent();
        row.findViewById(R.id.competition_active).performClick();
        StartApp.idle(300);
    }

    static int left(View v) {
        int[] xy = new int[2];
        v.getLocationOnScreen(xy);
        return xy[0];
    }

    /** The tip shown in the game row of this team, "h:g" ("" while not shown). */
    static String tips(Activity a, String team) {
        // The game row is the first clickable ancestor of the team's name. If the name is not
        // shown, row stays null and "" is returned.
        View row = find(a.getWindow().getDecorView(), team);
        while (row != null && !row.hasOnClickListeners()) row = (View) row.getParent();
        if (row == null) return "";
        return ((TextView) row.findViewById(R.id.home_tip)).getText() + ":" + ((TextView) row.findViewById(R.id.guest_tip)).getText();
    }

    static String text(Activity a, int id) {
        View v = a.findViewById(id);
        // "" for a missing view; the text is trimmed.
        return v == null ? "" : ((TextView) v).getText().toString().trim();
    }

    /** In the share dialog, "others": the text of the share sheet's ACTION_SEND. */
    static String sharedText(Activity a) {
        StartApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.others) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.others).performClick();
        // The started activity is the share chooser, and the ACTION_SEND it wraps sits in
        // EXTRA_INTENT.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Waits for a shown dialog with this message; returns it. */
    static Dialog dialog(String message) {
        // getShownDialogs also keeps dismissed dialogs, hence the isShowing check; the message
        // must match exactly.
        StartApp.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && message.equals(messageOf(d))));
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && message.equals(messageOf(d))).findFirst().get();
    }

    private static String messageOf(Dialog d) {
        TextView m = d.findViewById(android.R.id.message);
        return m == null ? null : m.getText().toString();
    }

    static void waitShows(Activity a, String text) {
        // On timeout it prints the view tree, then fails with the text it was looking for.
        try { StartApp.waitFor(() -> shows(a, text)); } catch (AssertionError e) { dump(a); throw new AssertionError(text, e); }
    }

    /**
     * Printing errors are swallowed so they cannot hide the failure being reported.
     */
    static void dump(Activity a) { try { StartApp.print(a); } catch (Exception e) { } }

    static boolean shows(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text) != null;
    }

    private static View find(View v, String text) {
        // A hidden view is skipped together with its whole subtree.
        if (!v.isShown()) return null;
        // Substring match, depth first, taking the first hit in child order, so "Demo Cup" also
        // matches a longer label that contains it.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Asks the server (its HTTP API, with the stored user's token) what it now holds: path, then name, value, ... */
    static String ask(String path, Object... kv) {
        // Uses the token of the user stored on the device; kv alternates name and value, e.g.
        // ask("bets", "game_ids", 104).
        return StartApp.api(path, AuthUserDao.getAuthUser(RuntimeEnvironment.getApplication()).getAuthToken(), kv).toString();
    }
}
