/*
 * Shows the friends' winner bets for one group, with the winning team on top once the winner bet
 * has been evaluated. onViewCreated reads the group id and WinnerBet from the arguments, builds
 * the headers and footer, hides the video tile of the shared layout, and asks MainPresenter for
 * the current competition's winner bets. The result comes back through displayFriendsWinnerBets,
 * and init builds the adapter and click handling from it. There is no ad or premium gating here.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.bets.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixredex.tippspiel.game.tipster.friends2014.BaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.adapters.FriendsWinnerBetsListAdapter;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ProfileUser;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ToolbarListener;
import com.ixredex.tippspiel.game.tipster.friends2014.main.Main;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.model.FriendWinnerBet;
import com.ixredex.tippspiel.game.tipster.friends2014.model.WinnerBet;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableView;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.ListViewUtil;
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.WinnerBetResultView;

import java.util.List;

public class FriendWinnerBetsFragment extends BaseFragment<FriendWinnerBetsFragment.Listener> implements
		Main.WinnerFriendsBetsView {

	private static final String ARGS_GROUP_ID = "ARGS_GROUP_ID";
	/**
	 * Key for the parcelable WinnerBet that create stores and onViewCreated reads back.
	 */
	public static final String ARGS_WINNER_BET = "ARGS_WINNER_BET";

	private ListView listView;
    private WinnerBetResultView winnerBetResultView;

	private WinnerBet winnerBet;

	/**
	 * winnerBet may be null; in that case no result header is added and the adapter receives null.
	 */
	public static Fragment create(int groupId, WinnerBet winnerBet) {
		Fragment fragment = new FriendWinnerBetsFragment();
		Bundle args = new Bundle();
		args.putInt(ARGS_GROUP_ID, groupId);
		args.putParcelable(ARGS_WINNER_BET, winnerBet);
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_friends_bets, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.listview);

        winnerBet = getArguments().getParcelable(ARGS_WINNER_BET);

		// Added before the title headers so it sits at the top of the list.
		if (winnerBet != null && winnerBet.isEvaluated()) {
            winnerBetResultView = new WinnerBetResultView(getContext());
            winnerBetResultView.setTeam(winnerBet.getWinnerTeam());

            // Converts 8 dp to pixels; on a density of 2.0 that gives 16 px.
            int padding = (int)(8f * getResources().getDisplayMetrics().density);
            winnerBetResultView.setPadding(0, 0, 0, padding);

            listView.addHeaderView(winnerBetResultView);
        }

		// The layout is shared with FriendBetsFragment, whose video tile does not apply here.
		view.findViewById(R.id.tile_friends_bets).setVisibility(View.GONE);

        // Passing false makes these headers non-selectable, so tapping them fires no item click.
        listView.addHeaderView(ListViewUtil.getDefaultHeader(getContext(), 0), null, false);
        listView.addHeaderView(ListViewUtil.getDefaultTitleHeader(getContext(), getString(R.string.Friend_bets), 8),
				null, false);

		PaintableView footer = new PaintableView(getContext());
		footer.setPaintableType(6);
		footer.setBackgroundResource(R.drawable.bg_kachel_weiss_bottom);
		footer.setColor();
		listView.addFooterView(footer);

		// The result returns through displayFriendsWinnerBets.
		getListener().getMainPresenter().getFriendsWinnerBets(getListener().getMainPresenter().getCurrentCompetition()
                .getCompetitionId(), getArguments().getInt(ARGS_GROUP_ID));
	}

	private void init(List<FriendWinnerBet> friendBets) {
		final FriendsWinnerBetsListAdapter adapter = new FriendsWinnerBetsListAdapter(getContext(), 
				friendBets, winnerBet);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long
					id) {
				// wird benötigt, da Header hinzugefügt wurden
				position -= listView.getHeaderViewsCount();

				// An evaluated bet adds three headers, so row 3 becomes item 0; otherwise there
				// are two headers and row 2 becomes item 0. The tap opens the bet owner's profile.
				if (position >= 0 && position < adapter.getCount()) {
                    getListener().onProfileUserClick(((FriendWinnerBet)adapter.getItem(position)).getUser());
				}
			}
		});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		getListener().onAdjustToolbar(getString(R.string.winner_bet), R.drawable.zurueck_icon);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
                getListener().onBackClick();
                return true;
		}

		return super.onOptionsItemSelected(item);
	}

    @Override
    public void displayFriendsWinnerBets(List<FriendWinnerBet> bets) {
        init(bets);
    }

    /**
     * Implemented by the host, which supplies MainPresenter and handles profile navigation.
     */
    public interface Listener extends ToolbarListener {
		MainPresenter getMainPresenter();

		void onProfileUserClick(ProfileUser profileUser);
    }

}
