/*
 * Shows the games of one category as a scrolling list of tiles, with each game's teams, its
 * result, live score or status, and the user's tip. The data comes from the host's BetsPresenter.
 * onViewCreated makes sure the presenter exists and asks it for games, and the Games.View methods
 * implemented here then rebuild the list. The retry button, pull-to-refresh, the refresh menu item
 * and every resume after the first all ask for a reload with true. After a tap the refresh item
 * stays disabled for ten seconds: the fragment posts itself as the Runnable that re-enables it,
 * and onPause cancels that pending post.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.bets.fragments;

import android.graphics.PorterDuff;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixredex.tippspiel.game.tipster.friends2014.BaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.BetsPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.Games;
import com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments.DialogHelper;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ToolbarListener;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Bet;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Game;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.ColorSchemeFactory;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableLinearLayout;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableTextView;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableView;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.DateUtil;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.DrawableUtil;

import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Implements Runnable only so that the instance can be posted with a delay to re-enable the
 * refresh button. The host activity supplies the Listener through BaseFragment's type parameter.
 */
public class CategoryFragment extends BaseFragment<CategoryFragment.Listener> implements Games.View, Runnable {

    /**
     * Bundle key for the category name; onCreateOptionsMenu reads it as the toolbar title.
     */
    public static final String ARGS_CATEGORY_NAME = "ARGS_CATEGORY_NAME";

    /**
     * Stays null until the options menu has been inflated with a refresh item, so every use checks
     * it for null first.
     */
    MenuItem refreshButton;
    private View connectivityTile;
    private View connectivityButton;
    private SwipeRefreshLayout swipeRefreshLayout;

    public CategoryFragment() {
    }

    /**
     * Use this instead of the empty constructor so the category name reaches the toolbar title
     * through the arguments bundle.
     */
    public static Fragment create(String categoryName) {
        Fragment categoryFragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_CATEGORY_NAME, categoryName);
        categoryFragment.setArguments(args);

