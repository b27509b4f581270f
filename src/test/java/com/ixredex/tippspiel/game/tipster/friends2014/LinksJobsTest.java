/*
 * Robolectric tests for opening the app from outside: a Firebase invite link, launcher shortcuts
 * and deep-link extras, each run against an in-process backend started and stopped around every
 * test. start builds LoginActivity with a given intent and returns what StartApp.follow gives
 * after it; open does the same for MainActivity. tab reads the selected item of the bottom bar, so
 * each test can check which screen a launch picked. Each test first logs in with
 * StartApp.launchAs, so the later launches start from the stored login.
 */
package com.ixredex.tippspiel.game.tipster.friends2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.res.XmlResourceParser;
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

/** Invites and links (jobs 77-79): from the stored user's auto-login. */
@RunWith(RobolectricTestRunner.class)
public class LinksJobsTest {
    private Server server;
    /**
     * The application context builds the explicit intents and reads the shortcut XML resource.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before public void startServer() { server = StartApp.startServer(); }

    @After public void stopServer() { server.stop(); }

    private static Activity start(Intent intent) {
        // setup() takes the activity through create, start and resume before StartApp.follow runs.
        return StartApp.follow(Robolectric.buildActivity(LoginActivity.class, intent).setup().get());
    }

    private static int tab(Activity main) {
        // The bottom bar's selected item id, compared with the action_ menu ids.
        return ((BottomNavigationView) main.findViewById(R.id.bottom_bar)).getSelectedItemId();
    }

    /** 78: an invite link to Ben's Club (Play services hands its data to the launcher activity): Demo joins and sees the group. */
    @Test
    public void job78_inviteLinkJoinsTheGroup() throws Exception {
        StartApp.launchAs("demo@example.com", "demo1234");
        Intent link = new Intent(Intent.ACTION_VIEW).setClassName(app, LoginActivity.class.getName());
        // Puts DynamicLinkData into the intent under the extra key Firebase reads, as Play
        // services would; the deep link carries a group code in its query.
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData("https://links.example/abc",
                "https://invites.example/?groupcode=BENCLUB", 0, 0L, null, null), link, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        Activity main = start(link);
        // The link must land on the Groups tab.
        assertEquals(R.id.action_groups, tab(main));
        // Waits until the group screen fragment fills the container and the joined group's name is
        // shown.
        StartApp.waitFor(() -> GroupsJobsTest.shows(main, "Ben's Club") && ((MainActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container) instanceof MainGroupFragment);
        String token = StartApp.token("demo@example.com", "demo1234");
        // The server's group list for this user names the group, so the join reached the backend.
        assertTrue(StartApp.api("groups", token).toString().contains("Ben's Club"));
    }

    /** 79: the competition and group on screen leave their launcher shortcuts, each opens its target; the static ones and each tab's deep link pick their tab. */
    @Test
    public void job79_shortcutsAndDeepLinksOpenTheirTargets() throws Exception {
        Activity main = StartApp.launchAs("demo@example.com", "demo1234");
        // Opening a competition publishes a dynamic shortcut; the test waits for the co2 id
        // because it appears only after the tap.
        BetsJobsTest.tap(main, "Demo Cup");
        ShortcutManager shortcuts = main.getSystemService(ShortcutManager.class);
        StartApp.waitFor(() -> shortcuts.getDynamicShortcuts().stream().anyMatch(s -> s.getId().equals("co2")));
        // Keeps the shortcut's intent so it can be replayed later, as the launcher would.
        Intent cup = shortcuts.getDynamicShortcuts().stream().filter(s -> s.getId().equals("co2")).findFirst().get().getIntent();
        GroupsJobsTest.groupsTab(main);
        BetsJobsTest.tap(main, "Demo Friends");
        StartApp.waitFor(() -> shortcuts.getDynamicShortcuts().stream().anyMatch(s -> s.getId().equals("gr1")));
        Intent group = shortcuts.getDynamicShortcuts().stream().filter(s -> s.getId().equals("gr1")).findFirst().get().getIntent();

        // The competition shortcut opens on the Bets tab and selects competition 2 once the main
        // presenter has it.
        Activity fromCup = open(cup);
        assertEquals(R.id.action_bets, tab(fromCup));
        StartApp.waitFor(() -> ((MainActivity) fromCup).getMainPresenter().getCurrentCompetition().getCompetitionId() == 2);
        Activity fromGroup = open(group);
        StartApp.waitFor(() -> ((MainActivity) fromGroup).getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MainGroupFragment
                && GroupsJobsTest.shows(fromGroup, "Demo Friends"));
        // A LoginActivity launch with the global shortcut type picks the Rankings tab.
        assertEquals(R.id.action_rankings, tab(start(new Intent().setClassName(app, LoginActivity.class.getName())
                .putExtra(MainActivity.SHORTCUT_TYPE, MainActivity.SHORTCUT_TYPE_GLOBAL))));
        // The group shortcut is read from the XML, so the test sends the same extra the launcher
        // would.
        assertEquals(R.id.action_groups, tab(start(shortcut(MainActivity.SHORTCUT_TYPE_GROUP))));
        // The extra bottom_menu:i picks the i-th entry in this order, for example bottom_menu:2
        // gives Rankings; each launch gets its own deeplink_id, from 100 to 104.
        int[] tabs = {R.id.action_bets, R.id.action_groups, R.id.action_rankings, R.id.action_premium, R.id.action_more};
        for (int i = 0; i < tabs.length; i++)
            assertEquals(tabs[i], tab(open(new Intent().putExtra("deeplink", "bottom_menu:" + i).putExtra("deeplink_id", 100 + i))));
    }

    /** The intent of the static shortcut (res/xml/shortcuts.xml) whose extra is the type, as the launcher builds it. */
    private Intent shortcut(String type) throws Exception {
        // Walks the XML events: each intent tag starts a new Intent from its action and target,
        // and the first extra tag whose value equals the type returns the latest intent with that
        // extra added; with no match, an AssertionError names the type.
        XmlResourceParser xml = app.getResources().getXml(R.xml.shortcuts);
        String ns = "http://schemas.android.com/apk/res/android";
        Intent intent = null;
        for (int e = xml.next(); e != XmlResourceParser.END_DOCUMENT; e = xml.next()) {
            if (e != XmlResourceParser.START_TAG) continue;
            if ("intent".equals(xml.getName())) intent = new Intent(xml.getAttributeValue(ns, "action"))
                    .setClassName(xml.getAttributeValue(ns, "targetPackage"), xml.getAttributeValue(ns, "targetClass"));
            if ("extra".equals(xml.getName()) && type.equals(xml.getAttributeValue(ns, "value"))) return intent.putExtra(xml.getAttributeValue(ns, "name"), type);
        }
        throw new AssertionError("no shortcut " + type);
    }

    private Activity open(Intent intent) {   // the launcher starts the shortcut's intent (MainActivity, no user: via auto-login)
        // The intent is copied and pointed at MainActivity in this app, so the component stored in
        // the shortcut does not matter.
        return StartApp.follow(Robolectric.buildActivity(MainActivity.class, new Intent(intent).setClassName(app, MainActivity.class.getName())).setup().get());
    }
}
