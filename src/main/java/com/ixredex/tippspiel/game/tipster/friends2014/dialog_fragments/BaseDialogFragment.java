package com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;

import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.BaseView;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError;

/**
 * T is the callback type the host activity is expected to implement, and getListener() returns the
 * host as T. Progress and error calls are passed on to the host when it is a BaseView.
 */
public abstract class BaseDialogFragment<T> extends DialogFragment implements BaseView {

    private T listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            //noinspection unchecked
            listener = (T) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement missing DialogFragment listener.");
        }
    }

    protected final T getListener() {
        return listener;
    }

    @Override
    public void showProgress() {
        if (listener instanceof BaseView) {
            ((BaseView) listener).showProgress();
        }
    }

    @Override
    public void hideProgress() {
        if (listener instanceof BaseView) {
            ((BaseView) listener).hideProgress();
        }
    }

    @Override
    public void showError(ServerError error) {
        if (listener instanceof BaseView) {
            ((BaseView) listener).showError(error);
        }
    }

    @Override
    public void showError(String resource) {
        if (listener instanceof BaseView) {
            ((BaseView) listener).showError(resource);
        }
    }
}
