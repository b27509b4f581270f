package com.ixredex.tippspiel.game.tipster.friends2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Server;

/** Issue 13, groups jobs 23-29: from the stored user's auto-login through the Groups tab. */
@RunWith(RobolectricTestRunner.class)
public class GroupsJobsTest {
    private Server server;

    @Before public void startServer() { server = StartApp.startServer(); }

    @After public void stopServer() { server.stop(); }

    /** 23 and 24: Anna writes in the chat; Demo's Groups tab shows the badge; the group opens on its ranking. */
    @Test
    public void myGroupsShowUnreadBadgesAndAGroupOpens() throws Exception {
        StartApp.api("send_chat_message", StartApp.token("anna@example.com", "anna1234"), "group_id", 1, "message_text", "Hello Demo");
        Activity main = groupsTab(StartApp.launchAs("demo@example.com", "demo1234"));
        View row = row(main, "Demo Friends");
        assertEquals("1", ((TextView) row.findViewById(R.id.chat_count)).getText().toString());
        ListView list = main.findViewById(R.id.groups_listview);
        list.performItemClick(row, list.getPositionForView(row), 0);
        StartApp.waitFor(() -> shows(main, "Anna") && shows(main, "Ben"));
    }

    static Activity groupsTab(Activity main) {
        assertTrue(main instanceof MainActivity);
        StartApp.click(main, R.id.action_groups);
        StartApp.waitFor(() -> shows(main, "Demo Friends") || main.findViewById(R.id.empty_state_groups).isShown());
        return main;
    }

    static View row(Activity main, String name) {
        ListView list = main.findViewById(R.id.groups_listview);
        for (int i = 0; i < list.getChildCount(); i++)
            if (shows(list.getChildAt(i), name)) return list.getChildAt(i);
        throw new AssertionError("no row " + name);
    }

    static boolean shows(Activity a, String text) { return shows(a.getWindow().getDecorView(), text); }

    static boolean shows(View v, String text) {
        if (!v.isShown()) return false;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
