/*
 * Shows a "welcome back" screen for a user passed in as a Parcelable argument, with their name and
 * a round avatar. "Login again" repeats the login through the provider recorded in the user's auth
 * site. "Not you" sends the presenter back to the start screen. Facebook and Google logins reuse
 * the StartFragment helpers, while e-mail login uses the user's name and the stored password.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.login.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixredex.tippspiel.game.tipster.friends2014.BaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.dao.AuthUserDao;
import com.ixredex.tippspiel.game.tipster.friends2014.login.Login;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.AvatarView;

public class RecommendedLoginFragment extends BaseFragment<RecommendedLoginFragment.Listener> {
    /**
     * Key of the Parcelable AuthUser passed to create and read in onViewCreated.
     */
    public static final String AUTH_USER = "AUTH_USER";
    private TextView recommendedUsername;
    private View toLogin;
    private View loginAgainButton;
    private AvatarView avatar;

    public static Fragment create(AuthUser authUser) {
        Fragment fragment = new RecommendedLoginFragment();
        Bundle args = new Bundle();
        args.putParcelable(AUTH_USER, authUser);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only calls the superclass; all setup takes place in onViewCreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_login_recommended_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read once here; the login-again listener keeps this instance for later clicks.
        AuthUser authUser = getArguments().getParcelable(AUTH_USER);
        recommendedUsername = (TextView) view.findViewById(R.id.welcome_username);
        toLogin = view.findViewById(R.id.not_you);
        loginAgainButton = view.findViewById(R.id.login_again);
        avatar = (AvatarView) view.findViewById(R.id.recommended_user_avatar);
        loginAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLogin(authUser);
            }
        });
        toLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener().getLoginPresenter().displayStart();
            }
        });
        // The greeting and avatar are set only when a user was passed; otherwise the layout's
        // default content stays.
        if (getArguments() != null && getArguments().getParcelable(AUTH_USER) != null) {
            recommendedUsername.setText(getString(R.string.Welcome_back___, authUser.getUser().getName()));
            initUserAvatar(authUser);
        }
    }

    private void initUserAvatar(AuthUser authUser) {
        // Switches the avatar to circle mode before the user is set on it.
        avatar.setCircle(true);
        avatar.setUser(authUser.getUser());
    }

    /**
     * With no user there is nothing to retry, so it falls back to the start screen.
     */
    private void retryLogin(AuthUser authUser) {
        if (authUser == null) {
            getListener().getLoginPresenter().displayStart();
            return;
        }
        // 1 = Facebook, 2 = Google, anything else = e-mail login
        switch (authUser.getAuthSite()) {
            case 1:
                facebookLogin();
                break;
            case 2:
                googleLogin();
                break;
            case 0:
            default:
                eMailLogin(authUser);
        }
    }

    /**
     * Uses the user's display name as the login name, together with the password stored by
     * AuthUserDao.
     */
    private void eMailLogin(AuthUser authUser) {
        String password = AuthUserDao.getPassword(getActivity());
        getListener().getLoginPresenter().beginEMailLogin(authUser.getUser().getName(), password);
    }

    private void googleLogin() {
        // Passes null as the third argument; the stored user is not handed to the provider flow.
        StartFragment.Companion.googleLogin(getActivity(), getListener().getLoginPresenter(), null);
    }

    private void facebookLogin() {
        StartFragment.Companion.facebookLogin(getActivity(), getListener().getLoginPresenter(), null);
    }

    public interface Listener {
        Login.Presenter getLoginPresenter();
    }

}
