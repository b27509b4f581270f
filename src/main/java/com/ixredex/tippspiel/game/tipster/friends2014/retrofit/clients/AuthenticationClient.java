/*
 * Sends account requests to the server: registration, password reset, mail, Google and Facebook
 * logins, token checks and logout. Each method only forwards its arguments, in order, to the
 * matching AuthenticationEndpoints call and enqueues it. It therefore returns at once, and the
 * outcome reaches the RequestResult later through DefaultCallback as onSuccess or onFail with a
 * ServerError. Instances are made with create, which passes the context on for cookie handling.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.OauthSite;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.DefaultCallback;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.Requester;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.AuthenticationEndpoints;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;

public class AuthenticationClient extends Requester {

    private AuthenticationEndpoints authenticationEndpoints;

    private AuthenticationClient(Context context) {
        // A plain Gson with no custom adapters, so AuthUser and OauthSite are parsed from the
        // top-level JSON.
        authenticationEndpoints = init(context, new GsonBuilder().create()).create(AuthenticationEndpoints.class);
    }

    public static AuthenticationClient create(Context context) { return new AuthenticationClient(context); }

    /**
     * Void result: on success the callback receives a null body.
     */
    public void resetPassword(String email, final RequestResult<Void> result) {
        authenticationEndpoints.resetPassword(email).enqueue(new DefaultCallback<>(result));
    }

    /**
     * Same request as registerMail, but without a nickname.
     */
    public void registerMailWithoutUsername(String email, String password, String language, RequestResult<AuthUser> result) {
        authenticationEndpoints.registerMailWithoutUsername(email, password, language).enqueue(new DefaultCallback<>(result));
    }

    public void registerMail(String email, String password, String nickname, String language, final RequestResult<AuthUser> result) {
        authenticationEndpoints.registerMail(email, password, nickname, language).enqueue(new DefaultCallback<>(result));
    }

    @SuppressWarnings("unused")
    public void loginGoogle(String token, String nickname, String language, final RequestResult<AuthUser> result) {
        authenticationEndpoints.loginGoogle(token, nickname, language).enqueue(new DefaultCallback<>(result));
    }

    /**
     * Sends a server auth code and a client id rather than a token.
     */
    public void loginGoogleV2(String serverAuthCode, String clientId, String language, final RequestResult<AuthUser> result) {
        authenticationEndpoints.loginGoogleV2(serverAuthCode, clientId, language).enqueue(new DefaultCallback<>(result));
    }

    public void loginMail(String nickname, String password, String language, final RequestResult<AuthUser> result) {
        authenticationEndpoints.loginMail(nickname, password, language).enqueue(new DefaultCallback<>(result));
    }

    public void loginFacebook(String facebookId, String nickname, String language, final RequestResult<AuthUser> result) {
        authenticationEndpoints.loginFacebook(facebookId, nickname, language).enqueue(new DefaultCallback<>(result));
    }

    /**
     * Asks which login method an email address uses; the answer arrives as an OauthSite.
     */
    public void userLoginMethod(String email, final RequestResult<OauthSite> result) {
        authenticationEndpoints.userLoginMethod(email).enqueue(new DefaultCallback<>(result));
    }

    /**
     * Takes the raw token string rather than an AuthUser.
     */
    public void auth(String authToken, RequestResult<AuthUser> result) {
        authenticationEndpoints.auth(authToken).enqueue(new DefaultCallback<>(result));
    }

    /**
     * Void result, so onSuccess receives a null body.
     */
    public void logout(String authToken, RequestResult<Void> result) {
        authenticationEndpoints.logout(authToken).enqueue(new DefaultCallback<>(result));
    }

}
