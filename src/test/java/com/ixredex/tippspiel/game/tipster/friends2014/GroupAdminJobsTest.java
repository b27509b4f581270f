/*
 * Robolectric tests for the group administration screens, run against a local backend that is
 * started fresh for each test. Most tests open group 1's Info tab through the statically imported
 * demoFriendsInfo, act through its menu, buttons and dialogs, and then check the result on the
 * server through group1. PaidGroups.pay sets the group's package on the server before the UI
 * loads, so controls that depend on the package are shown or hidden from the start. The report
 * test checks the reports recorded by the server.
 */
package com.ixredex.tippspiel.game.tipster.friends2014;

import static com.ixredex.tippspiel.game.tipster.friends2014.GroupsJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.PaidGroups;
import backend.Server;

/** Groups jobs 30-38: Demo, admin of Demo Friends (paid for as only a test can), from the Info tab; Anna reports it and opens an old ranking. */
@RunWith(RobolectricTestRunner.class)
public class GroupAdminJobsTest {
    /**
     * Passed to PaidGroups.pay and read for its recorded reports; it is replaced before every test
     * and stopped after it.
     */
    private Server server;

    @Before public void startServer() { server = StartApp.startServer(); }

    @After public void stopServer() { server.stop(); }

    /**
     * Opens group 1's Info as the admin account, then its settings; the delete button being shown
     * marks the settings screen as loaded.
     */
    private static Activity settings() throws Exception {
        Activity main = demoFriendsInfo("demo@example.com", "demo1234");
        menu(main, R.id.action_settings);
        StartApp.waitFor(() -> main.findViewById(R.id.delete_group_button) != null && main.findViewById(R.id.delete_group_button).isShown());
        return main;
    }

    /**
     * Returns the "group" object of group_detail for group 1, as seen by the given token.
     */
    static JsonObject group1(String token) {
        return StartApp.api("group_detail", token, "group_id", 1).getAsJsonObject("group");
    }

    /** 30 (and 34's gate: a free group offers no logo change). */
    @Test
    public void editGroupSettings() throws Exception {
        Activity main = settings();
        // The group has no package here, so the logo control must stay hidden.
        assertFalse(main.findViewById(R.id.change_avatar).isShown());
        ((TextView) main.findViewById(R.id.group_name)).setText("Demo Friends FC");
        ((TextView) main.findViewById(R.id.group_description)).setText("Now a club");
        menu(main, R.id.action_save);
        // Waits until the new name shows before reading the server, so the save has completed.
        StartApp.waitFor(() -> shows(main, "Demo Friends FC"));
        JsonObject g = group1(StartApp.token("demo@example.com", "demo1234"));
        assertEquals("Demo Friends FC", g.get("name").getAsString());
        assertEquals("Now a club", g.get("description").getAsString());
    }

    /** 34: with a package, the admin changes the logo from the settings: picked, cropped (stand-in), uploaded. */
    @Test @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void changeTheLogoOfAPaidGroup() throws Exception {
        // Gives group 1 a package first, because without one the change_avatar control stays
        // hidden, as the previous test checks.
        PaidGroups.pay(server, 1, 200, false);
        Activity main = settings();
        StartApp.click(main, R.id.change_avatar);
        ProfileJobsTest.pickAndCrop(main);
        // Passes once the server's group has a logo key, that is, once the upload has been stored.
        StartApp.waitFor(() -> group1(StartApp.token("demo@example.com", "demo1234")).has("logo"));
    }

