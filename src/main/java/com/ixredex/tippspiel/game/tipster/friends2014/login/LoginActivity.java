/*
 * Hosts the sign-in and registration flow in a single fragment container and serves as the view
 * for LoginPresenter. onCreate stores referral data from an incoming dynamic link, builds the
 * presenter and FragmentNavigation, and then shows either an auto-login screen for a stored user
 * or the start screen. The presenter calls back through the Login.View methods to swap fragments,
 * persist credentials, show dialogs and finally open MainActivity. Fragment callbacks and
 * onBackPressed use the same FragmentNavigation. Several callbacks act only when a particular
 * fragment is the one currently in R.id.fragment_container.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.login;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.ixredex.tippspiel.game.tipster.friends2014.BaseActivity;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.dao.AuthUserDao;
import com.ixredex.tippspiel.game.tipster.friends2014.dao.ReferralDao;
import com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments.DialogHelper;
import com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments.DynamicWebDialogFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments.ForgotPasswordDialogFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.gcm.builder.ChatMessageNotificationBuilder;
import com.ixredex.tippspiel.game.tipster.friends2014.gcm.utility.TSNotificationUtility;
import com.ixredex.tippspiel.game.tipster.friends2014.login.fragments.AutoLoginFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.login.fragments.EnterGroupCodeFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.login.fragments.EnterNicknameFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.login.fragments.LoginFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.login.fragments.LoginSitesFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.login.fragments.RecommendedLoginFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.login.fragments.RegisterCompetitionSelectionFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.login.fragments.RegisterFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.login.fragments.RegisterSitesFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.login.fragments.StartFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainActivity;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Competition;
import com.ixredex.tippspiel.game.tipster.friends2014.model.agb.AGBType;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.AGBUtility;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.FragmentNavigation;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.facebook.FacebookHandler;

import java.util.List;

import timber.log.Timber;

/**
 * Implements the listener interfaces of the login fragments and dialogs, so their callbacks all
 * arrive in this one activity.
 */
