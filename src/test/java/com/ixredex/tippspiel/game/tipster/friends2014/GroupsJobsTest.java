/*
 * Robolectric tests of MainActivity's group screens, each run against an in-process backend
 * started and stopped around every test, together with static helpers that other test classes
 * import. The helpers drive the UI the way a user would. groupsTab opens the tab and waits for the
 * list to fill, openGroup taps a row and waits for the tabs, and tab and menu tap and then idle.
 * shows, find, row and deepest search the visible view tree for text. message reads the newest
 * shown dialog, and names turns a groups API answer into a list of names so tests can check the
 * server side after a UI step.
 */
package com.ixredex.tippspiel.game.tipster.friends2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Server;

/** Groups jobs 23-28 (member side; 29 in GroupInviteJobTest): from the stored user's auto-login through the Groups tab. */
@RunWith(RobolectricTestRunner.class)
public class GroupsJobsTest {
    private Server server;

    @Before public void startServer() { server = StartApp.startServer(); }

    @After public void stopServer() { server.stop(); }

    /** 23, 24: Anna writes in the chat; Demo's Groups tab shows the badge; the group opens on ranking, chat and info. */
    @Test
    public void myGroupsShowUnreadBadgesAndAGroupOpensOnItsTabs() throws Exception {
        // Posts a chat message as another member through the API before launch, so the group's row
        // shows one unread message when the list loads.
        StartApp.api("send_chat_message", StartApp.token("anna@example.com", "anna1234"), "group_id", 1, "message_text", "Hello Demo");
        Activity main = groupsTab(StartApp.launchAs("demo@example.com", "demo1234"));
        // The chat_count badge in the group's row must read 1, for the single message just sent.
        assertEquals("1", ((TextView) row(main, "Demo Friends").findViewById(R.id.chat_count)).getText().toString());
        openGroup(main, "Demo Friends");
        // The ranking tab (index 0) lists members by name; the test waits for two of them.
        StartApp.waitFor(() -> shows(main, "Anna") && shows(main, "Ben"));
        tab(main, 1);
        StartApp.waitFor(() -> shows(main, "Hello Demo"));
        tab(main, 2);
        StartApp.waitFor(() -> shows(main, "DEMO01") && shows(main, "The demo group"));
    }

    /** 24: a second answer with the open group's details (asked for twice) rebuilds the same three tabs, each showing its own page. */
    @Test
    public void aSecondDetailsAnswerKeepsTheGroupOnThreeTabs() throws Exception {
        Activity main = groupsTab(StartApp.launchAs("demo@example.com", "demo1234"));
        openGroup(main, "Demo Friends");
        ((MainActivity) main).getGroupsPresenter().loadGroupDetailsData(1, false, null, false);
        StartApp.idle(300);
        // Exactly three tabs after the second answer, so the tabs were rebuilt and not added
        // again.
        assertEquals(3, ((TabLayout) main.findViewById(R.id.tabs)).getTabCount());
        tab(main, 2);
        StartApp.waitFor(() -> shows(main, "DEMO01"));
    }

    /** 25: an empty name is refused with its message; then the new group is on the server and opens. */
    @Test
    public void createAFreeGroup() throws Exception {
        Activity main = groupsTab(StartApp.launchAs("demo@example.com", "demo1234"));
        StartApp.click(main, R.id.create_group_button);
        StartApp.click(main, R.id.create_free_group);
        // Saving before any name is typed must show the Insert group name message in a dialog.
        menu(main, R.id.action_save);
        assertEquals(main.getString(R.string.Insert_Group_Name), message());
        ((TextView) main.findViewById(R.id.group_name)).setText("Quiz Night");
        ((TextView) main.findViewById(R.id.group_description)).setText("Fridays");
        menu(main, R.id.action_save);
        // The new group opens: its name is shown and the tab row is visible.
        StartApp.waitFor(() -> shows(main, "Quiz Night") && main.findViewById(R.id.tabs) != null && main.findViewById(R.id.tabs).isShown());
        // The groups API of the same account lists the new group, so the save reached the server.
        assertTrue(names(StartApp.api("groups", StartApp.token("demo@example.com", "demo1234"))).contains("Quiz Night"));
    }

