package com.ixredex.tippspiel.game.tipster.friends2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixredex.tippspiel.game.tipster.friends2014.dao.AuthUserDao;
import com.ixredex.tippspiel.game.tipster.friends2014.data_layer.AppSettings;
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.NumberPickerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.Server;

/** Issue 12, bets jobs 11, 14, 15, 16: from the stored user's auto-login, as a user taps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1800dp")
public class BetsJobsTest {
    private static Server server;

    @BeforeClass public static void startServer() { server = StartApp.startServer(); }

    @AfterClass public static void stopServer() { server.stop(); }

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
        waitShows(main, "Blue Sharks");
        assertTrue(shows(main, "Yellow Bees"));
        assertEquals("{\"bets\":[{", ask("bets?game_ids=104").substring(0, 10));
    }

    @Test
    public void job15_betIsSavedOnlyWithBothScoresAndChangedBeforeKickOff() throws Exception {
        Activity main = autoLogin();
        tap(main, "6. Matchday");
        tap(main, "Yellow Bees");   // game 111, Yellow Bees - Red Lions
        pick(main, R.id.tipp_home, 2);
        main.findViewById(R.id.save_bet).performClick();
        StartApp.idle(300);
        assertEquals(main.getString(R.string.Place_your_bet_for_this_match_), dialogText());
        assertEquals("{\"bets\":[]}", ask("bets?game_ids=111"));
        ShadowDialog.getLatestDialog().dismiss();

        pick(main, R.id.tipp_guest, 1);
        main.findViewById(R.id.save_bet).performClick();
        StartApp.waitFor(() -> ask("bets?game_ids=111").contains("\"home_score\":2,\"guest_score\":1"));
        waitShows(main, "6. Matchday");   // back on the matchday

        tap(main, "Yellow Bees");
        ((TextView) main.findViewById(R.id.tipp_home)).setText("0");
        main.findViewById(R.id.save_bet).performClick();
        StartApp.waitFor(() -> ask("bets?game_ids=111").contains("\"home_score\":0,\"guest_score\":1"));
    }

    // ---------------------------------------------------------------- driving

    /** The stored user's start: logged in once by e-mail, then the app started again. */
    static Activity autoLogin() throws Exception {
        StartApp.loginByMail(StartApp.launch(), "demo@example.com", "demo1234");
        return StartApp.launch();
    }

    /** Taps the shown text as a user would: its clickable view, or its row of a list. */
    static void tap(Activity a, String text) {
        waitShows(a, text);
        View v = find(a.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof android.widget.AdapterView)) v = (View) v.getParent();
        if (v.hasOnClickListeners()) {
            v.performClick();
        } else {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        }
        StartApp.idle(300);
    }

    /** Long-clicks a score field, then taps the digit on the NumberPickerView it opened. */
    static void pick(Activity a, int field, int digit) {
        StartApp.waitFor(() -> a.findViewById(field) != null && a.findViewById(field).isShown());
        a.findViewById(field).performLongClick();
        StartApp.idle(100);
        ViewGroup pickers = a.findViewById(R.id.numberpicker_container);
        for (int i = 0; i < pickers.getChildCount(); i++) {
            if (pickers.getChildAt(i) instanceof NumberPickerView && pickers.getChildAt(i).isShown()) {
                pickers.getChildAt(i).findViewById(a.getResources().getIdentifier("pick_" + digit, "id", a.getPackageName())).performClick();
            }
        }
        assertEquals(String.valueOf(digit), ((TextView) a.findViewById(field)).getText().toString());
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    static void waitShows(Activity a, String text) {
        try { StartApp.waitFor(() -> shows(a, text)); } catch (AssertionError e) { dump(a); throw new AssertionError(text, e); }
    }

    static void dump(Activity a) { try { StartApp.print(a); } catch (Exception e) { } }

    static boolean shows(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text) != null;
    }

    private static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Asks the server (its HTTP API, with the stored user's token) what it now holds. */
    static String ask(String pathAndQuery) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "ws/" + pathAndQuery).openConnection();
            c.setRequestProperty("X-Auth-Token", AuthUserDao.getAuthUser(org.robolectric.RuntimeEnvironment.getApplication()).getAuthToken());
            try (InputStream in = c.getInputStream()) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
