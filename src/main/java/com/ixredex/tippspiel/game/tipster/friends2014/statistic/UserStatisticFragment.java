/*
 * Shows one user's betting statistics for a competition: an identity header, rank and points
 * figures, a points-per-matchday chart and a bet-tendency pie chart. onViewCreated binds the
 * views, picks a competition (the current one, or else the first in the list, which it then stores
 * as current) and asks the statistic presenter to load stats for it. Once the stats arrive through
 * displayUserStats, the sections are filled in a fixed order from the shared stats field. Real
 * numbers appear only when the signed-in user passes isPremiumOrSelf for the shown user; otherwise
 * question-mark placeholders and a premium preview tile appear. A flag shared by two touch
 * listeners stops the outer scroll view from scrolling while the user drags on the points chart.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.statistic;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import com.ixredex.tippspiel.game.tipster.friends2014.PremiumGroupBaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ToolbarListener;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.model.StatsProfile;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.ColorSchemeFactory;
import com.ixredex.tippspiel.game.tipster.friends2014.scichart.BetPointsChart;
import com.ixredex.tippspiel.game.tipster.friends2014.scichart.BetTendencyChart;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.report.ReportingUtil;
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.AvatarView;
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.CustomToast;
import com.scichart.charting.visuals.SciChartSurface;
import com.scichart.charting.visuals.SciPieChartSurface;

import java.text.DecimalFormat;

/**
 * Acts as the Statistic.UserStats view, filling its widgets from the presenter callbacks; the host
 * is reached through getListener() from the base fragment.
 */
