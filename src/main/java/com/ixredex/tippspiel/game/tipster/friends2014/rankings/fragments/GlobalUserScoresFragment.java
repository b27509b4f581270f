/*
 * Shows the global top-100 ranking of single users, marked by ranking id -1. onCreateView renders
 * any ranking parcelled under RANKING, wires pull-to-refresh and asks the ranking presenter for
 * the top-100 users of the current competition. The presenter answers through displayUserRankings
 * or refreshUserRankings, and both rebuild the list with a header built from the full entries, the
 * remaining entries in a ScoresListAdapter and a painted footer. The group callbacks of
 * Ranking.View have empty bodies here, so group results never change this screen.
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

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.adapters.ScoresListAdapter;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ScoreEntry;
import com.ixredex.tippspiel.game.tipster.friends2014.model.GlobalGroupsAverageRanking;
import com.ixredex.tippspiel.game.tipster.friends2014.model.GlobalGroupsRanking;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;
import com.ixredex.tippspiel.game.tipster.friends2014.model.UserScoreEntry;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableView;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.Painter;
import com.ixredex.tippspiel.game.tipster.friends2014.rankings.Ranking;

import java.util.ArrayList;
import java.util.List;

public class GlobalUserScoresFragment extends ScoresBaseFragment implements Ranking.View {

    /**
     * The argument key for a parcelled ranking; create puts nothing under it, so the first render
     * comes from the presenter.
     */
    private static final String RANKING = "RANKING";

    private com.ixredex.tippspiel.game.tipster.friends2014.model.Ranking ranking;
    private PaintableView footerView;
    private View headerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View view;

    /**
     * Returns the fragment with an empty argument bundle, so getArguments is not null when
     * onCreateView runs.
     */
    public static Fragment create() {
        Fragment fragment = new GlobalUserScoresFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.screen_ranking, container, false);

        if (getArguments() != null && getArguments().getParcelable(RANKING) != null) {
            ranking = getArguments().getParcelable(RANKING);
            // The id is set to -1 before rendering, just as the refresh request uses -1 for this
            // screen.
            ranking.setRankingId(-1);
            initListView(ranking);
        }

        swipeRefreshLayout = view.findViewById(R.id.swiperefresh_ranking);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once rather than when data arrives; the new ranking
                // comes back through refreshUserRankings.
                getListener().getRankingPresenter().refreshTop100Ranking(getListener().getMainPresenter().getCurrentCompetition(), -1);
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // If no competition is selected yet, the first known one is chosen so the load request
        // below has a competition when the list is non-empty.
        if (getListener().getMainPresenter().getCurrentCompetition() == null && getListener().getMainPresenter().getCompetitions() != null && !getListener().getMainPresenter().getCompetitions().isEmpty()) {
            getListener().getMainPresenter().setCurrentCompetition(getListener().getMainPresenter().getCompetitions().get(0));
        }

        getListener().setBottomBarVisibility(View.GONE);

        getListener().updateCompViewAppearance(0, getListener().getMainPresenter().getCurrentCompetition(), false);

        getListener().getRankingPresenter().displayTop100UserRanks(getListener().getMainPresenter().getCurrentCompetition(), true);

        return view;
    }

    /**
     * Rebuilds the list from scratch with a new adapter on each call and returns early when the
     * fragment is detached. A null or empty entry list swaps the list for the no-rankings tile.
     * The header is built from the full list before its first three entries are removed, so with
     * 100 entries the header covers ranks 1 to 3 and the adapter shows the other 97.
     */
    private void initListView(com.ixredex.tippspiel.game.tipster.friends2014.model.Ranking ranking) {
        if (getActivity() == null) {
            return;
        }
        ScoresListAdapter adapter = new ScoresListAdapter(getContext(), R.layout.list_item_global_ranking, false);
        adapter.clear();

        ListView listView = view.findViewById(R.id.listview);

        List<UserScoreEntry> userScoreEntries = ranking.getEntries();

        if (userScoreEntries == null || userScoreEntries.isEmpty()) {
            listView.setVisibility(View.GONE);
            view.findViewById(R.id.no_rankings_tile).setVisibility(View.VISIBLE);
            return;
        }

        listView.setVisibility(View.VISIBLE);
        view.findViewById(R.id.no_rankings_tile).setVisibility(View.GONE);

        ArrayList<ScoreEntry> listEntries = new ArrayList<>();
        listEntries.addAll(userScoreEntries);

        // Only one header view is used on this screen; the old one is detached so repeated
        // refreshes do not stack headers.
        if (headerView != null) {
            listView.removeHeaderView(headerView);
        }

        ranking.setRankingId(-1);

        headerView = createHeaderForGlobalRankings(ranking, listEntries, adapter);
        listView.addHeaderView(headerView);

        // Drops up to three leading entries, and the empty check keeps remove(0) from throwing
        // when fewer than three exist.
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
        // A new painted footer replaces the one removed above on each rebuild.
        footerView = new PaintableView(getActivity());
        footerView.setPaintableType(6);
        footerView.setBackgroundResource(R.drawable.bg_kachel_weiss_bottom);
        footerView.setColor();
        Painter.getInstance().paintLayout(footerView);
        listView.addFooterView(footerView);

        // The adapter is set only after the header and footer are attached.
        listView.setAdapter(adapter);
    }

    /**
     * Sets the user ranking id before the rebuild, as onCreateView does.
     */
    public void refreshRanking(com.ixredex.tippspiel.game.tipster.friends2014.model.Ranking ranking) {
        ranking.setRankingId(-1);
        initListView(ranking);
    }

    @Override
    public void displayUserRankings(com.ixredex.tippspiel.game.tipster.friends2014.model.Ranking result) {
        initListView(result);
    }

    @Override
    public void refreshUserRankings(com.ixredex.tippspiel.game.tipster.friends2014.model.Ranking result) {
        refreshRanking(result);
    }

    @Override
    public void displayGroupRankings(GlobalGroupsRanking result, List<Group> myGroups) {

    }

    @Override
    public void displayGroupAverageRankings(GlobalGroupsAverageRanking result, List<Group> myGroups) {

    }

    @Override
    public void refreshGroupsRankings(GlobalGroupsRanking result) {

    }

    @Override
    public void refreshGroupsAverageRankings(GlobalGroupsAverageRanking result) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the toolbar title and shows a back icon, which arrives in onOptionsItemSelected
        // as android.R.id.home.
        getListener().onAdjustToolbar("", R.drawable.zurueck_icon);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getListener().onBackClick();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
