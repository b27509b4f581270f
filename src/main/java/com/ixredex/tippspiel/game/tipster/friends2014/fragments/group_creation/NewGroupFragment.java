/*
 * Shows the form for creating a regular group or editing an existing one, reusing the name,
 * description, access and menu handling of BaseEditGroupFragment. State and group come from
 * fragment arguments. The save action branches on state: createGroup first requires a non-empty
 * name, and editGroup sends the current form for an existing group. Both go through GroupsClient
 * guarded by isWorking, report success to the listener and pass server errors to showError.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.fragments.group_creation;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.ixredex.tippspiel.game.tipster.friends2014.DeviceLanguage;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ToolbarListener;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.GroupsClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.KeyboardUtility;

public class NewGroupFragment extends BaseEditGroupFragment<NewGroupFragment.NewGroupListener> {

    /**
     * Holds the same key string as EditPremiumGroupFragment.ARGS_PREMIUM_GROUP; create and
     * onViewCreated both use this constant, so they agree.
     */
    public static final String ARGS_GROUP = "ARGS_PREMIUM_GROUP";
    public static final String ARGS_STATE = "ARGS_STATE";

    /**
     * Keeps its earlier value when neither radio button is checked, starting at false.
     */
    private boolean isPrivate;
    private View view;
    private boolean isWorking = false;
    /**
     * May be null in create mode, but editGroup reads its id, so edit mode needs a group in the
     * arguments.
     */
    private Group group;


    public static Fragment create(final Group group, final int state) {
        Fragment fragment = new NewGroupFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_GROUP,group);
        args.putInt(ARGS_STATE,state);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Runs for both states here, whereas EditPremiumGroupFragment calls it only when state is
        // STATE_CREATE.
        disablePremiumColorScheme();
        view = inflater.inflate(R.layout.fragment_new_group, container, false);
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Arguments are read after the base binding and before the init calls, all of which branch
        // on state.
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            group = getArguments().getParcelable(ARGS_GROUP);
            state = getArguments().getInt(ARGS_STATE);
        }
        initNameAndDescription(group);
        initAccessTile(group);
        initDeleteButton(group, getListener());
        initGeneralMenuButtons(group, getListener());
        getListener().setBottomBarVisibility(View.GONE);
    }

    /**
     * Shows a one-button notice that can be closed only through OK, since it is not cancelable.
     */
    private void buildAlertMessage(final String messageText){
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(messageText)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.OK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void createGroup() {
        KeyboardUtility.hideKeyboard(getActivity());
        // Only an exactly empty name is rejected, so a name of spaces such as "  " passes and is
        // sent as typed.
        if ("".equalsIgnoreCase(((EditText) view.findViewById(R.id.group_name)).getText().toString())) {
            buildAlertMessage(getString(R.string.Insert_Group_Name));
        } else {
            // If neither button is checked, isPrivate keeps the value from an earlier attempt, or
            // false on the first.
            if (privateButton.isChecked()) {
                isPrivate = true;
            } else if (openButton.isChecked()) {
                isPrivate = false;
            }
            // Reads through the same ids the base class bound to name and description, so this is
            // the current form text.
            String groupName = ((EditText) view.findViewById(R.id.group_name)).getText().toString();
            String groupDescription = ((EditText) view.findViewById(R.id.group_description)).getText().toString();
            String deviceLanguage = new DeviceLanguage().getLanguage();
            // A second save while a request is pending sends nothing; both callbacks clear the
            // flag.
            if (!isWorking) {
                isWorking = true;
                GroupsClient.create(getContext()).createGroup(getListener().getMainPresenter().getAuthUser(),
                        groupName, groupDescription, deviceLanguage, isPrivate, new RequestResult<Group>() {
                            @Override
                            public void onSuccess(final Group result) {
                                isWorking = false;
                                getListener().onGroupCreated(result);
                            }

                            @Override
                            public void onFail(final ServerError serverError) {
                                isWorking = false;
                                showError(serverError);
                            }
                        });
            }
        }
    }

    public void editGroup(final Group group) {
        // Private only when private is checked and open is not, as in the premium edit.
        boolean isPrivate = privateButton.isChecked() && ! openButton.isChecked();
        final AuthUser authUser = getListener().getMainPresenter().getAuthUser();
        // Progress appears before the isWorking check and is hidden in both callbacks.
        showProgress();
        if (!isWorking) {
            isWorking = true;
            // Passes null in the position where the premium edit passes its PremiumUrls.
            GroupsClient.create(getContext()).groupEditInformation(authUser,
                    group.getGroupId(), name.getText().toString(), new DeviceLanguage().getLanguage(),
                    description.getText().toString(), isPrivate, null,
                    new RequestResult<Group>() {
                        @Override
                        public void onSuccess(final Group result) {
                            isWorking = false;
                            hideProgress();
                            // The listener gets the current state along with the updated group.
                            getListener().onEditedGroup(result, state);
                        }

                        @Override
                        public void onFail(final ServerError serverError) {
                            isWorking = false;
                            hideProgress();
                            showError(serverError);
                        }
                    });
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_save_button, menu);
        // Title is Group_Settings in STATE_EDIT and Create_group otherwise.
        getListener().onAdjustToolbar(getString(state == STATE_EDIT ? R.string.Group_Settings : R.string.Create_group), R.drawable.abbrechen);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getListener().onBackClick();
                return true;
            case  R.id.action_save: {
                // Any state other than STATE_CREATE edits the group taken from the arguments.
                if (state == STATE_CREATE) {
                    createGroup();
                } else {
                    editGroup(group);
                }
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * The host supplies toolbar callbacks, the Listener menu actions, the create and edit results,
     * and the presenter that yields the authenticated user.
     */
    public interface NewGroupListener extends ToolbarListener, Listener {
        void onGroupCreated(Group group);
        void onEditedGroup(Group group, int state);
        MainPresenter getMainPresenter();
    }
}
