/*
 * Robolectric tests that drive the main screen's More tab against a local backend server, started
 * before each test and stopped after it. Each test signs in, opens the More tab with moreTab, then
 * acts on its views or on the latest dialog. It checks the result on screen and also asks the
 * server through StartApp.api, so the server's copy of the account is what proves a change. The
 * dialog helpers always act on the most recently shown dialog, so they must be called after the
 * click that opens it. StartApp.idle and waitFor let queued UI work and server calls finish before
 * anything is asserted.
 */
package com.ixredex.tippspiel.game.tipster.friends2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixredex.tippspiel.game.tipster.friends2014.dao.AuthUserDao;
import com.ixredex.tippspiel.game.tipster.friends2014.login.LoginActivity;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.Server;

/** More tab / profile jobs 51-60 and 65: from the stored user's auto-login through the More tab. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * Set by startServer before every test and stopped after it, so each test runs its own
     * start/stop cycle.
     */
    private Server server;
    /**
     * Application context used wherever the tests read or write stored settings and the stored
     * user directly.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before public void startServer() { server = StartApp.startServer(); }

    @After public void stopServer() { server.stop(); }

    /** 51: the profile shows the server's name and e-mail; e-mail accounts may edit mail and password. */
    @Test
    public void profileShowsTheAccount() throws Exception {
        // An e-mail login, so the profile must offer the password editor and hide the account
        // migration that only social logins get.
        Activity main = moreTab(StartApp.launchAs("demo@example.com", "demo1234"));
        assertEquals("Demo", text(main, R.id.username));
        assertTrue(main.findViewById(R.id.password_edit).isShown());
        assertFalse(main.findViewById(R.id.migrate_account).isShown());
    }

    /** 52: gallery pick, crop (stand-in), upload; then the picture is deleted again. */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarIsUploadedAndDeleted() throws Exception {
        Activity main = moreTab(StartApp.launchAs("demo@example.com", "demo1234"));
        main.findViewById(R.id.avatar).performClick();
        // Lets the picture dialog appear, because pickAndCrop starts by clicking inside the latest
        // dialog.
        StartApp.idle(100);
        pickAndCrop(main);
        // The upload runs asynchronously, so this polls the server's user record until it carries
        // the avatar key.
        StartApp.waitFor(() -> auth(main).has("avatar_file_v2"));

        // The second click opens the same picture dialog again, now used for its delete entry.
        main.findViewById(R.id.avatar).performClick();
        StartApp.idle(100);
        dialogClick(R.id.delete_picture);
        StartApp.waitFor(() -> !auth(main).has("avatar_file_v2"));
    }

    /** 53: a new nickname is shown and held by the server. */
    @Test
    public void usernameChanges() throws Exception {
        Activity main = moreTab(StartApp.launchAs("demo@example.com", "demo1234"));
        // Opens the name dialog; the next line types into it through dialogView, which reads the
        // latest dialog.
        StartApp.click(main, R.id.name_edit);
        ((TextView) dialogView(R.id.new_username)).setText("Demon");
        dialogClick(R.id.save);
        // Waits for the screen first, so that by the time the server is asked the save has gone
        // through.
        StartApp.waitFor(() -> "Demon".equals(text(main, R.id.username)));
        assertEquals("Demon", auth(main).get("name").getAsString());
    }

    /** 54: a new e-mail is shown and logs in at the server. */
    @Test
    public void mailChanges() throws Exception {
        Activity main = moreTab(StartApp.launchAs("demo@example.com", "demo1234"));
        StartApp.click(main, R.id.mail_edit);
        ((TextView) dialogView(R.id.new_mail)).setText("demo2@example.com");
        dialogClick(R.id.save);
        StartApp.waitFor(() -> "demo2@example.com".equals(text(main, R.id.email)));
        // Logging in with the new address and the unchanged password shows the server took the new
        // e-mail.
        assertNotNull(StartApp.token("demo2@example.com", "demo1234"));
    }

    /** 55: a repeat that does not match shows the app's message; then the new password is taken. */
    @Test
    public void passwordChanges() throws Exception {
        Activity main = moreTab(StartApp.launchAs("demo@example.com", "demo1234"));
        StartApp.click(main, R.id.password_edit);
        // The dialog is held in a variable because the mismatch error opens a second dialog that
        // then becomes the latest one.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((TextView) edit.findViewById(R.id.current_password_et)).setText("demo1234");
        ((TextView) edit.findViewById(R.id.password_et)).setText("secret99");
        ((TextView) edit.findViewById(R.id.password_repeat_et)).setText("secret98");
        edit.findViewById(R.id.save).performClick();
        StartApp.idle(100);
        // message reads android.R.id.message of the latest dialog, which here is the error alert,
        // not the edit dialog.
        assertEquals(main.getString(R.string.Your_password_does_not_match_the_confirmationPlease_try_again), message());
        // Only the alert is dismissed; the edit dialog stays open with its fields filled for the
        // second try.
        ShadowDialog.getLatestDialog().dismiss();
        ((TextView) edit.findViewById(R.id.password_repeat_et)).setText("secret99");
        edit.findViewById(R.id.save).performClick();
        // The edit dialog closing is the only sign on screen that the save finished.
        StartApp.waitFor(() -> !edit.isShowing());
        // A token for the new password proves the server changed it.
        assertNotNull(StartApp.token("demo@example.com", "secret99"));
    }

    /** 56: the club list comes from the server; the tapped club is stored there. */
    @Test
    public void favouriteClubIsChosen() throws Exception {
        Activity main = moreTab(StartApp.launchAs("demo@example.com", "demo1234"));
        StartApp.click(main, R.id.team_edit);
        ListView list = main.findViewById(R.id.team_list);
        // The club list is filled from the server, so this waits for the adapter and more than
        // three laid-out rows.
        StartApp.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 3);
        // The search starts at child 1, so child 0 is never compared; if the club is not among the
        // laid-out children, getChildAt returns null and the loop throws.
        int pos = 1;
        while (!"Green Foxes".equals(((TextView) list.getChildAt(pos).findViewById(R.id.team_name)).getText().toString())) pos++;
        list.performItemClick(list.getChildAt(pos), pos, 0);
        // The profile's name view showing again means the club picker has closed after the tap.
        StartApp.waitFor(() -> main.findViewById(R.id.username) != null && main.findViewById(R.id.username).isShown());
        assertEquals("Green Foxes", auth(main).getAsJsonObject("fav_team").get("name").getAsString());
    }

    /** 57: a highlight colour from the server's list is stored for the user and paints the app. */
    @Test
    public void colourThemeChanges() throws Exception {
        Activity main = moreTab(StartApp.launchAs("demo@example.com", "demo1234"));
        StartApp.click(main, R.id.color_edit);
        ViewGroup rows = main.findViewById(R.id.container_highlight);
        StartApp.waitFor(() -> rows.getChildCount() > 1);   // row 0: the default colour, then the others
        // First colour view of row 1, which the server's list supplies, unlike row 0.
        View pick = ((ViewGroup) rows.getChildAt(1)).getChildAt(0);
        Rect shown = new Rect();
        StartApp.idle(100);
        assertTrue(shown.toString(), pick.getGlobalVisibleRect(shown) && !shown.isEmpty());   // the server's rows are on screen
        pick.performClick();
        // Reads the main colour now stored for index 1.
        int stored = new com.ixredex.tippspiel.game.tipster.friends2014.data_layer.AppSettings(app).getColorSettings().readAppColor(1).getMainColor();
        // The mask drops the alpha byte so the colour matches the server's format, e.g. 0xFF3366CC
        // & 0xFFFFFF formats as "#3366CC".
        String hex = String.format("#%06X", stored & 0xFFFFFF), colours = StartApp.api("app_colors",
                ((MainActivity) main).getMainPresenter().getAuthUser().getAuthToken()).toString();
        assertTrue(hex, colours.contains(hex) && !"#FFCC00".equals(hex));   // one of the server's, not its default
        // The colour scheme's first colour equals the stored one, showing the app was repainted
        // with it.
        assertEquals(stored, com.ixredex.tippspiel.game.tipster.friends2014.paintable.ColorSchemeFactory.get().getColor(0));
    }

    /** 58: a Google account becomes an e-mail account; the server then takes the e-mail login. */
    @Test
    public void socialLoginBecomesMailLogin() throws Exception {
        // Signs in once at the server with the Google token before the app starts; launchAsGoogle
        // then repeats the same call to get the user it stores.
        StartApp.api("login_google_v2", null, "token", "google-gina", "name", "Gina");
        Activity main = moreTab(launchAsGoogle("google-gina"));
        // The opposite of the e-mail account case: a social login has no password to edit.
        assertFalse(main.findViewById(R.id.password_edit).isShown());
        StartApp.click(main, R.id.migrate_account);
        ((TextView) main.findViewById(R.id.email_edit_text)).setText("gina@example.com");
        ((TextView) main.findViewById(R.id.password_edit_text)).setText("gina1234");
        ((TextView) main.findViewById(R.id.repeat_password_edit_text)).setText("gina1234");
        StartApp.click(main, R.id.migrate_button);
        // The migration's success message in the latest dialog marks the end of the asynchronous
        // call.
        StartApp.waitFor(() -> main.getString(R.string.migrate_success).equals(message()));
        // The new address and password must log in at the server and return the same user name as
        // before.
        assertEquals("Gina", StartApp.api("login_mail", null, "name", "gina@example.com", "password", "gina1234")
                .getAsJsonObject("user").get("name").getAsString());
    }

    /** 59: logout ends the session at the server, back to the start screen, nothing of the user stored. */
    @Test
    public void logoutReturnsToTheStartScreen() throws Exception {
        AuthUserDao.saveEmail(app, "demo@example.com");   // as the e-mail registration stores it
        Activity main = moreTab(StartApp.launchAs("demo@example.com", "demo1234"));
        // Read before logout, since afterwards only the server can still tell whether this token
        // works.
        String token = ((MainActivity) main).getMainPresenter().getAuthUser().getAuthToken();
        StartApp.click(main, R.id.logout);
        Activity start = StartApp.follow(main);
        assertTrue(start instanceof LoginActivity);
        assertTrue(start.findViewById(R.id.already_has_login).isShown());
        // Logout must remove both the stored user and the stored e-mail, which was written first
        // so its removal can be seen.
        assertNull(AuthUserDao.getAuthUser(app));
        assertEquals("", AuthUserDao.getEmail(app));
        // The old token is now refused at the server.
        assertEquals(1002, StartApp.api("auth", token).get("error_code").getAsInt());
    }

    /** 60: after the confirmation the account is gone at the server and the app is back at the start. */
    @Test
    public void accountIsDeleted() throws Exception {
        Activity main = moreTab(StartApp.launchAs("ben@example.com", "ben12345"));
        StartApp.click(main, R.id.delete_user);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The main activity finishing is the sign that the server call finished and the app left
        // the profile.
        StartApp.waitFor(() -> main.isFinishing());
        assertTrue(StartApp.follow(main) instanceof LoginActivity);
        assertEquals(1001, StartApp.api("login_mail", null, "name", "ben@example.com", "password", "ben12345").get("error_code").getAsInt());
    }

    /** 65: run as an instant app (the host's flag), the profile offers the full app; its prompt is Play's (stand-in: none). */
    @Test
    public void instantAppOffersTheFullApp() throws Exception {
        // Robolectric's shadow package manager hands out the app's mutable ApplicationInfo.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // Setting the instant flag makes the app report itself as an instant app, so the profile
        // shows the full-app entry.
        info.privateFlags |= ApplicationInfo.PRIVATE_FLAG_INSTANT;
        Activity main = moreTab(StartApp.launchAs("demo@example.com", "demo1234"));
        StartApp.click(main, R.id.instant_app_download);
        // Clicking the entry must keep the main activity open.
        assertFalse(main.isFinishing());
    }

    /**
     * Returns the same activity for chaining once the More tab's name view is shown, i.e. the
     * profile has loaded.
     */
    static Activity moreTab(Activity main) {
        assertTrue(main instanceof MainActivity);
        StartApp.click(main, R.id.action_more);
        StartApp.waitFor(() -> main.findViewById(R.id.username) != null && main.findViewById(R.id.username).isShown());
        return main;
    }

    /**
     * Builds the app's user from the server's Google login answer with Gson, sets its auth site to
     * 2 and stores it, so StartApp.launch starts already signed in as that user.
     */
    static Activity launchAsGoogle(String googleToken) throws ClassNotFoundException {
        com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser user = new com.google.gson.Gson().fromJson(
                StartApp.api("login_google_v2", null, "token", googleToken),
                com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser.class);
        user.setAuthSite(2);
        AuthUserDao.updateOrCreateAuthUser(RuntimeEnvironment.getApplication(), user);
        return StartApp.launch();
    }

    /**
     * Asks the server with the token the app currently holds and returns its "user" object, so
     * checks see the server's state rather than the app's.
     */
    static JsonObject auth(Activity main) {
        return StartApp.api("auth", ((MainActivity) main).getMainPresenter().getAuthUser().getAuthToken()).getAsJsonObject("user");
    }

    /**
     * Text of a TextView found in the activity; the id must belong to a TextView.
     */
    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /**
     * Looks the id up in the latest dialog only, so it returns null for views of earlier dialogs.
     */
    static View dialogView(int id) { return ShadowDialog.getLatestDialog().findViewById(id); }

    /** In the open picture dialog: the gallery, which answers with a picture; then the cropper (stand-in) crops it. */
    static void pickAndCrop(Activity main) throws Exception {
        dialogClick(R.id.choose_from_gallery);
        // The gallery entry must start an activity for result with GET_CONTENT; its request is
        // taken here to answer it.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File png = new File(main.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 300 by 200 PNG is written into the cache so the answer points at a real readable
            // file.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));   // the gallery app's answer
        // After the picked file arrives the app starts the cropper for result.
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        // The cropper is built and set up by Robolectric, and its result code and intent are
        // passed back to the main activity as its answer.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(main).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /**
     * Clicks a view in the latest dialog, then idles 200 ms so the dialog's work can run.
     */
    static void dialogClick(int id) { dialogView(id).performClick(); StartApp.idle(200); }

    /**
     * Null when no dialog was shown or the latest one has no message view.
     */
    static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView m = d == null ? null : d.findViewById(android.R.id.message);
        return m == null ? null : m.getText().toString();
    }
}
