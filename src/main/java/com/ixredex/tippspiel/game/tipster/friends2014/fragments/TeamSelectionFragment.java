/*
 * Lets the user pick a favourite team from a list. onViewCreated hides the bottom bar and asks the
 * main presenter to load the teams. As a Main.TeamView, the fragment gets the teams in
 * displayTeams, shows them below a header row and marks the user's current favourite. A tapped
 * team is saved through the presenter, and onTeamSaved closes the screen the same way the back
 * button does.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixredex.tippspiel.game.tipster.friends2014.BaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.adapters.TeamAdapter;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ToolbarListener;
import com.ixredex.tippspiel.game.tipster.friends2014.main.Main;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Team;

import java.util.List;

public class TeamSelectionFragment extends BaseFragment<TeamSelectionFragment.Listener> implements Main.TeamView
{
    /**
     * The list gets one header row above the teams, which shifts every click position by one.
     */
    private ListView teamList;
    // the adapter
    private TeamAdapter teamAdapter;
    // the selected favorite team
    private Team currentFavoriteTeam;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_team_selection, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState)
    {
        super.onViewCreated(v, savedInstanceState);
        // init list
        teamList = (ListView) v.findViewById(R.id.team_list);
        // hide the bottom bar
        getListener().setBottomBarVisibility(View.GONE);

        // This only asks for the teams. The list is filled later in displayTeams, so teamList must
        // be assigned before this call.
        getListener().getMainPresenter().loadTeams();
    }

    // toolbar
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {

        // Sets the toolbar title to the club heading and shows a back icon.
        getListener().onAdjustToolbar(getString(R.string.Your_Club), R.drawable.zurueck_icon);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            getListener().onBackClick();
            return true;
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds the header, the adapter and the click handling from the given teams. The list passed
     * in is also used in the click listener to map a row back to its team.
     */
    private void init(final List<Team> teams)
    {
        // check if there are teams
        if(teams != null && !teams.isEmpty())
        {
            // init header
            View headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_simple_text, null, false);
            // init text
            TextView header = (TextView) headerView.findViewById(R.id.simple_header);
            // The header is added before setAdapter further down, because older Android versions
            // do not accept addHeaderView once an adapter is set.
            header.setText(getString(R.string.Choose_your_favorite_team_to_show_other_players_which_team_you_support_most));
            // add header to list
            teamList.addHeaderView(headerView);
            // init member
            if(getListener().getMainPresenter().getAuthUser() != null && getListener().getMainPresenter().getAuthUser().getUser() != null && getListener().getMainPresenter().getAuthUser().getUser().getFavoriteTeam() != null)
            {
                // The null checks cover a missing auth user, user or favourite team. In any of
                // those cases currentFavoriteTeam keeps its value, which is null the first time,
                // and the adapter receives that value.
                currentFavoriteTeam = getListener().getMainPresenter().getAuthUser().getUser().getFavoriteTeam();
            }
            // init adapter
            teamAdapter = new TeamAdapter(getActivity(), currentFavoriteTeam);
            // The adapter holds the teams in the same order as the list, so position minus one
            // points to the same team in teams.
            teamAdapter.addAll(teams);
            // visualize the teams via an adapter
            teamList.setAdapter(teamAdapter);
            // listen to item clicks
            teamList.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                // Example: position 0 is the header and is ignored, and a tap on position 3
                // selects teams.get(2) and saves it at once.
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // check if the header has been clicked or something else
                    if(position != 0)
                    {
                        // correct offset
                        currentFavoriteTeam = teams.get(position - 1);
                        // save favorite team
                        getListener().getMainPresenter().saveFavouriteTeam(currentFavoriteTeam);
                    }
                }
            });
        }
    }

    @Override
    public void displayTeams(List<Team> teams)
    {
        if(teams != null && !teams.isEmpty())
        {
            // A null or empty list is ignored, so the list then has no header and no adapter.
            init(teams);
        }
    }

    @Override
    public void onTeamSaved()
    {
        // Once the save is confirmed, the screen closes by the same path as the toolbar back
        // button.
        getListener().onBackClick();
    }

    /**
     * The only extra need is the main presenter, for loading teams, reading the user's favourite
     * and saving the choice.
     */
    public interface Listener extends ToolbarListener
    {
        MainPresenter getMainPresenter();
    }
}
