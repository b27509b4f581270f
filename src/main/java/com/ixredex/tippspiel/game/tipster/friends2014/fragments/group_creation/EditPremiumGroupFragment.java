/*
 * Shows the settings form for a premium group, adding web, info, Facebook and Twitter link fields
 * to the shared controls of BaseEditGroupFragment. The group and state come from the argument
 * bundle built by create and are read in onViewCreated before any form setup. Save sends the
 * edited values through GroupsClient. The returned PremiumGroup goes to the hosting activity, and
 * a failure goes to showError.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.fragments.group_creation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.ixredex.tippspiel.game.tipster.friends2014.DeviceLanguage;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ToolbarListener;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;
import com.ixredex.tippspiel.game.tipster.friends2014.model.PremiumGroup;
import com.ixredex.tippspiel.game.tipster.friends2014.model.PremiumUrls;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.GroupsClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;

public class EditPremiumGroupFragment  extends BaseEditGroupFragment<EditPremiumGroupFragment.EditPremiumGroupListener> {
    public static final String ARGS_PREMIUM_GROUP = "ARGS_PREMIUM_GROUP";
    public static final String ARGS_STATE = "ARGS_STATE";

    /**
     * Read from the arguments in onViewCreated; init dereferences it, so the arguments must carry
     * a group.
     */
    private PremiumGroup group;
    private View view;
    /**
     * True while a save request is pending, so further save presses send nothing; both callbacks
     * clear it.
     */
    private boolean isWorking = false;
    private EditText urlWeb;
    private EditText urlInfo;
    private EditText urlFacebook;
    private EditText urlTwitter;


    /**
     * The framework keeps the argument bundle when it recreates the fragment, so the group and
     * state are read back from it rather than held only in fields.
     */
    public static Fragment create(final PremiumGroup premiumGroup, final int state) {
        Fragment fragment = new EditPremiumGroupFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_PREMIUM_GROUP,premiumGroup);
        args.putInt(ARGS_STATE,state);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (state == STATE_CREATE)
            disablePremiumColorScheme();
        // Kept in a field because init looks up the link fields through it.
        view = inflater.inflate(R.layout.fragment_premium_group_edit, container, false);
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Base binding runs first so name, description and the radio buttons exist, and state is
        // set before the init methods that branch on it.
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            group = getArguments().getParcelable(ARGS_PREMIUM_GROUP);
            state = getArguments().getInt(ARGS_STATE);
        }
        init(group);
        initDeleteButton(group, getListener());
        initAccessTile(group);
        initGeneralMenuButtons(group, getListener());
        getListener().setBottomBarVisibility(View.GONE);
    }

    private void init(final PremiumGroup group) {
        urlWeb = (EditText)view.findViewById(R.id.group_web_link);
        urlInfo = (EditText)view.findViewById(R.id.group_info_link);
        urlFacebook = (EditText)view.findViewById(R.id.group_facebook_link);
        urlTwitter = (EditText)view.findViewById(R.id.group_twitter_link);

        // A null link leaves the field as the layout defines it.
        initLink(urlWeb, group.getWebLink());
        initLink(urlInfo, group.getInfoLink());
        initLink(urlFacebook, group.getFacebookLink());
        initLink(urlTwitter, group.getTwitterLink());
        initNameAndDescription(group);
    }

    private void saveEdit(final PremiumGroup premiumGroup) {
        // True only when private is checked and open is not; if neither is checked, the group is
        // saved as open.
        boolean isPrivate = privateButton.isChecked() && ! openButton.isChecked();
        final AuthUser authUser = getListener().getMainPresenter().getAuthUser();
        if (!isWorking) {
            isWorking = true;
            // PremiumUrls receives the info, Facebook, Twitter and web texts, in that order.
            GroupsClient.create(getContext()).groupEditInformationForPremium(authUser,
                    premiumGroup.getGroupId(), name.getText().toString(), new DeviceLanguage().getLanguage(),
                    description.getText().toString(), isPrivate, new PremiumUrls(urlInfo.getText().toString(),
                            urlFacebook.getText().toString(),
                            urlTwitter.getText().toString(),
                            urlWeb.getText().toString()),
                    new RequestResult<PremiumGroup>() {
                        @Override
                        public void onSuccess(final PremiumGroup result) {
                            // The cast requires the hosting activity itself to implement
                            // EditPremiumGroupListener.
                            isWorking = false;
                            ((EditPremiumGroupListener)getActivity()).onEditedPremium(result);
                        }

                        @Override
                        public void onFail(final ServerError serverError) {
                            isWorking = false;
                            showError(serverError);
                        }
                    });
        }
    }

    private void initLink(final EditText linkField, final String link) {
        if (link != null) {
            linkField.setText(link);
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_save_button, menu);
        // Title is Create_group in STATE_CREATE and Group_Settings otherwise.
        getListener().onAdjustToolbar(getString(state == STATE_CREATE ? R.string.Create_group : R.string.Group_Settings), R.drawable.abbrechen);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getListener().onBackClick();
                return true;
            case  R.id.action_save:
                // Saves against the group read from the arguments, whatever the state.
                saveEdit(group);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * The host supplies toolbar callbacks, the Listener menu actions, the edit result, and the
     * presenter that yields the authenticated user.
     */
    public interface EditPremiumGroupListener extends ToolbarListener, Listener {
        void onEditedPremium(Group group);
        MainPresenter getMainPresenter();
    }

}
