/*
 * Drives the app from its launcher activity against one in-process replacement server that all
 * tests of the class share. The tests cover the launcher screen, an e-mail login that ends on
 * MainActivity's bets tab, a second launch in the same test that finds the stored user, and a
 * refused password. StartApp's launch, loginByMail and waitFor do the tapping and the looper
 * idling. assertOnBetsTab checks the selected tab and the fragment in the container, then polls
 * for the server's league and matchday texts.
 */
package com.ixredex.tippspiel.game.tipster.friends2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.fragments.BetsFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.login.LoginActivity;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Server;

/** The start: launcher, e-mail login onto the bets tab, auto-login, a refused login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Static because it is started once before all tests and stopped once after them, so every
     * test talks to the same server instance.
     */
    private static Server server;

    /**
     * StartApp.startServer also sets tipster.server.url and tipster.codes.url to this server, so
     * the app must be created after this runs.
     */
    @BeforeClass public static void startServer() { server = StartApp.startServer(); }

    @AfterClass public static void stopServer() { server.stop(); }

    @Test
    public void launcherShowsTheStartScreen() throws Exception {
        Activity activity = StartApp.launch();
        assertTrue(activity instanceof LoginActivity);
        assertTrue(activity.findViewById(R.id.already_has_login).isShown());
        assertTrue(activity.findViewById(R.id.start_register_process).isShown());
    }

    @Test
    public void mailLoginOpensTheBetsTabWithTheServersMatchdaysAndTheNextStartLogsInByItself() throws Exception {
        Activity main = StartApp.loginByMail(StartApp.launch(), "demo@example.com", "demo1234");
        assertOnBetsTab(main);

        Activity second = StartApp.launch();   // the stored user: ws/auth, then straight on
        assertOnBetsTab(second);
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        // follow returns the same activity when it is not finishing, so a refused login leaves the
        // LoginActivity in hand.
        Activity activity = StartApp.loginByMail(StartApp.launch(), "demo@example.com", "wrong-password");
        assertTrue(activity instanceof LoginActivity);
        // The latest dialog shown; its message sits in the platform's android.R.id.message view,
        // as an AlertDialog lays it out.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Wrong nickname, e-mail or password",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    private static void assertOnBetsTab(Activity activity) {
        assertTrue(activity instanceof MainActivity);
        assertEquals(R.id.action_bets, ((BottomNavigationView) activity.findViewById(R.id.bottom_bar)).getSelectedItemId());
        assertTrue(((MainActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container) instanceof BetsFragment);
        // The league name and the matchday label appear only once the server has answered, so they
        // are polled; waitFor fails after 15 s.
        StartApp.waitFor(() -> shows(activity.getWindow().getDecorView(), "Demo League")
                && shows(activity.getWindow().getDecorView(), ". Matchday"));
    }

    /**
     * Depth-first search for a shown TextView containing the text; a view that is not shown is
     * skipped together with its whole subtree.
     */
    private static boolean shows(View v, String text) {
        if (!v.isShown()) return false;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
