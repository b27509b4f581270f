/*
 * Drives the betting screen: a horizontal strip of competitions above a list of betting
 * categories, with a countdown header and an optional champion-bet header. After the views are
 * wired, initCompetitionSelection asks the main presenter to load competitions. The presenters
 * then call back into displayCompetitions, displayCategories, displayWinnerBet and the
 * connectivity methods. A shared success/error counter decides when the progress indicator is
 * hidden. Pending "competition" and "category" deep links are consumed along the way, and on
 * Android 7.1+ the current competition is published as an app shortcut.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.bets.fragments;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.FacebookSdk;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixredex.tippspiel.game.tipster.friends2014.BaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.adapters.CategoryListAdapter;
import com.ixredex.tippspiel.game.tipster.friends2014.adapters.CompetitionBetsAdapter;
import com.ixredex.tippspiel.game.tipster.friends2014.advertisement.AdSpaceBannerView;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.BetsPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.Categories;
import com.ixredex.tippspiel.game.tipster.friends2014.dao.TutorialDao;
import com.ixredex.tippspiel.game.tipster.friends2014.data_layer.AppSettings;
import com.ixredex.tippspiel.game.tipster.friends2014.deeplink.DeepLink;
import com.ixredex.tippspiel.game.tipster.friends2014.deeplink.DeepLinking;
import com.ixredex.tippspiel.game.tipster.friends2014.gcm.utility.TSNotificationUtility;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ToolbarListener;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Category;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Competition;
import com.ixredex.tippspiel.game.tipster.friends2014.model.WinnerBet;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.ColorSchemeFactory;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.CompOrderComparator;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.DateUtil;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.ShortcutUtility;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.TapTargetUtility;
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.CompetitionCountdownWidget;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Receives Categories.View callbacks from the bets presenter and reaches both presenters only
 * through the host's Listener, so the host must be attached whenever a callback arrives.
 */
public class BetsFragment extends BaseFragment<BetsFragment.Listener> implements Categories.View {

    /**
     * The host contract; most callbacks dereference getBetsPresenter() and getMainPresenter()
     * without null checks, so both must return live presenters while the fragment is shown.
     */
    public interface Listener extends ToolbarListener {
        BetsPresenter getBetsPresenter();

        MainPresenter getMainPresenter();

        void onCompetitionSettingsClick(boolean isCompetitionTutorial);

        void onSelectCategoryClick(Category category);

        void onWinnerBetClick(WinnerBet winnerBet);

        void tryToShowRateDialog();
    }

    /**
     * Lets removeWinnerBetHeader find the champion-bet header inside the list by tag as well as by
     * reference.
     */
    private static final String WINNER_BET_TAG = "WINNER_BET_TAG";

    private CategoryListAdapter categoryListAdapter;

    private CompetitionBetsAdapter competitionAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FloatingActionButton compFab;
    private View noGamesSetYetTile;

    private LinearLayout adSpaceViewContainer;

    private AdSpaceBannerView adSpaceBannerView;
    private View winnerBetHeaderView;
    private View winnerBetButton;

    private TextView winnerText;
    private TextView winnerEndDate;
    private View winnerBetIcon;
    private View winnerBetScoreView;
    private TextView winnerBetScoreText;
    private View connectivityButton;
    private View tileConnectivity;

    private ListView categoryList;
    private RecyclerView competitionSelection;

    private ImageView winnerJersey;

    private TapTargetSequence tutorialBetsSequence;
    private CompetitionCountdownWidget countdownWidget;

    /**
     * The bet last passed to displayWinnerBet; the list's header click handler forwards it, so it
     * is only meaningful after that call.
     */
    private WinnerBet winnerBet;

    /**
     * Progress bookkeeping for checkProgress; both counters are reset to zero each time the
     * threshold is reached.
     */
    private int successCount = 0;
    private int errorCount = 0;
    /**
     * Highest total bet score found on the category just before an active one; it is only ever
     * raised, never reset, and gates the rate dialog.
     */
    private int maxPointsMatchdayBeforeActiveOne = 0;