    /** 26: a new user's public group is found by search, previewed and joined. */
    @Test
    public void findAndJoinAPublicGroup() throws Exception {
        // newUser registers a fresh account and returns its token, which is then used to create
        // the public group (is_private 0) that the search must find.
        String carla = newUser("Carla");
        StartApp.api("create_group", carla, "name", "Sunday League", "description", "Open to all", "is_private", 0, "lang", "en");
        Activity main = groupsTab(StartApp.launchAs("demo@example.com", "demo1234"));
        StartApp.click(main, R.id.join_group_button);
        StartApp.waitFor(() -> shows(main, "Sunday League"));   // the suggestions
        ListView suggestions = main.findViewById(R.id.listview);
        // getCount() - 1 is the last adapter position; the steps below assume the screen has not
        // changed after this click.
        suggestions.performItemClick(null, suggestions.getCount() - 1, 0);   // the footer below them opens nothing
        ((TextView) main.findViewById(R.id.search_text)).setText("sunday");
        StartApp.click(main, R.id.search_button);
        // Waits for both the results heading and the row, so the list read next holds search
        // results and not the earlier suggestions.
        StartApp.waitFor(() -> shows(main, main.getString(R.string.Search_results)) && shows(main, "Sunday League"));
        ListView list = main.findViewById(R.id.listview);
        View row = find(list, "Sunday League");
        // getPositionForView turns the visible row into its adapter position, which counts any
        // header views.
        list.performItemClick(row, list.getPositionForView(row), 0);
        StartApp.waitFor(() -> shows(main, "Open to all"));          // the preview
        StartApp.click(main, R.id.leave_button);                        // "Join group"
        // The join confirmation names the group; message() skips dialogs that are no longer
        // showing, such as a finished progress dialog.
        StartApp.waitFor(() -> message() != null && message().contains("Sunday League"));
        assertTrue(names(StartApp.api("groups", StartApp.token("demo@example.com", "demo1234"))).contains("Sunday League"));
    }

    /** 27: a private group's code joins it. */
    @Test
    public void joinAGroupByCode() throws Exception {
        Activity main = groupsTab(StartApp.launchAs("demo@example.com", "demo1234"));
        StartApp.click(main, R.id.join_group_button);
        TextView code = main.findViewById(R.id.group_code_edittext);
        code.setText("BENCLUB");
        // Submitting through the keyboard's Done action, with no button tap, must be enough to
        // join by code.
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        StartApp.waitFor(() -> message() != null && message().contains("Ben's Club"));
        assertTrue(names(StartApp.api("groups", StartApp.token("demo@example.com", "demo1234"))).contains("Ben's Club"));
    }

    /** 28: Anna leaves Demo Friends from its Info tab. */
    @Test
    public void leaveAGroup() throws Exception {
        Activity main = demoFriendsInfo("anna@example.com", "anna1234");
        // For a member, the Info tab's button reads Leave group.
        assertEquals(main.getString(R.string.Leave_group), ((TextView) main.findViewById(R.id.leave_button)).getText().toString());
        StartApp.click(main, R.id.leave_button);
        // After leaving, the list shows the member's other group and no longer shows the one that
        // was left.
        StartApp.waitFor(() -> shows(main, "Ben's Club") && !shows(main, "Demo Friends"));
        assertFalse(names(StartApp.api("groups", StartApp.token("anna@example.com", "anna1234"))).contains("Demo Friends"));
    }

    // ------------------------------------------------------------------ driving helpers (groups)

    static String newUser(String name) {
        // Registers through register_mail with an e-mail built from the lower-cased name and a
        // fixed password, and returns auth_token from the answer; each name therefore maps to one
        // address.
        return StartApp.api("register_mail", null, "email", name.toLowerCase() + "@example.com", "password", "secret12", "name", name, "lang", "en")
                .get("auth_token").getAsString();
    }

