/*
 * Lets a user pick members of one group and remove them on the server. The group id travels in the
 * fragment arguments from create. loadData fills two lists, either from the GroupsPresenter cache
 * or from the member-list request: completeList holds the loaded members minus the signed-in user,
 * and currentList holds what the search shows. The search widget filters completeList into the
 * adapter. The delete button confirms and sends the adapter's selection through deleteAction, and
 * a successful removal prunes both lists, updates the cached group and resets the search.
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

import androidx.fragment.app.Fragment;

import com.ixredex.tippspiel.game.tipster.friends2014.BaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.adapters.ManageMembersAdapter;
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

public class DeleteGroupMembersFragment extends BaseFragment<DeleteGroupMembersFragment.Listener> {

  /**
   * Host callbacks: toolbar handling plus the presenters that supply the cached group, the
   * signed-in user and the member update.
   */
  public interface Listener extends ToolbarListener {
    GroupsPresenter getGroupsPresenter();

    MainPresenter getMainPresenter();
  }

  private ListView listView;
  private ManageMembersAdapter adapter;
  private View deleteButton;
  private SearchWidget searchWidget;
  /**
   * Bundle key for the group id; create writes it, and loadData, deleteAction and its success
   * handler read it back.
   */
  public static final String ARGS_GROUP_ID = "ARGS_GROUP_ID";

  /**
   * Builds the fragment with the group id in its arguments, since the id is read from there rather
   * than kept in a field.
   */
  public static Fragment create(int groupId) {
    Fragment fragment = new DeleteGroupMembersFragment();
    Bundle bundle = new Bundle();
    bundle.putInt(ARGS_GROUP_ID, groupId);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    return inflater.inflate(R.layout.fragment_delete_group_members, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    listView = (ListView) view.findViewById(R.id.listview);
    deleteButton = view.findViewById(R.id.delete_selected);

    deleteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The adapter only exists once onLoadDataSuccess has run, so taps before the members load
        // do nothing.
        if (adapter == null) {
          return;
        }
        final List<User> removeList = adapter.getSelectedUserList();

        // With nothing selected no dialog appears; confirming runs deleteAction on the list
        // captured at tap time, and no listener is passed for the other choice.
        if (!removeList.isEmpty()) {
          DialogHelper.buildDialog(getActivity(), getString(R.string.Remove_members),
              getString(R.string.Do_you_really_want_to_remove_the_selected_members_from_your_group),
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  deleteAction(removeList);
                }
              }, null);
        }
      }
    });

    searchWidget = (SearchWidget) view.findViewById(R.id.search_view);
    searchWidget.setListener(new SearchWidget.Listener() {
      @Override
      public void onSearchClick(String query) {
        if (adapter == null) {
          return;
        }
        adapter.clear();
        // Filters the full list, not the previous result, so each search starts over; for example
        // query "an" keeps both "Anna" and "Jan" because the match is a case-insensitive substring
        // test.
        currentList = query(completeList, query);
        adapter.addAll(currentList);
        adapter.notifyDataSetChanged();
      }

      @Override
      public void onCancelClick() {
        if (adapter == null) {
          return;
        }
        adapter.clear();
        adapter.notifyDataSetChanged();

        // Empties the filtered list and puts every loaded member back into the adapter.
        currentList.clear();
        adapter.addAll(completeList);
        adapter.notifyDataSetChanged();
      }
    });
    searchWidget.setHint(R.string.Username);

    // Starts loading members, then hides the host's bottom bar.
    loadData(getArguments().getInt(ARGS_GROUP_ID));
    getListener().setBottomBarVisibility(View.GONE);
  }

  /**
   * Sends the selected users to the group removal request and shows progress until it answers; on
   * failure the lists stay as they were and the server error is shown.
   */
  private void deleteAction(final List<User> removeList) {
    showProgress();
    GroupsClient.create(getContext())
        .groupRemoveUser(getListener().getMainPresenter().getAuthUser(), getArguments().getInt(ARGS_GROUP_ID), removeList,
            new RequestResult<Message>() {
              @Override
              public void onSuccess(Message result) {
                hideProgress();
                // Removal relies on User equality to match the selected objects against the list
                // entries.
                completeList.removeAll(removeList);
                //Just in case
                if (currentList != null) {
                  currentList.removeAll(removeList);
                }
                // Keeps the presenter's cached group in step, so a later loadData from the cache
                // does not bring back removed members.
                Group group = getListener().getGroupsPresenter().getGroupById(getArguments().getInt(ARGS_GROUP_ID));
                if (group != null) {
                  getListener().getGroupsPresenter().updateGroupMembers(group, completeList);
                }

                // Rebuilds the adapter from the pruned complete list and empties the search text,
                // so any active filter is dropped after deleting.
                adapter.clear();
                adapter.notifyDataSetChanged();
                currentList.clear();
                adapter.addAll(completeList);
                searchWidget.setText("");
                adapter.notifyDataSetChanged();
              }

              @Override
              public void onFail(ServerError serverError) {
                hideProgress();
                showError(serverError);
              }
            });
  }

  /**
   * Both stay null until members are loaded; completeList is never filtered, while currentList
   * holds the last search result.
   */
  private List<User> completeList;
  private List<User> currentList;

  /**
   * Returns a new list of users whose name contains query, ignoring case; an empty query matches
   * everyone, and objects itself is not modified.
   */
  private List<User> query(List<User> objects, String query) {
    List<User> returnList = new ArrayList<>();

    for (User o : objects) {
      if (o.getName().toLowerCase().contains(query.toLowerCase())) {
        returnList.add(o);
      }
    }

    return returnList;
  }

  private void onLoadDataSuccess(List<User> result) {
    // Copies the result, so removing the signed-in user and later deletions do not change the list
    // it came from, which can be the presenter's cached group members.
    completeList = new ArrayList<>(result);
    //Remove myself from list
    completeList.remove(getListener().getMainPresenter().getAuthUser().getUser());
    // The adapter gets a separate copy, so clearing or filtering it leaves completeList intact.
    currentList = new ArrayList<>(completeList);
    adapter = new ManageMembersAdapter(getContext(), currentList);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Lets the adapter handle the tapped row, then redraws so the change shows.
        adapter.clickEvent(position);
        adapter.notifyDataSetChanged();
      }
    });
  }

  private void loadData(int groupId) {

    // Cached members are used only when the group is known and has a non-empty user list;
    // otherwise the list is requested from the server.
    Group group = getListener().getGroupsPresenter().getGroupById(getArguments().getInt(ARGS_GROUP_ID));

    if (group != null && group.getUsers() != null && !group.getUsers().isEmpty()) {
      //Use group presenter's user data
      onLoadDataSuccess(group.getUsers());
    } else {
      //Load from API
      showProgress();
      GroupsClient.create(getContext())
          .groupMemberList(getListener().getMainPresenter().getAuthUser(), groupId, new RequestResult<List<User>>() {
            @Override
            public void onSuccess(List<User> result) {
              hideProgress();

              // The answer can arrive after the fragment has left its activity; the result is then
              // dropped instead of building views.
              if (getActivity() != null) {
                onLoadDataSuccess(result);
              }
            }

            @Override
            public void onFail(ServerError serverError) {
              hideProgress();
              showError(serverError);
            }
          });
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Sets the toolbar title and back icon.
    getListener().onAdjustToolbar(getString(R.string.Remove_members), R.drawable.zurueck_icon);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    switch (item.getItemId()) {
      // The toolbar's home button goes back through the host; other items get the default
      // handling.
      case android.R.id.home:
        getListener().onBackClick();
        return true;
      default:
        break;
    }

    return super.onOptionsItemSelected(item);
  }
}
