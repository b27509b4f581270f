/*
 * Declares the view and presenter contracts of the login and registration flow. The Presenter
 * takes user actions such as email, Google and Facebook login, registration, password recovery,
 * competition loading and joining a group by code. The View, a BaseView, offers screens to display
 * and places to store credentials and the authenticated user. The interfaces fix no call order, so
 * which View method follows which Presenter call is left to their implementations.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.login;

import android.content.Context;

import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.BaseView;
import com.ixredex.tippspiel.game.tipster.friends2014.login.fragments.LoginFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Competition;

import java.util.List;

public interface Login {

    /**
     * Display side: the display methods switch screens, the save methods persist user data, and
     * finishLogin takes a flag for whether additional data setup follows.
     */
    interface View extends BaseView {

        void saveAuthUser(AuthUser authUser);

        void displayLogin();

        void displayEMailLogin();

        void displayRegister();

        void displayLoginSites();

        void displayRegisterSites();

        void displayCompetitionSetup();

        void displayGroupCodeSetup();

        void displayCompetitions(List<Competition> competitions);

        void finishLogin(AuthUser authUser, boolean setupAdditionalData);

        void displayRecommendedLogin(AuthUser authUser);

        void cancelGoogleLogin();

        void saveUserCredentials(String eMail, String password);

        void savePassword(String password);

        void continueToCompSetup(AuthUser authUser, boolean removeBackStack);

        void enterNickname(int errorMessage, String nickname);

        void onJoinedGroup(AuthUser authUser, String groupName, int position);

        void showConfirmation(int stringId);

        void showGroupJoinHint(String prefill, String groupName);

        void goToWelcomeScreen();

        void displayForgotPassword();

        void displayConnectivityErrorCompetition();

        void showNoInternetConnectionMessage();
    }

    /**
     * Action side; onUsernameOrEmail receives the LoginFragment itself, which ties implementations
     * of this method to that fragment type.
     */
    interface Presenter {

        void displayStart();

        void displayLogin();

        void displayEMailLogin();

        void displayRegister();

        void displayForgotPassword();

        void displayRegisterSites();

        void startRegisterProcess();

        void onUsernameOrEmail(String emailOrUsername, LoginFragment loginFragment);

        void checkAuth(AuthUser authUser, int flags);

        void beginGoogleLogin(String email, String token);

        void beginFacebookLogin(String accessToken, String facebookId);

        void retrieveServerUrl();

        int getTakenCount();

        void beginRegistration(String eMail, String password);

        void beginEMailLogin(String eMail, String password);

        void registerUsername(String eMail, String password, String username, int flags);

        void finishSetup(AuthUser authUser);

        void loadCompetitions();

        void saveCompetitionSettings(Context context, AuthUser authUser);

        /**
         * Competitions and groups arrive as two separate int arrays, and the signature does not
         * tie their lengths or order to each other.
         */
        void savedCompetitionsSettingsInPrefs(Context context, int[] competitions, int[] groups);

        void joinGroupWithCode(AuthUser authUser, String groupCode, boolean joinBack);

        void forgotPassword(String eMail);
    }
}
