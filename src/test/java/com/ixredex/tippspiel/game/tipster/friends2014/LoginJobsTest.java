/*
 * Robolectric tests of the start and login screens, each launching the app as the launcher would,
 * against one in-process backend shared by the whole class. Because the server lives across tests,
 * whatever state it keeps carries from one test to the next. Tests read what they need from the
 * stored auth user through AuthUserDao, or ask the server with StartApp.ask. The Facebook and
 * Google sign-in screens are never run: the tests catch the activity started for a result, feed
 * back the result such a screen returns, and follow the login activity to MainActivity. Private
 * helpers wait for views, type text, read dialog messages and read the server's state by
 * reflection.
 */
package com.ixredex.tippspiel.game.tipster.friends2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixredex.tippspiel.game.tipster.friends2014.dao.AuthUserDao;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import backend.Server;

/** Start and login side (jobs 1-10), each from the launcher; StartTest has the e-mail login and the plain auto-login. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private static Server server;

    @BeforeClass public static void startServer() { server = StartApp.startServer(); }

    @AfterClass public static void stopServer() { server.stop(); }

    @Test
    public void job1_storedUserStartsUnverifiedWhileTheServerIsAway() throws Exception {
        // A first login by e-mail stores a token, so the launch below starts from that stored
        // login.
        StartApp.loginByMail(StartApp.launch(), "demo@example.com", "demo1234");
        String token = storedToken();
        // Points the server URL property away from the running server for this launch only;
        // finally restores it to server.url() even when an assert fails, which matters because
        // later tests share the server.
        System.setProperty("tipster.server.url", "http://127.0.0.1:9/");
        try {
            Activity main = StartApp.launch();
            // Even with the server out of reach, the stored user gets to MainActivity on the Bets
            // tab.
            assertTrue(main instanceof MainActivity);
            assertEquals(R.id.action_bets, ((BottomNavigationView) main.findViewById(R.id.bottom_bar)).getSelectedItemId());
        } finally {
            System.setProperty("tipster.server.url", server.url());
        }
        // The stored token is unchanged, and the server still accepts it afterwards.
        assertEquals(token, storedToken());
        assertTrue(StartApp.ask("auth", token).contains("\"name\":\"Demo\""));
    }

    @Test
    public void job2_refusedTokenShowsWelcomeBackAndLogsInAgain() throws Exception {
        StartApp.loginByMail(StartApp.launch(), "Anna", "anna1234");   // by nickname (job 3)
        String old = storedToken();
        StartApp.ask("logout", old);                                     // the server forgets the session: 1002 next time
        // This launch finds the stored token refused and shows the welcome back screen with the
        // stored nickname.
        Activity activity = StartApp.launch();
        StartApp.waitFor(() -> shown(activity, R.id.welcome_username));
        assertEquals("Welcome back, Anna!", text(activity, R.id.welcome_username));
        StartApp.click(activity, R.id.login_again);
        assertTrue(StartApp.follow(activity) instanceof MainActivity);
        // Logging in again stores a new token, and the server maps it to the same account.
        assertNotEquals(old, storedToken());
        assertTrue(StartApp.ask("auth", storedToken()).contains("\"name\":\"Anna\""));
    }

    @Test
    public void job3_emptyNameIsRefusedAndTheLookupOffersTheAccountsOwnMethod() throws Exception {
        // Creates an account through the Facebook login API, so the lookup by name finds an
        // account that signs in that way.
        StartApp.ask("login", null, "token", "fb-finn", "name", "Finn");   // a Facebook account
        Activity activity = StartApp.launch();
        StartApp.click(activity, R.id.already_has_login);
        StartApp.click(activity, R.id.login_email_button);
        // Tapping login with the name field empty shows No username provided in a dialog.
        StartApp.click(activity, R.id.login_button);
        assertEquals(activity.getString(R.string.No_username_provided), message(ShadowDialog.getLatestDialog()));
        type(activity, R.id.etName, "Finn");
        StartApp.click(activity, R.id.login_button);
        // After the name lookup, the screen offers the Facebook button and no password field.
        StartApp.waitFor(() -> shown(activity, R.id.login_facebook_button));
        assertFalse(shown(activity, R.id.etPassword));
    }

    @Test
    public void job4_facebookLogin() throws Exception {
        StartApp.ask("login", null, "token", "fb-gina", "name", "Gina");
        Activity activity = StartApp.launch();
        StartApp.click(activity, R.id.already_has_login);
        StartApp.click(activity, R.id.login_facebook_button);
        try {
            // The Facebook button starts an activity for a result; the test takes that intent and
            // its login request instead of running it.
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            LoginClient.Request request = started.intent.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
            // An access token with the same token string the server holds for this account, the
            // app's id and only the public_profile permission.
            AccessToken token = new AccessToken("fb-gina", FacebookSdk.getApplicationId(), "1001", List.of("public_profile"),
                    null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
            // what FacebookActivity hands back after the user signed in
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                    new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token)));
            assertTrue(StartApp.follow(activity) instanceof MainActivity);
        } finally {
            // Logs the Facebook SDK out even on failure, so its current token does not carry into
            // later tests.
            LoginManager.getInstance().logOut();
        }
        // After this login getAuthSite must be 1; after the Google login below it must be 2.
        assertEquals(1, AuthUserDao.getAuthUser(RuntimeEnvironment.getApplication()).getAuthSite());
        assertTrue(StartApp.ask("auth", storedToken()).contains("\"name\":\"Gina\""));
    }

    @Test
    public void job5_googleLogin() throws Exception {
        // Creates the account through the Google login API first, so the sign-in below finds it.
        StartApp.ask("login_google_v2", null, "token", "g-hugo", "name", "Hugo");
        Activity activity = StartApp.launch();
        StartApp.click(activity, R.id.already_has_login);
        StartApp.click(activity, R.id.login_google_button);
        googleSignsIn(activity, "g-hugo");
        assertTrue(StartApp.follow(activity) instanceof MainActivity);
        assertEquals(2, AuthUserDao.getAuthUser(RuntimeEnvironment.getApplication()).getAuthSite());
        assertTrue(StartApp.ask("auth", storedToken()).contains("\"name\":\"Hugo\""));
    }

    @Test
    public void job6_resetPassword() throws Exception {
        Activity activity = StartApp.launch();
        StartApp.click(activity, R.id.already_has_login);
        StartApp.click(activity, R.id.login_email_button);
        type(activity, R.id.etName, "ben@example.com");
        StartApp.click(activity, R.id.login_button);
        // After the name lookup of an e-mail account, the forgot password link opens a dialog.
        StartApp.click(activity, R.id.e_mail_forgot_password);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.forgot_password_mail)).setText("ben@example.com ");
        dialog.findViewById(R.id.save).performClick();
        String sent = activity.getString(R.string.A_new_password_was_sent_to_your_mail_adress);
        // Waits for a dialog newer than the form whose message is the sent notice.
        StartApp.waitFor(() -> ShadowDialog.getLatestDialog() != dialog && sent.equals(message(ShadowDialog.getLatestDialog())));
        // Reads the server's state by reflection to see which addresses it recorded a password
        // mail for.
        Object state = field(server, "state");
        assertEquals(List.of("ben@example.com"), field(state, "passwordMails"));
    }

    @Test
    public void job9_7_10_registerByMailPickingCompetitionsAndJoiningAGroup() throws Exception {
        Activity activity = StartApp.launch();
        StartApp.click(activity, R.id.start_register_process);
        // job 9: both competitions come on; with none on, continuing is refused
        StartApp.waitFor(() -> switches(activity).size() == 2);
        for (SwitchCompat s : switches(activity)) s.performClick();
        StartApp.click(activity, R.id.continue_to_register);
        assertEquals(activity.getString(R.string.at_least_one_competition_must_be_selected_), message(ShadowDialog.getLatestDialog()));
        // Turning the first one back on lets continuing pass.
        switches(activity).get(0).performClick();
        StartApp.click(activity, R.id.continue_to_register);
        // job 7: terms, then e-mail and a password of the app's least length (5); the server asks for a nickname (2003)
        StartApp.click(activity, R.id.register_email_button);
        acceptTerms();
        type(activity, R.id.e_mail_et, "ida@example.com");
        type(activity, R.id.password_et, "ida12");
        type(activity, R.id.password_repeat_et, "ida12");
        StartApp.click(activity, R.id.register_button);
        type(activity, R.id.username_field, "Ida");
        StartApp.click(activity, R.id.save_and_continue_setup);
        // job 10: a group code, then complete setup
        type(activity, R.id.group_code_field, "DEMO01");
        StartApp.click(activity, R.id.submit_group_code);
        // The join hint appears once the code is accepted, and it names the group.
        StartApp.waitFor(() -> shown(activity, R.id.group_join_hint));
        assertTrue(text(activity, R.id.group_join_hint).contains("Demo Friends"));
        StartApp.click(activity, R.id.close_setup);
        assertTrue(StartApp.follow(activity) instanceof MainActivity);

        // Logs in through the API with the new credentials; ask returns raw JSON text, so a regex
        // pulls out auth_token.
        String token = StartApp.ask("login_mail", null, "name", "ida@example.com", "password", "ida12");
        token = token.replaceAll(".*\"auth_token\":\"([^\"]+)\".*", "$1");
        assertTrue(StartApp.ask("auth", token).contains("\"name\":\"Ida\""));
        assertTrue(StartApp.ask("groups", token).contains("Demo Friends"));
        String comps = StartApp.ask("competitions", token);
        // The first competition must be toggled true and the second false, matching the one switch
        // left on; [^}]* keeps each toggled inside its own object.
        assertTrue(comps, comps.matches(".*\"name\":\"Demo League\"[^}]*\"toggled\":true.*\"name\":\"Demo Cup\"[^}]*\"toggled\":false.*"));
    }

    @Test
    public void job8_registerWithGoogleChoosingAFreeNickname() throws Exception {
        Activity activity = StartApp.launch();
        StartApp.click(activity, R.id.start_register_process);
        // Both competitions are on by default, so continuing needs no switch change.
        StartApp.waitFor(() -> switches(activity).size() == 2);
        StartApp.click(activity, R.id.continue_to_register);
        StartApp.click(activity, R.id.login_google_button);
        acceptTerms();
        googleSignsIn(activity, "g-jana");
        type(activity, R.id.username_field, "Anna");
        // A nickname already in use must be refused with a dialog before a free one lets setup go
        // on.
        StartApp.click(activity, R.id.save_and_continue_setup);
        StartApp.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("This nickname is already taken.", message(ShadowDialog.getLatestDialog()));
        type(activity, R.id.username_field, "Jana");
        StartApp.click(activity, R.id.save_and_continue_setup);
        StartApp.click(activity, R.id.close_setup);
        assertTrue(StartApp.follow(activity) instanceof MainActivity);
        // Asking the Google login endpoint with the same token returns the account, which now
        // carries the chosen nickname.
        assertTrue(StartApp.ask("login_google_v2", null, "token", "g-jana").contains("\"name\":\"Jana\""));
    }

    /** What Google's sign-in activity hands back (request 9001) for an account with this id token. */
    private static void googleSignsIn(Activity activity, String idToken) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // GoogleSignInAccount.zaa builds the account object directly; the id token passed in is
        // what the server matches.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("42", idToken, "user@example.com", "User", "User", "Example",
                null, Long.MAX_VALUE / 2000, "42", new HashSet<>());
        // RESULT_OK with the account and a success status, under the extra keys the sign-in API
        // reads back.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        StartApp.idle(100);
    }

    private static void acceptTerms() {
        // the dialog shows at once; the terms' texts arrive from the server
        StartApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && message(ShadowDialog.getLatestDialog()).contains("Terms of use of the demo server.")
                && message(ShadowDialog.getLatestDialog()).contains("in memory only"));
        // Accepts the terms through the positive button.
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.idle(300);
    }

    private static List<SwitchCompat> switches(Activity activity) {
        // Collects visible switches anywhere under the competitions list in view order, so index 0
        // is the first competition shown.
        List<SwitchCompat> out = new ArrayList<>();
        collect(activity.findViewById(R.id.competitions_list), out);
        return out;
    }

    private static void collect(View v, List<SwitchCompat> out) {
        if (v instanceof SwitchCompat && v.isShown()) out.add((SwitchCompat) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    private static void type(Activity activity, int id, String text) {
        // Waits for the field to be shown first, because the previous step may switch screens
        // later rather than at once.
        StartApp.waitFor(() -> shown(activity, id));
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id) != null && activity.findViewById(id).isShown();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String message(Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        // Dialogs without a standard message view give an empty string, so callers can use equals
        // or contains without a null check.
        return message == null ? "" : message.getText().toString();
    }

    private static String storedToken() {
        // The token of the auth user the app has stored on the device.
        return AuthUserDao.getAuthUser(RuntimeEnvironment.getApplication()).getAuthToken();
    }

    /** The replacement server's in-process state (e.g. the password mails it would have sent). */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField finds only fields declared on the object's own class, not inherited
        // ones; setAccessible lets a private field be read.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