    /**
     * Only inflates the layout; every view lookup and listener is set up in onViewCreated.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_bets, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        categoryList = (ListView) view.findViewById(R.id.listview);
        competitionSelection = (RecyclerView) view.findViewById(R.id.competition_recycler);
        tileConnectivity = view.findViewById(R.id.tile_connectivity);
        // The retry tile stays hidden until displayConnectivityErrorCategories reports a failure.
        tileConnectivity.setVisibility(View.GONE);
        connectivityButton = view.findViewById(R.id.connectivity_button_refresh);
        noGamesSetYetTile = view.findViewById(R.id.no_games_set_tile);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh_categories);
        countdownWidget = new CompetitionCountdownWidget(getContext());
        // The countdown is added as a non-selectable first header, so list position 0 is always
        // the countdown and the item click handler ignores it.
        categoryList.addHeaderView(countdownWidget, null, false);
        // Inflated once here but added to the list only by displayWinnerBet, which also removes it
        // first to avoid duplicates.
        winnerBetHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.view_group_winner_bet, null, false);
        winnerBetHeaderView.setTag(WINNER_BET_TAG);
        winnerJersey = (ImageView) winnerBetHeaderView.findViewById(R.id.champion_jersey);
        winnerBetButton = winnerBetHeaderView.findViewById(R.id.champion_bet_button);
        winnerText = (TextView) winnerBetHeaderView.findViewById(R.id.winner_bet_text);
        winnerBetIcon = winnerBetHeaderView.findViewById(R.id.winner_bet_icon);
        winnerEndDate = (TextView) winnerBetHeaderView.findViewById(R.id.winner_bet_end_date);
        winnerBetScoreView = (View) winnerBetHeaderView.findViewById(R.id.score_view);
        winnerBetScoreText = (TextView) winnerBetHeaderView.findViewById(R.id.score);
        compFab = (FloatingActionButton) view.findViewById(R.id.comp_fab);
        // The FAB starts hidden; its background uses scheme color 0 and its icon uses color 2 on
        // light themes or color 9 otherwise. Styling failures are ignored so the button still
        // works untinted.
        try {
            compFab.hide();
            compFab.setSupportBackgroundTintList(ColorStateList.valueOf(ColorSchemeFactory.get().getColor(0)));
            compFab.setSupportImageTintList(ColorStateList.valueOf(ColorSchemeFactory.get().isLightTheme() ?
                    ColorSchemeFactory.get().getColor(2) : ColorSchemeFactory.get().getColor(9)));
        } catch (Exception e) {
        }

        // Scrolls the category list back to the top and hides the button, which the list's scroll
        // listener would do anyway once position 0 is first again.
        compFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    compFab.hide();
                    categoryList.smoothScrollToPosition(0);
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        });

        // Score and icon stay hidden until displayWinnerBet picks one of them from the bet state.
        if (winnerBetScoreView != null) {
            winnerBetScoreView.setVisibility(View.GONE);
        }

        if (winnerBetIcon != null) {
            winnerBetIcon.setVisibility(View.GONE);
        }

        // Retry rebuilds both adapters and reloads competitions from scratch.
        connectivityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initCompetitionSelection();
            }
        });

        // Disables pull-to-refresh while the horizontal strip is being dragged, so a sideways
        // swipe cannot start a reload; AbsListView's idle constant and RecyclerView's idle
        // constant are both 0.
        competitionSelection.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });
        categoryList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The FAB appears once the first visible position is 1 or more, that is, once the
                // countdown header has scrolled off the top.
                if (view.getFirstVisiblePosition() >= 1) {
                    compFab.show();
                } else {
                    compFab.hide();
                }
            }
        });

        // A 200-pixel pull is needed to trigger a refresh.
        swipeRefreshLayout.setDistanceToTriggerSync(200);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh spinner is stopped at once; the reload shows its own progress via
                // showProgress in displayCompetitions.
                swipeRefreshLayout.setRefreshing(false);
                initCompetitionSelection();
            }
        });

        initCompetitionSelection();
    }

    /**
     * Creates a fresh competition adapter with no data on every call, so the "all" flag and
     * highlight are lost and restored later by displayCompetitions. The result of
     * loadCompetitionsForBets comes back through displayCompetitions.
     */
    private void initCompetitionSelection() {
        competitionAdapter = new CompetitionBetsAdapter(getActivity(), null,
                new CompetitionBetsAdapter.CompetitionClickListener() {
                    @Override
                    public void onCompetitionClicked(Competition competition) {
                        // Switching competition updates the main presenter, persists the id when
                        // settings exist, drops every cached competition in the bets presenter and
                        // points it at the new one.
                        getListener().getMainPresenter().setCurrentCompetition(competition);

                        if (getListener().getMainPresenter().getAppSettings() != null) {
                            getListener().getMainPresenter().getAppSettings().setCompetitionId(competition.getCompetitionId());
                        }

                        getListener().getBetsPresenter().clearMemoryCacheAllComps();
                        getListener().getBetsPresenter().setCompetition(getListener().getMainPresenter().getCurrentCompetition());
                        // Leaving the "all competitions" view returns to the user's saved category
                        // sorting and clears the persisted all flag before categories are shown.
                        if (getListener().getBetsPresenter().getCurrentSort() == BetsPresenter.CATEGORIES_ALL_BY_DATE) {
                            AppSettings appSettings = new AppSettings(FacebookSdk.getApplicationContext());
                            int type = appSettings.getCategorySorting();
                            appSettings.setAllmyCompsSelected(false);
                            getListener().getBetsPresenter().setCurrentCategoryList(type);
                        }

                        getListener().getBetsPresenter().displayCategories(getListener().getBetsPresenter().getCurrentSort(), true);
                    }

                    @Override
                    public void onAddAdditionalClicked() {
                        getListener().onCompetitionSettingsClick(false);
                    }

                    @Override
                    public void onAllClicked() {
                        // The combined view of all competitions has no single champion bet, so its
                        // header is dropped before categories are reloaded sorted by date.
                        categoryList.removeHeaderView(winnerBetHeaderView);
                        AppSettings appSettings = new AppSettings(FacebookSdk.getApplicationContext());
                        appSettings.setAllmyCompsSelected(true);
                        getListener().getBetsPresenter().displayCategories(BetsPresenter.CATEGORIES_ALL_BY_DATE, true);
                    }
                });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);

