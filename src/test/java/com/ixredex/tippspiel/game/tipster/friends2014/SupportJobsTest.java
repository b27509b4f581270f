package com.ixredex.tippspiel.game.tipster.friends2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Server;

/** More tab / contact jobs 61-64: from the stored user's auto-login through the contact tab. */
@RunWith(RobolectricTestRunner.class)
public class SupportJobsTest {
    private Server server;

    @Before public void startServer() { server = StartApp.startServer(); }

    @After public void stopServer() { server.stop(); }

    /** 61: the support mail is addressed to support and carries the user's id, name and status. */
    @Test
    public void supportMailCarriesTheDiagnostics() throws Exception {
        Activity main = contactTab();
        StartApp.click(main, R.id.email_support);
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals("mailto:support@app.example", mail.getDataString());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("Nutzer-Id: 1\nNutzername: Demo\nNutzerstatus: User"));
    }

    /** 62: WhatsApp support opens the chat link (in the browser, WhatsApp not being installed). */
    @Test
    public void whatsAppSupportOpensTheChatLink() throws Exception {
        Activity main = contactTab();
        StartApp.click(main, R.id.whatsapp_button);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertTrue(chat.getDataString().startsWith("https://wa.me/"));
    }

    /** 63: the privacy page shows the server's text; the FAQ opens its web page. */
    @Test
    public void legalPagesComeFromTheServer() throws Exception {
        Activity main = contactTab();
        StartApp.click(main, R.id.privacy_button);
        StartApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.web_view) != null);
        WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.web_view);
        assertEquals("The demo server keeps all data in memory only.", shadowOf(web).getLastLoadDataWithBaseURL().data);
        ShadowDialog.getLatestDialog().dismiss();
        StartApp.click(main, R.id.faq_button);
        WebView faq = ShadowDialog.getLatestDialog().findViewById(R.id.web_view);
        assertTrue(shadowOf(faq).getLastLoadedUrl().startsWith(main.getString(R.string.url_faq)));
    }

    /** 64: the partner icon opens the code form; the code host refuses the code, the user stays without premium. */
    @Test
    public void partnerCodeIsRefused() throws Exception {
        Activity main = contactTab();
        StartApp.click(main, R.id.icon_for_cb);
        ((TextView) main.findViewById(R.id.code)).setText("PARTNER-1");
        StartApp.click(main, R.id.activateButton);
        StartApp.waitFor(() -> main.getString(R.string.error_17011).equals(ProfileJobsTest.message()));
        assertFalse(ProfileJobsTest.auth(main).get("premium_user").getAsBoolean());
    }

    static Activity contactTab() throws Exception {
        Activity main = ProfileJobsTest.moreTab(StartApp.launchAs("demo@example.com", "demo1234"));
        ((TabLayout) main.findViewById(R.id.tab_news)).getTabAt(1).select();
        StartApp.waitFor(() -> main.findViewById(R.id.email_support) != null && main.findViewById(R.id.email_support).isShown());
        StartApp.idle(300);   // the code host's info answer makes the partner icon clickable
        return main;
    }
}
