package com.ixredex.tippspiel.game.tipster.friends2014.login.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixredex.tippspiel.game.tipster.friends2014.BaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.login.Login;

/**
 * Shown while the stored session is checked. It only waits: the presenter's answer replaces it
 * with the main screen, the recommended login or the start screen.
 */
public class AutoLoginFragment extends BaseFragment<Login.View> {

    public static Fragment create() {
        Fragment fragment = new AutoLoginFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_auto_login, container, false);
    }

}
