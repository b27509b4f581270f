/*
 * Robolectric tests of BaseActivity.showError, checking which text a ServerError puts in the
 * dialog and how often the unknown error may appear. Each test starts a fresh BaseActivity and
 * reads results from ShadowDialog. The text comes from the latest dialog's android.R.id.message,
 * and throttling is checked by counting shown dialogs.
 */
package com.ixredex.tippspiel.game.tipster.friends2014;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every failed request ends in BaseView.showError; the host activity turns the server's error into
 * the text the user reads.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityShowErrorTest {

    private BaseActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // the test clock starts near 0; the app's clock has long been running
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /**
     * Text of the most recently shown dialog's message view.
     */
    private String shownMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void knownCodeShowsItsOwnTextElseTheServersMessage() {
        ServerError taken = new ServerError(2001);
        activity.showError(taken);
        // An error built from a code alone shows the app's string for that code.
        assertEquals(activity.getString(R.string.error_2001), shownMessage());

        ServerError other = new ServerError("The group is full");
        // With this code set, the expected text is the server's message, not an app string.
        other.setErrorCode(4711);
        activity.showError(other);
        assertEquals("The group is full", shownMessage());
    }

    @Test
    public void unknownErrorShowsAtMostOncePerThreeSeconds() {
        activity.showError(ServerError.UNKNOWN_ERROR);
        assertEquals(activity.getString(R.string.unknown_error_try_again), shownMessage());
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // 2.5 s after the first unknown error is still inside the window, so no second dialog
        // appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        activity.showError(ServerError.UNKNOWN_ERROR);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // other errors are never held back
        activity.showError(new ServerError("Wrong password"));
        // A message error right after the held-back one is shown at once.
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        // Now 3 s have passed since the first unknown error was shown, and it shows again, so the
        // held-back call at 2.5 s did not restart the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        activity.showError(ServerError.UNKNOWN_ERROR);
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }
}
