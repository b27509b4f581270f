/*
 * Lets the user choose competitions before registering. It asks the Login.Presenter to load them,
 * and the presenter answers through displayCompetitions or displayConnectivityErrorCompetition.
 * Each toggle is stored on its Competition object. On continue, the IDs are split into on and off
 * arrays, at least one must be on, and the presenter saves them in preferences. If no list has
 * been loaded, setup moves straight to the register sites.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.login.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixredex.tippspiel.game.tipster.friends2014.BaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.adapters.CompetitionBaseAdapter;
import com.ixredex.tippspiel.game.tipster.friends2014.adapters.CompetitionSettingsAdapter;
import com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments.DialogHelper;
import com.ixredex.tippspiel.game.tipster.friends2014.login.Login;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Competition;

import java.util.ArrayList;
import java.util.List;

public class RegisterCompetitionSelectionFragment extends BaseFragment<RegisterCompetitionSelectionFragment.Listener> {
    private RecyclerView competitionsList;
    private View tileConnectivity;
    /**
     * Null until displayCompetitions runs; finishSetup treats null as "nothing loaded".
     */
    private CompetitionBaseAdapter adapter;

    public static Fragment create() {
        Fragment fragment = new RegisterCompetitionSelectionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_register_competition_selection, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        competitionsList = (RecyclerView) view.findViewById(R.id.competitions_list);
        View continueToRegister = view.findViewById(R.id.continue_to_register);
        competitionsList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        competitionsList.setLayoutManager(layoutManager);
        continueToRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSetup();
            }
        });
        tileConnectivity = view.findViewById(R.id.tile_connectivity);
        View retry = view.findViewById(R.id.retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the list again; the connectivity tile is hidden once displayCompetitions
                // delivers the result.
                getListener().getLoginPresenter().loadCompetitions();
            }
        });
        tileConnectivity.setVisibility(View.GONE);
        // A load starts each time the view is created, with the error tile hidden first.
        getListener().getLoginPresenter().loadCompetitions();
    }

    private void finishSetup() {
        // A missing or empty list skips saving and goes straight to the register sites.
        if (adapter != null && adapter.getCompetitions() != null && !adapter.getCompetitions().isEmpty()) {
            List<Integer> toggledCompetitions = new ArrayList<>();
            List<Integer> toggledOffCompetitions = new ArrayList<>();

            for (Competition competition : adapter.getCompetitions()) {
                // Competitions with ID 0 are left out of both lists.
                if (competition.getCompetitionId() != 0) {
                    if (competition.isToggled()) {
                        toggledCompetitions.add(competition.getCompetitionId());
                    } else {
                        toggledOffCompetitions.add(competition.getCompetitionId());
                    }
                }
            }

            // Unboxes the IDs into an int array; for example, toggled IDs [5, 9] give
            // onCompetitions {5, 9}, in list order.
            int[] onCompetitions = new int[toggledCompetitions.size()];
            Integer[] ints = toggledCompetitions.toArray(new Integer[onCompetitions.length]);
            int index = 0;
            for (Integer i : ints) {
                onCompetitions[index] = i;
                index++;
            }

            int[] offCompetitions = new int[toggledOffCompetitions.size()];
            Integer[] ints2 = toggledOffCompetitions.toArray(new Integer[offCompetitions.length]);
            int index2 = 0;
            for (Integer i : ints2) {
                offCompetitions[index2] = i;
                index2++;
            }

            // If nothing is toggled on, or every competition has ID 0, the dialog is shown and
            // nothing is saved.
            if (onCompetitions.length == 0) {
                displayAllToggledOffDialog();
            } else {
                getListener().getLoginPresenter().savedCompetitionsSettingsInPrefs(getActivity(), onCompetitions, offCompetitions);
            }
        } else {
            getListener().getLoginPresenter().displayRegisterSites();
        }
    }

    /**
     * Shows an alert that at least one competition must be selected.
     */
    public void displayAllToggledOffDialog() {
        DialogHelper.buildAlertMessage(getContext(), getString(R.string.at_least_one_competition_must_be_selected_));
    }

    /**
     * Each call builds a new adapter over the given list, so toggles made on an earlier list are
     * dropped; setToggled writes onto the Competition objects that finishSetup later reads.
     */
    public void displayCompetitions(List<Competition> comps) {
        tileConnectivity.setVisibility(View.GONE);
        adapter = new CompetitionSettingsAdapter(getActivity(), comps, new CompetitionSettingsAdapter.Listener() {
            @Override
            public void onSelectedCompetition(int position, Competition competition, boolean toggled) {
                competition.setToggled(toggled);
            }

            @Override
            public void onBackButtonClicked() {
                // Does nothing once the fragment is no longer attached to an activity.
                if (RegisterCompetitionSelectionFragment.this.getActivity() != null) {
                    RegisterCompetitionSelectionFragment.this.getActivity().onBackPressed();
                }
            }
        }, true);
        competitionsList.setAdapter(adapter);
    }

    /**
     * Only shows the error tile; any list already shown stays in place.
     */
    public void displayConnectivityErrorCompetition() {
        tileConnectivity.setVisibility(View.VISIBLE);
    }

    public interface Listener {
        Login.Presenter getLoginPresenter();
    }

}