    /** 36: a premium group's Links button lists the links its admin set; a tap opens one. */
    @Test
    public void openAPremiumGroupsLinks() throws Exception {
        PaidGroups.pay(server, 1, 200, true);
        // The admin sets a web link through the API, so the member who opens the Info tab sees the
        // Links button.
        StartApp.api("group_edit_information", StartApp.token("demo@example.com", "demo1234"), "group_id", 1, "name", "Demo Friends", "web_link", "https://club.example/");
        Activity main = demoFriendsInfo("anna@example.com", "anna1234");
        StartApp.waitFor(() -> shows(main, main.getString(R.string.Links)));
        StartApp.click(main, R.id.right_side_button);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));   // a frame: the popup lays out
        // The popup's content view is the list of links, one row per link type.
        ListView links = (ListView) org.robolectric.Shadows.shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();   // the popup's list
        tap(links, main.getString(R.string.Web));
        // Tapping the Web row must start an activity whose data is exactly the saved link.
        assertEquals("https://club.example/", org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getDataString());
    }

    /** 37: the package has run out: the admin downgrades the group to a free one. */
    @Test
    public void downgradeAnExpiredGroup() throws Exception {
        PaidGroups.pay(server, 1, -3, false);
        Activity main = demoFriendsInfo("demo@example.com", "demo1234");
        // The downgrade button is only expected once the group's package has run out, and the
        // screen may take a moment to show it.
        StartApp.waitFor(() -> main.findViewById(R.id.downgrade_button).isShown());
        StartApp.click(main, R.id.downgrade_button);
        // After the downgrade the server's group no longer carries a subscription.
        StartApp.waitFor(() -> !group1(StartApp.token("demo@example.com", "demo1234")).has("subscription"));
    }

    /** 31 */
    @Test
    public void deleteAGroup() throws Exception {
        Activity main = settings();
        StartApp.click(main, R.id.delete_group_button);
        // button1 is the confirming button of the delete dialog.
        dialogButton(android.R.id.button1);
        StartApp.waitFor(() -> main.findViewById(R.id.empty_state_groups) != null && main.findViewById(R.id.empty_state_groups).isShown());
        // The deleted group is gone for its former admin: group_detail answers with an error code
        // instead of a group.
        assertEquals(4004, StartApp.api("group_detail", StartApp.token("demo@example.com", "demo1234"), "group_id", 1).get("error_code").getAsInt());
    }

    /** 32: a new user joins; Demo hands the admin rights to her. */
    @Test
    public void transferAdmin() throws Exception {
        // A fresh account joins through the API, so the member list has someone to pick.
        StartApp.api("join_group", newUser("Carla"), "group_id", 1);
        Activity main = settings();
        StartApp.click(main, R.id.transfer_admin_status);
        StartApp.waitFor(() -> shows(main, "Carla"));
        ListView list = main.findViewById(R.id.listview);
        android.view.View row = find(list, "Carla");
        // Clicks the member's row with its real position, as a tap on it would.
        list.performItemClick(row, list.getPositionForView(row), 0);
        dialogButton(android.R.id.button1);
        // No screen change marks the end of the transfer, so the test idles for a fixed time
        // before it asks the server.
        StartApp.idle(500);
        assertEquals("Carla", group1(StartApp.token("demo@example.com", "demo1234")).getAsJsonObject("admin_user").get("name").getAsString());
    }

    /** 33: a new user joins; Demo removes her. */
    @Test
    public void removeMembers() throws Exception {
        StartApp.api("join_group", newUser("Carla"), "group_id", 1);
        Activity main = settings();
        StartApp.click(main, R.id.remove_members);
        StartApp.waitFor(() -> shows(main, "Carla"));
        ListView list = main.findViewById(R.id.listview);
        android.view.View row = find(list, "Carla");
        list.performItemClick(row, list.getPositionForView(row), 0);
        StartApp.click(main, R.id.delete_selected);
        dialogButton(android.R.id.button1);
        StartApp.idle(500);
        JsonObject g = group1(StartApp.token("demo@example.com", "demo1234"));
        // Only the added member is removed, so the count returns to the seeded number and her name
        // is absent from the users.
        assertEquals(3, g.get("member_count").getAsInt());
        for (JsonElement u : g.getAsJsonArray("users")) assertFalse("Carla".equals(u.getAsJsonObject().get("name").getAsString()));
    }

    /** 35: Anna (a member) reports the group with a reason from the dialog. */
    @Test
    public void reportAGroup() throws Exception {
        Activity main = demoFriendsInfo("anna@example.com", "anna1234");
        menu(main, R.id.action_report_group);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));   // a frame: the dialog lays out
        ((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.report_spinner)).setSelection(1, false);   // (Robolectric's setSelection(int) passes no row view)
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        dialogButton(android.R.id.button1);
        // The server records the report as text; the test waits for the exact line expected for
        // this report.
        StartApp.waitFor(() -> server.reports().contains("2 reports group 1 category 0"));
        StartApp.waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null && main.getString(R.string.report_group_success).equals(
                ((TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString()));
    }

    /** 38: the finished competition is offered, and its group ranking shows what the server ranks. */
    @Test
    public void rankingsOfFinishedCompetitions() throws Exception {
        Activity main = demoFriendsInfo("anna@example.com", "anna1234");
        StartApp.click(main, R.id.view_old_rankings);
        StartApp.waitFor(() -> shows(main, main.getString(R.string.finished_competitions)));
        StartApp.waitFor(() -> shows(main.findViewById(R.id.competitions_list), "Last Season"));
        // Only finished competitions are offered, so a running one must not appear.
        assertFalse(shows(main.findViewById(R.id.competitions_list), "Demo League"));
        tap(main.findViewById(R.id.competitions_list), "Last Season");
        // Waits until the ranking for the chosen competition has laid out its three rows.
        StartApp.waitFor(() -> main.findViewById(R.id.rankings_list_view) != null
                && ((ListView) main.findViewById(R.id.rankings_list_view)).getChildCount() == 3);
        JsonObject first = StartApp.api("group_ranks", StartApp.token("anna@example.com", "anna1234"), "group_id", 1, "competition_id", 3)
                .getAsJsonArray("group_rankings").get(0).getAsJsonObject();
        // The first row on screen must show the name of the user the server ranks first for that
        // competition.
        assertTrue(shows(((ListView) main.findViewById(R.id.rankings_list_view)).getChildAt(0), first.getAsJsonObject("user").get("name").getAsString()));
    }
}