        competitionSelection.setLayoutManager(linearLayoutManager);
        competitionSelection.setHasFixedSize(true);
        competitionSelection.setAdapter(competitionAdapter);
        // Resets the category list to an empty adapter before the new competitions arrive.
        initCategoryList();


        getListener().getMainPresenter().loadCompetitionsForBets();
    }

    /**
     * Installs an empty category adapter and maps list positions, which include header views, back
     * to adapter indices.
     */
    private void initCategoryList() {
        categoryListAdapter = new CategoryListAdapter(getContext(), new ArrayList<Category>(), -1);
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Example with both headers present: header count is 2, position 1 opens the
                // champion bet and position 2 maps to category index 0. With only the countdown,
                // the header count is 1 and position 0 is already filtered out above.
                if (position != 0) {
                    // the winner bet header is the last header view
                    if (position == categoryList.getHeaderViewsCount() - 1) {
                        getListener().onWinnerBetClick(winnerBet);
                    } else {
                        final int listIndex = position - categoryList.getHeaderViewsCount();

                        if (listIndex >= 0) {
                            // Only Category items navigate; any other item the adapter holds is
                            // ignored.
                            final Object o = categoryListAdapter.getItem(listIndex);

                            if (o instanceof Category) {
                                Category category = ((Category) o);

                                // Categories with neither a start date nor any games are not
                                // opened. The raw list position, headers included, is saved so
                                // displayCategories can restore it with setSelection.
                                if (category.getStartDate() != null || category.getGameCount() > 0) {
                                    getListener().getBetsPresenter().saveLastSelectedCategoryPosition(position);
                                    getListener().onSelectCategoryClick(category);
                                }
                            }
                        }
                    }
                }
            }
        });
        categoryList.setAdapter(categoryListAdapter);
    }

    private void initTutorial() {
        // Runs at most once per fragment instance. Both lists are scrolled to the start so the
        // first competition chip is on screen when the targets are measured.
        if (tutorialBetsSequence == null) {
            try {
                competitionSelection.scrollToPosition(0);
                categoryList.setSelection(0);
                categoryList.smoothScrollToPosition(0);
            } catch (Exception e) {
                Timber.e(e);
            }

            // The tutorial is marked shown before it is displayed, so later displayCategories
            // calls take the non-tutorial branch.
            TutorialDao.updateBetsTutorial(getActivity());

            Handler handler = new Handler();
            // The 500 ms delay lets the strip lay out its first child. Activity, listener and
            // toolbar are re-checked because the fragment may be detached by then.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (competitionAdapter.getItemCount() >= 1) {
                            View compTipps = competitionSelection.getLayoutManager().findViewByPosition(0);

                            if (compTipps != null && getActivity() != null && getListener() != null
                                    && getListener().getToolBar() != null) {
                                // Two steps: the first competition chip, then the
                                // competition-settings menu item. A cancel moves on to the next
                                // target, and a tap outside the outer circle is not treated as a
                                // cancel.
                                tutorialBetsSequence = new TapTargetSequence(getActivity())
                                        .targets(TapTargetUtility.createStyledTapTargetForView(compTipps, getString(R.string.tutorial_bets_title_1), getString(R.string.tutorial_bets_description_1)),
                                                TapTargetUtility.createStyledTapTargetToolbarMenuItem(getListener().getToolBar(), R.id.action_comp_settings, getString(R.string.tutorial_bets_title_2), getString(R.string.tutorial_bets_description_2))
                                        )
                                        .listener(new TapTargetSequence.Listener() {
                                            @Override
                                            public void onSequenceFinish() {
                                            }

                                            @Override
                                            public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                                            }

                                            @Override
                                            public void onSequenceCanceled(TapTarget lastTarget) {
                                            }
                                        })
                                        .considerOuterCircleCanceled(false)
                                        .continueOnCancel(true);
                                tutorialBetsSequence.start();
                            }
                        }
                    } catch (Exception e) {
                        Timber.e(e);
                    }


                }
            }, 500);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is inflated and the toolbar title set only while the fragment is attached to an
        // activity.
        if (getActivity() != null && isAdded()) {
            inflater.inflate(R.menu.menu_bet, menu);
            getListener().onAdjustToolbar(getString(R.string.Tippen), R.drawable.drawable_trans);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case R.id.action_comp_settings:
                // The menu action opens competition settings in non-tutorial mode.
                getListener().onCompetitionSettingsClick(false);
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void displayCompetitions(List<Competition> competitions) {
        // A null or empty list leaves the strip, categories and progress untouched.
        if (competitions != null && !competitions.isEmpty()) {
            // The adapter's data mixes Integer sentinels with competitions: -1 first, then the new
            // competitions, then the user's competitions, then -2 last. displayCategories later
            // searches for the -1 entry.
            final int ALL_COMP_COUNT = -1;
            final int NEW_MY_COMP_COUNT = -2;
            final List<Competition> newCompsOrderList = new ArrayList<>();
            final List<Competition> myCompsOrderList = new ArrayList<>();
            // Fills the two output lists in place from the loaded competitions.
            CompOrderComparator.orderActiveComps(getActivity(), competitions, newCompsOrderList, myCompsOrderList, null);
            List competitionsOrdered = new ArrayList();
            competitionsOrdered.add(ALL_COMP_COUNT);
            competitionsOrdered.addAll(newCompsOrderList);
            competitionsOrdered.addAll(myCompsOrderList);
            competitionsOrdered.add(NEW_MY_COMP_COUNT);

            // The new adapter gets its all-selected flag back from persisted settings.
            final AppSettings appSettings = new AppSettings(FacebookSdk.getApplicationContext());
            boolean allMyComps = appSettings.getAllMyCompsSelected();
            competitionAdapter.setAllSelected(allMyComps);

            // A pending "competition" deep link clears the saved category position and selects the
            // toggled competition whose id, as a string, equals the link argument. There is no
            // break, so the last match wins. The link is cancelled even when nothing matches.
            DeepLink.get(getContext()).checkNavigation(new DeepLinking() {
                @Override
                public void handleDeepLink(DeepLink deepLink) {
                    try {
                        getListener().getBetsPresenter().deleteLastSelectedCategoryPosition();
                        List<Competition> competitions = getListener().getMainPresenter().getCompetitions();

                        if (competitions != null && !competitions.isEmpty()) {
                            final String competitionIdAsString = deepLink.getLinkArg();

                            for (Competition competition : competitions) {
                                if (competition.isToggled() && String.valueOf(competition.getCompetitionId()).equals(competitionIdAsString)) {
                                    getListener().getBetsPresenter().setCompetition(competition);
                                    getListener().getMainPresenter().setCurrentCompetition(competition);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Timber.e(e);
                    }

                    deepLink.cancel();
                }
            }, "competition");

            // The highlight and the bets presenter both follow the main presenter's current
            // competition, which a handled deep link may just have changed.
            competitionAdapter.setCurrentlyHighlighted(getListener().getMainPresenter().getCurrentCompetition());
            competitionAdapter.setData(competitionsOrdered);
            competitionAdapter.notifyDataSetChanged();
            getListener().getBetsPresenter().setCompetition(getListener().getMainPresenter().getCurrentCompetition());

            showProgress();

            // In the all view the strip is scrolled to its start and all categories are shown by
            // date. Otherwise the strip scrolls to the selected competition and its categories are
            // shown with the current sort; this branch expects a current competition to be set.
            if (allMyComps) {
                competitionSelection.scrollToPosition(0);
                getListener().getBetsPresenter().displayCategories(BetsPresenter.CATEGORIES_ALL_BY_DATE, false);
            } else {
                int selectedCompId = getListener().getMainPresenter().getCurrentCompetition().getCompetitionId();

                for (int i = 0; i < competitionAdapter.getCompetitions().size(); i++) {
                    if (selectedCompId == competitionAdapter.getCompetitions().get(i).getCompetitionId()) {
                        competitionSelection.scrollToPosition(i);
                    }
                }

                getListener().getBetsPresenter().displayCategories(getListener().getBetsPresenter().getCurrentSort(), true);
            }
        }
    }

    /**
     * Both the category and the champion-bet callbacks add one success, so progress is hidden
     * after the second success or after any error. Example: categories (1,0) give 1 and the
     * indicator stays; the winner bet (1,0) makes 2, so it hides and both counters reset. A (0,1)
     * hides at once.
     */
    private void checkProgress(int gotSC, int gotEC) {
        successCount += gotSC;
        errorCount += gotEC;

        if (successCount >= 2 || errorCount > 0) {
            hideProgress();
            successCount = 0;
            errorCount = 0;
        }
    }

    @Override
    public void displayCategories(final List<Category> categories, final int listType) {
        if (competitionAdapter != null) {
            competitionAdapter.notifyDataSetChanged();
        }

        initAdSpaceBannerView();
        tileConnectivity.setVisibility(View.GONE);

        if (getListener() != null
                && getListener().getMainPresenter() != null
                && getListener().getMainPresenter().getAuthUser() != null
                && getListener().getMainPresenter().getAuthUser().getUser() != null) {
            categoryListAdapter.setAdSpace(adSpaceViewContainer, categories, getListener().getMainPresenter().getAuthUser().getUser().isPremium());
        }

        // The strip smooth-scrolls to the -1 sentinel in the all view or to the current
        // competition's chip otherwise. The loops do not break, so the last match is used.
        if (competitionAdapter.isAllSelected() && competitionAdapter.getData() != null) {
            for (int i = 0; i < competitionAdapter.getData().size(); i++) {
                if (competitionAdapter.getData().get(i) != null && competitionAdapter.getData().get(i) instanceof Integer
                        && (int) competitionAdapter.getData().get(i) == -1) {
                    competitionSelection.smoothScrollToPosition(i);
                }
            }
        } else {
            if (competitionAdapter.getCurrentlyHighlighted() != null && competitionAdapter.getData() != null) {
                int compId = getListener().getMainPresenter().getCurrentCompetition().getCompetitionId();

                for (int i = 0; i < competitionAdapter.getData().size(); i++) {
                    if (competitionAdapter.getData().get(i) != null && competitionAdapter.getData().get(i) instanceof Competition
                            && compId == ((Competition) competitionAdapter.getData().get(i)).getCompetitionId()) {
                        competitionSelection.smoothScrollToPosition(i);
                    }
                }
            }
        }

        countdownWidget.setVisibility(View.VISIBLE);
        winnerBetHeaderView.findViewById(R.id.champion_bet_button).setVisibility(View.VISIBLE);
        countdownWidget.setCompetition(getListener().getMainPresenter().getCurrentCompetition());
        // List type 2 turns on the adapter's all-competitions mode.
        categoryListAdapter.setShowAllMyCompetitions(listType == 2);
        categoryListAdapter.clear();
        categoryListAdapter.setCategories(categories);
        categoryListAdapter.notifyDataSetChanged();

        // An empty or null list swaps the category list for the "no games set yet" tile.
        if (categories != null && !categories.isEmpty()) {
            categoryList.setVisibility(View.VISIBLE);
            noGamesSetYetTile.setVisibility(View.GONE);
        } else {
            categoryList.setVisibility(View.GONE);
            noGamesSetYetTile.setVisibility(View.VISIBLE);
        }

        // Posted so the scroll position is applied after the list has laid out the new items.
        // Positions add 1 for the countdown header at list position 0.
        categoryList.post(new Runnable() {
            @Override
            public void run() {
                if (categories != null && !categories.isEmpty()) {
                    int position = 0;

                    for (int i = 0; i < categories.size(); i++) {
                        // For type 1, the target is the last chronological category whose name
                        // parses as today. Example: today at index 3 gives position 4. Parse
                        // failures are logged and skipped.
                        if (listType == 1) {
                            try {
                                if (categories.get(i).isChronological() && DateUtil.isToday(categories.get(i).getName())) {
                                    position = i + 1;
                                }
                            } catch (Exception e) {
                                Timber.e(e);
                            }
                        } else {
                            // For other types, the target is the last active category past index
                            // 2, and the score of the category before it feeds the rate-dialog
                            // maximum. Example: active at index 5 gives position 6 and reads index
                            // 4's total score.
                            if (categories.get(i) != null && categories.get(i).isActive() && i > 2) {
                                position = i + 1;
                                final int previousIndex = i - 1;
                                if (previousIndex >= 0) {
                                    try {
                                        if (previousIndex < categories.size() && maxPointsMatchdayBeforeActiveOne < categories.get(previousIndex).getTotalBetScore()) {
                                            maxPointsMatchdayBeforeActiveOne = categories.get(previousIndex).getTotalBetScore();
                                        }
                                    } catch (Exception e) {
                                        Timber.e(e);
                                    }
                                }
                            }
                        }
                    }

                    // Nothing is restored until the tutorial has been shown. A saved click
                    // position, which already counts headers, wins over the computed one and is
                    // deleted so it is used only once.
                    if (TutorialDao.getBetsTutorialShown(getActivity())) {
                        compFab.show();
                        int categoryPos = getListener().getBetsPresenter().getLastSelectedCategoryPosition();

                        if (categoryPos > 0) {
                            getListener().getBetsPresenter().deleteLastSelectedCategoryPosition();
                            categoryList.setSelection(categoryPos);
                        } else {
                            categoryList.setSelection(position);
                        }

                        // The rate dialog is offered once a preceding matchday scored 5 or more
                        // points.
                        if (maxPointsMatchdayBeforeActiveOne >= 5) {
                            getListener().tryToShowRateDialog();
                        }
                    }
                }
            }
        });

        // A "category" deep link is consumed only when there are categories to match; otherwise
        // any pending link is dropped. Any link still pending is then cancelled whenever a context
        // is available.
        if ((categories != null && !categories.isEmpty())) {
            DeepLink.get(getContext()).checkNavigation(new DeepLinking() {
                @Override
                public void handleDeepLink(DeepLink deepLink) {
                    deepLinkNavigateToCategory(deepLink, categories);
                    deepLink.cancel();
                }
            }, "category");
        } else {
            DeepLink.get(getActivity()).cancel();
        }

        if (getContext() != null) {
            DeepLink.get(getContext()).cancel();
        }

        getListener().getBetsPresenter().clearGamesCache();

        // ShortcutManager exists only from API 25, and a shortcut makes sense only for a single
        // competition, not the all view.
        if (getListener().getMainPresenter().getCurrentCompetition() != null
                && !getListener().getMainPresenter().isAllMyCompsSelected()
                && Build.VERSION.SDK_INT >= 25) {
            addDynamicCompetitionShortcut();
        }

        // Counts the category load as one success; the indicator is then hidden directly as well.
        checkProgress(1, 0);
        hideProgress();

        // A first visit starts the tutorial. Otherwise user alerts are requested unless the main
        // presenter reports the user was already warned this login.
        if (!TutorialDao.getBetsTutorialShown(getActivity())) {
            initTutorial();
        } else if (getListener().getMainPresenter() != null && !getListener().getMainPresenter().isUserHasBeenWarnedThisLogin()) {
            getListener().getMainPresenter().getUserAlerts(getActivity(), "6.4.2");
        }
    }

    /**
     * Removes the header both by tag and by reference; ListView's removeHeaderView simply returns
     * false when the view is not a header.
     */
    private void removeWinnerBetHeader() {
        if (categoryList.findViewWithTag(WINNER_BET_TAG) != null) {
            categoryList.removeHeaderView(categoryList.findViewWithTag(WINNER_BET_TAG));
        }

        categoryList.removeHeaderView(winnerBetHeaderView);
    }

    @Override
    public void displayWinnerBet(final WinnerBet winnerBet) {
        removeWinnerBetHeader();

        if (!competitionAdapter.isAllSelected() && winnerBet != null && (getListener().getMainPresenter().getCurrentCompetition() != null
                && getListener().getMainPresenter().getCurrentCompetition().isWinnerBetAvailable())) {
            categoryList.addHeaderView(winnerBetHeaderView);
            // Stored for the list's header click handler, which does not receive the bet directly.
            this.winnerBet = winnerBet;
            winnerBetHeaderView.setVisibility(View.VISIBLE);
            // The layout is chosen from the numeric state: 4 shows the score instead of the icon;
            // 0 and 1 show the deadline in local time; 2 and 4 show the chosen team's name; 3 and
            // 5 say no champion bet was set.
            final int state = WinnerBet.calculateState(getListener().getMainPresenter().getCurrentCompetition(), winnerBet);


            winnerBetScoreView.setVisibility(state == 4 ? View.VISIBLE : View.GONE);
            winnerBetIcon.setVisibility(state == 4 ? View.GONE : View.VISIBLE);
            winnerJersey.setVisibility(winnerBet.getTeam() != null ? View.VISIBLE : View.GONE);

            if (winnerBet.getTeam() != null) {
                winnerJersey.setImageDrawable(winnerBet.getTeam().getFlag(getActivity()));
            }

            if (state == 4) {
                winnerBetScoreText.setText(String.valueOf(winnerBet.getUserScore()));
            }

            if (state == 0 || state == 1) {
                winnerEndDate.setVisibility(View.VISIBLE);
                winnerEndDate.setText(String.format(getString(R.string.until), DateUtil.getDateStringInLocalTime(getListener().getMainPresenter().getCurrentCompetition().getEndDateWinnerBet(), "dd. MMMM yyyy HH:mm")));
            } else if (state == 2 || state == 4) {
                winnerEndDate.setVisibility(View.VISIBLE);
                winnerEndDate.setText(winnerBet.getTeam().getLocalizedTeamName(getActivity()));
            } else {
                winnerEndDate.setVisibility(View.GONE);
            }


            if (state == 4 || state == 2 || state == 1) {
                winnerText.setText(getString(R.string.Your_champion_bet));
            } else if (state == 0) {
                winnerText.setText(getString(R.string.Set_your_champion_bet_now_));
            } else if (state == 3 || state == 5) {
                winnerText.setText(getString(R.string.Champion_bet_not_set));
            }

            winnerBetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListener().onWinnerBetClick(winnerBet);
                }
            });
        }

        checkProgress(1, 0);
    }

    @Override
    public void displayConnectivityErrorCategories() {
        // A connectivity error counts as an error, so progress is hidden at once, and the retry
        // tile is shown.
        checkProgress(0, 1);

        if (tileConnectivity != null) {
            tileConnectivity.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideConnectivityErrorCategories() {
        // Adds nothing and only re-checks the thresholds before hiding the tile.
        checkProgress(0, 0);

        if (tileConnectivity != null) {
            tileConnectivity.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates a new container on each call, so every displayCategories call gets its own banner.
     * Intents the banner requests are started by this fragment.
     */
    private void initAdSpaceBannerView() {
        adSpaceViewContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.adspace_view, null, false);
        this.adSpaceBannerView = (AdSpaceBannerView) adSpaceViewContainer.findViewById(R.id.adspace_view);
        adSpaceBannerView.initLayout(getActivity());
        adSpaceBannerView.load(getListener().getMainPresenter().getAuthUser(), new AdSpaceBannerView.Listener() {
            @Override
            public void shown() {

            }

            @Override
            public void actionIntent(Intent intent) {
                startActivity(intent);
            }
        }, getListener().getMainPresenter());
    }

    @Override
    public void onResume() {
        // The countdown runs only while the fragment is resumed; errors from the widget are
        // ignored.
        super.onResume();

        try {
            if (countdownWidget != null) {
                countdownWidget.resume(getActivity());
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        // Pausing also stops the countdown and drops any progress still showing, so a pending load
        // cannot leave it visible.
        super.onPause();

        try {
            if (countdownWidget != null) {
                countdownWidget.cancel();
            }
        } catch (Exception e) {

        }

        try {
            hideProgress();
        } catch (Exception e) {

        }
    }

    /**
     * A competition id of 0 produces no shortcut. The intent reopens the host activity class and
     * carries a deep-link string that selects bottom tab 0 and this competition's id, plus a fresh
     * unique id.
     */
    private void addDynamicCompetitionShortcut() {
        final Competition competition = getListener().getMainPresenter().getCurrentCompetition();

        if (competition != null && competition.getCompetitionId() != 0) {
            ShortcutManager shortcutManager = getActivity().getSystemService(ShortcutManager.class);
            Intent bets = new Intent();
            bets.setPackage(getActivity().getApplicationContext().getPackageName());
            bets.setAction(Intent.ACTION_VIEW);
            bets.setClass(getContext(), getActivity().getClass());
            final String deepLinkValue = String.format("bottom_menu:0///competition:%1$s", Integer.valueOf(competition.getCompetitionId()));
            final int id = TSNotificationUtility.createUniqueId();
            bets.putExtra("deeplink", deepLinkValue);
            bets.putExtra("deeplink_id", id);

            String label = competition.getName();
            String longLabel = competition.getName();

            // Names of 10 or more characters get a short label of the first 9 characters plus
            // "..."; within that case, names of 25 or more also get a long label of 24 characters
            // plus "...". Example: a 30-character name gives 12- and 27-character labels, while a
            // 12-character name keeps its full long label.
            if (label.length() >= 10) {
                label = label.substring(0, 9) + "...";

                if (longLabel.length() >= 25) {
                    longLabel = longLabel.substring(0, 24) + "...";
                }
            }

            // The shortcut id is "co" followed by the competition id, so each competition has one
            // shortcut key.
            final ShortcutInfo.Builder builderBet = new ShortcutInfo.Builder(getActivity(), "co" + competition.getCompetitionId())
                    .setShortLabel(label)
                    .setLongLabel(longLabel)
                    .setIntent(bets)
                    .setIcon(Icon.createWithResource(getActivity(), R.drawable.shortcut_bet));
            ShortcutUtility.safeLyAddDynamicShortCut(getActivity(), shortcutManager, builderBet, 0);

        }
    }

    private void deepLinkNavigateToCategory(DeepLink deepLink, List<Category> categories) {
        // A missing or non-numeric argument yields -1, and the link is then just cancelled.
        final int categoryIdAsInt = deepLink.getLinkArgAsInt(-1);

        if (categoryIdAsInt != -1) {
            // Opens the first category whose id matches; the link is cancelled on every path,
            // matched or not.
            for (Category category : categories) {
                if (category.getCategoryId() == categoryIdAsInt) {
                    getListener().onSelectCategoryClick(category);
                    deepLink.cancel();
                    break;
                }
            }

            deepLink.cancel();
        } else {
            deepLink.cancel();
            return;
        }
    }

}
