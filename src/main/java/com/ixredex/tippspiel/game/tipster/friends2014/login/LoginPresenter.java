/*
 * Presenter for the login and registration screens: it turns user actions into asynchronous server
 * requests and tells the view which screen or message comes next. Almost every request method
 * follows one pattern: show progress, call the authentication, groups or competitions client with
 * a RequestResult callback, hide progress in both callbacks, then save data and navigate, or show
 * the error. Auth sites 1, 2 and 3 are stamped onto the returned AuthUser by the Facebook, Google
 * and email paths. Competition choices are written to preferences by
 * savedCompetitionsSettingsInPrefs and read back by saveCompetitionSettings once the user is
 * logged in.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.login;

import android.content.Context;

import com.ixredex.tippspiel.game.tipster.friends2014.DeviceLanguage;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.dao.TutorialDao;
import com.ixredex.tippspiel.game.tipster.friends2014.login.fragments.LoginFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Competition;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Message;
import com.ixredex.tippspiel.game.tipster.friends2014.model.OauthSite;
import com.ixredex.tippspiel.game.tipster.friends2014.model.SavedCompetitions;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.AuthenticationClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.CompetitionsClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.GroupsClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;

import java.util.List;

public class LoginPresenter implements Login.Presenter {
    private Context context;
    private Login.View view;
    private AuthenticationClient authenticationClient;
    private GroupsClient groupsClient;
    private CompetitionsClient competitionsClient;
    /**
     * Holds the list from the last successful loadCompetitions call and stays null until one
     * succeeds.
     */
    private List<Competition> competitions;
    /**
     * Counts failures with error code 2001 from registerUsername, beginFacebookLogin and
     * beginGoogleLogin. Nothing in this class resets it, so it grows for the presenter's lifetime.
     */
    private int takenCount = 0;

    /**
     * All three clients are built up front from the same context, which is also kept so
     * retrieveServerUrl and loadCompetitions can rebuild clients later.
     */
    public LoginPresenter(Context context, Login.View view) {
        this.context = context;
        this.view = view;
        authenticationClient = AuthenticationClient.create(context);
        groupsClient = GroupsClient.create(context);
        competitionsClient = CompetitionsClient.create(context);
    }

    private AuthenticationClient getAuthClient() {
        return authenticationClient;
    }

    private GroupsClient getGroupClient() {
        return groupsClient;
    }

    @Override
    public int getTakenCount() {
        return takenCount;
    }

    @Override
    public void startRegisterProcess() {
        view.displayCompetitionSetup();

    }

    @Override
    public void retrieveServerUrl() {
        // Replaces the authentication client with a new instance built from the stored context,
        // and later requests go through getAuthClient to that new instance.
        authenticationClient = AuthenticationClient.create(context);
    }

    @Override
    public void beginRegistration(final String eMail, final String password) {
        view.showProgress();
        // A new DeviceLanguage is created for each request, so the language is read when the call
        // is made, not when the presenter is built.
        getAuthClient().registerMailWithoutUsername(eMail, password, new DeviceLanguage().getLanguage(), new RequestResult<AuthUser>() {
            @Override
            public void onSuccess(AuthUser authUser) {
                // Success only hides the progress indicator and triggers no navigation or saving
                // here.
                view.hideProgress();
            }

            @Override
            public void onFail(ServerError serverError) {
                view.hideProgress();
                // Error 2003 is not shown to the user. The credentials are kept in the view and
                // the nickname screen opens with auth site 3 and a null token, the same site value
                // beginEMailLogin stamps on a login.
                if (serverError.getErrorCode() == 2003) {
                    view.saveUserCredentials(eMail, password);
                    view.enterNickname(3, null);
                } else {
                    view.showError(serverError);
                }
            }
        });
    }

    @Override
    public void onUsernameOrEmail(String usernameOrEmail, final LoginFragment onOauthSite) {
        view.showProgress();
        // The fragment is told site 3 before the request starts. It hears again only on success,
        // with the server's value, so after a failure it keeps the 3.
        onOauthSite.onOauthSite(3);

        getAuthClient().userLoginMethod(usernameOrEmail, new RequestResult<OauthSite>() {
            @Override
            public void onSuccess(OauthSite oauthSite) {
                view.hideProgress();
                onOauthSite.onOauthSite(oauthSite.oauthSite);
            }

            @Override
            public void onFail(ServerError serverError) {
                view.hideProgress();
                view.showError(serverError);
            }
        });

    }

    @Override
    public void beginEMailLogin(String username, final String password) {
        view.showProgress();
        getAuthClient().loginMail(username, password, new DeviceLanguage().getLanguage(), new RequestResult<AuthUser>() {
            @Override
            public void onSuccess(AuthUser authUser) {
                view.hideProgress();
                // The site is set before saving, so the stored user carries 3. The password is
                // saved separately because the AuthUser does not carry it.
                authUser.setAuthSite(3);
                view.saveAuthUser(authUser);
                view.savePassword(password);

                view.finishLogin(authUser, false);
            }

            @Override
            public void onFail(ServerError serverError) {
                view.hideProgress();
                view.showError(serverError);
            }
        });
    }

    @Override
    public void forgotPassword(String eMail) {
        view.showProgress();
        getAuthClient().resetPassword(eMail, new RequestResult<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                view.hideProgress();
                view.showConfirmation(R.string.A_new_password_was_sent_to_your_mail_adress);
            }

            @Override
            public void onFail(ServerError serverError) {
                view.hideProgress();
                view.showError(serverError);
            }
        });
    }

    @Override
    public void displayLogin() {
        view.displayLoginSites();
    }

    @Override
    public void displayEMailLogin() {
        view.displayEMailLogin();
    }

    @Override
    public void displayForgotPassword() {
        view.displayForgotPassword();
    }

    @Override
    public void displayStart() {
        view.displayLogin();
    }

    @Override
    public void checkAuth(final AuthUser authUser, final int authSite) {
        view.showProgress();
        // The caller must pass a non-null authUser, because its token is read here before the
        // request is sent.
        getAuthClient().auth(authUser.getAuthToken(), new RequestResult<AuthUser>() {
            @Override
            public void onSuccess(AuthUser authUserFromServer) {
                view.hideProgress();
                // The server's copy gets the caller's authSite, so a refresh keeps the site the
                // user first logged in with.
                authUserFromServer.setAuthSite(authSite);
                view.saveAuthUser(authUserFromServer);
                view.finishLogin(authUserFromServer, true);
            }

            @Override
            public void onFail(ServerError serverError) {
                view.hideProgress();

                // Failures fall through three cases. Error 1002 leads to the recommended login
                // screen. Any other error still finishes the login with the locally stored user if
                // it has a token. Only a user without a token is sent back to the welcome screen.
                if (serverError.getErrorCode() == 1002) {
                    view.displayRecommendedLogin(authUser);
                } else if (authUser != null && authUser.getAuthToken() != null){
                    view.saveAuthUser(authUser);
                    view.finishLogin(authUser, true);
                } else {
                    view.goToWelcomeScreen();
                }
            }
        });
    }

    @Override
    public void registerUsername(String eMail, final String password, String name, final int authSite) {
        view.showProgress();
        // Unlike beginRegistration, this call sends a name, and success leads to group code setup
        // instead of finishing the login.
        getAuthClient().registerMail(eMail, password, name, new DeviceLanguage().getLanguage(), new RequestResult<AuthUser>() {
            @Override
            public void onSuccess(AuthUser authUser) {
                view.hideProgress();

                //overwriting provided data from server with retrieved authSite
                authUser.setAuthSite(authSite);
                view.saveAuthUser(authUser);
                view.displayGroupCodeSetup();
            }

            @Override
            public void onFail(ServerError serverError) {
                view.hideProgress();
                // A 2001 failure is counted in takenCount and still shown as an error like any
                // other.
                if (serverError.getErrorCode() == 2001) {
                    takenCount++;
                }
                view.showError(serverError);
            }
        });
    }

    @Override
    public void finishSetup(AuthUser authUser) {
        view.finishLogin(authUser, false);
    }

    @Override
    public void joinGroupWithCode(final AuthUser authUser, final String code, final boolean isNewUser) {
        view.showProgress();
        // New users get feedback either way: a join hint on success, or the error on failure.
        // Existing users always reach onJoinedGroup, and a failure is reported only as a group id
        // of 0.
        getGroupClient().groupRedeemCode(authUser, code, new RequestResult<Group>() {
            @Override
            public void onSuccess(Group group) {
                view.hideProgress();
                if (isNewUser) {
                    view.showGroupJoinHint(group.getName(), code);
                } else {
                    view.onJoinedGroup(authUser, code, group.getGroupId());
                }
            }

            @Override
            public void onFail(ServerError serverError) {
                view.hideProgress();
                if (isNewUser) {
                    view.showError(serverError);
                } else {
                    view.onJoinedGroup(authUser, code, 0);
                }
            }
        });
    }

    @Override
    public void saveCompetitionSettings(final Context context, final AuthUser authUser) {
        // Rebuilds the client from the passed context only if it is missing. The constructor
        // normally sets it already.
        if (competitionsClient == null) {
            competitionsClient = CompetitionsClient.create(context);
        }

        view.showProgress();

        // Reads the selection stored by savedCompetitionsSettingsInPrefs. If nothing was stored,
        // the request is skipped and the login finishes at once.
        SavedCompetitions savedCompetitions = TutorialDao.getSelectedComeptitions(context);

        if (savedCompetitions != null) {
            // A missing array becomes an empty one, so the client always receives two non-null
            // arrays, for example toggled [] and untoggled [] when neither was stored.
            int[] toggledArray = savedCompetitions.getToggledArray() != null ? savedCompetitions.getToggledArray() : new int[0];
            int[] untoggledArray = savedCompetitions.getUntoggledArray() != null ? savedCompetitions.getUntoggledArray() : new int[0];

            competitionsClient.saveCompetitionSettings(authUser, toggledArray, untoggledArray, new RequestResult<Message>() {
                @Override
                public void onSuccess(Message message) {
                    view.hideProgress();
                    view.finishLogin(authUser, false);
                }

                // A failed save is neither shown nor retried. The login finishes exactly as on
                // success, so it never blocks the user.
                @Override
                public void onFail(ServerError serverError) {
                    view.hideProgress();
                    view.finishLogin(authUser, false);
                }
            });
        } else {
            view.hideProgress();
            view.finishLogin(authUser, false);
        }
    }

    @Override
    public void savedCompetitionsSettingsInPrefs(Context context, int[] toggledArray, int[] untoggledArray) {
        // Persists the choices locally before any account exists, then moves on to the
        // registration site choice. saveCompetitionSettings sends them to the server later.
        TutorialDao.saveSelectedCompetitions(context, toggledArray, untoggledArray);
        view.displayRegisterSites();
    }

    @Override
    public void loadCompetitions() {
        // A new client is built on every call, replacing the one from the constructor or an
        // earlier load.
        competitionsClient = CompetitionsClient.create(context);
        view.showProgress();
        competitionsClient.competitionsPublic(new RequestResult<List<Competition>>() {
            @Override
            public void onSuccess(List<Competition> competitions) {
                view.hideProgress();
                LoginPresenter.this.competitions = competitions;
                view.displayCompetitions(competitions);
            }

            @Override
            public void onFail(ServerError serverError) {
                view.hideProgress();
                view.showError(serverError);

                // On failure the generic error is shown and the competition screen is also
                // switched to its connectivity error state.
                view.displayConnectivityErrorCompetition();
            }
        });
    }

    @Override
    public void displayRegisterSites() {
        view.displayRegisterSites();
    }

    @Override
    public void displayRegister() {
        view.displayRegister();
    }

    @Override
    public void beginFacebookLogin(final String token, final String username) {
        view.showProgress();
        getAuthClient().loginFacebook(token, username, new DeviceLanguage().getLanguage(), new RequestResult<AuthUser>() {
            @Override
            public void onSuccess(AuthUser authUser) {
                view.hideProgress();
                // Site 1 marks a Facebook login. If a username was passed, the flow continues to
                // group code setup as registerUsername does. Without one the login finishes
                // directly.
                authUser.setAuthSite(1);
                view.saveAuthUser(authUser);

                if (username != null) {
                    view.displayGroupCodeSetup();
                } else {
                    view.finishLogin(authUser, false);
                }
            }

            @Override
            public void onFail(ServerError serverError) {
                view.hideProgress();
                // Error 3000 opens the nickname screen with site 1 and the same token instead of
                // showing an error. Other failures count 2001 in takenCount and show the error.
                if (serverError.getErrorCode() == 3000) {
                    view.enterNickname(1, token);
                } else {
                    if (serverError.getErrorCode() == 2001) {
                        takenCount++;
                    }
                    view.showError(serverError);
                }
            }
        });
    }

    @Override
    public void beginGoogleLogin(final String token, final String username) {
        view.showProgress();
        // Mirrors beginFacebookLogin with site 2 and loginGoogleV2. The one difference is that
        // failures other than 3000 also cancel the Google login in the view after the error is
        // shown.
        getAuthClient().loginGoogleV2(token, username, new DeviceLanguage().getLanguage(), new RequestResult<AuthUser>() {
            @Override
            public void onSuccess(AuthUser authUser) {
                view.hideProgress();
                authUser.setAuthSite(2);
                view.saveAuthUser(authUser);

                if (username != null) {
                    view.displayGroupCodeSetup();
                } else {
                    view.finishLogin(authUser, false);
                }
            }

            @Override
            public void onFail(ServerError serverError) {
                view.hideProgress();
                if (serverError.getErrorCode() == 3000) {
                    view.enterNickname(2, token);
                } else {
                    if (serverError.getErrorCode() == 2001) {
                        takenCount++;
                    }
                    view.showError(serverError);
                    view.cancelGoogleLogin();
                }
            }
        });
    }
}