    /**
     * Collects the name of every entry in the groups array; if the answer has no groups array,
     * Gson returns null and the loop throws NullPointerException.
     */
    static java.util.List<String> names(JsonObject groups) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (JsonElement g : groups.getAsJsonArray("groups")) out.add(g.getAsJsonObject().get("name").getAsString());
        return out;
    }

    /**
     * Opens the Groups tab and waits until the adapter count is greater than headers plus one;
     * with one header, the count must reach 3.
     */
    static Activity groupsTab(Activity main) {
        assertTrue(main instanceof MainActivity);
        StartApp.click(main, R.id.action_groups);
        StartApp.waitFor(() -> main.findViewById(R.id.groups_listview) != null && ((ListView) main.findViewById(R.id.groups_listview)).getAdapter().getCount()
                > ((ListView) main.findViewById(R.id.groups_listview)).getHeaderViewsCount() + 1);
        return main;
    }

    /**
     * Taps the named visible row at its adapter position, then waits until the group screen's
     * TabLayout exists with at least one tab. row throws if the name is not on screen.
     */
    static void openGroup(Activity main, String name) {
        ListView list = main.findViewById(R.id.groups_listview);
        View row = row(main, name);
        list.performItemClick(row, list.getPositionForView(row), 0);
        StartApp.waitFor(() -> main.findViewById(R.id.tabs) != null && ((TabLayout) main.findViewById(R.id.tabs)).getTabCount() > 0);
    }

    /** The user's stored login starts the app; then Groups, Demo Friends, its Info tab. */
    static Activity demoFriendsInfo(String mail, String password) throws ClassNotFoundException {
        Activity main = groupsTab(StartApp.launchAs(mail, password));
        openGroup(main, "Demo Friends");
        tab(main, 2);
        return main;
    }

    /** Taps a tab of the group screen (0 ranking, 1 chat, 2 info). */
    static void tab(Activity main, int index) {
        // The first child of a TabLayout is its strip of tab views, so clicking child index
        // selects that tab the way a tap would; the idle gives the page time to load.
        TabLayout tabs = main.findViewById(R.id.tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
        StartApp.idle(300);
    }

    /** Selects a toolbar menu item as the platform does for a tap (onMenuItemSelected, which calls onOptionsItemSelected). */
    static void menu(Activity main, int id) {
        // Waits until the toolbar's menu holds the item, because it may be missing right after the
        // screen changes.
        StartApp.waitFor(() -> ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(id) != null);
        MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(id);
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        StartApp.idle(300);
    }

    /** The message of the newest dialog still on screen (progress dialogs come and go above it), or null. */
    static String message() {
        // Walks from newest to oldest and skips dialogs that are no longer showing or that have no
        // standard message view.
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing() && shown.get(i).findViewById(android.R.id.message) != null)
                return ((TextView) shown.get(i).findViewById(android.R.id.message)).getText().toString();
        return null;
    }

    static void dialogButton(int androidButtonId) {
        ShadowDialog.getLatestDialog().findViewById(androidButtonId).performClick();
        StartApp.idle(300);
    }

    /** Taps the text as a user would: the nearest view around it that listens for clicks. */
    static void tap(View root, String text) {
        // deepest finds the innermost visible view showing the text; climbing up the parents until
        // one has a click listener reaches the row or button that handles the tap.
        View v = deepest(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        StartApp.idle(300);
    }

    /**
     * At each level it descends into the first child that shows the text, and returns the view
     * where no child does: the innermost match along that first path.
     */
    private static View deepest(View v, String text) {
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), text)) return deepest(((ViewGroup) v).getChildAt(i), text);
        return v;
    }

    static View row(Activity main, String name) { return find(main.findViewById(R.id.groups_listview), name); }

    /**
     * Only rows currently laid out as children are searched, so a row scrolled out of view is not
     * found, and the AssertionError names the text.
     */
    static View find(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        throw new AssertionError("no row " + text);
    }

    static boolean shows(Activity a, String text) { return shows(a.getWindow().getDecorView(), text); }

    /**
     * Views that are not shown are skipped together with their subtrees. Any TextView whose text
     * contains the string matches, including buttons, edit fields and longer names that contain
     * it.
     */
    static boolean shows(View v, String text) {
        if (!v.isShown()) return false;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