public class LoginActivity extends BaseActivity implements Login.View,
        FragmentNavigation.Listener,
        EnterGroupCodeFragment.Listener,
        EnterNicknameFragment.Listener,
        ForgotPasswordDialogFragment.Listener,
        RecommendedLoginFragment.Listener,
        RegisterCompetitionSelectionFragment.Listener,
        StartFragment.Listener,
        LoginFragment.Listener,
        LoginSitesFragment.Listener,
        RegisterSitesFragment.Listener,
        RegisterFragment.Listener,
        DynamicWebDialogFragment.Listener,
        AGBUtility.AGBListener {

    /**
     * Created in onCreate and created again in onSaveInstanceState; this activity is passed for
     * both constructor arguments.
     */
    private Login.Presenter loginPresenter;
    /**
     * Wraps the support fragment manager; every screen change in this activity goes through it
     * into R.id.fragment_container.
     */
    private FragmentNavigation fragmentNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts the asynchronous dynamic-link lookup; its result is only stored through
        // ReferralDao and is read later in finishLogin.
        getReferral();

        initAppColors();

        setContentView(R.layout.activity_login);

        // Both the presenter and fragmentNavigation must exist before checkAuth runs, because
        // checkAuth replaces a fragment and calls getLoginPresenter.
        loginPresenter = new LoginPresenter(this, this);
        loginPresenter.retrieveServerUrl();
        fragmentNavigation = new FragmentNavigation(this, getSupportFragmentManager());

        // notification channel creation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The app_name string serves as both channel id and visible name, so a different
            // app_name value, for example in another locale, yields a different channel id.
            String CHANNEL_ID = getString(R.string.app_name);
            String CHANNEL_NAME = getString(R.string.app_name);
            // IMPORTANCE_LOW lets notifications posted to this channel appear without sound.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // Runs on every launch; creating a channel whose id already exists does not add a
            // duplicate.
            notificationManager.createNotificationChannel(channel);
        }

        // Shows the first screen, then asks Play services to update the security provider.
        checkAuth();
        updateAndroidSecurityProvider();
    }


    /**
     * installIfNeeded runs synchronously on the main thread during onCreate. A repairable Play
     * services problem shows Google's error dialog with request code 2222. When Play services is
     * unavailable, the error is only logged and login carries on.
     */
    private void updateAndroidSecurityProvider() {
        try {
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException e) {
            try {
                // Any exception from building or showing the dialog is logged and swallowed so
                // that onCreate still completes.
                GoogleApiAvailability.getInstance().getErrorDialog(this, e.getConnectionStatusCode(), 2222).show();
            } catch (Exception e1) {
                Timber.e(e1);
            }
        } catch (GooglePlayServicesNotAvailableException e) {
            Timber.e(e);
        }
    }

    /**
     * Reads a Firebase dynamic link from the launch intent and stores its groupcode and invitedby
     * query parameters through ReferralDao. The listeners are bound to this activity. Failures and
     * synchronous exceptions are ignored, so any referral stored earlier stays as it was.
     */
    private void getReferral() {
        try {
            FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(getIntent())
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {

                        }
                    })
                    .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                        @Override
                        public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                            Uri deepLink = null;
                            if (pendingDynamicLinkData != null) {
                                deepLink = pendingDynamicLinkData.getLink();
                            }
                            // getBooleanQueryParameter treats an absent value, "false" or "0" as
                            // false. For example, ?groupcode=AB12 stores "AB12", while
                            // ?groupcode=0 stores nothing.
                            if (deepLink != null && deepLink.getBooleanQueryParameter("groupcode", false)) {
                                String groupCode = deepLink.getQueryParameter("groupcode");
                                ReferralDao.setGroupReferral(LoginActivity.this, groupCode);
                            }

                            // Checked independently of groupcode, so a single link can set both
                            // the group referral and the inviting user.
                            if (deepLink != null && deepLink.getBooleanQueryParameter("invitedby", false)) {
                                String invitedBy = deepLink.getQueryParameter("invitedby");
                                ReferralDao.setReferral(LoginActivity.this, invitedBy);
                            }
                        }
                    });
        } catch (Exception ignored) {

        }
    }

    @Override
    protected void onStop() {
        hideProgress();
        super.onStop();
    }

    @Override
    protected void onPause() {
        // hideProgress from the base class runs before the superclass on each pause, and onStop
        // repeats it.
        hideProgress();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Both objects are replaced after the state is saved; from then on getLoginPresenter
        // returns the new presenter instance.
        loginPresenter = new LoginPresenter(this, this);
        fragmentNavigation = new FragmentNavigation(this, getSupportFragmentManager());
    }

    /**
     * A stored AuthUser means an earlier login. In that case the auto-login screen is shown and
     * the presenter re-checks the user against the stored auth site; otherwise the start screen
     * appears. Both use replaceFragment rather than the back-stack variant, so onBackPressed
     * treats this first screen as the root.
     */
    private void checkAuth() {
        AuthUser authUser = AuthUserDao.getAuthUser(getApplicationContext());
        if (authUser != null) {
            fragmentNavigation.replaceFragment(AutoLoginFragment.create(), R.id.fragment_container);
            getLoginPresenter().checkAuth(authUser, authUser.getAuthSite());
        } else {
            fragmentNavigation.replaceFragment(new StartFragment(), R.id.fragment_container);
        }
    }

    /**
     * show throws IllegalStateException when called after the activity state has been saved, for
     * example from a late presenter callback. The dialog is then dropped and the error logged.
     */
    @Override
    public void showDialogFragment(DialogFragment dialogOrAlert) {

        try {
            dialogOrAlert.show(getSupportFragmentManager(), null);
        } catch (IllegalStateException e) {
            Timber.e(e);
        }
    }

    @Override
    public Login.Presenter getLoginPresenter() {
        return loginPresenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to both the Facebook and the Google login handlers, so each
        // handler receives request codes that belong to the other.
        super.onActivityResult(requestCode, resultCode, data);
        FacebookHandler.getLoginHandler().onActivityResult(requestCode, resultCode, data);
        GoogleLoginHandler.getLoginHandler().onActivityResult(this, requestCode, resultCode, data);

    }

    /**
     * A stored, non-empty group referral turns the login into a group join, and onJoinedGroup then
     * clears it and opens the main screen. With a null or empty referral, the main screen opens at
     * once without a deeplink.
     */
    @Override
    public void finishLogin(final AuthUser authUser, boolean newRegistration) {
        final String groupCode = ReferralDao.getGroupReferral(this);

        hideProgress();
        if (groupCode == null || "".equals(groupCode)) {
            goToMain(authUser, null, 0);
        } else {
            loginPresenter.joinGroupWithCode(authUser, groupCode, false);
        }
    }

    /**
     * finish removes the login activity, so back from the main screen does not return here.
     */
    private void goToMain(AuthUser authUser, String deeplink, int deeplinkId) {
        Intent mainIntent = createMainActivityIntent(authUser, deeplink, deeplinkId);
        startActivity(mainIntent);
        finish();
    }

    /**
     * Copies every extra of the launch intent onto the new intent, then adds the deeplink extras
     * only when the deeplink is non-null and the id is non-zero. For example, ("groups…", 0) adds
     * nothing. The user extra is put last, so it overrides any "user" extra copied from the launch
     * intent.
     */
    private Intent createMainActivityIntent(AuthUser authUser, String deeplink, int deeplinkId) {
        Intent mainIntent = new Intent(this, MainActivity.class);

        if (getIntent() != null && getIntent().getExtras() != null){
            mainIntent.putExtras(getIntent().getExtras());

            if (deeplink != null && deeplinkId != 0){
                mainIntent.putExtra("deeplink", deeplink);
                mainIntent.putExtra("deeplink_id", deeplinkId);
            }
        }
        else if (deeplink != null && deeplinkId != 0){
            mainIntent.putExtra("deeplink", deeplink);
            mainIntent.putExtra("deeplink_id", deeplinkId);
        }

        mainIntent.putExtra("user", authUser);
        return mainIntent;
    }

    @Override
    public void displayLoginSites() {
        fragmentNavigation.replaceFragmentAddToBackstack(new LoginSitesFragment(), R.id.fragment_container);
    }

    @Override
    public void displayEMailLogin() {
        fragmentNavigation.replaceFragmentAddToBackstack(new LoginFragment(), R.id.fragment_container);
    }

    @Override
    public void saveAuthUser(AuthUser authUser) {
        AuthUserDao.updateOrCreateAuthUser(getApplicationContext(), authUser);
    }

    @Override
    public void savePassword(String password) {
        AuthUserDao.savePassword(this, password);
    }

    @Override
    public void saveUserCredentials(String eMail, String password) {
        AuthUserDao.saveEmail(this, eMail);
        AuthUserDao.savePassword(this, password);
    }

    @Override
    public void showGroupJoinHint(String groupName, String groupCode) {
        // The hint is forwarded only while the group-code screen is showing; otherwise it is
        // dropped.
        if (fragmentNavigation.getCurrentFragment(R.id.fragment_container) instanceof EnterGroupCodeFragment) {
            ((EnterGroupCodeFragment) fragmentNavigation.getCurrentFragment(R.id.fragment_container))
                    .onShowGroupJoinHint(groupName, groupCode);
        }
    }

    @Override
    public void displayRecommendedLogin(AuthUser authUser) {
        // A replace after the state has been saved throws IllegalStateException; it is logged and
        // the current screen stays.
        try {
            fragmentNavigation.replaceFragment(RecommendedLoginFragment.create(authUser), R.id.fragment_container);
        } catch (IllegalStateException e) {
            Timber.e(e);
        }
    }

    @Override
    public void displayLogin() {
        fragmentNavigation.replaceFragment(new StartFragment(), R.id.fragment_container);
    }


    @Override
    public void showNoInternetConnectionMessage() {
        DialogHelper.buildErrorAlertMessage(this, getString(R.string.No_Internet_Message));
    }

    /**
     * Leaves only the auto-login screen; on any other screen this call does nothing.
     */
    @Override
    public void goToWelcomeScreen() {
        if (fragmentNavigation.getCurrentFragment(R.id.fragment_container) instanceof AutoLoginFragment) {
            fragmentNavigation.replaceFragment(new StartFragment(), R.id.fragment_container);
        }

    }

    /**
     * message is a string resource id. The dialog is not cancelable, so only OK closes it, and any
     * exception from show is ignored.
     */
    @Override
    public void showConfirmation(int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(message))
                .setCancelable(false)
                .setNeutralButton(getString(R.string.OK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
        final AlertDialog alert = builder.create();
        try {
            alert.show();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void displayForgotPassword() {
        showDialogFragment(ForgotPasswordDialogFragment.create());
    }

    @Override
    public void enterNickname(int loginSite, String authToken) {
        // Removes the stored google_login_email preference before the nickname screen is pushed
        // onto the back stack, so back returns to the previous screen.
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .remove("google_login_email")
                .apply();
        fragmentNavigation.replaceFragmentAddToBackstack(EnterNicknameFragment.create(loginSite, authToken), R.id.fragment_container);
    }

    @Override
    public void displayGroupCodeSetup() {
        // Clearing first makes the group-code screen the root, so back on it shows the quit dialog
        // instead of an earlier login screen.
        fragmentNavigation.clearFragmentBackstack();
        fragmentNavigation.replaceFragment(EnterGroupCodeFragment.create(), R.id.fragment_container);
    }

    @Override
    public void onForgotPasswordEmailEntered(String eMail) {
        getLoginPresenter().forgotPassword(eMail);
    }

    /**
     * Handles three cases. An empty back stack with competition selection showing opens the quit
     * dialog that also ends the task. Any other root screen gets the plain quit dialog. Otherwise
     * any Google sign-in is cancelled and one entry is popped; for example, Start → login sites →
     * e-mail login goes back to login sites.
     */
    @Override
    public void onBackPressed() {
        if (fragmentNavigation.isBackStackEmpty()
                && fragmentNavigation.getCurrentFragment(R.id.fragment_container) instanceof RegisterCompetitionSelectionFragment) {

            DialogHelper.showQuitDialogButAlsoKillTask(this);
        } else if (fragmentNavigation.isBackStackEmpty()) {
            DialogHelper.showQuitDialog(this);
        } else {
            cancelGoogleLogin();
            fragmentNavigation.popFragmentBackstack();
        }
    }

    @Override
    public void cancelGoogleLogin() {
        GoogleLoginHandler.getLoginHandler().logout(this);
    }

    /**
     * Acts only from the group-code, start or auto-login screens. A new registration pushes
     * competition selection onto the back stack so back can return. An existing user replaces the
     * screen without an entry, so when the stack is empty, back there reaches the
     * quit-and-end-task dialog.
     */
    @Override
    public void continueToCompSetup(AuthUser authUser, boolean newRegistration) {
        if (fragmentNavigation.getCurrentFragment(R.id.fragment_container) instanceof EnterGroupCodeFragment
                || fragmentNavigation.getCurrentFragment(R.id.fragment_container) instanceof StartFragment
                || fragmentNavigation.getCurrentFragment(R.id.fragment_container) instanceof AutoLoginFragment) {
            if (newRegistration) {
                fragmentNavigation.replaceFragmentAddToBackstack(RegisterCompetitionSelectionFragment.create(),
                        R.id.fragment_container);
            } else {
                fragmentNavigation.replaceFragment(RegisterCompetitionSelectionFragment.create(),
                        R.id.fragment_container);
            }

        }
    }

    @Override
    public void displayCompetitions(List<Competition> competitions) {
        // The competition list is delivered only if the selection fragment is still current;
        // otherwise it is discarded.
        if (fragmentNavigation.getCurrentFragment(R.id.fragment_container) instanceof RegisterCompetitionSelectionFragment) {
            ((RegisterCompetitionSelectionFragment) fragmentNavigation.getCurrentFragment(R.id.fragment_container))
                    .displayCompetitions(competitions);
        }
    }

    @Override
    public void displayConnectivityErrorCompetition() {
        // Like displayCompetitions, the error reaches only a current competition selection
        // fragment.
        if (fragmentNavigation.getCurrentFragment(R.id.fragment_container) instanceof RegisterCompetitionSelectionFragment) {
            ((RegisterCompetitionSelectionFragment) fragmentNavigation.getCurrentFragment(R.id.fragment_container))
                    .displayConnectivityErrorCompetition();
        }
    }

    @Override
    public void displayRegisterSites() {
        fragmentNavigation.replaceFragmentAddToBackstack(new RegisterSitesFragment(), R.id.fragment_container);
    }

    @Override
    public void displayRegister() {
        fragmentNavigation.replaceFragmentAddToBackstack(new RegisterFragment(), R.id.fragment_container);
    }

    @Override
    public void onJoinedGroup(final AuthUser authUser, String groupName, int groupId) {
        // Clears the group referral first, so a later finishLogin does not join the same group
        // again. The main screen opens with a groups deeplink for groupId, and
        // createMainActivityIntent adds it only if the generated id is non-zero.
        ReferralDao.removeGroupReferral(this);
        goToMain(authUser, ChatMessageNotificationBuilder.buildGroupsDeeplink(groupId), TSNotificationUtility.createUniqueId());
    }

    @Override
    public void displayCompetitionSelection() {
        // Keine Anzeige
    }

    @Override
    public void displayCompetitionSetup() {
        // Unlike continueToCompSetup, this always pushes onto the back stack, whatever screen is
        // current.
        fragmentNavigation.replaceFragmentAddToBackstack(RegisterCompetitionSelectionFragment.create(),
                R.id.fragment_container);
    }

    @Override
    public void onLoadingAGBSuccess(String agbString, AGBType agbType) {
        // The title comes from the resource id of agbType, and the loaded text is shown in a
        // static web dialog.
        hideProgress();
        showDialogFragment(DynamicWebDialogFragment.createStatic(getString(agbType.getTitleId()), agbString));
    }

    @Override
    public void onLoadingAGbFailure() {
        // Any loading failure shows one generic retry message after the progress display is
        // hidden.
        hideProgress();
        showError(getString(R.string.unknown_error_try_again));
    }

    @Override
    public void onReplaceFragment() {

    }

    /**
     * Closing the web dialog needs no follow-up; the container keeps its current fragment.
     */
    @Override
    public void dismissedWebDialog() {

    }

}
