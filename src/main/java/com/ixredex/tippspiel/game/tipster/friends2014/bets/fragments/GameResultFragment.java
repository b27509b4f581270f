/*
 * Shows one match in detail: both teams, the user's bet, the result, live score or status, the
 * points earned and the groups through which friends' bets can be opened. Once its views are bound
 * in onViewCreated, the fragment asks the bets presenter to display the game. The data arrives
 * through displayGame, which renders it in init and keeps the game and bet for the share action.
 * The game's state picks one of five layouts for the score area, and the allowed-group list picks
 * one of three for the friends' tile. Taps on a group row and the share and back menu items go to
 * the listener.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.bets.fragments;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixredex.tippspiel.game.tipster.friends2014.BaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.adapters.GroupAdapter;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.BetsPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.GameResult;
import com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments.DialogHelper;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ToolbarListener;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Bet;
import com.ixredex.tippspiel.game.tipster.friends2014.model.FriendBet;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Game;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableTextView;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.DrawableUtil;

import java.util.List;

/**
 * The listener is the host that supplies both presenters and receives the navigation events: group
 * taps, sharing, back and toolbar changes.
 */
@SuppressWarnings("ConstantConditions")
public class GameResultFragment extends BaseFragment<GameResultFragment.Listener> implements GameResult.View {

    public interface Listener extends ToolbarListener {

        void onFriendBetGroupClicked(Game gameDetails, Group group);

        MainPresenter getMainPresenter();

        BetsPresenter getBetsPresenter();

        void onShareGameClick(Game gameDetails, Bet bet);
    }

    /**
     * Kept from the last displayGame call so the share menu item can pass them on; both stay null
     * until that call arrives.
     */
    private Bet bet;
    private Game game;

    private ImageView homeFlag;

    private ImageView guestFlag;

    private TextView homeTeam;

    private TextView guestTeam;

    private PaintableTextView liveView;

    private View friendsBetsTile;

    private TextView score;

    /**
     * Holds the points display; it is set INVISIBLE rather than GONE for games without points, so
     * the header keeps its layout space.
     */
    private View scoreView;

    /**
     * Hourglass shown in place of the points while a finished game's points are not yet
     * calculated.
     */
    private ImageView scoreLoading;

    private LinearLayout friendBetContainer;

    private TextView resultHome;

    private TextView resultGuest;

    private TextView betHome;

    private TextView betGuest;

    private ViewGroup groupContainer;

    private View emptyState;

    private PaintableTextView penaltyText;

    /**
     * Separator between the two result numbers, replaced by a status word when there is no score
     * to show.
     */
    private TextView topText;

    private TextView emptyStateText;


    /**
     * The arguments bundle stays empty because all game data comes from the presenter through
     * displayGame.
     */
    public static Fragment create(){
        Fragment fragment = new GameResultFragment();
        Bundle b = new Bundle();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_game_result, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        homeFlag = (ImageView) view.findViewById(R.id.home_team_flag);
        guestFlag = (ImageView) view.findViewById(R.id.guest_team_flag);
        homeTeam = (TextView) view.findViewById(R.id.home_team);
        guestTeam = (TextView) view.findViewById(R.id.guest_team);
        penaltyText = (PaintableTextView) view.findViewById(R.id.penalty_shoot_out_result);
        friendsBetsTile = view.findViewById(R.id.friend_bets_tile);
        resultHome = (TextView) view.findViewById(R.id.home_score);
        resultGuest = (TextView) view.findViewById(R.id.guest_score);
        betHome = (TextView) view.findViewById(R.id.home_tip);
        betGuest = (TextView) view.findViewById(R.id.guest_tip);
        topText = (TextView) view.findViewById(R.id.top_text);
        groupContainer = (ViewGroup) view.findViewById(R.id.group_container);
        emptyState = view.findViewById(R.id.empty_state_simple_tile);

        score = (TextView) view.findViewById(R.id.cat_score);
        scoreView = view.findViewById(R.id.score_view);
        scoreLoading = (ImageView) view.findViewById(R.id.score_loading);

        liveView = (PaintableTextView) view.findViewById(R.id.live);
        friendBetContainer = (LinearLayout) view.findViewById(R.id.friend_bet_container);

        // The arrow in the header layout is hidden on this screen, and the bottom bar is hidden
        // while the detail is shown.
        view.findViewById(R.id.arrow).setVisibility(View.INVISIBLE);
        getListener().setBottomBarVisibility(View.GONE);
        // Requested only after every view field above is bound, because init writes to them as
        // soon as displayGame delivers the data.
        getListener().getBetsPresenter().displayGame();

        emptyStateText = (TextView) view.findViewById(R.id.empty_state_simple_text);
        emptyStateText.setText(getText(R.string.no_groups_no_friends_bets));
    }

