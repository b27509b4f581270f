/*
 * Lets a group member choose another member as the group's new admin. The group id travels in the
 * fragment arguments set by create. loadData takes the members from the GroupsPresenter cache or
 * from the server, and onLoadDataSuccess shows them, leaving out the logged-in user. The search
 * widget filters the list by name, and a tap on a member asks for confirmation before
 * transferAction sends the change. On success the cached group is updated and the host activity is
 * told.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixredex.tippspiel.game.tipster.friends2014.BaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.adapters.MembersAdapter;
import com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments.DialogHelper;
import com.ixredex.tippspiel.game.tipster.friends2014.groups.GroupsPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ToolbarListener;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Message;
import com.ixredex.tippspiel.game.tipster.friends2014.model.User;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.GroupsClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.SearchWidget;

import java.util.ArrayList;
import java.util.List;

public class TransferAdminFragment extends BaseFragment<TransferAdminFragment.Listener>
{
    /**
     * The argument key for the group id. It is written in create and read in loadData and
     * transferAction.
     */
    public static final String ARGS_GROUP_ID = "ARGS_GROUP_ID";

    // members
    private SearchWidget searchWidget;
    // the listview
    private ListView listView;
    // the adapter
    private MembersAdapter adapter;
    // the complete list of all members
    private List<User> completeList;
    // the current list
    private List<User> currentList;

    /**
     * The fragment must be built through this factory. Otherwise getArguments returns null, and
     * every read of the group id fails.
     */
    public static Fragment create(int groupId)
    {
        // init fragment
        Fragment fragment = new TransferAdminFragment();
        // init bundle
        Bundle args = new Bundle();
        // put group_id
        args.putInt(ARGS_GROUP_ID, groupId);
        // set args
        fragment.setArguments(args);
        // return fragment
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_transfer_admin, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState)
    {
        super.onViewCreated(v, savedInstanceState);
        // init list view
        listView = (ListView) v.findViewById(R.id.listview);
        // init search widget
        searchWidget = (SearchWidget) v.findViewById(R.id.search_view);
        // init listener
        searchWidget.setListener(new SearchWidget.Listener()
        {
            // currentList is replaced by the filtered list and the adapter is refilled from it, so
            // adapter positions match the filtered members. This needs the adapter that
            // onLoadDataSuccess creates.
            @Override
            public void onSearchClick(String text)
            {
                // delete old data
                adapter.clear();
                // add new data
                adapter.addAll(currentList = query(completeList, text));
                // trigger notify data set changed
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelClick()
            {
                // remove all elements from search result
                adapter.clear();
                // Cancel refills the adapter from completeList, so all members except the
                // logged-in user are listed again.
                adapter.notifyDataSetChanged();
                // delete old data
                currentList.clear();
                // add old data
                adapter.addAll(completeList);
                // trigger notify data set changed
                adapter.notifyDataSetChanged();
            }
        });
        // set hint
        searchWidget.setHint(R.string.Username);
        // load data
        loadData(getArguments().getInt(ARGS_GROUP_ID));
        // hide the bottom panel
        getListener().setBottomBarVisibility(View.GONE);
    }

    // transfer admin
    private void transferAction(final User newAdmin)
    {
        // The progress indicator covers the request and is hidden first in both callbacks.
        showProgress();

        // The group id comes from the arguments and the new admin from the confirmed row. The
        // logged-in user is sent along with the request.
        GroupsClient.create(getContext()).groupChangeAdmin(getListener().getMainPresenter().getAuthUser(), getArguments().getInt(ARGS_GROUP_ID), newAdmin.getUserId(), new RequestResult<Message>() {
            @Override
            public void onSuccess(Message result) {
                // The local cached group is updated through changeAdmin before
                // onAdminTransferSuccess, so the host already sees the new admin when it reacts.
                hideProgress();
                // change admin
                getListener().getGroupsPresenter().changeAdmin(getArguments().getInt(ARGS_GROUP_ID), newAdmin);
                // trigger in activity
                getListener().onAdminTransferSuccess();
            }

            @Override
            public void onFail(ServerError serverError) {
                hideProgress();
                // On failure nothing local changes, and the error is shown.
                showError(serverError);
            }
        });
    }

    /**
     * Keeps the users whose name contains the query, ignoring case, in their original order.
     * Example: the query "Ab" matched against "tabby" and "Rob" keeps only "tabby", because
     * "tabby" contains "ab". An empty query matches every user.
     */
    @NonNull
    private List<User> query(List<User> list, @NonNull String query)
    {
        List<User> users = new ArrayList<>();
        for(User user : list)
        {
            // Each user must have a non-null name, or this call throws.
            if(user.getName().toLowerCase().contains(query.toLowerCase()))
            {
                users.add(user);
            }
        }
        return users;
    }

    /**
     * Copies the members so that removing the logged-in user does not change the list it was
     * given, which may be the cached group's own list.
     */
    private void onLoadDataSuccess(List<User> users)
    {
        // init
        completeList = new ArrayList<>(users);
        // remove own user from list
        completeList.remove(getListener().getMainPresenter().getAuthUser().getUser());
        // copy
        currentList = new ArrayList<>(completeList);
        // init adapter
        adapter = new MembersAdapter(getContext(), currentList);
        // set on list
        listView.setAdapter(adapter);
        // click listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
            {
                // get user
                final User user = adapter.getItem(position);
                // build dialog
                DialogHelper.buildDialog(getActivity(), getString(R.string.Change_admin),
                    getString(R.string.Do_you_really_want_to_change_the_admin_user_to____, user.getName()),
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // do admin transfer
                            transferAction(user);
                        }
                    }, null);
            }
        });
    }

    /**
     * Uses the members cached by GroupsPresenter when the group is known and has members, and
     * otherwise requests the member list from the server.
     */
    private void loadData(int groupId)
    {
        // check if there is any local data cached
        Group group = getListener().getGroupsPresenter().getGroupById(getArguments().getInt(ARGS_GROUP_ID));

        // An empty cached member list counts as no cache, so it also leads to the server request.
        if(group != null && group.getUsers() != null && !group.getUsers().isEmpty())
        {
            // use the local group
            onLoadDataSuccess(group.getUsers());
        }
        else
        {
            // no local group, so load it from the server
            // show the progress
            showProgress();

            GroupsClient.create(getContext()).groupMemberList(getListener().getMainPresenter().getAuthUser(), groupId, new RequestResult<List<User>>() {
                @Override
                public void onSuccess(List<User> result) {
                    // The progress indicator is hidden before the attachment check, so it is
                    // cleared even when the result is then dropped.
                    hideProgress();

                    // check if our activity has already been released.
                    if(getActivity() != null)
                    {
                        // Cached and server results both go through onLoadDataSuccess, so both are
                        // filtered and displayed the same way.
                        onLoadDataSuccess(result);
                    }
                }

                @Override
                public void onFail(ServerError serverError) {
                    hideProgress();
                    // After a failed load no adapter is set, and the list stays empty.
                    showError(serverError);
                }
            });
        }
    }

    // toolbar
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // adjust toolbar
        getListener().onAdjustToolbar(getString(R.string.Change_admin), R.drawable.zurueck_icon);
        // super
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // check if the home item has been selected
        if(item.getItemId() == android.R.id.home)
        {
            // The toolbar up button leaves the screen through the listener.
            getListener().onBackClick();
            return true;
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The host supplies both presenters and is told through onAdminTransferSuccess once the server
     * has accepted the new admin.
     */
    public interface Listener extends ToolbarListener
    {
        MainPresenter getMainPresenter();
        GroupsPresenter getGroupsPresenter();
        void onAdminTransferSuccess();
    }
}
