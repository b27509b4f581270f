/*
 * Shows the second and last setup page, where the user can enter a group code and leave setup. It
 * loads the stored AuthUser and pre-fills the code field from a saved group referral. Submitting
 * sends the code to the Login.Presenter, and closing saves the competition settings through it.
 * When onShowGroupJoinHint is called after a join, it shows the joined group's name and drops the
 * saved referral if that referral was the code just used.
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
import com.ixredex.tippspiel.game.tipster.friends2014.dao.ReferralDao;
import com.ixredex.tippspiel.game.tipster.friends2014.login.Login;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;

public class EnterGroupCodeFragment extends BaseFragment<EnterGroupCodeFragment.Listener> {
    private View submitCode;
    private View closeSetup;
    private EditText codeField;
    private TextView groupJoinHint;
    /**
     * Null when no user was stored at the time onViewCreated ran; both click handlers look it up
     * again before using it.
     */
    private AuthUser authUser;

    /**
     * No parameters are taken, so the arguments bundle is always empty.
     */
    public static Fragment create() {
        Fragment fragment = new EnterGroupCodeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_login_enter_group_code, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        authUser = AuthUserDao.getAuthUser(getActivity().getApplicationContext());
        codeField = (EditText) view.findViewById(R.id.group_code_field);
        submitCode = view.findViewById(R.id.submit_group_code);
        TextView pageCount = (TextView) view.findViewById(R.id.setup_page_count);
        // Shows "2 of 2", the last of the two setup pages; EnterNicknameFragment shows 1 of 2.
        pageCount.setText(getString(R.string.Setup__1i_of__2i, String.valueOf(2), String.valueOf(2)));
        closeSetup = view.findViewById(R.id.close_setup);
        groupJoinHint = (TextView) view.findViewById(R.id.group_join_hint);
        // Stays hidden until onShowGroupJoinHint makes it visible.
        groupJoinHint.setVisibility(View.GONE);

        submitCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the user up again so that a user stored after onViewCreated is still
                // picked up; it may remain null if none is stored yet.
                if (authUser == null) {
                    authUser = AuthUserDao.getAuthUser(getActivity().getApplicationContext());
                }
                // The field text is sent as typed, without trimming, so an empty field is sent as
                // an empty string.
                getListener().getLoginPresenter().joinGroupWithCode(authUser, codeField.getText().toString(), true);
            }
        });

        closeSetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (authUser == null) {
                    authUser = AuthUserDao.getAuthUser(getActivity().getApplicationContext());
                }
                getListener().getLoginPresenter().saveCompetitionSettings(getActivity(), authUser);
            }
        });

        // The field is filled only for a non-empty saved referral, and the user can still change
        // it before submitting.
        String groupRef = ReferralDao.getGroupReferral(getActivity());
        if (groupRef != null && !groupRef.isEmpty()) {
            codeField.setText(groupRef);
        }
    }

    /**
     * Does nothing when groupJoinHint is still null, which holds until onViewCreated has run.
     */
    public void onShowGroupJoinHint(String groupName, String referrerCode) {
        if (this.groupJoinHint != null) {
            groupJoinHint.setVisibility(View.VISIBLE);
            this.groupJoinHint.setText(getString(R.string.You_are_now_a_group_member_of______Enter_another_code_or_press__Complete_setup_, groupName));

            String groupRef = ReferralDao.getGroupReferral(getActivity());
            // The referral is removed only when both codes are non-empty and exactly equal; for
            // example a stored "ABC" is removed for referrerCode "ABC" but kept for "abc", because
            // equals is case-sensitive.
            if (groupRef != null && referrerCode != null && !"".equals(referrerCode) && !"".equals(groupRef) && referrerCode.equals(groupRef)) {
                ReferralDao.removeGroupReferral(getActivity());
            }
        }
    }

    public interface Listener {
        Login.Presenter getLoginPresenter();
    }

}
