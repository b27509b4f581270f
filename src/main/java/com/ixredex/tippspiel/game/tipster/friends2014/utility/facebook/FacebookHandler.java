/*
 * Gives out one lazily created, shared login object backed by the Facebook SDK. beginLogin posts
 * its work to a Handler on the calling thread. If a current access token already exists, it
 * reports success at once. Otherwise it registers a callback on its CallbackManager and starts the
 * SDK login with read permissions. That callback fires only after the host activity passes its
 * results to onActivityResult. Cancel and error both reach the listener as an Error with a fixed
 * message.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.utility.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collection;

public class FacebookHandler {

    /**
     * Created once with the handler, so every caller of getLoginHandler shares this Login and its
     * CallbackManager.
     */
    private FacebookLogin login = new Login();

    private FacebookHandler() {

    }

    private static FacebookHandler facebookHandler;

    /**
     * Creates the instance on first use and returns the same one on every later call.
     */
    private static FacebookHandler getFacebookHandler() {
        if (facebookHandler == null) {
            facebookHandler = new FacebookHandler();
        }
        return facebookHandler;
    }

    public static FacebookLogin getLoginHandler() {
        return getFacebookHandler().login;
    }

    private static class Login implements FacebookLogin {

        /**
         * Receives the activity results forwarded through onActivityResult and routes them to the
         * callback registered in beginLogin.
         */
        private CallbackManager callbackManager;

        public Login() {
            callbackManager = CallbackManager.Factory.create();
        }

        @Override
        public void beginLogin(final Activity activity, final ResultListener resultListener, final Collection<String> permissions) {
            // The no-argument Handler binds to the calling thread's Looper, so the login work runs
            // on that thread in a later message, after beginLogin returns.
            final Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {

                    // With a token already present, no login screen is shown; the token string is
                    // read when getAccessToken is called, not when success is reported.
                    if (AccessToken.getCurrentAccessToken() != null) {
                        resultListener.onSuccess(new Result() {
                            @Override
                            public String getAccessToken() {
                                return AccessToken.getCurrentAccessToken().getToken();
                            }
                        });
                    } else {

                        // The callback is tied to callbackManager, so it fires only once
                        // onActivityResult passes on the result of the login activity.
                        LoginManager.getInstance().registerCallback(callbackManager,
                                new FacebookCallback<LoginResult>() {
                                    @Override
                                    public void onSuccess(final LoginResult loginResult) {
                                        resultListener.onSuccess(new Result() {
                                            @Override
                                            public String getAccessToken() {
                                                return loginResult.getAccessToken().getToken();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onCancel() {
                                        // Cancel becomes an Error with the message "canceled"; the
                                        // listener cannot tell it from a failure except by that
                                        // text.
                                        resultListener.onError(new Error() {
                                            @Override
                                            public String getMessage() {
                                                return "canceled";
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(FacebookException exception) {
                                        // The FacebookException is not passed on; the listener
                                        // only sees the fixed message "error".
                                        resultListener.onError(new Error() {
                                            @Override
                                            public String getMessage() {
                                                return "error";
                                            }
                                        });
                                    }
                                });

                        LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
                    }

                }
            });
        }

        @Override
        public void logout() {
            // Logout runs only when isLoggedIn is true, so a token without a current profile is
            // left in place.
            if (isLoggedIn()) {
                LoginManager.getInstance().logOut();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Forwards results to the SDK so that the callback registered in beginLogin can fire.
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }

        @Override
        public boolean isLoggedIn() {
            // Both a current token and a current profile are needed; a token alone counts as
            // logged out.
            return AccessToken.getCurrentAccessToken() != null && Profile.getCurrentProfile() != null;
        }
    }


}
