/*
 * Base for dialog fragments whose host activity also serves as a typed listener, read through
 * getListener. Attaching stores the activity as the listener. View creation then switches the
 * color scheme, hides the premium background, toolbar and competition selector, and asks for the
 * bottom bar. The BaseView progress and error calls are forwarded to the listener when it
 * implements BaseView and are dropped otherwise. The host casts in onCreateView and in the color
 * methods expect a BaseActivity host.
 */
package com.ixredex.tippspiel.game.tipster.friends2014;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.BaseView;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.ColorSchemeFactory;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError;

public abstract class BaseFragment<T> extends DialogFragment implements BaseView {

    /**
     * Set in onAttach, so it is null before the fragment is attached.
     */
    private T listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attachListener(activity);
    }

    /**
     * Stores the host activity itself as the listener. The error message names the host that lacks
     * the listener interface.
     */
    private void attachListener(Activity activity) {
        try {
            //noinspection unchecked
            listener = (T) activity;
        } catch (ClassCastException e){
            throw new ClassCastException(activity.toString()
                    + " must implement missing Fragment listener.");
        }
    }

    protected final T getListener() {
        return listener;
    }

    /**
     * Runs on every view creation, so coming back to this fragment resets the shared toolbar
     * state. setHasOptionsMenu lets the fragment add menu items. The host must be a BaseActivity,
     * or the casts throw.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        initColorScheme();
        setHasOptionsMenu(true);
        ((BaseActivity) getActivity()).hideToolbar();
        ((BaseActivity) getActivity()).updateCompViewAppearance(View.GONE, null, false);
        ((BaseActivity) getActivity()).setBottomBarVisibility(View.VISIBLE);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Both methods switch the global scheme in ColorSchemeFactory and hide the host's premium
     * background. Subclasses can override initColorScheme to change what happens at view creation.
     */
    protected void initColorScheme() {
        ColorSchemeFactory.switchColorScheme();
        ((BaseActivity) getActivity()).setPremiumBackground(false);
    }

    public void disablePremiumColorScheme() {
        ColorSchemeFactory.switchColorScheme();
        ((BaseActivity) getActivity()).setPremiumBackground(false);
    }

    /**
     * Each forwarded BaseView call does nothing when the listener is not a BaseView, and callers
     * get no error.
     */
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

    /**
     * Returns false when the fragment is detached or hosted by a different activity type.
     */
    public boolean isTabletVersion() {
        return getActivity() instanceof BaseActivity
                ? ((BaseActivity) getActivity()).isTabletVersion() : false;
    }
}
