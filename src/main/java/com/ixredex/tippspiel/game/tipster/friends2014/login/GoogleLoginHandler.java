/*
 * Provides one lazily created GoogleLogin implementation that drives Google Sign-In through
 * activity results. A caller obtains it from getLoginHandler and calls beginLogin with a listener,
 * which builds or reuses a GoogleSignInClient and launches its sign-in intent. The host activity
 * must then forward onActivityResult, where the returned sign-in result becomes a listener success
 * or error. The client, the last listener and the last token read stay in the shared instance
 * across logins. Separate account-picker and login request codes let callers restart the flow for
 * a chosen account, or clear the saved email on cancel.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.login;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.ixredex.tippspiel.game.tipster.friends2014.R;

public class GoogleLoginHandler {

    /**
     * Preference key for a saved login email; logout and the cancel branches of onActivityResult
     * remove it, and nothing in this class writes it.
     */
    public static final String PREFS_GOOGLE_LOGIN_EMAIL = "google_login_email";
    /**
     * Request codes that onActivityResult reacts to, distinct from RC_SIGN_IN so that each result
     * lands in exactly one branch.
     */
    public static final int REQUEST_CODE_ACCOUNT_PICKER = 9003;
    public static final int REQUEST_CODE_GOOGLE_LOGIN = 9004;

    /**
     * Request code of the intent launched by signIn; onActivityResult matches its result in the
     * last branch.
     */
    private static final int RC_SIGN_IN = 9001;

    /**
     * Created on the first call to getHandler and reused afterwards, so every caller shares the
     * same Login state.
     */
    private static GoogleLoginHandler googleLoginHandler;
    private GoogleLogin login;

    private GoogleLoginHandler() {
        login = new Login();
    }

    private static GoogleLoginHandler getHandler() {
        if (googleLoginHandler == null) {
            googleLoginHandler = new GoogleLoginHandler();
        }

        return googleLoginHandler;
    }

    public static GoogleLogin getLoginHandler() {
        return getHandler().login;
    }

    /**
     * Keeps state between calls: the client built in beginLogin, the listener that
     * onActivityResult and handleSignInResult report to, and the last token read from a Result.
     */
    private static class Login implements GoogleLogin {

        private GoogleSignInClient signInClient;
        private ResultListener googleResultListener;
        private String token;

        @Override
        public void beginLogin(final Activity activity, final String eMail, final ResultListener resultListener) {
            // Replaces the stored listener with the given one, so a null argument clears it and
            // later outcomes go unreported; onActivityResult passes the stored listener back in,
            // which keeps it unchanged.
            if (resultListener != googleResultListener) {
                this.googleResultListener = resultListener;
            }

            // The client is built from the first activity passed in and is reused on later
            // logins, unless an account email is given, which rebuilds it for that account.
            if (signInClient == null || eMail != null) {
                // Requests an ID token for the web client id taken from resources, plus the email;
                // setAccountName preselects the given account.
                GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(activity.getString(R.string.default_web_client_id))
                        .requestEmail();
                if (eMail != null) {
                    builder.setAccountName(eMail);
                }
                GoogleSignInOptions gso = builder.build();

                signInClient = GoogleSignIn.getClient(activity, gso);
            }
            if (signInClient != null) {
                signIn(activity);
            }
        }

        private void signIn(Activity activity) {
            Intent signInIntent = signInClient.getSignInIntent();
            activity.startActivityForResult(signInIntent, RC_SIGN_IN);
        }

        @Override
        public void logout(Activity activity) {
            // A null activity skips clearing the saved email, but the client, if built, is still
            // signed out.
            if (activity != null) {
                PreferenceManager.getDefaultSharedPreferences(activity).edit().remove(PREFS_GOOGLE_LOGIN_EMAIL).apply();
            }

            if (signInClient != null) {
                signInClient.signOut();
            }
        }
        /**
         * getResult throws ApiException when the sign-in task failed, which is reported as an
         * empty Error; a non-null account with a stored listener yields a Result instead.
         */
        private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
            try {
                GoogleSignInAccount account = completedTask.getResult(ApiException.class);

                if (googleResultListener != null && account != null) {
                    googleResultListener.onSuccess(new Result() {
                        @Override
                        public String getAccessToken() {
                            // Reads the account's ID token on each call and overwrites the shared
                            // token field with it.
                            token = account.getIdToken();

                            return token;
                        }
                    });
                }
            } catch (ApiException e) {
                if (googleResultListener != null) {
                    googleResultListener.onError(new Error() {

                    });
                }
            }
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
            // A login OK restarts beginLogin with no email, so the existing client is reused. An
            // account-picker OK rebuilds the client for the picked account, and a cancel of either
            // clears the saved email. RC_SIGN_IN results are parsed whatever the resultCode. For
            // example, request code 9003 with RESULT_OK and account name n in the extras calls
            // beginLogin(activity, n, listener), which signs in with n preselected.
            if (requestCode == REQUEST_CODE_GOOGLE_LOGIN && resultCode == Activity.RESULT_OK) {
                beginLogin(activity, null, googleResultListener);
            } else if (requestCode == REQUEST_CODE_ACCOUNT_PICKER && resultCode == Activity.RESULT_OK) {
                String eMail = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                beginLogin(activity, eMail, googleResultListener);
            } else if (requestCode == REQUEST_CODE_ACCOUNT_PICKER && resultCode == Activity.RESULT_CANCELED) {
                PreferenceManager.getDefaultSharedPreferences(activity).edit().remove(PREFS_GOOGLE_LOGIN_EMAIL).apply();
            } else if (requestCode == REQUEST_CODE_GOOGLE_LOGIN && resultCode == Activity.RESULT_CANCELED) {
                PreferenceManager.getDefaultSharedPreferences(activity).edit().remove(PREFS_GOOGLE_LOGIN_EMAIL).apply();
            } else if (requestCode == RC_SIGN_IN) {
                // A missing or unsuccessful result goes straight to onError; otherwise the same
                // intent is read again as a task, so that handleSignInResult can extract the
                // account.
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
                if (result != null && result.isSuccess()) {
                    Task<GoogleSignInAccount> acct = GoogleSignIn.getSignedInAccountFromIntent(intent);
                    handleSignInResult(acct);
                } else {
                    // Google Sign In failed
                    if (googleResultListener != null) {
                        googleResultListener.onError(new Error() {

                        });
                    }
                }
            }
        }
    }
}
