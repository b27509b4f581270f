/*
 * Declares a callback-based Google login. Calling beginLogin starts it for an account email. The
 * host activity must then pass its activity results to onActivityResult, and the outcome arrives
 * on a ResultListener as a Result carrying a token, or as an Error with no members.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.login;

import android.app.Activity;
import android.content.Intent;

public interface GoogleLogin {

    interface Result {

        String getAccessToken();

    }

    interface Error {

    }

    interface ResultListener {

        void onSuccess(Result result);

        void onError(Error error);

    }

    void beginLogin(Activity activity, String eMail, ResultListener resultListener);

    void logout(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent);

}
