/*
 * Shows two buttons for the group type; each click calls the matching Listener method, so the host
 * opens the next screen, not this fragment. The fragment also hides the host's bottom bar and sets
 * the toolbar title and back icon. The toolbar's home button is routed to the host's onBackClick.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.fragments.group_creation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ixredex.tippspiel.game.tipster.friends2014.BaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ToolbarListener;

/**
 * Lets the user choose between creating a free group and a premium group. Each choice is passed
 * to the host, which opens the matching form.
 */
public class CreateGroupSelectionFragment extends BaseFragment<CreateGroupSelectionFragment.Listener> {

    public interface Listener extends ToolbarListener {
        void onCreateGroupClick();

        void onCreatePremiumGroupClick();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class setup still runs, but the view it returns is ignored and this layout is
        // inflated instead.
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_create_group_selection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.create_free_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener().onCreateGroupClick();
            }
        });
        view.findViewById(R.id.create_premium_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener().onCreatePremiumGroupClick();
            }
        });

        // The bottom bar is hidden each time the view is created, and nothing in this fragment
        // shows it again.
        getListener().setBottomBarVisibility(View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The title and back icon are applied whenever the options menu is created for this
        // fragment.
        getListener().onAdjustToolbar(getString(R.string.Create_group), R.drawable.zurueck_icon);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home button becomes a back click on the host and is reported as
            // handled; every other item goes to the default handling.
            case android.R.id.home:
                getListener().onBackClick();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
