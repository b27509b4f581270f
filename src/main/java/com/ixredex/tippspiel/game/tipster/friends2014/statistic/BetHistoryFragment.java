/*
 * Shows one user's bets for a competition, grouped into one tile per partition, and hides that
 * user's tips behind "?" unless the viewer may see them. onViewCreated binds the views, shows the
 * empty state and asks the statistic presenter for the history; the presenter answers through
 * displayBetHistory, which rebuilds the whole list with getView and getDelimiter. Tips are visible
 * when the signed-in user is premium, is looking at their own history, or has been rewarded for a
 * bet-history video ad today. The rewarded-ad callbacks set hasWatchedAd, store it through the
 * main presenter and request the history again, so the list is re-rendered with the tips shown.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.statistic;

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

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ixredex.tippspiel.game.tipster.friends2014.PremiumGroupBaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.advertisement.NativeAdsImpl;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.BetsPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.dao.VideoAdType;
import com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments.DialogHelper;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ToolbarListener;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Bet;
import com.ixredex.tippspiel.game.tipster.friends2014.model.BetHistory;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Game;
import com.ixredex.tippspiel.game.tipster.friends2014.model.User;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.ColorSchemeFactory;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableButton;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableLinearLayout;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableProgressBar;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableTextView;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableView;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.DateUtil;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.DrawableUtil;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.report.ReportingUtil;
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.AvatarView;
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.CustomToast;

import timber.log.Timber;

/**
 * Implements the statistic view contract so the statistic presenter can push results, connectivity
 * errors and report confirmations into it. It also listens to its own rewarded video ad.
 */
