/*
 * Robolectric tests for copying a group's code and sharing invite links, each run against an
 * in-process backend that is started before and stopped after every test. Each test drives the
 * real activity through the shared helpers of GroupsJobsTest, ProfileJobsTest and StartApp, then
 * reads the share chooser the activity started. The nested shadow replaces buildShortDynamicLink:
 * it records the long link the app built in a static field and answers at once with a fixed short
 * link. This lets the tests check both the text that was shared and the link behind it. Because
 * that field is static, each test reads it only after its own sharing step.
 */
package com.ixredex.tippspiel.game.tipster.friends2014;

import static com.ixredex.tippspiel.game.tipster.friends2014.GroupsJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import backend.Server;

/**
 * Job 29: copy the group code and invite friends from the Info tab; job 77: invite friends to the app. Firebase Dynamic Links can't be reached here,
 * so its answer (the short link) is delivered as the host would, by the shadow below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GroupInviteJobTest.ShadowLinkBuilder.class, instrumentedPackages = "com.google.firebase.dynamiclinks")
public class GroupInviteJobTest {
    private Server server;

    @Before public void startServer() { server = StartApp.startServer(); }

    @After public void stopServer() { server.stop(); }

    @Test
    public void copyTheCodeAndInviteFriendsWithTheLink() throws Exception {
        Activity main = demoFriendsInfo("anna@example.com", "anna1234");
        StartApp.waitFor(() -> main.findViewById(R.id.group_code).isShown());
        // The idle lets the confirmation dialog appear before message() reads the newest shown
        // dialog.
        main.findViewById(R.id.group_code).performLongClick();         // copies the code
        StartApp.idle(100);
        assertEquals(main.getString(R.string.group_code_copied_to_clipboard), message());
        assertEquals("DEMO01", ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        // Button1 is the positive button, so this closes the copy confirmation; the share dialog
        // opened next then becomes the latest dialog.
        dialogButton(android.R.id.button1);
        StartApp.click(main, R.id.add_friends_button);
        // Waits until the newest dialog is the share dialog, recognised by its others entry, and
        // not the confirmation just closed.
        StartApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.others) != null);
        assertEquals(main.getString(R.string.Share_it_on), ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_title)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.others).performClick();
        StartApp.idle(200);
        // The others entry starts a chooser, whose EXTRA_INTENT carries the plain share intent;
        // that intent's EXTRA_TEXT holds the invite message.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("DEMO01") && text.contains("https://links.example/abc"));
        // The long link recorded by the shadow must carry the group code too, so the short link
        // shared is an invite to this group.
        assertTrue(ShadowLinkBuilder.longLink, ShadowLinkBuilder.longLink.contains("DEMO01"));
    }

    /** 77: the profile's app invite shares a link that names Anna as the one who invites. */
    @Test
    public void inviteFriendsToTheApp() throws Exception {
        // Auto-login as the member, then the More tab through ProfileJobsTest.moreTab.
        Activity main = ProfileJobsTest.moreTab(StartApp.launchAs("anna@example.com", "anna1234"));
        StartApp.click(main, R.id.tile_app_invite);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The shared text must end with a newline followed by the shadow's short link, so the link
        // stands on its own last line.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttps://links.example/abc"));
        // The long link holds its target in the link query parameter, and that target must name
        // the inviter's id.
        assertEquals("https://invites.example/?invitedby=2", Uri.parse(ShadowLinkBuilder.longLink).getQueryParameter("link"));
    }

    /** Stands for Firebase Dynamic Links' servers: the short link of the long one the app built. */
    @Implements(value = DynamicLink.Builder.class, isInAndroidSdk = false)
    public static class ShadowLinkBuilder {
        @RealObject DynamicLink.Builder real;
        /**
         * Static so that tests can read it after the app's call; each call overwrites it, so it
         * holds only the last long link built.
         */
        static String longLink;

        @Implementation
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            // Builds the long link from the real builder's settings and stores it before
            // answering.
            longLink = real.buildDynamicLink().getUri().toString();
            // Tasks.forResult gives an already completed task, so the app's listeners get the
            // short link with no network call; the preview link is null and the warning list is
            // empty.
            return Tasks.forResult(new ShortDynamicLink() {
                @Override public Uri getShortLink() { return Uri.parse("https://links.example/abc"); }
                @Override public Uri getPreviewLink() { return null; }
                @Override public List<? extends Warning> getWarnings() { return Collections.emptyList(); }
            });
        }
    }
}
