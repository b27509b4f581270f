package com.ixredex.tippspiel.game.tipster.friends2014.interfaces;

import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError;

/**
 * What every screen offers its presenter: a progress indicator and error display.
 */
public interface BaseView {

    void showProgress();

    void hideProgress();

    void showError(ServerError error);

    void showError(String error);

}
