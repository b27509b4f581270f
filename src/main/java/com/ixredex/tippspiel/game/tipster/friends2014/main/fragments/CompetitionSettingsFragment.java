/*
 * Lets the user choose which competitions are active, reorder them by dragging, and choose whether
 * bets are sorted by date or by matchday/group. When the view is created, it clears the bets
 * presenter's cache for all competitions, hides the bottom bar and asks the main presenter to load
 * competitions. The main presenter answers through displayCompetitionsForSettings, which builds
 * the adapter list and may start a first-run tutorial. Pressing home walks the adapter list,
 * stores the toggled ids' order through CompOrderDao and hands toggled and untoggled id arrays to
 * the main presenter. The onlyGoBack argument decides whether navigateBackToBets pops back or
 * switches to the bets tab.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.main.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.ixredex.tippspiel.game.tipster.friends2014.BaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.adapters.CompSettingsRecyclerAdapter;
import com.ixredex.tippspiel.game.tipster.friends2014.adapters.SimpleItemTouchHelperCallback;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.BetsPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.dao.CompOrderDao;
import com.ixredex.tippspiel.game.tipster.friends2014.dao.TutorialDao;
import com.ixredex.tippspiel.game.tipster.friends2014.data_layer.AppSettings;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ToolbarListener;
import com.ixredex.tippspiel.game.tipster.friends2014.main.Main;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Competition;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableLinearLayout;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableTextView;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.CompOrderComparator;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.TapTargetUtility;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class CompetitionSettingsFragment extends BaseFragment<CompetitionSettingsFragment.Listener>
        implements Main.CompetitionSettingsView {

    /**
     * Bundle key under which create stores the onlyGoBack flag and onViewCreated reads it back.
     */
    private static String ONLY_GO_BACK_KEY = "";

    private RecyclerView settingsRecycler;
    private CompSettingsRecyclerAdapter adapter;
    /**
     * Stays false when the fragment has no arguments; when true, navigateBackToBets uses the
     * listener's back action instead of switching tabs.
     */
    private boolean onlyGoBack = false;

    private PaintableTextView sortByMatchdayText;
    private PaintableTextView sortByDateText;
    private PaintableLinearLayout sortByDate;
    private PaintableLinearLayout sortByMatchday;

    public interface Listener extends ToolbarListener {
        MainPresenter getMainPresenter();
        BetsPresenter getBetsPresenter();

        void switchToBetsTab();
    }

    /**
     * The flag goes into the arguments bundle rather than a field, so it is still there when the
     * system recreates the fragment.
     */
    public static Fragment create(boolean onlyGoBack) {
        Fragment fragment = new CompetitionSettingsFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean(ONLY_GO_BACK_KEY, onlyGoBack);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_competition_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        settingsRecycler = view.findViewById(R.id.settings_recycler);
        sortByDate = view.findViewById(R.id.sort_by_date);
        sortByMatchday = view.findViewById(R.id.sort_by_matchday);
        sortByMatchdayText = view.findViewById(R.id.sort_by_matchday_text);
        sortByDateText = view.findViewById(R.id.sort_by_date_text);
        if (getArguments() != null) {
            onlyGoBack = getArguments().getBoolean(ONLY_GO_BACK_KEY, false);
        }

        getListener().getBetsPresenter().clearMemoryCacheAllComps();

        initSortingHeader();
        getListener().setBottomBarVisibility(View.GONE);
        // Until the results reach displayCompetitionsForSettings, adapter stays null, so a home
        // press in the meantime only navigates back without saving anything.
        getListener().getMainPresenter().loadCompetitionsForSettings();
    }

    /**
     * Paints the header from the stored sorting, then installs two click listeners that share the
     * one AppSettings instance captured here. Each click persists its value, passes the updated
     * settings to the bets presenter, repaints the header and finally asks the presenter to
     * re-sort.
     */
    private void initSortingHeader() {
        final AppSettings appSettings = new AppSettings(FacebookSdk.getApplicationContext());
        int sorting = appSettings.getCategorySorting();
        setupSort(sorting);
        sortByMatchdayText.setText(getString(R.string.Matchday) + " / " + getString(R.string.Group));
        sortByDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is stored before setCategorySettings, so the presenter already holds
                // the new choice when sortByDate runs.
                appSettings.setCategorySorting(1);
                getListener().getBetsPresenter().setCategorySettings(appSettings);
                setupSort(1);
                getListener().getBetsPresenter().sortByDate();
            }
        });
        sortByMatchday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appSettings.setCategorySorting(0);
                getListener().getBetsPresenter().setCategorySettings(appSettings);
                setupSort(0);
                getListener().getBetsPresenter().sortByCategory();
            }
        });
    }

    // 1 = sorted by date, otherwise sorted by matchday/group
    private void setupSort(int value) {
        // Any value other than 1, including 0 or an unexpected stored number, is treated as
        // matchday sorting. Each option and its label get opposite paintable types, and the two
        // options are mirrored. For example, value 1 gives the matchday layout 9, its text 0, the
        // date layout 0 and the date text 9.
        boolean dateSort = value == 1;
        sortByMatchday.setPaintableType(dateSort ? 9 : 0);
        sortByMatchdayText.setPaintableType(dateSort ? 0 : 9);
        sortByDate.setPaintableType(dateSort ? 0 : 9);
        sortByDateText.setPaintableType(dateSort ? 9 : 0);
        // setColor runs only after all four types are set, so each view repaints with its new
        // type.
        sortByMatchday.setColor();
        sortByMatchdayText.setColor();
        sortByDate.setColor();
        sortByDateText.setColor();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_tutoial, menu);
        // The home button shows the save icon, and tapping it runs saveChanges through
        // onOptionsItemSelected.
        getListener().onAdjustToolbar(getString(R.string.my_competitions), R.drawable.speichern);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                saveChanges();
                return true;
            case R.id.action_tutorial:
                initTutorial();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * With nothing loaded, it only navigates back. Otherwise it sorts the Competition rows, in
     * adapter order after any dragging, into toggled and untoggled id lists.
     */
    private void saveChanges() {
        if (adapter == null || adapter.getData() == null || adapter.getData().isEmpty()) {
            navigateBackToBets(onlyGoBack);
        } else {
            List<Object> data = adapter.getData();
            List<Integer> toggle = new ArrayList<>();
            List<Integer> inactive = new ArrayList<>();

            for (int i = 0; i < data.size(); i++) {
                // The header markers in the list are Integers, so the instanceof check skips them.
                if (data.get(i) != null && data.get(i) instanceof Competition) {
                    Competition competition = (Competition) data.get(i);
                    // A competition id of 0 lands in neither list.
                    if (competition.getCompetitionId() != 0) {
                        if (competition.isToggled()) {
                            toggle.add(competition.getCompetitionId());
                        } else {
                            inactive.add(competition.getCompetitionId());
                        }
                    }
                }
            }

            // Only the toggled ids are stored as the order, in their current on-screen sequence.
            CompOrderDao.saveOrder(getActivity(), toggle);
            // Unboxes into an int array for the presenter, so toggled ids [5, 3] become {5, 3}.
            int[] toggleIds = new int[toggle.size()];
            Integer[] integers = toggle.toArray(new Integer[toggleIds.length]);
            for ( int i = 0; i < toggleIds.length; i++ ) {
                toggleIds[i] = integers[i];
            }

            int[] inactiveIds = new int[inactive.size()];
            Integer[] integers1 = inactive.toArray(new Integer[toggleIds.length]);
            for ( int i = 0; i < inactiveIds.length; i++ ) {
                inactiveIds[i] = integers1[i];
            }

            getListener().getMainPresenter().saveComeptitionSettings(toggleIds, inactiveIds, onlyGoBack);
        }
    }

    @Override
    public void displayCompetitionsForSettings(List<Competition> competitions) {
        if (competitions != null && !competitions.isEmpty()) {
            initPositionMap(competitions);

            if (!TutorialDao.getCompSettingsTutorialShown(getActivity())) {
                initTutorial();
            }
        }
    }

    @Override
    public void onPause() {
        // tutorialSequence is only assigned inside the delayed runnable, so it can still be null
        // here.
        if (tutorialSequence != null) {
            tutorialSequence.cancel();
        }

        super.onPause();
    }

    /**
     * Holds the most recently built sequence; each initTutorial run that finds the row views
     * replaces it.
     */
    private TapTargetSequence tutorialSequence;

    /**
     * Scrolls to the top, then after 100 ms looks up the row at adapter position 2 to target its
     * drag handle and visibility toggle. It needs more than two items. The tutorial is marked as
     * shown before the row lookup, so it also counts as shown when the row view is not found.
     */
    private void initTutorial() {
        try {
            // A failure here is logged, and the delayed step is still scheduled.
            settingsRecycler.scrollToPosition(0);
        } catch (Exception e) {
            Timber.e(e);
        }
        // The delay lets the scroll lay out the top rows before findViewByPosition asks for one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && adapter.getItemCount() > 2) {
                    TutorialDao.updateCompSettingsTutorial(getActivity());
                    try {
                        // findViewByPosition returns null for a position that is not laid out, and
                        // then no tutorial appears.
                        View view = settingsRecycler.getLayoutManager().findViewByPosition(2);
                        if (view != null) {
                            View dragView = view.findViewById(R.id.grab_handle);
                            View visibleView = view.findViewById(R.id.competition_active);
                            if (dragView != null && visibleView != null && getActivity() != null) {
                                // The targets play in this order: matchday header, date header,
                                // drag handle, visibility toggle.
                                tutorialSequence = new TapTargetSequence(getActivity())
                                        .targets(TapTargetUtility.createStyledTapTargetForView(sortByMatchday, getString(R.string.tutorial_settings_title_1),
                                                getString(R.string.tutorial_settings_description_1)),
                                                TapTargetUtility.createStyledTapTargetForView(sortByDate, getString(R.string.tutorial_settings_title_2),
                                                        getString(R.string.tututorial_settings_description_2)),
                                                TapTargetUtility.createStyledTapTargetForView(dragView, getString(R.string.tutorial_settings_title_3),
                                                        getString(R.string.tututorial_settings_description_3)),
                                                TapTargetUtility.createStyledTapTargetForView(visibleView, getString(R.string.tutorial_settings_title_4),
                                                        getString(R.string.tututorial_settings_description_4))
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

                                tutorialSequence.start();
                            }
                        }
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                }
            }
        }, 100);
    }


    /**
     * CompOrderComparator fills the active, inactive and coming-soon lists. The display list is
     * then built as marker -1, active, inactive, marker -2, coming soon. For example, active [A,
     * B], inactive [C] and coming soon [D] give [-1, A, B, C, -2, D], and indexOf(-2) = 4 is
     * passed as the inactive header position.
     */
    private void initPositionMap(List<Competition> competitions) {
        List<Object> displayList = new ArrayList<>();
        ArrayList<Competition> activeCompetitions = new ArrayList<>();
        ArrayList<Competition> inactiveCompetitions = new ArrayList<>();
        ArrayList<Competition> comingSoon = new ArrayList<>();
        CompOrderComparator.orderActiveComps(getActivity(), competitions, activeCompetitions, inactiveCompetitions, comingSoon);
        // The marker is boxed to an Integer, which lets indexOf(-2) find it by equals and
        // saveChanges skip it.
        displayList.add(-1);
        displayList.addAll(activeCompetitions);
        displayList.addAll(inactiveCompetitions);
        displayList.add(-2);
        displayList.addAll(comingSoon);
        adapter = new CompSettingsRecyclerAdapter(
                displayList,
                getActivity());
        adapter.setInactiveHeaderPosition(displayList.indexOf(-2));
        settingsRecycler.setAdapter(adapter);
        settingsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The callback wraps the adapter, so the touch helper can only be built once the adapter
        // exists.
        ItemTouchHelper.Callback callback =
                new SimpleItemTouchHelperCallback(adapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(settingsRecycler);
        adapter.setTouchHelper(helper);
    }

    @Override
    public void navigateBackToBets(boolean onlyGoBack) {
        if (onlyGoBack) {
            getListener().onBackClick();
        } else {
            getListener().switchToBetsTab();
        }
    }
}