    /**
     * A null bet shows dashes as tips; for example, no bet gives "-" and "-", and a 2:1 bet gives
     * "2" and "1".
     */
    private void init(Game gameDetails, Bet bet, List<Group> allowedGroups, List<FriendBet> friendBets){

        homeFlag.setImageDrawable(gameDetails.getHomeTeam().getFlag(getContext()));
        guestFlag.setImageDrawable(gameDetails.getGuestTeam().getFlag(getContext()));
        homeTeam.setText(gameDetails.getHomeTeam().getLocalizedTeamName(getContext()));
        guestTeam.setText(gameDetails.getGuestTeam().getLocalizedTeamName(getContext()));
        betHome.setText(bet != null ? String.valueOf(bet.getHomeScore()) : "-");
        betGuest.setText(bet != null? String.valueOf(bet.getGuestScore()) :  "-");
        // Default points text; it is replaced by the user's points when a scored bet exists, or by
        // X when there is no bet.
        String scoreString = "-";

        // Finished is tested first, so its layout wins over the in-progress, abandoned and
        // rescheduled branches.
        if(gameDetails.isFinished() || gameDetails.isFinishedWithoutPoints()){
            topText.setText(":");
            liveView.setText(getString(R.string.Result));
            liveView.setVisibility(View.VISIBLE);
            resultHome.setText(String.valueOf(gameDetails.getResult().getHomeScore()));
            resultGuest.setText(String.valueOf(gameDetails.getResult().getGuestScore()));
            scoreView.setVisibility(View.VISIBLE);
            if(bet != null){
                // The result is known but the points are not yet: the number is hidden but keeps
                // its space, and an hourglass explains the delay on tap.
                if(gameDetails.isFinishedWithoutPoints()){

                    scoreLoading.setImageDrawable(DrawableUtil.INSTANCE.getColoredDrawable(getContext(), R.drawable.ic_hourglass_empty_black_24dp));
                    scoreLoading.setVisibility(View.VISIBLE);
                    score.setVisibility(View.INVISIBLE);

                    scoreLoading.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogHelper.buildAlertMessage(getContext(),
                                    getString(R.string.points_are_still_being_calculated));
                        }
                    });
                }
                else{
                    score.setVisibility(View.VISIBLE);
                    scoreString = String.valueOf(bet.getUserScore());
                }
            }
            else{
                // A finished game with no bet shows X instead of points.
                scoreString = "X";
            }
            // Also runs in the hourglass case, where it puts the default dash on the hidden view.
            score.setText(scoreString);
            // When a shoot-out result exists, the values from getHomeScoreReal and
            // getGuestScoreReal fill the penalty string; otherwise that line is removed from the
            // layout.
            if(gameDetails.hasPenaltyResult()){
                penaltyText.setVisibility(View.VISIBLE);
                penaltyText.setText(getString(R.string.penalty_shoot_out_text,
                        String.valueOf(gameDetails.getResult().getHomeScoreReal()), String.valueOf(gameDetails.getResult().getGuestScoreReal())));
            }
            else {
                penaltyText.setVisibility(View.GONE);
            }

        } else if(gameDetails.isInProgress()){
            // With a live score the header shows it like a result; without one it shows a larger
            // Running label and removes the numbers.
            if(gameDetails.getLiveScore() != null){
                topText.setText(":");
                liveView.setText(getString(R.string.Score));
                liveView.setVisibility(View.VISIBLE);
                resultHome.setVisibility(View.VISIBLE);
                resultGuest.setVisibility(View.VISIBLE);
                resultHome.setText(String.valueOf(gameDetails.getLiveScore().getHomeScore()));
                resultGuest.setText(String.valueOf(gameDetails.getLiveScore().getGuestScore()));
            }
            else {
                topText.setText(getString(R.string.Running));
                topText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_medium));
                resultHome.setVisibility(View.GONE);
                resultGuest.setVisibility(View.GONE);
            }
            // A running game has no points yet, so a dash is shown.
            score.setVisibility(View.VISIBLE);
            score.setText("-");
            scoreView.setVisibility(View.VISIBLE);
        }
        else if(gameDetails.isAbandoned()){
            // Abandoned, rescheduled and remaining games all hide the results and points and leave
            // the score area INVISIBLE so the header keeps its size; only the top text differs.
            topText.setText(getString(R.string.Canceled));
            resultHome.setVisibility(View.GONE);
            resultGuest.setVisibility(View.GONE);
            score.setVisibility(View.GONE);
            scoreView.setVisibility(View.INVISIBLE);

        }
        else if(gameDetails.isRescheduled()){
            topText.setText(getString(R.string.Called_off));
            resultHome.setVisibility(View.GONE);
            resultGuest.setVisibility(View.GONE);
            score.setVisibility(View.GONE);
            scoreView.setVisibility(View.INVISIBLE);
        }
        else {
            topText.setText(":");
            resultHome.setVisibility(View.GONE);
            resultGuest.setVisibility(View.GONE);
            score.setVisibility(View.GONE);
            scoreView.setVisibility(View.INVISIBLE);
        }

        // Three cases: a non-empty list builds one row per group, an empty list shows the
        // no-groups empty state, and null hides both the tile and the empty state.
        if(allowedGroups != null && allowedGroups.size() >= 1){
            initGroupSelectionForFriendsBets(allowedGroups, gameDetails);
        }
        else {
            if(allowedGroups != null){
                initNoGroupsState();
            }
            else {
                hideGroupTile();
            }
        }
    }

    /**
     * The adapter is used only to build row views. Each group's index in allowedGroups matches its
     * adapter position because the adapter was filled from the same list in the same order. The
     * rows go directly into groupContainer, and the single friend-bet container is hidden.
     */
    private void initGroupSelectionForFriendsBets(List<Group> allowedGroups, Game gameDetails){
        GroupAdapter groupAdapter = new GroupAdapter(getContext(), R.layout.list_item_group_friend_bets);
        groupAdapter.addAll(allowedGroups);
        int i = 0;
        for(Group group : allowedGroups){
            groupContainer.addView(createEntry(groupAdapter, i, gameDetails, group));
            i++;
        }
        friendsBetsTile.setVisibility(View.VISIBLE);
        groupContainer.setVisibility(View.VISIBLE);
        friendBetContainer.setVisibility(View.GONE);
        emptyState.setVisibility(View.GONE);
    }

    private void initNoGroupsState(){
        emptyState.setVisibility(View.VISIBLE);
        friendsBetsTile.setVisibility(View.GONE);
        groupContainer.setVisibility(View.GONE);
    }

    private void hideGroupTile(){
        emptyState.setVisibility(View.GONE);
        friendsBetsTile.setVisibility(View.GONE);
        groupContainer.setVisibility(View.GONE);
    }

    private View createEntry(GroupAdapter groupAdapter, int position, final Game gameDetails, final Group group){
        // No view to recycle and no parent are passed, so no earlier row is offered for reuse.
        View convertView = groupAdapter.getView(position, null, null);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured game and group are forwarded so the host can open that group's
                // friends' bets for this game.
                getListener().onFriendBetGroupClicked(gameDetails, group);
            }
        });
        return convertView;
    }

    @Override
    public void displayGame(Game gameDetails, Bet bet, List<Group> allowedGroups, List<FriendBet> friendBets) {
        // Rendering happens before the fields are stored; the share item reads the stored copies.
        init(gameDetails, bet, allowedGroups, friendBets);
        this.game = gameDetails;
        this.bet = bet;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_game_result, menu);
        // Empty toolbar title with the back icon.
        getListener().onAdjustToolbar("", R.drawable.zurueck_icon);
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
                // Passes the game and bet stored by displayGame, which are null if share is chosen
                // before the data arrived.
                getListener().onShareGameClick(game, bet);
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
