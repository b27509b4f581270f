/*
 * Shows the friends' bets for one group in a list, with a tile that non-premium users can clear by
 * watching a rewarded video ad or buying premium. onViewCreated wires up the views, creates the ad
 * for non-premium users and asks the BetsPresenter for the bets, which come back through
 * displayFriendBets and are turned into an adapter by init. The adapter is told to unlock bets if
 * the user earned a reward in this fragment instance, is premium, or has a stored video watch for
 * today. The ad callbacks switch between the spinner, the button and nothing, and onRewarded
 * records the reward and rebuilds the list.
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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ixredex.tippspiel.game.tipster.friends2014.BaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.adapters.FriendsBetsListAdapter;
import com.ixredex.tippspiel.game.tipster.friends2014.advertisement.NativeAdsImpl;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.BetsPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.FriendBets;
import com.ixredex.tippspiel.game.tipster.friends2014.dao.VideoAdType;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ProfileUser;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ToolbarListener;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.model.FriendBet;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.ColorSchemeFactory;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableButton;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableProgressBar;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableView;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class FriendBetsFragment extends BaseFragment<FriendBetsFragment.Listener> implements FriendBets
		.View, RewardedVideoAdListener {

    /**
     * Bundle key under which create stores the group id, which onViewCreated and onRewarded read
     * back.
     */
    private static final String ARGS_GROUP_ID = "ARGS_GROUP_ID";

    /**
     * Keeps the group id in the fragment arguments, which the framework keeps when it recreates
     * the fragment.
     */
    public static Fragment create(int groupId) {
        Fragment fragment = new FriendBetsFragment();
        Bundle args = new Bundle();
        args.putInt(ARGS_GROUP_ID, groupId);
        fragment.setArguments(args);
        return fragment;
    }

    private ListView listView;

    private View becomeAProButton;

    private PaintableButton rewardedVideoButton;
    private PaintableProgressBar rewardedVideoProgress;
    /**
     * Only created for non-premium users and otherwise null, which is why every lifecycle call and
     * show checks for null first.
     */
    private RewardedVideoAd friendBetVideoAd;

    /**
     * Set by onRewarded; it lets init unlock bets for this fragment instance without relying on
     * the stored daily flag, and it stops reloadRewardedVideoIfNecessary from creating another ad.
     */
    private boolean hasWatchedAd = false;

    private TextView friendsBetsText;
    private View friendsBetsTile;

    /**
     * Last list passed to displayFriendBets; onRewarded uses it to decide between asking the
     * presenter again and rebuilding locally.
     */
    private List<FriendBet> currentFriendBets = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_friends_bets, container, false);
	}

    /**
     * Passes the fragment's resume, pause and destroy on to the ad so it follows the fragment's
     * lifecycle.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (friendBetVideoAd != null) {
            friendBetVideoAd.resume(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (friendBetVideoAd != null) {
            friendBetVideoAd.pause(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (friendBetVideoAd != null) {
            friendBetVideoAd.destroy(getActivity());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.listview);

        rewardedVideoButton = (PaintableButton) view.findViewById(R.id.friends_bets_rewarded_video);
        rewardedVideoProgress = (PaintableProgressBar) view.findViewById(R.id.video_progress);

        becomeAProButton = view.findViewById(R.id.friends_bets_be_a_pro_now);

        friendsBetsText = (TextView) view.findViewById(R.id.friends_bets_text);
        friendsBetsTile = view.findViewById(R.id.tile_friends_bets);

        becomeAProButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    getListener().onPurchasePremiumClick();
				}
            }
        );

        rewardedVideoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					loadRewardedVideoAd();
                }
            }
        );

        // The spinner shows until onRewardedVideoAdLoaded swaps it for the button;
        // onRewardedVideoAdFailedToLoad hides both.
        rewardedVideoProgress.setVisibility(View.VISIBLE);
        rewardedVideoButton.setVisibility(View.GONE);

        friendsBetsText.setText(getString(R.string.friends_bets_preview_text_with_video_ad, getListener()
                .getMainPresenter().getAuthUser().getUser().getName()));

        rewardedVideoProgress.setColor(ColorSchemeFactory.get().getColor(0));

        // Sets the tile's visibility now so it is right before any bets arrive; init checks it
        // again.
        toggleFriendsBetsTile();

        // Adds one heading row, so list positions are one ahead of adapter positions and the click
        // listener in init has to subtract the header count.
        View heading = LayoutInflater.from(getContext()).inflate(R.layout.layout_friends_bets, null, false);
        listView.addHeaderView(heading);

        PaintableView footer = new PaintableView(getContext());
        footer.setPaintableType(6);
        footer.setBackgroundResource(R.drawable.bg_kachel_weiss_bottom);
        footer.setColor();
        getListener().setBottomBarVisibility(View.GONE);
        listView.addFooterView(footer);

        // Loading starts here, and its outcome arrives through the RewardedVideoAdListener methods
        // of this fragment.
        if (!getListener().getMainPresenter().getAuthUser().getUser().isPremium()) {
            friendBetVideoAd = NativeAdsImpl.initRewardedVideoAd(getContext(), this);
        }

        // The presenter answers through displayFriendBets, which builds the adapter.
        getListener().getBetsPresenter().displayFriendBets(getArguments().getInt(ARGS_GROUP_ID));
	}

	/**
	 * Does nothing if there is no ad or it has not finished loading.
	 */
	private void loadRewardedVideoAd() {
        if (friendBetVideoAd != null) {
            if (friendBetVideoAd.isLoaded()) {
                friendBetVideoAd.show();
            }
        }
	}

	/**
	 * Shows the tile only when the user is neither premium nor has a stored friends-bets video
	 * watch for today; for example, a premium user never sees it.
	 */
	private void toggleFriendsBetsTile() {
		if (!getListener().getMainPresenter().getAuthUser().getUser().isPremium() && !getListener()
				.getMainPresenter().hasWatchedVideoAdToday(getContext(), VideoAdType.FRIENDS_BETS)) {
			friendsBetsTile.setVisibility(View.VISIBLE);
		} else {
			friendsBetsTile.setVisibility(View.GONE);
		}
	}

    @Override
    public void displayFriendBets(List<FriendBet> friendBets) {
		currentFriendBets = friendBets;
        init(friendBets);
    }
    
    /**
     * Rebuilds the adapter from scratch each time, so the unlock flag is evaluated again after a
     * reward.
     */
    private void init(List<FriendBet> friendBets) {
		toggleFriendsBetsTile();

		final FriendsBetsListAdapter adapter = new FriendsBetsListAdapter(getContext(), friendBets,
				hasWatchedAd || getListener().getMainPresenter().getAuthUser().getUser()
						.isPremium() || getListener().getMainPresenter().hasWatchedVideoAdToday(getContext(),
						VideoAdType.FRIENDS_BETS), true);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long
					id) {
				// wird benötigt, da Header hinzugefügt wurden
				position -= listView.getHeaderViewsCount();

				// With the one heading from onViewCreated, row 1 maps to item 0; a tap on the
				// heading gives -1 and a tap on the footer gives a value at or above the count,
				// and both are ignored.
				if (position >= 0 && position < adapter.getCount()) {
					getListener().onProfileUserClick((ProfileUser)adapter.getItem(position));
				}
			}
		});
	}

	/**
	 * After the ad closes, the spinner comes back; a new ad is created only if no reward was
	 * earned, so a user who closed the video early can try again.
	 */
	private void reloadRewardedVideoIfNecessary() {
        if (rewardedVideoButton != null && rewardedVideoProgress != null) {
			rewardedVideoProgress.setVisibility(View.VISIBLE);
            rewardedVideoButton.setVisibility(View.GONE);
        }

		if (!hasWatchedAd) {
			friendBetVideoAd = NativeAdsImpl.initRewardedVideoAd(getContext(), this);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		getListener().onAdjustToolbar(getString(R.string.Friend_bets), R.drawable.zurueck_icon);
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
	@SuppressWarnings("ResourceType")
	public void onRewardedVideoAdLoaded() {
		// Both views are checked because they are only assigned in onViewCreated.
		if (rewardedVideoButton != null && rewardedVideoProgress != null) {
			rewardedVideoButton.setVisibility(View.VISIBLE);
			rewardedVideoProgress.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRewardedVideoAdOpened() {

	}

	@Override
	public void onRewardedVideoStarted() {

	}

	@Override
	public void onRewardedVideoAdClosed() {
		reloadRewardedVideoIfNecessary();
	}

	/**
	 * The daily flag is saved inside a try block so that a failure is logged and the list still
	 * refreshes. If bets were already loaded, the presenter is asked for them again; otherwise the
	 * current list is rebuilt locally so that the tile and unlock state update.
	 */
	@Override
	public void onRewarded(RewardItem reward) {
		hasWatchedAd = true;

		try {
			getListener().getMainPresenter().setWatchedVideoAdToday(getContext(), VideoAdType.FRIENDS_BETS);
		} catch (Exception e) {
			Timber.e(e);
		}

		if (currentFriendBets != null && !currentFriendBets.isEmpty()) {
			getListener().getBetsPresenter().displayFriendBets(getArguments().getInt(ARGS_GROUP_ID));
		} else {
			init(currentFriendBets);
		}
	}

	@Override
	public void onRewardedVideoAdLeftApplication() {

	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // With no ad available, neither the button nor the spinner is shown.
        if (rewardedVideoButton != null && rewardedVideoProgress != null) {
            rewardedVideoButton.setVisibility(View.GONE);
            rewardedVideoProgress.setVisibility(View.GONE);
        }
	}

	@Override
	public void onRewardedVideoCompleted() {

	}

	/**
	 * Implemented by the host; it provides both presenters and handles premium purchase and
	 * profile navigation.
	 */
	public interface Listener extends ToolbarListener {
        BetsPresenter getBetsPresenter();

		MainPresenter getMainPresenter();

		void onPurchasePremiumClick();

		void onProfileUserClick(ProfileUser profileUser);
	}	

}