        return categoryFragment;
    }

    /**
     * onViewCreated already requests the games, so the first resume skips the reload to avoid
     * loading twice.
     */
    boolean firstOnResume = true;

    @Override
    public void onResume() {
        super.onResume();

        // onPause removes the delayed re-enable, so a button disabled just before pausing would
        // otherwise stay disabled for good; resuming always restores it.
        enableRefresh();
        // reload the games when returning to this screen
        if (!firstOnResume) {
            getListener().getBetsPresenter().displayGames(true);
        }
        firstOnResume = false;
    }

    @Override
    public void onPause() {
        // Cancels the pending run() posted by the refresh action, so it cannot fire while the
        // fragment is paused.
        if (refreshButton != null) {
            refreshButton.getActionView().removeCallbacks(this);
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.removeCallbacks(this);
        }

        super.onPause();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable
                             ViewGroup container, @Nullable
                                     Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_category, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        connectivityTile = view.findViewById(R.id.no_connectivity_tile);
        connectivityButton = view.findViewById(R.id.button_again);
        // Retry on the no-connectivity tile forces a reload, the same as a refresh.
        connectivityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener().getBetsPresenter().displayGames(true);
            }
        });

        // Hidden until displayConnectivityErrorGames shows it; displayGames hides it again on the
        // next successful load.
        connectivityTile.setVisibility(View.GONE);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getListener().getBetsPresenter().displayGames(true);
                // The spinner is stopped at once, so it does not track the progress of the reload
                // just requested.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // The presenter is created on demand, and this must run before the calls below use
        // getBetsPresenter().
        if (getListener().getBetsPresenter() == null) {
            getListener().createBetsPresenter();
        }

        getListener().setBottomBarVisibility(View.GONE);
        // The first load passes false, while every reload the user triggers passes true.
        getListener().getBetsPresenter().displayGames(false);
    }

    @Override
    public void displayGames(final List<Game> games, final boolean showAllCompetitions) {
        connectivityTile.setVisibility(View.GONE);

        // A null or empty list hides the game container and shows the no-games tile instead.
        if (games != null && !games.isEmpty()) {
            if (getView() != null) {
                getView().findViewById(R.id.container).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.no_games_set_tile).setVisibility(View.GONE);
            }
            // No bet map is passed, so every tip in the rows shows "-" and each finished game
            // shows "X" as its points.
            displayBets(games, null, false, showAllCompetitions);
        } else {
            if (getView() != null) {
                getView().findViewById(R.id.container).setVisibility(View.GONE);
                getView().findViewById(R.id.no_games_set_tile).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void displayBets(final List<Game> games, Map<Game, Bet> betMap, final boolean allBetsPlaced, final boolean showAllCompetitions) {
        // Rebuilds the list from scratch on each call by clearing all earlier tiles. Unlike
        // displayGames, it relies on the fragment view existing.
        ViewGroup container = (ViewGroup) getView().findViewById(R.id.container);
        container.removeAllViews();
        // Consecutive games with the same partition id share one tile. For ids A, A, B the first
        // tile holds a header, a game, a delimiter and a game, and the second holds a header and a
        // game. A repeated id that is not adjacent starts a new tile.
        String lastPartitionId = null;

        // Converts 8 dp to pixels; at density 2.0 this gives 16 px of tile padding and 8 px of
        // margin on each side.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);

        PaintableLinearLayout paintableLinearLayout = null;
        for (int i = 0; i < games.size(); i++) {
            final Game game = games.get(i);
            String id = game.getPartitionId(getContext());
            if (id != null && !id.equals(lastPartitionId)) {
                paintableLinearLayout = new PaintableLinearLayout(getContext());
                paintableLinearLayout.setOrientation(LinearLayout.VERTICAL);
                paintableLinearLayout.setBackgroundResource(R.drawable.bg_kachel_weiss);
                paintableLinearLayout.setPaintableType(6);
                paintableLinearLayout.setColor();
                paintableLinearLayout.setPadding(padding, padding, padding, padding);
                LinearLayout.LayoutParams paintableLinearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                paintableLinearLayoutParams.setMargins(padding / 2, padding / 2, padding / 2, padding / 2);
                container.addView(paintableLinearLayout, paintableLinearLayoutParams);

                // The tile header shows the partition name and the kickoff time, as local HH:mm,
                // of the first game in the group.
                View timeView = getActivity().getLayoutInflater().inflate(R.layout.category_time_bar, null);
                ((TextView) timeView.findViewById(R.id.category_name)).setText(game.getPartitionName(getContext()));
                String startTime = DateUtil.getDateStringInLocalTime(game.getKickoff(), "HH:mm");
                ((TextView) timeView.findViewById(R.id.time)).setText(startTime);
                // The margins below are set after addView because an inflated view with a null
                // root has no layout params until it is added to a parent.
                paintableLinearLayout.addView(timeView);
                ((LinearLayout.LayoutParams) timeView.getLayoutParams()).bottomMargin = (int) getResources().getDimension(R.dimen.delimiter_height);
                ((LinearLayout.LayoutParams) timeView.getLayoutParams()).topMargin = (int) getResources().getDimension(R.dimen.delimiter_height);

                lastPartitionId = id;
            } else {
                // A game that continues the current tile is placed under a thin separator whose
                // height is delimiter_height.
                LinearLayout.LayoutParams v = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.delimiter_height));
                if (paintableLinearLayout != null) {
                    paintableLinearLayout.addView(getDelimiter(), v);
                }
            }

            // insert game
            Bet bet = null;
            // With no map, or no entry for this game, bet stays null and the row shows "-" for
            // both tips.
            if (betMap != null) {
                bet = betMap.get(game);
            }

            final View v = getView(game, bet);

            if (paintableLinearLayout != null) {
                paintableLinearLayout.addView(v);
            }

            // Each row captures its own final game, so a tap opens exactly that game through the
            // listener.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getListener().onGameClick(game);
                }
            });
        }
    }

    @Override
    public void displayConnectivityErrorGames() {
        connectivityTile.setVisibility(View.VISIBLE);
        if (getView() != null && getView().findViewById(R.id.container) != null) {
            ((LinearLayout) getView().findViewById(R.id.container)).removeAllViews();
        }
    }

    /**
     * Builds the separator view placed between two games in the same tile.
     */
    private View getDelimiter() {
        PaintableView view = new PaintableView(getContext());
        view.setBackgroundResource(R.drawable.drawable_white_separator);
        view.setPaintableType(3);
        view.setColor();
        return view;
    }

    /**
     * Builds one game row; despite the name it does not override Fragment.getView(). The branches
     * are checked in a fixed order: finished, then in progress, abandoned, rescheduled, and
     * otherwise upcoming.
     */
    private View getView(final Game game, Bet bet) {
        View gameView = getActivity().getLayoutInflater().inflate(R.layout.list_item_game, null);

        TextView homeTeam = (TextView) gameView.findViewById(R.id.home_team);
        TextView guestTeam = (TextView) gameView.findViewById(R.id.guest_team);
        ImageView homeTeamFlag = (ImageView) gameView.findViewById(R.id.home_team_flag);
        ImageView guestTeamFlag = (ImageView) gameView.findViewById(R.id.guest_team_flag);

        TextView topText = (TextView) gameView.findViewById(R.id.top_text);
        PaintableTextView penaltyShootOutResultTextView = (PaintableTextView) gameView.findViewById(R.id.penalty_shoot_out_result);
        PaintableTextView homeScoreTextView = (PaintableTextView) gameView.findViewById(R.id.home_score);
        PaintableTextView guestScoreTextView = (PaintableTextView) gameView.findViewById(R.id.guest_score);
        PaintableTextView homeTipTextView = (PaintableTextView) gameView.findViewById(R.id.home_tip);
        PaintableTextView guestTipTextView = (PaintableTextView) gameView.findViewById(R.id.guest_tip);
        PaintableTextView live = (PaintableTextView) gameView.findViewById(R.id.live);
        View scoreView = gameView.findViewById(R.id.score_view);
        TextView scoreTextView = (TextView) gameView.findViewById(R.id.cat_score);
        ImageView loadingImageView = (ImageView) gameView.findViewById(R.id.score_loading);

        homeTeam.setText(game.getHomeTeam().getLocalizedTeamName(getContext()));
        guestTeam.setText(game.getGuestTeam().getLocalizedTeamName(getContext()));
        homeTeamFlag.setImageDrawable(game.getHomeTeam().getFlag(getContext()));
        guestTeamFlag.setImageDrawable(game.getGuestTeam().getFlag(getContext()));

        // The score box and the status label start hidden; only the branches that need them make
        // them visible.
        scoreView.setVisibility(View.INVISIBLE);
        live.setVisibility(View.GONE);

        // Both finished states show the final result; they differ only in how the user's points
        // are shown.
        if (game.isFinished() || game.isFinishedWithoutPoints()) {
            live.setText(getString(R.string.Result));
            live.setVisibility(View.VISIBLE);
            topText.setText(":");
            homeScoreTextView.setText(String.valueOf(game.getResult().getHomeScore()));
            guestScoreTextView.setText(String.valueOf(game.getResult().getGuestScore()));

            scoreView.setVisibility(View.VISIBLE);
            // The points text is "X" when there is no bet, the bet's user score once the game is
            // finished with points, and "-" with an hourglass when it is finished without points.
            String scoreText = "X";
            if (bet != null) {
                if (!game.isFinishedWithoutPoints()) {
                    scoreText = String.valueOf(bet.getUserScore());
                    scoreTextView.setVisibility(View.VISIBLE);
                } else {
                    scoreText = "-";
                    loadingImageView.setImageDrawable(DrawableUtil.INSTANCE.getColoredDrawable(
                            getContext(),
                            R.drawable.ic_hourglass_empty_black_24dp
                    ));
                    loadingImageView.setVisibility(View.VISIBLE);
                    scoreTextView.setVisibility(View.INVISIBLE);
                    // sign to inform the user that points are still being calculated
                    loadingImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogHelper.buildAlertMessage(
                                    getContext(),
                                    getString(R.string.points_are_still_being_calculated)
                            );
                        }
                    });
                }
            }

            scoreTextView.setText(scoreText);

            // The penalty line is formatted from getHomeScoreReal and getGuestScoreReal, and it is
            // hidden for games without a penalty result.
            if (game.hasPenaltyResult()) {
                // show penalty shoot out results
                penaltyShootOutResultTextView.setVisibility(View.VISIBLE);
                String penaltyText = getString(R.string.penalty_shoot_out_text,
                        String.valueOf(game.getResult().getHomeScoreReal()),
                        String.valueOf(game.getResult().getGuestScoreReal())
                );
                penaltyShootOutResultTextView.setText(penaltyText);
            } else {
                penaltyShootOutResultTextView.setVisibility(View.GONE);
            }

        } else if (game.isInProgress()) {
            // While a game is running it shows the live score when one exists; otherwise it shows
            // the Running text and hides both score fields.
            if (game.getLiveScore() != null) {
                topText.setText(":");
                live.setText(getString(R.string.Score));
                live.setVisibility(View.VISIBLE);
                homeScoreTextView.setVisibility(View.VISIBLE);
                guestScoreTextView.setVisibility(View.VISIBLE);
                homeScoreTextView.setText(String.valueOf(game.getLiveScore().getHomeScore()));
                guestScoreTextView.setText(String.valueOf(game.getLiveScore().getGuestScore()));
            } else {
                topText.setText(getString(R.string.Running));
                // getDimension already returns pixels, so COMPLEX_UNIT_PX applies the size without
                // scaling it a second time.
                topText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_medium));
                homeScoreTextView.setVisibility(View.GONE);
                guestScoreTextView.setVisibility(View.GONE);
            }
        } else if (game.isAbandoned()) {
            topText.setText(getString(R.string.Canceled));
            topText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_medium));
            homeScoreTextView.setVisibility(View.GONE);
            guestScoreTextView.setVisibility(View.GONE);
        } else if (game.isRescheduled()) {
            topText.setText(getString(R.string.Called_off));
            topText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_medium));
            homeScoreTextView.setVisibility(View.GONE);
            guestScoreTextView.setVisibility(View.GONE);
        } else {
            // Upcoming games show a colon with "-" on both sides, because no score exists yet.
            topText.setText(":");
            homeScoreTextView.setText("-");
            guestScoreTextView.setText("-");
        }

        // The tip fields are filled on every branch, with "-" when the user placed no bet.
        homeTipTextView.setText(bet != null ? String.valueOf(bet.getHomeScore()) : "-");
        guestTipTextView.setText(bet != null ? String.valueOf(bet.getGuestScore()) : "-");

        return gameView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Any exception during menu setup is logged and cuts the rest of this block short, but
        // super is still called afterwards.
        try {
            // Table type 0 adds the category menu. Type 1 adds the schedule variant only if the
            // current competition shows a schedule. Any other value adds no extra menu.
            switch (getListener().getBetsPresenter().showTableType()) {
                case 0:
                    inflater.inflate(R.menu.menu_category, menu);
                    break;
                case 1:
                    if (getListener().getMainPresenter().getCurrentCompetition().showSchedule()) {
                        inflater.inflate(R.menu.menu_category_with_schedule, menu);
                    }
                    break;
            }

            // The refresh-only menu is inflated for every table type, after any table menu.
            inflater.inflate(R.menu.menu_category_only_refresh, menu);

            // The refresh item is remembered so enableRefresh and onPause can reach its action
            // view later.
            if (menu.findItem(R.id.action_refresh) != null) {
                refreshButton = menu.findItem(R.id.action_refresh);
            }

            // The title falls back to an empty string when no arguments were set.
            String title = "";
            if (getArguments() != null) {
                title = getArguments().getString(ARGS_CATEGORY_NAME);
            }
            getListener().onAdjustToolbar(title, R.drawable.zurueck_icon);
        } catch (Exception e) {
            Timber.e(e);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                getListener().onBackClick();
                return true;
            case R.id.action_refresh:
                // Taps are ignored while the item is disabled. A tap reloads, disables the item,
                // tints it with scheme color 3, and posts run() to re-enable it after 10000 ms,
                // which is ten seconds.
                if (menuItem.isEnabled()) {
                    getListener().getBetsPresenter().displayGames(true);
                    menuItem.setEnabled(false);
                    ((ImageView) menuItem.getActionView()).setColorFilter(ColorSchemeFactory.get().getColor(3),
                            PorterDuff.Mode.SRC_IN);
                    menuItem.getActionView().postDelayed(this, 10000);
                }
                return true;
            case R.id.action_table:
                // The current table type is passed on so the host can open the matching table.
                getListener().onTableClick(getListener().getBetsPresenter().showTableType());
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Re-enables the refresh item and restores its tint to scheme color 0; it does nothing before
     * the menu exists.
     */
    private void enableRefresh() {
        if (refreshButton != null) {
            refreshButton.setEnabled(true);
            ((ImageView) refreshButton.getActionView()).setColorFilter(ColorSchemeFactory.get().getColor(0),
                    PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void run() {
        enableRefresh();
    }

    /**
     * Implemented by the host; it gives access to both presenters and receives the navigation
     * events.
     */
    public interface Listener extends ToolbarListener {
        void onGameClick(final Game game);

        void onTableClick(int showTableType);

        BetsPresenter getBetsPresenter();

        MainPresenter getMainPresenter();

        /**
         * Called only when getBetsPresenter() returns null, before the first load is requested.
         */
        void createBetsPresenter();
    }
}
