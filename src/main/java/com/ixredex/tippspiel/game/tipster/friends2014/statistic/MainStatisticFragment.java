/*
 * Shows a two-tab statistics screen: one tab swaps a bet-history child fragment into a shared
 * container, the other a user-statistic child fragment, and presenter results are passed on to
 * whichever child is showing. The host listener supplies the main and statistic presenters, and
 * the statistic presenter remembers the last chosen tab so the screen reopens on it. Setup order
 * matters: onCreateView switches to the premium colour scheme before inflating, and onViewCreated
 * builds the tabs, picks a default competition, restores the tab and finally recolours everything
 * from the optional group argument.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.statistic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.ixredex.tippspiel.game.tipster.friends2014.BaseActivity;
import com.ixredex.tippspiel.game.tipster.friends2014.NavigationDispatcher;
import com.ixredex.tippspiel.game.tipster.friends2014.PremiumGroupBaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ToolbarListener;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.model.BetHistory;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;
import com.ixredex.tippspiel.game.tipster.friends2014.model.PremiumGroup;
import com.ixredex.tippspiel.game.tipster.friends2014.model.StatsProfile;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.ColorScheme;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.ColorSchemeFactory;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.Painter;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.FragmentNavigation;
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.CustomTabView;

public class MainStatisticFragment extends PremiumGroupBaseFragment<MainStatisticFragment.Listener> implements FragmentNavigation.Listener, Statistic.View {
    private FragmentNavigation fragmentNavigation;

    /**
     * These constants double as tab positions, because the tabs are added in this order in
     * onViewCreated; selectTab and the saved tab depend on that match.
     */
    public static final int TAB_BET_HISTORY = 0;
    public static final int TAB_USER_STATISTIC = 1;

    private TabLayout.Tab tabBetHistory;
    private TabLayout.Tab tabUserStats;
    private TabLayout tabLayout;

    public interface Listener extends ToolbarListener {
        void onCompetitionSelectionClick(boolean show);

        MainPresenter getMainPresenter();

        StatisticPresenter getStatisticPresenter();
    }

    /**
     * With no group argument, onViewCreated calls setGroupColors(null), so the screen ends up in
     * the normal colour scheme.
     */
    public static Fragment create() {
        Bundle bundle = new Bundle();
        Fragment fragment = new MainStatisticFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static Fragment create(final Group group) {
        Bundle bundle = new Bundle();
        // The "GROUP" key must match the key read back in onViewCreated, or the group colours are
        // silently skipped.
        bundle.putParcelable("GROUP", group);
        Fragment fragment = new MainStatisticFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // This premium scheme only lasts until setGroupColors replaces it at the end of
        // onViewCreated.
        ColorSchemeFactory.switchPremiumGroupColorScheme();
        ((BaseActivity) getActivity()).setPremiumBackground(true);
        return inflater.inflate(R.layout.fragment_main_statistic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListener().setupCompetitionView(false);
        // Child fragments are managed by this fragment's own child manager, and this must exist
        // before selectTab runs further down.
        fragmentNavigation = new FragmentNavigation(this, getChildFragmentManager());

        tabLayout = view.findViewById(R.id.statistic_tabs);

        tabLayout.addTab(tabBetHistory = tabLayout.newTab().setCustomView(new CustomTabView(getContext(), getString(R.string.bet_history))));
        tabLayout.addTab(tabUserStats = tabLayout.newTab().setCustomView(new CustomTabView(getContext(), getString(R.string.statistic))));

        getListener().setBottomBarVisibility(View.GONE);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The position is stored in the presenter rather than in the fragment, so it
                // survives this view being destroyed and is restored on the next onViewCreated.
                getListener().getStatisticPresenter().setSavedTab(tab.getPosition());
                ((CustomTabView) tab.getCustomView()).select();
                selectTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ((CustomTabView) tab.getCustomView()).unselect();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                ((CustomTabView) tab.getCustomView()).select();
                selectTab(tab.getPosition());
            }
        });

        // The first competition becomes the default only when none is chosen yet and the list is
        // non-empty; a null or empty list leaves the current competition null.
        if (getListener().getMainPresenter().getCurrentCompetition() == null && getListener().getMainPresenter().getCompetitions() != null && !getListener().getMainPresenter().getCompetitions().isEmpty()) {
            getListener().getMainPresenter().setCurrentCompetition(getListener().getMainPresenter().getCompetitions().get(0));
        }

        // The tab listener was registered after the tabs were added, so the restored tab's
        // highlight is applied by hand here; a saved value of -1 skips this, and selectTab then
        // ignores it too.
        if (getListener().getStatisticPresenter().getSavedTab() != -1) {
            if (getListener().getStatisticPresenter().getSavedTab() == TAB_BET_HISTORY) {
                if (tabBetHistory.getCustomView() != null) {
                    ((CustomTabView) tabBetHistory.getCustomView()).select();
                }
            } else if (getListener().getStatisticPresenter().getSavedTab() == TAB_USER_STATISTIC) {
                if (tabUserStats.getCustomView() != null) {
                    ((CustomTabView) tabUserStats.getCustomView()).select();
                }
            }
        }
        // This puts the first child fragment into the empty container; tab callbacks alone would
        // not do it for the restored tab.
        selectTab(getListener().getStatisticPresenter().getSavedTab());

        if (getArguments() != null && getArguments().getParcelable("GROUP") != null) {
            setGroupColors(getArguments().getParcelable("GROUP"));
        } else {
            setGroupColors(null);
        }
    }

    /**
     * A premium group gets a scheme built from the normal scheme, its colour set and its inactive
     * flag; a plain group or null falls back to the normal scheme. Repainting happens only while
     * both the view and the activity are attached.
     */
    private void setGroupColors(final Group group) {
        if (group != null) {
            ((BaseActivity) getActivity()).initBackground(group);

            if (group instanceof PremiumGroup) {
                ColorSchemeFactory.setPremiumGroupColorScheme(ColorScheme.create(ColorSchemeFactory.getNormal(), ((PremiumGroup) group).getColorSet(), group.isInactive()));
                ColorSchemeFactory.switchPremiumGroupColorScheme();
            } else {
                ColorSchemeFactory.setPremiumGroupColorScheme(null);
                ColorSchemeFactory.switchColorScheme();
            }

            if (getView() != null && getActivity() != null) {
                Painter.getInstance().paintLayout(getView());
                ((BaseActivity) getActivity()).applyAppColors(ColorSchemeFactory.get());
            }
        } else {
            // Unlike the group branch, the background is reset only when view and activity are
            // present.
            ColorSchemeFactory.setPremiumGroupColorScheme(null);
            ColorSchemeFactory.switchColorScheme();
            if (getView() != null && getActivity() != null) {
                Painter.getInstance().paintLayout(getView());
                ((BaseActivity) getActivity()).applyAppColors(ColorSchemeFactory.get());
                ((BaseActivity) getActivity()).initBackground(null);
            }
        }
    }

    /**
     * Replaces the container content only if it doesn't already hold the requested fragment type,
     * so reselecting the visible tab keeps the existing child; any other position does nothing.
     */
    private void selectTab(int position) {
        switch (position) {
            case TAB_BET_HISTORY:
                if (!(fragmentNavigation.getCurrentFragment(R.id.statistic_fragment_container) instanceof BetHistoryFragment)) {
                    ((CustomTabView) tabLayout.getTabAt(TAB_USER_STATISTIC).getCustomView()).unselect();
                    fragmentNavigation.replaceFragment(BetHistoryFragment.create(), R.id.statistic_fragment_container);
                }
                break;
            case TAB_USER_STATISTIC:
                if (!(fragmentNavigation.getCurrentFragment(R.id.statistic_fragment_container) instanceof UserStatisticFragment)) {
                    fragmentNavigation.replaceFragment(UserStatisticFragment.create(), R.id.statistic_fragment_container);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void displayBetHistory(final BetHistory gamesAndBets) {
        // The dispatcher looks up the child in the container as the given interface type and
        // forwards the call to it.
        new NavigationDispatcher<Statistic.BetHistory>().dispatch(fragmentNavigation, Statistic.BetHistory.class, R.id.statistic_fragment_container).displayBetHistory(gamesAndBets);
    }

    @Override
    public void displayUserStats(final StatsProfile stats) {
        new NavigationDispatcher<Statistic.UserStats>().dispatch(fragmentNavigation, Statistic.UserStats.class, R.id.statistic_fragment_container).displayUserStats(stats);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // An empty title with the back icon; pressing it arrives as android.R.id.home below and is
        // handed to the listener.
        getListener().onAdjustToolbar("", R.drawable.zurueck_icon);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getListener().onBackClick();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void displayReportUserSuccess() {
        new NavigationDispatcher<Statistic.StatsView>().dispatch(fragmentNavigation, Statistic.StatsView.class, R.id.statistic_fragment_container).displayReportUserSuccess();
    }

    @Override
    public void displayConnectivityError(final boolean showError) {
        // Connectivity errors go only to the bet-history child type.
        new NavigationDispatcher<Statistic.BetHistory>().dispatch(fragmentNavigation, Statistic.BetHistory.class, R.id.statistic_fragment_container).displayConnectivityError(showError);
    }

    @Override
    public void onReplaceFragment() {
    }
}
