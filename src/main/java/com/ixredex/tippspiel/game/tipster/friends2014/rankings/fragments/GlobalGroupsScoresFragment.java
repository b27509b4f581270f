/*
 * Shows a top-100 ranking of groups, either by total score or by average score, depending on a
 * type string stored in the fragment arguments. onCreateView reads the type, which defaults to the
 * total ranking, and renders any ranking already parcelled into the arguments. It then wires
 * pull-to-refresh, collects the ids of the user's own groups and asks the ranking presenter to
 * load data for the current competition. The presenter answers through the Ranking.View callbacks,
 * and each answer rebuilds the whole list: a top-three header, a column header, the remaining
 * entries and a painted footer. The ranking id -2 marks the total ranking and -3 the average one;
 * both the refresh request and the showAverage flag read it.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.rankings.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.StringDef;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.adapters.ScoresListAdapter;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ScoreEntry;
import com.ixredex.tippspiel.game.tipster.friends2014.model.GlobalGroupsAverageRanking;
import com.ixredex.tippspiel.game.tipster.friends2014.model.GlobalGroupsRanking;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;
import com.ixredex.tippspiel.game.tipster.friends2014.model.GroupScoreAverageEntry;
import com.ixredex.tippspiel.game.tipster.friends2014.model.GroupScoreEntry;
import com.ixredex.tippspiel.game.tipster.friends2014.model.User;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableView;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.Painter;
import com.ixredex.tippspiel.game.tipster.friends2014.rankings.Ranking;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GlobalGroupsScoresFragment extends ScoresBaseFragment implements Ranking.View {

    /**
     * Each type constant is also the argument key under which a parcelled ranking of that type may
     * be stored, as onCreateView looks it up with the type string itself.
     */
    public static final String GROUP_RANKING = "GROUP_RANKING";
    public static final String GROUP_RANKING_AVERAGE = "GROUP_RANKING_AVERAGE";

    private static final String ARGS_TYPE = "ARGS_TYPE";

    /**
     * Lint checks that only GROUP_RANKING or GROUP_RANKING_AVERAGE is passed to create; with
     * source retention the annotation is gone at runtime, so any string still compiles.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({GROUP_RANKING, GROUP_RANKING_AVERAGE})
    @interface Type {
    }

    private GlobalGroupsRanking ranking;
    private String type;
    /**
     * The header and footer views are kept so a rebuild can detach the previous ones before adding
     * new ones; otherwise every refresh would stack another copy in the ListView.
     */
    private PaintableView footerView;
    private View headerView;
    private View top3HeaderView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View view;
    /**
     * Holds the ids of the signed-in user's groups, filled in onCreateView, so the adapter can
     * highlight those rows through isMe.
     */
    private Set<Integer> myGroups = new HashSet<>();
    private ScoresListAdapter adapter;

    public static Fragment create(@Type String type) {
        Fragment fragment = new GlobalGroupsScoresFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.screen_ranking, container, false);

        // A missing argument bundle or a missing type both end in GROUP_RANKING below, so type is
        // never null after this block.
        if (getArguments() != null) {
            type = getArguments().getString(ARGS_TYPE);
        }

        if (type == null) {
            type = GROUP_RANKING;
        }

        if (getArguments() != null && getArguments().getParcelable(type) != null) {
            ranking = getArguments().getParcelable(type);
            // The id is derived from the type, not from the stored ranking, so a total-ranking
            // parcel read under the average key is still drawn as the average.
            ranking.setRankingId(type.equals(GROUP_RANKING) ? -2 : -3);
            initGlobalGroupsListView(ranking);
        }

        swipeRefreshLayout = view.findViewById(R.id.swiperefresh_ranking);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once rather than when new data arrives; the refreshed
                // ranking comes back later through refreshGroupsRankings.
                getListener().getRankingPresenter().refreshTop100Ranking(getListener().getMainPresenter().getCurrentCompetition(), type.equals(GROUP_RANKING) ? -2 : -3);
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        List<Group> groups = getListener().getGroupsPresenter().getGroups();

        if (groups != null) {
            for (Group group : groups) {
                myGroups.add(group.getGroupId());
            }
        }

        // If no competition is selected yet, the first known one is chosen, so the presenter calls
        // below get a competition when the list is non-empty.
        if (getListener().getMainPresenter().getCurrentCompetition() == null && getListener().getMainPresenter().getCompetitions() != null && !getListener().getMainPresenter().getCompetitions().isEmpty()) {
            getListener().getMainPresenter().setCurrentCompetition(getListener().getMainPresenter().getCompetitions().get(0));
        }

        getListener().setBottomBarVisibility(View.GONE);

        getListener().updateCompViewAppearance(0, getListener().getMainPresenter().getCurrentCompetition(), false);

        // Only the load request differs by type; the answer arrives in displayGroupRankings or
        // displayGroupAverageRankings.
        if (type.equals(GROUP_RANKING)) {
            getListener().getRankingPresenter().displayTop100GroupRanks(getListener().getMainPresenter().getCurrentCompetition());
        } else {
            getListener().getRankingPresenter().displayTop100GroupRanksAverage(getListener().getMainPresenter().getCurrentCompetition());
        }

        return view;
    }

    /**
     * Rebuilds the list for a total ranking and does nothing if the fragment is no longer attached
     * to an activity. A null or empty entry list shows the no-rankings tile instead of the list.
     * Otherwise the full list goes to getTop3 before the first three entries are removed, so with
     * 10 entries the header shows ranks 1 to 3 and the adapter gets the other 7.
     */
    private void initGlobalGroupsListView(GlobalGroupsRanking ranking) {
        if (getActivity() == null) {
            return;
        }
        adapter = new ScoresListAdapter(getActivity(), R.layout.list_item_global_ranking, false);
        adapter.setListener(new ScoresListAdapter.Listener() {
            @Override
            public boolean isMe(int scoreId) {
                return myGroups.contains(scoreId);
            }

            @Override
            public User getMe() {
                return getListener().getMainPresenter().getAuthUser().getUser();
            }

            @Override
            public void onLastItemReached() {

            }
        });

        ListView listView = view.findViewById(R.id.listview);

        List<GroupScoreEntry> groupScoreEntries = ranking.getUserGroups();

        if (groupScoreEntries == null || groupScoreEntries.isEmpty()) {
            listView.setVisibility(View.GONE);
            view.findViewById(R.id.no_rankings_tile).setVisibility(View.VISIBLE);
            return;
        }

        listView.setVisibility(View.VISIBLE);
        view.findViewById(R.id.no_rankings_tile).setVisibility(View.GONE);

        ArrayList<ScoreEntry> listEntries = new ArrayList<>();
        listEntries.addAll(groupScoreEntries);

        if (headerView != null) {
            listView.removeHeaderView(headerView);
        }

        if (top3HeaderView != null) {
            listView.removeHeaderView(top3HeaderView);
        }

        // showAverage is true only for -3, so here it follows the fragment type rather than the
        // class of the ranking passed in.
        ranking.setRankingId(type.equals(GROUP_RANKING) ? -2 : -3);

        boolean showAverage = ranking.getRankingId() == -3;

        top3HeaderView = getTop3(showAverage, listEntries, ranking.getRankingId(), adapter);
        listView.addHeaderView(top3HeaderView);

        headerView = getHeader(showAverage, ranking.getRankingId());
        listView.addHeaderView(headerView);

        // Removes up to three leading entries; with 2 entries both are removed and the adapter
        // gets an empty list, while the empty check keeps remove(0) from throwing.
        for (int i = 0; i < 3; i++) {
            if (listEntries.isEmpty()) {
                continue;
            }

            listEntries.remove(0);
        }

        adapter.setEntries(listEntries);

        if (footerView != null) {
            listView.removeFooterView(footerView);
        }
        // A new footer is built for each rebuild, painted through the shared Painter, and replaces
        // the one removed just above.
        footerView = new PaintableView(getActivity());
        footerView.setPaintableType(6);
        footerView.setBackgroundResource(R.drawable.bg_kachel_weiss_bottom);
        footerView.setColor();
        Painter.getInstance().paintLayout(footerView);
        listView.addFooterView(footerView);

        // The adapter is set after all header and footer views are in place, so the ListView wraps
        // it together with them.
        listView.setAdapter(adapter);
    }

    /**
     * Follows the same steps as initGlobalGroupsListView for average entries; showAverage again
     * comes from the fragment type through the ranking id.
     */
    private void initGlobalGroupsAverageListView(GlobalGroupsAverageRanking ranking) {
        if (getActivity() == null) {
            return;
        }
        adapter = new ScoresListAdapter(getActivity(), R.layout.list_item_global_ranking, false);
        adapter.setListener(new ScoresListAdapter.Listener() {
            @Override
            public boolean isMe(int scoreId) {
                return myGroups.contains(scoreId);
            }

            @Override
            public User getMe() {
                return getListener().getMainPresenter().getAuthUser().getUser();
            }

            @Override
            public void onLastItemReached() {

            }
        });

        ListView listView = view.findViewById(R.id.listview);

        List<GroupScoreAverageEntry> groupScoreEntries = ranking.getUserGroups();

        if (groupScoreEntries == null || groupScoreEntries.isEmpty()) {
            listView.setVisibility(View.GONE);
            view.findViewById(R.id.no_rankings_tile).setVisibility(View.VISIBLE);
            return;
        }

        listView.setVisibility(View.VISIBLE);
        view.findViewById(R.id.no_rankings_tile).setVisibility(View.GONE);

        ArrayList<ScoreEntry> listEntries = new ArrayList<>();
        listEntries.addAll(groupScoreEntries);

        if (headerView != null) {
            listView.removeHeaderView(headerView);
        }

        if (top3HeaderView != null) {
            listView.removeHeaderView(top3HeaderView);
        }

        ranking.setRankingId(type.equals(GROUP_RANKING) ? -2 : -3);

        boolean showAverage = ranking.getRankingId() == -3;

        top3HeaderView = getTop3(showAverage, listEntries, ranking.getRankingId(), adapter);
        listView.addHeaderView(top3HeaderView);

        headerView = getHeader(showAverage, ranking.getRankingId());
        listView.addHeaderView(headerView);

        for (int i = 0; i < 3; i++) {
            if (listEntries.isEmpty()) {
                continue;
            }

            listEntries.remove(0);
        }

        adapter.setEntries(listEntries);

        if (footerView != null) {
            listView.removeFooterView(footerView);
        }
        footerView = new PaintableView(getActivity());
        footerView.setPaintableType(6);
        footerView.setBackgroundResource(R.drawable.bg_kachel_weiss_bottom);
        footerView.setColor();
        Painter.getInstance().paintLayout(footerView);
        listView.addFooterView(footerView);

        listView.setAdapter(adapter);
    }

    @Override
    public void displayUserRankings(com.ixredex.tippspiel.game.tipster.friends2014.model.Ranking result) {

    }

    /**
     * The passed group list is not read; highlighting relies on the myGroups set built in
     * onCreateView.
     */
    @Override
    public void displayGroupRankings(GlobalGroupsRanking result, List<Group> myGroups) {
        initGlobalGroupsListView(result);
    }

    @Override
    public void displayGroupAverageRankings(GlobalGroupsAverageRanking result, List<Group> myGroups) {
        initGlobalGroupsAverageListView(result);
    }

    /**
     * Sets the id from the fragment type before the rebuild, as onCreateView does.
     */
    public void refreshRanking(GlobalGroupsRanking ranking) {
        ranking.setRankingId(type.equals(GROUP_RANKING) ? -2 : -3);
        initGlobalGroupsListView(ranking);
    }

    @Override
    public void refreshUserRankings(com.ixredex.tippspiel.game.tipster.friends2014.model.Ranking result) {

    }

    @Override
    public void refreshGroupsRankings(GlobalGroupsRanking result) {
        refreshRanking(result);
    }

    @Override
    public void refreshGroupsAverageRankings(GlobalGroupsAverageRanking result) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Shows an empty toolbar title with a back icon; pressing it reaches onOptionsItemSelected
        // as android.R.id.home.
        getListener().onAdjustToolbar("", R.drawable.zurueck_icon);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button is sent to the listener's back handling and consumed, while other items
        // go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                getListener().onBackClick();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