public class UserStatisticFragment extends PremiumGroupBaseFragment<UserStatisticFragment.Listener> implements
    Statistic.UserStats {

  private TextView averagePointsPerMatchday;
  private TextView globalRank;
  private TextView totalPoints;
  private AvatarView targetAv;
  private TextView targetName;
  private ImageView targetFavTeam;
  /**
   * Set by displayUserStats; every init method dereferences it, so they run only after it is
   * non-null.
   */
  private StatsProfile stats;
  private ImageView legendTendencyCorrect;
  private ImageView legendWinnerCorrect;
  private ImageView legendCorrect;
  private TextView targetFavTeamName;
  private LinearLayout pointsPerMatchdayLayout;
  private TextView emptyStatePointsChartText;
  /**
   * Hidden when the view is created, then shown by displayUserStats only when the viewer may not
   * see this user's figures.
   */
  private View previewTile;
  private TextView previewText;
  private View becomeAProButton;
  /**
   * Written by the points chart container's touch listener and read by the scroll view's listener;
   * true only between a down or move event and the next other action on the chart.
   */
  private boolean isScrollingBlocked = false;
  private TextView totalGamesBet;
  private TextView percentagebetCorrectly;
  private ViewGroup emptyStatePointsChart;
  private TextView pointsPerMatchdayXAxisLabel;
  private LinearLayout betTendencyContainer;
  private LinearLayout betPointsContainer;
  private View legendCorrectLayout;
  private View legendTendencyCorrectLayout;
  private View legendWinnerCorrectLayout;
  private TextView percentageTendencyCorrect;
  private TextView percentageWinnerCorrect;
  private View reportUser;

  public UserStatisticFragment() {
    // Required empty public constructor
  }

  /**
   * Attaches an empty arguments bundle; nothing in this class reads arguments.
   */
  public static Fragment create() {
    final Fragment fragment = new UserStatisticFragment();

    fragment.setArguments(new Bundle());
    return fragment;
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                           final Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    return inflater.inflate(R.layout.fragment_user_statistics, container, false);
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    final ScrollView scrollView = (ScrollView) view.findViewById(R.id.scroll_container);

    targetAv = (AvatarView) view.findViewById(R.id.stats_avatar);
    targetFavTeam = (ImageView) view.findViewById(R.id.stats_flag);
    targetName = (TextView) view.findViewById(R.id.stats_username);
    targetFavTeamName = (TextView) view.findViewById(R.id.stats_team_name);
    globalRank = (TextView) view.findViewById(R.id.stats_global_rank);
    totalPoints = (TextView) view.findViewById(R.id.stats_total_points);
    averagePointsPerMatchday = (TextView) view.findViewById(R.id.stats_average_points);
    pointsPerMatchdayLayout = (LinearLayout) view.findViewById(R.id.points_per_matchday_layout);
    totalGamesBet = (TextView) view.findViewById(R.id.games_bet);
    percentagebetCorrectly = (TextView) view.findViewById(R.id.games_percentage_correct);
    emptyStatePointsChart = (ViewGroup) view.findViewById(R.id.empty_state_points_chart);
    emptyStatePointsChartText = (TextView) view.findViewById(R.id.empty_state_points_chart_text);
    pointsPerMatchdayXAxisLabel = (TextView) view.findViewById(R.id
        .Points_per_matchday_x_axis_label);
    previewTile = view.findViewById(R.id.tile_statistic_preview);
    previewText = (TextView) view.findViewById(R.id.statistic_preview_text);
    becomeAProButton = view.findViewById(R.id.statistic_be_a_pro_now);
    legendTendencyCorrect = (ImageView) view.findViewById(R.id.tendency_correct_legend);
    legendWinnerCorrect = (ImageView) view.findViewById(R.id.winner_correct_legend);
    legendCorrect = (ImageView) view.findViewById(R.id.correct_legend);
    percentageTendencyCorrect = (TextView) view.findViewById(R.id
        .games_percentage_correct_tendency);
    betTendencyContainer = (LinearLayout) view.findViewById(R.id.bet_tendency_chart);
    betPointsContainer = (LinearLayout) view.findViewById(R.id.points_per_matchday_chart);
    percentageWinnerCorrect = (TextView) view.findViewById(R.id.games_percentage_correct_winner);
    legendCorrectLayout = view.findViewById(R.id.correct_legend_layout);
    legendWinnerCorrectLayout = view.findViewById(R.id.winner_correct_legend_layout);
    legendTendencyCorrectLayout = view.findViewById(R.id.tendency_correct_legend_layout);
    reportUser = view.findViewById(R.id.stats_report_user);

    // Stays hidden until stats arrive and the premium check decides whether to show it.
    previewTile.setVisibility(View.GONE);

    // Returning true consumes the touch before ScrollView handles it, so the page does not scroll
    // while the chart has the flag set.
    scrollView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(final View v, final MotionEvent event) {
        return isScrollingBlocked;
      }
    });

    getListener().setBottomBarVisibility(View.GONE);

    // If no current competition is set and the list is null or empty, nothing is loaded here and
    // the screen keeps its inflated defaults.
    if (getListener().getMainPresenter().getCurrentCompetition() != null) {
      getListener().updateCompViewAppearance(0,
          getListener().getMainPresenter().getCurrentCompetition(), false);
      getListener().getStatisticPresenter()
          .loadUserStats(getListener().getMainPresenter().getCurrentCompetition().getCompetitionId
              ());
    } else if (getListener().getMainPresenter().getCompetitions() != null && !getListener().getMainPresenter().getCompetitions()
        .isEmpty()) {
      // Storing the fallback as current matters because initPointsPerMatchDayChart later reads
      // getCurrentCompetition to build the chart and its labels.
      getListener().getMainPresenter().setCurrentCompetition(getListener().getMainPresenter()
          .getCompetitions().get(0));
      getListener().updateCompViewAppearance(0,
          getListener().getMainPresenter().getCompetitions().get(0), false);
      getListener().getStatisticPresenter().loadUserStats(getListener().getMainPresenter()
          .getCompetitions().get(0).getCompetitionId());
    }
  }

  @Override
  public void displayUserStats(final StatsProfile statsProfile) {
    // A null profile leaves every widget as it was and only clears the stored reference.
    stats = statsProfile;
    if (stats != null) {

      becomeAProButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
          getListener().onPurchasePremiumClick();
        }
      });
      // Uses the signed-in user's name, not the name of the user whose stats are shown.
      previewText
          .setText(getString(R.string.statistic_preview_text, getListener().getMainPresenter()
              .getAuthUser().getUser().getName()));
      // The same isPremiumOrSelf check with the shown user's id gates the figures in every init
      // method below.
      if (getListener().getMainPresenter().getAuthUser().getUser().isPremiumOrSelf(stats
          .getUser()
          .getUserId())) {
        previewTile.setVisibility(View.GONE);
      } else {
        previewTile.setVisibility(View.VISIBLE);
      }
      // initStatsTarget must run first only in the sense that all four read stats; none depends on
      // another's output.
      initStatsTarget();
      initRankAndAveragePoints();
      initPointsPerMatchDayChart();
      initBetTendencyChart();
    }
  }

  private void initStatsTarget() {
    targetAv.setUser(stats.getUser());
    targetName.setText(stats.getUser().getName());
    // Without a favourite team, the flag and team name views keep whatever they showed before.
    if (stats.getUserFavTeam() != null) {
      targetFavTeam.setImageDrawable(stats.getUserFavTeam().getFlag(getContext()));
      targetFavTeamName.setText(stats.getUserFavTeam().getLocalizedTeamName(getContext()) + " "
          + getString
          (R.string.Fan));
    }
    // Users cannot report themselves, so the report control is shown only for other users.
    if (stats.getUser()
        .isSelf(getListener().getMainPresenter().getAuthUser().getUser().getUserId())) {
      reportUser.setVisibility(View.GONE);
    } else {
      reportUser.setVisibility(View.VISIBLE);
      reportUser.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
          // The chosen reason goes to the presenter with the shown user's id; a successful report
          // comes back through displayReportUserSuccess.
          ReportingUtil.INSTANCE.showReportingDialog(getActivity(),
                  getString(R.string.report_user),
                  getString(R.string.report_user_dialog_message),
                  new ReportingUtil.ReportingClickListener() {
                    @Override
                    public void onReportingClicked(final Integer reason) {
                      // call report api
                      getListener().getStatisticPresenter().reportUser(stats.getUser().getUserId(),
                              reason);
                    }
                  }
          );
        }
      });
    }
  }

  private void initRankAndAveragePoints() {
    if (getListener().getMainPresenter().getAuthUser().getUser().isPremiumOrSelf(stats.getUser()
        .getUserId())) {
      // At most one fraction digit and no forced zeros, for example 7.26 becomes "7.3" and 8.0
      // becomes "8".
      final DecimalFormat decimalFormat = new DecimalFormat("##.#");
      // With a relative rank, both are shown, for example rank 12 and relative rank 340 give
      // "12/340"; zero or less shows only "12".
      if (stats.getRelativeRank() > 0) {
        globalRank.setText(stats.getUserRank() + "/" + stats.getRelativeRank());
      } else {
        globalRank.setText(String.valueOf(stats.getUserRank()));
      }
      totalPoints.setText(String.valueOf(stats.getTotalPoints()));
      averagePointsPerMatchday.setText(decimalFormat.format(stats.getUserAverageScore()));
    } else {
      // Placeholders keep the layout filled for viewers without access.
      globalRank.setText("? / ?");
      totalPoints.setText("?");
      averagePointsPerMatchday.setText("?.?");
    }
  }

  private void initBetTendencyChart() {
    // getContext() is null once the fragment is detached, in which case no chart is built.
    if (getContext() != null) {
      final SciPieChartSurface chart = new SciPieChartSurface(getContext());
      // The chart is built for every viewer; the access flag is passed so the chart helper can
      // decide what to reveal.
      BetTendencyChart.INSTANCE.initChart(getContext(), betTendencyContainer, chart, stats,
          getListener().getMainPresenter().getAuthUser().getUser().isPremiumOrSelf(stats
              .getUser().getUserId()));
      if (getListener().getMainPresenter().getAuthUser().getUser().isPremiumOrSelf(stats.getUser
          ()
          .getUserId())) {
        // With no bets, every percentage would be meaningless, so the legend and all three
        // percentages are hidden.
        if (stats.getTotalBetCount() == 0) {
          setLegendVisibility(View.GONE);
        } else {
          setLegendVisibility(View.VISIBLE);
          // Both legend shades come from scheme colour 0 blended toward black, one third for
          // tendency and two thirds for winner; legendCorrect is left untinted here.
          legendTendencyCorrect.setImageDrawable(createLegendDrawable(ColorUtils.blendARGB
              (ColorSchemeFactory.get().getColor(0),
                  Color.BLACK, 0.33333F)));
          legendWinnerCorrect.setImageDrawable(createLegendDrawable(ColorUtils.blendARGB
              (ColorSchemeFactory.get().getColor(0),
                  Color.BLACK, 0.66666F)));
          // Two-digit integer format: 7 gives "07", 45.6 gives "46", and 100 stays "100".
          final DecimalFormat decimalFormat = new DecimalFormat("00");
          percentagebetCorrectly.setText(getString(R.string.x_percentage_3_points,
              decimalFormat.format(stats.getPercentCorrect()) + "%"));
          percentageTendencyCorrect.setText(getString(R.string.x_percentage_2_points,
              decimalFormat.format(stats.getPercentTendency()) + "%"));
          percentageWinnerCorrect.setText(getString(R.string.x_percentage_1_point,
              decimalFormat.format(stats.getPercentWinnerCorrect()) + "%"));
        }
        // The bet count is shown even when the legend is hidden, for example "0" of 34 games.
        totalGamesBet.setText(getString(R.string.x_of_y_games_bet,
            String.valueOf(stats.getTotalBetCount()), String.valueOf(stats.getTotalGameCount())));
      } else {
        // Viewers without access still see the legend colours, but every percentage reads "??%"
        // and only the total game count is real.
        setLegendVisibility(View.VISIBLE);
        legendTendencyCorrect.setImageDrawable(createLegendDrawable(ColorUtils.blendARGB
            (ColorSchemeFactory.get().getColor(0),
                Color.BLACK, 0.33333F)));
        legendWinnerCorrect.setImageDrawable(createLegendDrawable(ColorUtils.blendARGB
            (ColorSchemeFactory.get().getColor(0),
                Color.BLACK, 0.66666F)));
        percentagebetCorrectly.setText(getString(R.string.x_percentage_3_points, "??%"));
        percentageTendencyCorrect.setText(getString(R.string.x_percentage_2_points, "??%"));
        percentageWinnerCorrect.setText(getString(R.string.x_percentage_1_point, "??%"));
        totalGamesBet.setText(getString(R.string.x_of_y_games_bet, "??",
            String.valueOf(stats.getTotalGameCount())));
      }
    }
  }

  /**
   * Switches all nine legend and percentage views together so they never show partially.
   */
  private void setLegendVisibility(final int visibility) {
    percentagebetCorrectly.setVisibility(visibility);
    percentageTendencyCorrect.setVisibility(visibility);
    percentageWinnerCorrect.setVisibility(visibility);
    legendCorrect.setVisibility(visibility);
    legendTendencyCorrect.setVisibility(visibility);
    legendWinnerCorrect.setVisibility(visibility);
    legendCorrectLayout.setVisibility(visibility);
    legendTendencyCorrectLayout.setVisibility(visibility);
    legendWinnerCorrectLayout.setVisibility(visibility);
  }

  private Drawable createLegendDrawable(final int color) {
    // The drawable is a white rounded box, so a MULTIPLY filter turns it into the given colour.
    final Drawable drawable = getResources().getDrawable(R.drawable.legend_white_rounded_box);
    // mutate() gives this drawable its own state, so the colour filter does not tint other uses of
    // the same resource.
    drawable.mutate();
    drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    return drawable;
  }

  private void initPointsPerMatchDayChart() {
    if (getContext() != null) {
      final SciChartSurface chart = new SciChartSurface(getContext());
      // Relies on a current competition being set, which onViewCreated arranges before any stats
      // are requested.
      BetPointsChart.INSTANCE.initChart(getContext(), betPointsContainer, chart, stats,
          getListener().getMainPresenter().getCurrentCompetition()
              .getType(), getListener().getMainPresenter().getAuthUser().getUser().isPremiumOrSelf
              (stats.getUser().getUserId()), getListener().getMainPresenter().getCurrentCompetition
              ().isWinnerBetAvailable());
      initXAxisLabel(getListener().getMainPresenter().getCurrentCompetition().getType());
      // disable chart scroll in parent view
      betPointsContainer.requestDisallowInterceptTouchEvent(true);

      // Each event resets the flag: down and move set it, anything else such as up or cancel
      // clears it and lets the scroll view move again.
      betPointsContainer.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
          isScrollingBlocked = ((event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction()
              == MotionEvent.ACTION_MOVE));
          return isScrollingBlocked;
        }
      });
      // Reduces to history being non-null and non-empty; only then is the chart shown, otherwise
      // the empty-state block replaces it.
      if (stats.getHistory() != null && (stats.getHistory() == null || !stats.getHistory()
          .isEmpty())) {
        emptyStatePointsChart.setVisibility(View.GONE);
        pointsPerMatchdayLayout.setVisibility(View.VISIBLE);
      } else {
        pointsPerMatchdayLayout.setVisibility(View.GONE);
        emptyStatePointsChart.setVisibility(View.VISIBLE);
        // Competition type 3 gets its own empty text, matching the "Groups" axis label below.
        if (getListener().getMainPresenter().getCurrentCompetition() != null && getListener()
            .getMainPresenter().getCurrentCompetition().getType() == 3) {
          emptyStatePointsChartText.setText(getString(R.string.statistic_multistage_comp_empty_text,
              getListener().getMainPresenter().getCurrentCompetition().getName()));
        } else {
          emptyStatePointsChartText.setText(getString(R.string.statistic_empty_text, getListener()
              .getMainPresenter().getCurrentCompetition().getName()));
        }
      }
    }
  }

  /**
   * Type 3 labels the x axis with groups, type 2 with rounds, and any other value with matchdays.
   */
  private void initXAxisLabel(final int competitionType) {
    if (competitionType == 3) {
      pointsPerMatchdayXAxisLabel.setText(getString(R.string.Groups));
    } else if (competitionType == 2) {
      pointsPerMatchdayXAxisLabel.setText(getString(R.string.round));
    } else {
      pointsPerMatchdayXAxisLabel.setText(getString(R.string.Matchday));
    }
  }

  @Override
  public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
    // Empty title with a back icon; the home item below handles the tap.
    getListener().onAdjustToolbar("", R.drawable.zurueck_icon);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      // Home is consumed here and routed to the host's back handling; any other item goes to the
      // superclass.
      case android.R.id.home:
        getListener().onBackClick();
        break;
      default:
        return super.onOptionsItemSelected(item);
    }
    return true;
  }

  @Override
  public void displayConnectivityError(final boolean isOnline) {

  }

  @Override
  public void displayReportUserSuccess() {
    CustomToast.createCustomAndShowToast(getActivity(), getString(R.string.report_user_success));
  }

  /**
   * Host contract: supplies both presenters and handles purchase and toolbar actions, on top of
   * ToolbarListener.
   */
  public interface Listener extends ToolbarListener {
    MainPresenter getMainPresenter();

    StatisticPresenter getStatisticPresenter();

    void onCompetitionSelectionClick(boolean allowGroup);

    void onPurchasePremiumClick();
  }
}
