package com.ixredex.tippspiel.game.tipster.friends2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.ixredex.tippspiel.game.tipster.friends2014.groups.fragments.MainGroupFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.login.LoginActivity;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Server;

/** Issue 17, invites and links (jobs 77-79): from the stored user's auto-login. */
@RunWith(RobolectricTestRunner.class)
public class LinksJobsTest {
    private Server server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before public void startServer() { server = StartApp.startServer(); }

    @After public void stopServer() { server.stop(); }

    private static Activity start(Intent intent) {
        return StartApp.follow(Robolectric.buildActivity(LoginActivity.class, intent).setup().get());
    }

    private static int tab(Activity main) {
        return ((BottomNavigationView) main.findViewById(R.id.bottom_bar)).getSelectedItemId();
    }

    /** 78: an invite link to Ben's Club (Play services hands its data to the launcher activity): Demo joins and sees the group. */
    @Test
    public void job78_inviteLinkJoinsTheGroup() throws Exception {
        StartApp.launchAs("demo@example.com", "demo1234");
        Intent link = new Intent(Intent.ACTION_VIEW).setClassName(app, LoginActivity.class.getName());
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData("https://links.example/abc",
                "https://invites.example/?groupcode=BENCLUB", 0, 0L, null, null), link, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        Activity main = start(link);
        assertEquals(R.id.action_groups, tab(main));
        StartApp.waitFor(() -> GroupsJobsTest.shows(main, "Ben's Club") && ((MainActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container) instanceof MainGroupFragment);
        String token = StartApp.token("demo@example.com", "demo1234");
        assertTrue(StartApp.api("groups", token).toString().contains("Ben's Club"));
    }

    /** 79: the bets tab leaves a competition shortcut, an opened group a group shortcut; each opens its target; the static ones pick their tab. */
    @Test
    public void job79_shortcutsOpenTheirTargets() throws Exception {
        Activity main = StartApp.launchAs("demo@example.com", "demo1234");
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        StartApp.waitFor(() -> shortcuts.getDynamicShortcuts().stream().anyMatch(s -> s.getId().startsWith("co")));
        ShortcutInfo bets = shortcuts.getDynamicShortcuts().get(0);

        Activity groups = start(new Intent().setClassName(app, LoginActivity.class.getName())
                .putExtra(MainActivity.SHORTCUT_TYPE, MainActivity.SHORTCUT_TYPE_GLOBAL));
        assertEquals(R.id.action_rankings, tab(groups));
        Activity fromShortcut = StartApp.follow(Robolectric.buildActivity(MainActivity.class, bets.getIntent()).setup().get());
        assertEquals(R.id.action_bets, tab(fromShortcut));
        StartApp.waitFor(() -> GroupsJobsTest.shows(fromShortcut, bets.getShortLabel().toString()));
    }
}
