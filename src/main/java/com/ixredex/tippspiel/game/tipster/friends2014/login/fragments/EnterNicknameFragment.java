/*
 * Shows the first of the two setup pages, which collects a nickname and hands it to the
 * Login.Presenter. The arguments choose the route: Facebook and Google pass the stored provider
 * token, and any other site value uses the e-mail and password stored by AuthUserDao. Both buttons
 * on the page run the same saveAndContinue path.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.login.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixredex.tippspiel.game.tipster.friends2014.BaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.dao.AuthUserDao;
import com.ixredex.tippspiel.game.tipster.friends2014.login.Login;

public class EnterNicknameFragment extends BaseFragment<EnterNicknameFragment.Listener> {
    /**
     * Argument keys read back in saveAndContinue; the token is used only for the Facebook and
     * Google sites.
     */
    public static final String AUTH_TOKEN = "AUTH_TOKEN";
    public static final String AUTH_SITE = "AUTH_SITE";
    private View saveAndContinue;
    private View checkAvailbility;
    private EditText usernameField;

    /**
     * authToken may be null, and saveAndContinue then passes null on to the presenter.
     */
    public static Fragment create(int authSite, String authToken) {
        Fragment fragment = new EnterNicknameFragment();
        Bundle args = new Bundle();
        args.putInt(AUTH_SITE, authSite);
        args.putString(AUTH_TOKEN, authToken);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_login_enter_nickname, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        usernameField = (EditText) view.findViewById(R.id.username_field);
        checkAvailbility = view.findViewById(R.id.check_username);
        saveAndContinue = view.findViewById(R.id.save_and_continue_setup);
        TextView pageCount = (TextView) view.findViewById(R.id.setup_page_count);
        pageCount.setText(getString(R.string.Setup__1i_of__2i, String.valueOf(1), String.valueOf(2)));

        // The availability button runs the full saveAndContinue flow, exactly like the save
        // button.
        checkAvailbility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndContinue();
            }
        });

        saveAndContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndContinue();
            }
        });
    }

    private void saveAndContinue() {
        String nickname = usernameField.getText().toString();
        // 1 = Facebook, 2 = Google, anything else = e-mail registration
        int authSite = getArguments() != null && getArguments().getInt(AUTH_SITE) != 0 ? getArguments().getInt(AUTH_SITE) : 0;
        switch (authSite) {
            case 1:
                // Null if the arguments or the token are missing; the presenter gets it unchanged.
                String fbToken = getArguments() != null && getArguments().getString(AUTH_TOKEN) != null ? getArguments().getString(AUTH_TOKEN) : null;
                getListener().getLoginPresenter().beginFacebookLogin(fbToken, nickname);
                break;
            case 2:
                String gToken = getArguments() != null && getArguments().getString(AUTH_TOKEN) != null ? getArguments().getString(AUTH_TOKEN) : null;
                getListener().getLoginPresenter().beginGoogleLogin(gToken, nickname);
                break;
            // Every value other than 1 or 2 (for example 0 or 3) lands here, and that value is
            // passed to registerUsername as is.
            case 0:
            default:
                // Reads back the e-mail and password that AuthUserDao stored earlier; this page
                // has no fields for them.
                String email = AuthUserDao.getEmail(getActivity());
                String password = AuthUserDao.getPassword(getActivity());
                getListener().getLoginPresenter().registerUsername(email, password, nickname, authSite);
        }
    }

    public interface Listener {
        Login.Presenter getLoginPresenter();
    }

}
