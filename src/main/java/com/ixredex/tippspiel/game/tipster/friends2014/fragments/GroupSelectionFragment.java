/*
 * Screen for joining a group, either by typing a group code or by picking a group from a list that
 * shows suggestions or search results. Refreshes, searches, code entry and the first load go to
 * the GroupsPresenter. The GroupSelectionView methods refill the adapter or remove a joined group
 * from it. The list carries two non-selectable headers, the code field and a title that switches
 * between suggestions and search results, followed by a footer.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixredex.tippspiel.game.tipster.friends2014.BaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.adapters.GroupAdapter;
import com.ixredex.tippspiel.game.tipster.friends2014.groups.Groups;
import com.ixredex.tippspiel.game.tipster.friends2014.groups.GroupsPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ToolbarListener;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableExtendedEditText;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.KeyboardUtility;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.ListViewUtil;
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.SearchWidget;

import java.util.List;

public class GroupSelectionFragment extends BaseFragment<GroupSelectionFragment.Listener>
    implements Groups.GroupSelectionView {

  /**
   * Host callbacks: the presenter and the handler for a tapped group.
   */
  public interface Listener extends ToolbarListener {
    GroupsPresenter getGroupsPresenter();

    void onJoinGroupClick(Group group);
  }

  /**
   * Root view from onCreateView, kept so the code field can be looked up from it.
   */
  private View view;
  /**
   * Title header whose text the search listener switches between search results and suggestions.
   */
  private View header;
  private SearchWidget searchWidget;
  private ListView listView;
  private PaintableExtendedEditText groupCodeEditText;

  private GroupAdapter groupAdapter;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    view = inflater.inflate(R.layout.fragment_group_selection, container, false);
    final SwipeRefreshLayout swipe = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh_group_selection);
    swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // The spinner stops at once; a refresh passes true to loadGroupSuggestions, while the
        // first load and cancel pass false.
        swipe.setRefreshing(false);
        getListener().getGroupsPresenter().loadGroupSuggestions(true);
      }
    });

    searchWidget = (SearchWidget) view.findViewById(R.id.search_view);
    searchWidget.setListener(new SearchWidget.Listener() {
      @Override
      public void onSearchClick(String query) {
        // Empty queries are ignored; otherwise the keyboard closes, the title switches to search
        // results and the search is requested.
        if (!query.isEmpty()) {
          KeyboardUtility.hideKeyboard(getActivity());
          ((TextView) header.findViewById(R.id.header_title)).setText(getString(R.string.Search_results));
          getListener().getGroupsPresenter().loadGroupSearch(query);
        }
      }

      @Override
      public void onCancelClick() {
        ((TextView) header.findViewById(R.id.header_title)).setText(getString(R.string.Group_suggestions));
        KeyboardUtility.hideKeyboard(getActivity());
        // Cancelling restores the suggestions title and reloads suggestions.
        getListener().getGroupsPresenter().loadGroupSuggestions(false);
      }
    });
    searchWidget.setHint(R.string.Search_group);

    listView = (ListView) view.findViewById(R.id.listview);

    /* header 1 */
    View enterGroupCodeHeader = inflater.inflate(R.layout.header_enter_group_code, null, false);
    // Both headers are added with isSelectable false, so they do not act as selectable rows.
    listView.addHeaderView(enterGroupCodeHeader, null, false);

    /* header 2 */
    header = inflater.inflate(R.layout.header_with_title, null, false);
    ((TextView) header.findViewById(R.id.header_title)).setText(getString(R.string.Group_suggestions));
    listView.addHeaderView(header, null, false);

    // Footer added after the headers, so it sits below the adapter rows and is skipped by the
    // position check in the click handler.
    listView.addFooterView(ListViewUtil.getDefaultFooter(getContext()));

    // Starts empty; displayGroupSuggestions fills it.
    groupAdapter = new GroupAdapter(getContext(), R.layout.list_item_group_search);

    listView.setAdapter(groupAdapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With two headers, position 2 becomes adapter item 0. Negative results and positions
        // past the adapter rows (the footer) are ignored.
        position = position - listView.getHeaderViewsCount();
        if (position >= 0 && position < groupAdapter.getCount()) {
          getListener().onJoinGroupClick(groupAdapter.getItem(position));
        }
      }
    });

    // Pressing the keyboard's Done action sends the typed code to joinGroup as it stands, even
    // when it is empty, and drops focus; other actions return false and get the default handling.
    groupCodeEditText = (PaintableExtendedEditText) this.view.findViewById(R.id.group_code_edittext);
    groupCodeEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
    groupCodeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          getListener().getGroupsPresenter().joinGroup(groupCodeEditText.getText().toString());
          groupCodeEditText.clearFocus();
          return true;
        }
        return false;
      }
    });

    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Suggestions load only here, after onCreateView has created groupAdapter, which
    // displayGroupSuggestions writes into.
    getListener().getGroupsPresenter().loadGroupSuggestions(false);
  }

  @Override
  public void displayGroupSuggestions(List<Group> groupList) {
    // Replaces the whole list, so each new set of suggestions or search results overwrites the
    // previous one.
    groupAdapter.clear();
    groupAdapter.addAll(groupList);
    groupAdapter.notifyDataSetChanged();
  }

  @Override
  public void showJoinGroupSuccess(Group group) {
    // Removes the joined group from the list and clears the code field; the keyboard is hidden
    // only while the fragment has an activity.
    groupAdapter.remove(group);
    groupAdapter.notifyDataSetChanged();
    if (getActivity() != null) {
      KeyboardUtility.hideKeyboard(getActivity());
    }
    groupCodeEditText.setText("");
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Sets the join-group title with the back icon.
    getListener().onAdjustToolbar(getString(R.string.Join_group), R.drawable.zurueck_icon);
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
