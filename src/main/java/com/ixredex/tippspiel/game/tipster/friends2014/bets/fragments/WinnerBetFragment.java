/*
 * Lets the user pick the team they bet will win the competition. After the view is created, the
 * fragment asks the bets presenter for the selection, which arrives through displayWinnerBet. init
 * then adds a header with the deadline and the reward and lists the teams, passing the current
 * pick to the adapter. Tapping a team records it as the current pick and sends its id to the
 * presenter, and the share menu item passes that pick to the listener.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.bets.fragments;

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

import com.ixredex.tippspiel.game.tipster.friends2014.BaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.adapters.TeamAdapter;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.BetsPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.WinnerBet;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ToolbarListener;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Team;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.DateUtil;

import java.util.List;

public class WinnerBetFragment extends BaseFragment<WinnerBetFragment.Listener> implements WinnerBet.View {

    private ListView winnerBetList;
    private TeamAdapter winnerBetAdapter;
    /**
     * The team picked last, from the saved bet or from a tap; it is null until either happens, and
     * share does nothing then.
     */
    private Team currentWinnerBet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_winner_bet, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        winnerBetList = (ListView) view.findViewById(R.id.winner_bet_list);
        getListener().setBottomBarVisibility(View.GONE);
        // winnerBetList is bound before the presenter is asked, because init uses it when the
        // selection arrives.
        getListener().getBetsPresenter().displayWinnerBetSelection();
    }

    @Override
    public void displayWinnerBet(List<Team> teamList, String overTime,
            com.ixredex.tippspiel.game.tipster.friends2014.model.WinnerBet winnerBet) {
        init(teamList, overTime, winnerBet);
    }


    private void init(final List<Team> teamList, String overTime,
            com.ixredex.tippspiel.game.tipster.friends2014.model.WinnerBet winnerBet){
        // Nothing is built for a null or empty team list, so the list gets no header and no
        // adapter.
        if(teamList != null && !teamList.isEmpty()) {
            View header = LayoutInflater.from(getContext()).inflate(R.layout.header_simple_text, null, false);
            TextView headerText = (TextView) header.findViewById(R.id.simple_header);
            // The deadline is converted to local time and formatted as day.month.year; the reward
            // of 10 points is a literal in the message.
            String message = getString(R.string.You_can_place_your_bet_until_the___,
                    DateUtil.getDateStringInLocalTime(overTime, "dd.MM.yyyy")) + "\n";
            message += getString(R.string.If_you_have_guessed_right_you_ll_receive) + " 10 " + getString(R.string.points);
            headerText.setText(message);
            winnerBetList.addHeaderView(header);

            if (winnerBet != null && winnerBet.getTeam() != null) {
                currentWinnerBet = winnerBet.getTeam();
            }

            // The adapter gets the current pick, which is null when there is no saved bet with a
            // team.
            winnerBetAdapter = new TeamAdapter(getActivity(), currentWinnerBet);
            winnerBetAdapter.addAll(teamList);
            winnerBetList.setAdapter(winnerBetAdapter);

            winnerBetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    // position 0 is the header view
                    if (i != 0) {
                        // Positions count the header, so adapter items are shifted by one: tapping
                        // the first team gives i = 1 and item 0.
                        currentWinnerBet = (Team) winnerBetAdapter.getItem(i - 1);
                        getListener().getBetsPresenter().onPlaceWinnerBet(currentWinnerBet.getTeamId());
                    }
                }
            });

        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The share item comes from menu_game_result and is added only when the presenter already
        // holds a winner bet with a team.
        if(getListener().getBetsPresenter().getWinnerBet() != null && getListener().getBetsPresenter().getWinnerBet().getTeam() != null) {
            inflater.inflate(R.menu.menu_game_result, menu);
        }
        getListener().onAdjustToolbar(getString(R.string.winner_bet), R.drawable.zurueck_icon);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                getListener().onBackClick();
                return true;
            }
            case R.id.action_share: {
                share();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void share() {
        if(currentWinnerBet != null){
            getListener().onShareWinnerBet(currentWinnerBet);
        }
    }

    public interface Listener extends ToolbarListener {

        MainPresenter getMainPresenter();

        BetsPresenter getBetsPresenter();

        void onShareWinnerBet(Team currentWinnerBet);
    }

}
