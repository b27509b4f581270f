/*
 * Shows a list of competitions to pick from, either the user's toggled competitions or finished
 * ones, depending on an argument. onViewCreated sets up a vertical list and asks the main
 * presenter to load one of the two sets. The presenter answers through
 * displayCompetitionsForSelection or displayFinishedCompetitionsForSelection, and both build a
 * SelectCompetitionAdapter. A tap cancels the pending DeepLink, then either reports the finished
 * competition and the group argument to the listener, or passes the selection to the main
 * presenter and goes back. Other arguments choose the toolbar title, its icon and whether the
 * settings menu appears.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.main.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixredex.tippspiel.game.tipster.friends2014.BaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.adapters.SelectCompetitionAdapter;
import com.ixredex.tippspiel.game.tipster.friends2014.deeplink.DeepLink;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ToolbarListener;
import com.ixredex.tippspiel.game.tipster.friends2014.main.Main;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Competition;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;

import java.util.ArrayList;
import java.util.List;

public class SelectCompetitionFragment extends BaseFragment<SelectCompetitionFragment.Listener>
        implements Main.CompetitionSelectView {

    /**
     * Bundle keys written by create and read back by the argument helpers and initAdapter.
     */
    public static final String ARGS_CAN_SELECT_ALL_MY_COMPS = "ARGS_CAN_SELECT_ALL_MY_COMPS";
    public static final String ARGS_DISPLAY_SETTINGS = "ARGS_DISPLAY_CANCEL";
    public static final String ARGS_DISPLAY_CANCEL = "ARGS_DISPLAY_SETTINGS";
    public static final String ARGS_GET_FINISHED_COMPS = "ARGS_GET_FINISHED_COMPS";
    public static final String ARGS_GROUP = "ARGS_GROUP";

    private RecyclerView competitionsList;

    public interface Listener extends ToolbarListener {
        MainPresenter getMainPresenter();

        void onCompetitionSettingsClick(boolean showSettings);

        void onFinishedCompetitionClick(Competition competition, Group group);
    }

    /**
     * group may be null. It is stored as a Parcelable and read back only when a finished
     * competition is tapped.
     */
    public static Fragment create(boolean canSelectAllMyComps, boolean displayCancel,
                                  boolean displaySettings, boolean getFinishedComps,
                                  Group group) {
        Fragment fragment = new SelectCompetitionFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean(ARGS_CAN_SELECT_ALL_MY_COMPS, canSelectAllMyComps);
        arguments.putBoolean(ARGS_DISPLAY_CANCEL, displayCancel);
        arguments.putBoolean(ARGS_DISPLAY_SETTINGS, displaySettings);
        arguments.putBoolean(ARGS_GET_FINISHED_COMPS, getFinishedComps);
        arguments.putParcelable(ARGS_GROUP, group);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_select_competitions, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        competitionsList = view.findViewById(R.id.competitions_list);
        competitionsList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        competitionsList.setLayoutManager(linearLayoutManager);

        getListener().setBottomBarVisibility(View.GONE);

        // Without arguments this defaults to false, so the regular selection list is loaded.
        if (getBooleanFromArgumentsOrDefault(ARGS_GET_FINISHED_COMPS, false)) {
            getListener().getMainPresenter().loadFinishedCompetitions();
        } else {
            getListener().getMainPresenter().loadCompetitionsForSelection();
        }
    }

    private void initAdapter(List<Competition> competitions) {
        // This reads the arguments directly, unlike the helper methods, so it relies on the bundle
        // that create always sets.
        boolean canSelectAllMyCompetitions = getArguments()
                .getBoolean(ARGS_CAN_SELECT_ALL_MY_COMPS);

        SelectCompetitionAdapter adapter = new SelectCompetitionAdapter(
                getActivity(),
                competitions,
                canSelectAllMyCompetitions,
                new SelectCompetitionAdapter.Listener() {
                    @Override
                    public void onItemClick(int position, Competition item) {
                        // The deep link is cancelled before either branch runs, so it happens for
                        // every tap.
                        DeepLink.get(getActivity()).cancel();
                        if (getBooleanFromArgumentsOrDefault(ARGS_GET_FINISHED_COMPS, false)) {
                            getListener().onFinishedCompetitionClick(item, getGroupFromArgumentsOrNull());
                        } else {
                            // The presenter gets the selection first, and only then does the
                            // fragment leave through onBackClick.
                            getListener().getMainPresenter().onCompetitionSelection(item);
                            getListener().onBackClick();
                        }
                    }
                });

        competitionsList.setAdapter(adapter);
    }

    /**
     * Removes every competition whose isToggled is false and returns the same, now shortened list.
     * It walks backwards so that a removal never shifts an index still to be checked. For example,
     * [A on, B off, C on] keeps index 2, removes index 1 and keeps index 0, leaving [A, C].
     */
    private List<Competition> dropToggledCompetitions(List<Competition> competitions) {
        for (int index = competitions.size() - 1; index >= 0; --index) {
            if (!competitions.get(index).isToggled()) {
                competitions.remove(index);
            }
        }
        return competitions;
    }

    /**
     * Falls back to defaultValue both when there are no arguments and when the key is absent.
     */
    private boolean getBooleanFromArgumentsOrDefault(String key, boolean defaultValue) {
        if (getArguments() != null) {
            return getArguments().getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    private Group getGroupFromArgumentsOrNull() {
        if (getArguments() != null) {
            return getArguments().getParcelable(ARGS_GROUP);
        }
        return null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The default is true here, so without arguments the settings menu is shown.
        if (getBooleanFromArgumentsOrDefault(ARGS_DISPLAY_SETTINGS, true)) {
            inflater.inflate(R.menu.menu_bet, menu);
        }
        // When true, the toolbar shows the change-competition title with a cancel icon; otherwise
        // it shows the finished-competitions title with a back icon.
        if (getBooleanFromArgumentsOrDefault(ARGS_DISPLAY_CANCEL, true)) {
            getListener().onAdjustToolbar(getString(R.string.Change_competition), R.drawable.abbrechen);
        } else {
            getListener().onAdjustToolbar(getString(R.string.finished_competitions), R.drawable.zurueck_icon);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getListener().onBackClick();
                return true;
            case R.id.action_comp_settings:
                // Settings open only when the presenter already holds competitions; either way,
                // the item counts as handled.
                if (getListener().getMainPresenter().getCompetitions() != null
                        && !getListener().getMainPresenter().getCompetitions().isEmpty()) {
                    getListener().onCompetitionSettingsClick(true);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void displayCompetitionsForSelection(List<Competition> userCompetitions) {
        initAdapter(dropToggledCompetitions(new ArrayList<>(getListener().getMainPresenter().getCompetitions())));
    }


    @Override
    public void displayFinishedCompetitionsForSelection(List<Competition> finishedCompetitions) {
        // Finished competitions are shown as received, without the toggled filter.
        initAdapter(finishedCompetitions);
    }
}