public class BetHistoryFragment extends PremiumGroupBaseFragment<BetHistoryFragment.Listener> implements
        Statistic.BetHistory, RewardedVideoAdListener {
    private TextView targetFavTeamName;
    private ImageView targetFavTeam;
    private TextView targetName;
    private AvatarView targetAv;
    private LinearLayout betHistoryList;
    private LinearLayout emptyStateSimple;
    private TextView emptyText;
    /**
     * User whose history is displayed. Set on every displayBetHistory call and read by getView
     * while the rows are built, so it always matches the history being drawn.
     */
    private User statsTarget;
    /**
     * Teaser tile that is shown only while the tips are hidden, holding the upgrade button and the
     * rewarded-video button.
     */
    private View previewTile;
    private TextView previewText;
    private PaintableButton rewardedVideoButton;
    private PaintableProgressBar rewardedVideoProgress;
    private LinearLayout connectivityButton;
    private View becomeAProButton;
    private View reportUser;
    private LinearLayout tileConnectivity;
    /**
     * Created only for viewers who are not premium and have not been rewarded today; it stays null
     * otherwise, which is why every lifecycle and click path checks for null first.
     */
    private RewardedVideoAd betHistoryVideoAd;
    /**
     * Seeded from the stored per-day flag in onViewCreated and set in onRewarded. Once true it
     * unlocks the tips in getView and stops further ads from being requested.
     */
    private boolean hasWatchedAd = false;

    public BetHistoryFragment() {}

    /**
     * The arguments bundle stays empty: everything the fragment shows comes from the listener's
     * presenters, not from arguments.
     */
    public static Fragment create() {
        Fragment fragment = new BetHistoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_bet_history, container, false);
        return view;
    }

    /**
     * Forwards the fragment lifecycle to the ad, if one was created, so its playback pauses,
     * resumes and is released together with the screen.
     */
    @Override public void onResume() {
        super.onResume();
        if (betHistoryVideoAd != null) {
            betHistoryVideoAd.resume(getActivity());
        }
    }

    @Override public void onPause() {
        super.onPause();
        if (betHistoryVideoAd != null) {
            betHistoryVideoAd.pause(getActivity());
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        if (betHistoryVideoAd != null) {
            betHistoryVideoAd.destroy(getActivity());
        }
    }

    /**
     * Binds views first, because the ad callbacks and displayBetHistory touch them. The spinner
     * shows and the video button stays hidden until onRewardedVideoAdLoaded swaps them. The empty
     * state shows until data arrives.
     */
    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        targetAv = (AvatarView) view.findViewById(R.id.stats_avatar);
        targetFavTeam = (ImageView) view.findViewById(R.id.stats_flag);
        targetName = (TextView) view.findViewById(R.id.stats_username);
        targetFavTeamName = (TextView) view.findViewById(R.id.stats_team_name);
        betHistoryList = (LinearLayout) view.findViewById(R.id.stats_games_list);
        previewTile = view.findViewById(R.id.tile_bet_history);
        previewText = (TextView) view.findViewById(R.id.bet_history_preview_text);
        rewardedVideoButton = (PaintableButton) view.findViewById(R.id.bet_history_rewarded_video);
        rewardedVideoProgress = (PaintableProgressBar) view.findViewById(R.id.video_progress);
        emptyStateSimple = (LinearLayout) view.findViewById(R.id.empty_state_simple_tile);
        emptyText = (TextView) view.findViewById(R.id.empty_state_simple_text);
        emptyText.setText(R.string.bet_history_empty_state_text);
        connectivityButton = (LinearLayout) view.findViewById(R.id.tile_try_again);
        tileConnectivity = (LinearLayout) view.findViewById(R.id.tile_connectivity);
        becomeAProButton = view.findViewById(R.id.bet_history_be_a_pro_now);
        reportUser = view.findViewById(R.id.stats_report_user);
        previewTile.setVisibility(View.GONE);
        rewardedVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                loadRewardedVideoAd();
            }
        });
        rewardedVideoProgress.setVisibility(View.VISIBLE);
        rewardedVideoButton.setVisibility(View.GONE);
        rewardedVideoProgress.setColor(ColorSchemeFactory.get().getColor(0));
        // The bottom bar is hidden while this screen is shown.
        getListener().setBottomBarVisibility(View.GONE);
        displayEmpty(true);
        displayConnectivityError(false);

        // Only the request is made here; the result arrives later through displayBetHistory.
        loadBetHistory();

        // The flag is read per ad type (BET_HISTORY), so a reward for another ad type does not
        // unlock this screen.
        hasWatchedAd = getListener().getMainPresenter().hasWatchedVideoAdToday(getContext(), VideoAdType.BET_HISTORY);
        if (!getListener().getMainPresenter().getAuthUser().getUser().isPremium() && !hasWatchedAd) {
            betHistoryVideoAd = NativeAdsImpl.initRewardedVideoAd(getContext(), this);
        }
    }

    /**
     * Uses the current competition if one is set, otherwise the first in the list. If both are
     * missing or the list is empty, nothing is requested and the empty state set in onViewCreated
     * stays. The competition header is updated with the same competition that is loaded.
     */
    private void loadBetHistory() {
        if (getListener().getMainPresenter().getCurrentCompetition() != null) {
            getListener().updateCompViewAppearance(0, getListener().getMainPresenter().getCurrentCompetition(), false);
            getListener().getStatisticPresenter()
                    .loadBetHistory(getListener().getMainPresenter().getCurrentCompetition().getCompetitionId());
        } else if (getListener().getMainPresenter().getCompetitions() != null
                && !getListener().getMainPresenter().getCompetitions().isEmpty()) {
            getListener().updateCompViewAppearance(0, getListener().getMainPresenter().getCompetitions().get(0), false);
            getListener().getStatisticPresenter()
                    .loadBetHistory(getListener().getMainPresenter().getCompetitions().get(0).getCompetitionId());
        }
    }

    /**
     * A tap before the ad has finished loading does nothing. In practice the button only becomes
     * visible once onRewardedVideoAdLoaded has run.
     */
    private void loadRewardedVideoAd() {
        if (betHistoryVideoAd != null && betHistoryVideoAd.isLoaded()) {
            betHistoryVideoAd.show();
        }
    }

    /**
     * Called by the statistic presenter, both on the first load and again after a reward. The
     * header, report button and preview tile are set only when the history carries a user; the
     * list is rebuilt in any case.
     */
    @Override public void displayBetHistory(BetHistory betHistory) {
        statsTarget = betHistory.getUser();
        if (statsTarget != null) {
            targetAv.setUser(statsTarget.getUser());
            targetName.setText(statsTarget.getUser().getName());
            // A user without a favorite team keeps whatever flag and team name the layout already
            // shows.
            if (statsTarget.getUser().getFavoriteTeam() != null) {
                targetFavTeam.setImageDrawable(statsTarget.getUser().getFavoriteTeam().getFlag(getContext()));
                targetFavTeamName
                        .setText(statsTarget.getUser().getFavoriteTeam().getLocalizedTeamName(getContext()) + " " + getString(
                                R.string.Fan));
            }
            becomeAProButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    getListener().onPurchasePremiumClick();
                }
            });
            previewText.setText(
                    getString(R.string.bet_history_preview_text, getListener().getMainPresenter().getAuthUser().getUser().getName()));
            // The teaser shows only when all of these hold: the viewer is not premium, the viewer
            // is not the target, and no ad was rewarded today. For example, a free user looking at
            // their own history does not see it.
            if (!getListener().getMainPresenter().getAuthUser().getUser().isPremiumOrSelf(statsTarget.getUserId()) && !hasWatchedAd) {
                previewTile.setVisibility(View.VISIBLE);
            } else {
                previewTile.setVisibility(View.GONE);
            }
            // Users cannot report themselves, so the report control is hidden on their own
            // history.
            if (statsTarget.isSelf(getListener().getMainPresenter().getAuthUser().getUser().getUserId())) {
                reportUser.setVisibility(View.GONE);
            } else {
                reportUser.setVisibility(View.VISIBLE);
                reportUser.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        ReportingUtil.INSTANCE
                                .showReportingDialog(getActivity(), getString(R.string.report_user),
                                        getString(R.string.report_user_dialog_message),
                                        new ReportingUtil.ReportingClickListener() {
                                            @Override
                                            public void onReportingClicked(final Integer reasonIndex) {
                                                // The chosen reason index is passed through
                                                // unchanged; the confirmation returns via
                                                // displayReportUserSuccess.
                                                getListener().getStatisticPresenter().reportUser(statsTarget.getUserId(), reasonIndex);
                                            }
                                        });
                    }
                });
            }
        } else {
            previewTile.setVisibility(View.GONE);
        }
        // Clearing first is required because this method runs again after a reward. Without it,
        // the tiles from the earlier render would be duplicated.
        betHistoryList.removeAllViews();
        String lastPartitionId = null;
        LinearLayout partitionView = null;
        // Converts 8 dp to pixels. With density 2.0 this is 16 px of tile padding and 8 px of
        // outer margin on each side.
        int padding = (int) (getResources().getDisplayMetrics().density * 8);
        if ((betHistory.getHistory() != null) && !betHistory.getHistory().isEmpty()) {
            displayEmpty(false);
            // games are grouped into one tile per partition, separated by delimiters within a tile
            for (int c = 0; c < betHistory.getHistory().size(); c++) {
                Game game = betHistory.getHistory().get(c);
                String partitionId = game.getPartitionId(getContext());
                // A new tile starts whenever the partition id differs from the previous game's.
                // The history must therefore already be ordered so that games of one partition are
                // adjacent. For partitions A, A, B this gives tile A (game, delimiter, game) and
                // tile B (game).
                if ((partitionId != null) && !partitionId.equals(lastPartitionId)) {
                    partitionView = new PaintableLinearLayout(getContext());
                    partitionView.setOrientation(LinearLayout.VERTICAL);
                    partitionView.setBackgroundResource(R.drawable.bg_kachel_weiss);
                    ((PaintableLinearLayout) partitionView).setPaintableType(6);
                    ((PaintableLinearLayout) partitionView).setColor();
                    partitionView.setPadding(padding, padding, padding, padding);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(padding / 2, padding / 2, padding / 2, padding / 2);
                    betHistoryList.addView(partitionView, layoutParams);
                    LayoutInflater layoutInflater = getActivity().getLayoutInflater();
                    // The inflated view has no parent, so its layout params exist only after
                    // addView. This is why the margins below are set after it is added.
                    View timeBar = layoutInflater.inflate(R.layout.category_time_bar, null);
                    ((TextView) timeBar.findViewById(R.id.category_name)).setText(game.getPartitionName(getContext()));
                    ((TextView) timeBar.findViewById(R.id.time)).setText(DateUtil.getDateStringInLocalTime(game.getKickoff(), "HH:mm"));
                    partitionView.addView(timeBar);
                    ((LinearLayout.LayoutParams) timeBar.getLayoutParams()).bottomMargin =
                            (int) (getResources().getDimension(R.dimen.delimiter_height));
                    ((LinearLayout.LayoutParams) timeBar.getLayoutParams()).topMargin =
                            (int) (getResources().getDimension(R.dimen.delimiter_height));
                    lastPartitionId = partitionId;
                } else {
                    LinearLayout.LayoutParams layoutParams;
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            (int) (getResources().getDimension(R.dimen.delimiter_height)));
                    if (partitionView != null) {
                        partitionView.addView(getDelimiter(), layoutParams);
                    }
                }
                View viewGame = getView(game, game.getBet());
                if (partitionView != null) {
                    partitionView.addView(viewGame);
                }
            }
        } else {
            displayEmpty(true);
        }
    }

    /**
     * Builds one game row. The score area depends on the game's state, checked in this order:
     * finished, in progress, abandoned, rescheduled, not started. The tip area depends on whether
     * the viewer may see the target's bets.
     */
    private View getView(Game game, Bet bet) {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View viewGame = layoutInflater.inflate(R.layout.list_item_game, null);
        TextView homeTeam = (TextView) viewGame.findViewById(R.id.home_team);
        TextView guestTeam = (TextView) viewGame.findViewById(R.id.guest_team);
        ImageView homeTeamFlag = (ImageView) viewGame.findViewById(R.id.home_team_flag);
        ImageView guestTeamFlag = (ImageView) viewGame.findViewById(R.id.guest_team_flag);
        TextView topText = (TextView) viewGame.findViewById(R.id.top_text);
        PaintableTextView penaltyShootOutResult = (PaintableTextView) viewGame.findViewById(R.id.penalty_shoot_out_result);
        PaintableTextView homeScore = (PaintableTextView) viewGame.findViewById(R.id.home_score);
        PaintableTextView guestScore = (PaintableTextView) viewGame.findViewById(R.id.guest_score);
        PaintableTextView homeTip = (PaintableTextView) viewGame.findViewById(R.id.home_tip);
        PaintableTextView guestTip = (PaintableTextView) viewGame.findViewById(R.id.guest_tip);
        PaintableTextView liveText = (PaintableTextView) viewGame.findViewById(R.id.live);
        View scoreView = viewGame.findViewById(R.id.score_view);
        ImageView scoreLoading = (ImageView) viewGame.findViewById(R.id.score_loading);
        TextView catScore = (TextView) viewGame.findViewById(R.id.cat_score);
        ((ImageView) viewGame.findViewById(R.id.arrow)).setVisibility(View.GONE);

        homeTeam.setText(game.getHomeTeam().getLocalizedTeamName(getContext()));
        guestTeam.setText(game.getGuestTeam().getLocalizedTeamName(getContext()));
        homeTeamFlag.setImageDrawable(game.getHomeTeam().getFlag(getContext()));
        guestTeamFlag.setImageDrawable(game.getGuestTeam().getFlag(getContext()));
        // INVISIBLE rather than GONE keeps the row height the same for every state. Only the
        // finished branch makes the score visible.
        scoreView.setVisibility(View.INVISIBLE);
        liveText.setVisibility(View.GONE);

        // For finished games the points cell shows "-" with an hourglass while points are still
        // pending, the bet's score once they are counted, or "X" when the user placed no bet.
        if (game.isFinished() || game.isFinishedWithoutPoints()) {
            liveText.setText(getString(R.string.Result));
            liveText.setVisibility(View.VISIBLE);
            topText.setText(":");
            homeScore.setText(String.valueOf(game.getResult().getHomeScore()));
            guestScore.setText(String.valueOf(game.getResult().getGuestScore()));
            scoreView.setVisibility(View.VISIBLE);
            String score = "";
            if (bet != null) {
                if (game.isFinishedWithoutPoints()) {
                    scoreLoading.setImageDrawable(DrawableUtil.INSTANCE.getColoredDrawable(getContext(), R.drawable.ic_hourglass_empty_black_24dp));
                    scoreLoading.setVisibility(View.VISIBLE);
                    catScore.setVisibility(View.INVISIBLE);
                    // Tapping the hourglass explains that the points are still being calculated.
                    scoreLoading.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            DialogHelper.buildAlertMessage(getContext(), getString(R.string.points_are_still_being_calculated));
                        }
                    });
                    score = "-";
                } else {
                    catScore.setVisibility(View.VISIBLE);
                    score = String.valueOf(bet.getUserScore());
                }
            } else {
                score = "X";
            }
            catScore.setText(score);
            // When there was a penalty shoot-out, the getHomeScoreReal and getGuestScoreReal
            // values are shown through the penalty_shoot_out_text format. Otherwise that line is
            // removed.
            if (game.hasPenaltyResult()) {
                penaltyShootOutResult.setVisibility(View.VISIBLE);
                penaltyShootOutResult
                        .setText(getString(R.string.penalty_shoot_out_text, String.valueOf(game.getResult().getHomeScoreReal()),
                                String.valueOf(game.getResult().getGuestScoreReal())));
            } else {
                penaltyShootOutResult.setVisibility(View.GONE);
            }
        } else if (game.isInProgress()) {
            // With a live score the current goals are shown. Without one, the scores are removed
            // and the word Running takes their place at the medium text size.
            if (game.getLiveScore() != null) {
                topText.setText(":");
                liveText.setText(getString(R.string.Score));
                liveText.setVisibility(View.VISIBLE);
                homeScore.setVisibility(View.VISIBLE);
                guestScore.setVisibility(View.VISIBLE);
                homeScore.setText(String.valueOf(game.getLiveScore().getHomeScore()));
                guestScore.setText(String.valueOf(game.getLiveScore().getGuestScore()));
            } else {
                topText.setText(getString(R.string.Running));
                topText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_medium));
                homeScore.setVisibility(View.GONE);
                guestScore.setVisibility(View.GONE);
            }
        } else if (game.isAbandoned()) {
            topText.setText(getString(R.string.Canceled));
            topText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_medium));
            homeScore.setVisibility(View.GONE);
            guestScore.setVisibility(View.GONE);
        } else if (game.isRescheduled()) {
            topText.setText(getString(R.string.Called_off));
            topText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_medium));
            homeScore.setVisibility(View.GONE);
            guestScore.setVisibility(View.GONE);
        } else {
            topText.setText(":");
            homeScore.setText("-");
            guestScore.setText("-");
        }

        // Uses the same access rule as the preview tile in displayBetHistory. A visible game
        // without a bet shows "-", and hidden tips show "?" whether or not a bet exists.
        if (getListener().getMainPresenter().getAuthUser().getUser().isPremiumOrSelf(statsTarget.getUserId()) || hasWatchedAd) {
            homeTip.setText(bet != null ? String.valueOf(bet.getHomeScore()) : "-");
            guestTip.setText(bet != null ? String.valueOf(bet.getGuestScore()) : "-");
        } else {
            homeTip.setText("?");
            guestTip.setText("?");
        }
        return viewGame;
    }

    /**
     * Thin separator between games inside a tile. Its height comes from the layout params that
     * displayBetHistory passes to addView (delimiter_height).
     */
    private View getDelimiter() {
        PaintableView delimiter = new PaintableView(getContext());
        delimiter.setBackgroundResource(R.drawable.drawable_white_separator);
        delimiter.setPaintableType(3);
        delimiter.setColor();
        return delimiter;
    }

    /**
     * Clears the toolbar title and sets the back icon before the menu is built.
     */
    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getListener().onAdjustToolbar("", R.drawable.zurueck_icon);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The toolbar home button is sent to the host's back handling, and true marks it as handled.
     * Other items fall through to the default handling.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getListener().onBackClick();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override public void displayReportUserSuccess() {
        CustomToast.createCustomAndShowToast(getActivity(), getString(R.string.report_user_success));
    }

    /**
     * Called by the presenter when the history could not be loaded or loads again. It only toggles
     * the retry tile and leaves the list as it is.
     */
    @Override public void displayConnectivityError(boolean display) {
        if (display) {
            tileConnectivity.setVisibility(View.VISIBLE);
        } else {
            tileConnectivity.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the empty-state tile when true. displayBetHistory turns it off as soon as a non-empty
     * history arrives.
     */
    public void displayEmpty(boolean isEmty) {
        if (isEmty) {
            emptyStateSimple.setVisibility(View.VISIBLE);
        } else {
            emptyStateSimple.setVisibility(View.GONE);
        }
    }

    /**
     * After an ad closes, the spinner replaces the button again. A fresh ad is requested only if
     * no reward was granted, so a rewarded user is not offered another video.
     */
    private void reloadRewardedVideoIfNecessary() {
        if (rewardedVideoButton != null && rewardedVideoProgress != null) {
            rewardedVideoProgress.setVisibility(View.VISIBLE);
            rewardedVideoButton.setVisibility(View.GONE);
        }
        if (!hasWatchedAd) {
            betHistoryVideoAd = NativeAdsImpl.initRewardedVideoAd(getContext(), this);
        }
    }

    /**
     * Swaps the spinner for the button once the ad can be shown. The null checks guard against
     * running before the views are bound.
     */
    @Override public void onRewardedVideoAdLoaded() {
        if (rewardedVideoButton != null && rewardedVideoProgress != null) {
            rewardedVideoButton.setVisibility(View.VISIBLE);
            rewardedVideoProgress.setVisibility(View.GONE);
        }
    }

    @Override public void onRewardedVideoAdOpened() {

    }

    @Override public void onRewardedVideoStarted() {

    }

    @Override public void onRewardedVideoAdClosed() {
        reloadRewardedVideoIfNecessary();
    }

    /**
     * The in-memory flag is set before the stored one, so the tips unlock for this screen even if
     * storing it throws; that exception is only logged. Reloading the history makes the presenter
     * call displayBetHistory again with hasWatchedAd now true.
     */
    @Override public void onRewarded(RewardItem rewardItem) {
        hasWatchedAd = true;
        try {
            getListener().getMainPresenter().setWatchedVideoAdToday(getContext(), VideoAdType.BET_HISTORY);
        } catch (Exception e) {
            Timber.e(e);
        }
        loadBetHistory();
    }

    @Override public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * If loading fails, both the spinner and the button are hidden. No retry is offered, and the
     * upgrade button remains the only way to unlock the tips.
     */
    @Override public void onRewardedVideoAdFailedToLoad(int i) {
        if (rewardedVideoButton != null && rewardedVideoProgress != null) {
            rewardedVideoButton.setVisibility(View.GONE);
            rewardedVideoProgress.setVisibility(View.GONE);
        }
    }

    @Override public void onRewardedVideoCompleted() {

    }

    /**
     * Supplied by the host. It provides the presenters this fragment reads and the navigation for
     * back presses, premium purchase and competition selection.
     */
    public interface Listener extends ToolbarListener {
        MainPresenter getMainPresenter();

        StatisticPresenter getStatisticPresenter();

        BetsPresenter getBetsPresenter();

        void onPurchasePremiumClick();

        void onCompetitionSelectionClick(boolean expand);
    }
}
