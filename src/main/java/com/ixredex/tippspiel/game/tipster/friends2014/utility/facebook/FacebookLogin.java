/*
 * Contract for a login flow: beginLogin reports an access token or an error message through
 * ResultListener, and the host must forward activity results to onActivityResult so the flow can
 * finish.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.utility.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.Collection;

public interface FacebookLogin {

    void beginLogin(Activity activity, ResultListener resultListener, Collection<String> permissions);

    boolean isLoggedIn();

    void logout();

    interface ResultListener {
        void onSuccess(Result result);

        void onError(Error error);
    }

    interface Result {
        String getAccessToken();
    }

    interface Error {
        String getMessage();
    }

    void onActivityResult(int requestCode, int resultCode, Intent data);

}
