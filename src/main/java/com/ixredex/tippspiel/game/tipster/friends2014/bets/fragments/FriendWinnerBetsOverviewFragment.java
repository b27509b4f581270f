/*
 * Shows the signed-in user's own winner bet, and then either the user's bet groups (which open
 * friends' winner bets) or a premium tile. Access depends on the user being premium or having a
 * rewarded video recorded for today. When access is granted, onViewCreated asks the bets presenter
 * for groups, and the presenter answers through displayGroups, which calls init to build the rows.
 * Otherwise init(null) shows the premium tile, and a rewarded video ad is prepared. When the user
 * earns the reward, the watch is recorded and groups are requested again, so the next init call
 * takes the groups path. The ad's resume, pause and destroy follow the fragment lifecycle.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.bets.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ixredex.tippspiel.game.tipster.friends2014.BaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.adapters.GroupAdapter;
import com.ixredex.tippspiel.game.tipster.friends2014.advertisement.NativeAdsImpl;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.Bets;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.BetsPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.dao.VideoAdType;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ToolbarListener;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;
import com.ixredex.tippspiel.game.tipster.friends2014.model.WinnerBet;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.ColorSchemeFactory;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableProgressBar;
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.AvatarView;
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.ScoreView;
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.WinnerBetResultView;

import java.util.List;

import timber.log.Timber;

/*
 *
 * Shows the user's own winner bet and the user's bet groups, which lead to the winner bets of friends.
 *
 * Display differs between premium and non-premium users. Without premium (or a video ad watched today)
 * the friend bets are replaced by a premium tile instead.
 *
 */
public class FriendWinnerBetsOverviewFragment extends BaseFragment<FriendWinnerBetsOverviewFragment.Listener> implements Bets.FriendBetsOverviewView, RewardedVideoAdListener {
    /*
     *
     * Listener callbacks
     *
     */
    public interface Listener extends ToolbarListener {
        /**
         * Requests the group list, which comes back through displayGroups, and supplies the auth
         * user for the premium tile's avatar and text.
         */
        BetsPresenter getBetsPresenter();

        /**
         * Supplies the auth user's premium flag and the per-day record of watched video ads that
         * decide access to friend bets.
         */
        MainPresenter getMainPresenter();

        /**
         * Called from the share icon, which is only wired up when the own bet has a team.
         */
        void onShareWinnerBet(WinnerBet winnerBet);

        // called when a group entry is clicked
        void onFriendWinnerBetGroupClicked(Group g, WinnerBet winnerBet);

        /**
         * Wired to the become-a-pro button on the premium tile.
         */
        void onPurchasePremiumClick();
    }

    private ScoreView myScore;
    private ImageView myTeam;
    private TextView myTeamName;
    private View myWinnerBet;
    private AvatarView myAvatar;
    private ImageView share;
    private WinnerBetResultView winnerBetResultView;

    private AvatarView friendsBetsAvatar;
    private TextView premiumText;
    private View premiumTile;
    private View becomeAProNowButton;

    private View friendsBetsContainer;
    private ViewGroup content;

    /**
     * Stays hidden while the progress bar shows, and appears only once onRewardedVideoAdLoaded
     * fires.
     */
    private View rewardedVideoButton;
    private PaintableProgressBar rewardedVideoProgress;
    /**
     * Read from the arguments in onViewCreated, then passed on unchanged when sharing or opening a
     * group.
     */
    private WinnerBet winnerBet;
    /**
     * Created only for non-premium users who have not watched today, otherwise null. That is why
     * every lifecycle and click use checks it for null.
     */
    private RewardedVideoAd championBetVideoAd;
    /**
     * In-memory copy of today's watch record. It is set to true in onRewarded, so closing the ad
     * no longer prepares a new one.
     */
    private boolean hasWatchedAd = false;

    public static final String ARGS_WINNER_BET = "ARGS_WINNER_BET";

    /**
     * Stores the bet in the arguments bundle, because onViewCreated reads it from there rather
     * than from a constructor. Arguments are also restored when the fragment is recreated.
     */
    public static Fragment create(WinnerBet winnerBet) {
        Fragment fragment = new FriendWinnerBetsOverviewFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(ARGS_WINNER_BET, winnerBet);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /* Inflate the custom layout */
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_friend_winner_bets_overview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        becomeAProNowButton = view.findViewById(R.id.friends_bets_be_a_pro_now);
        rewardedVideoButton = view.findViewById(R.id.friends_bets_rewarded_video);
        rewardedVideoProgress = (PaintableProgressBar) view.findViewById(R.id.video_progress);
        premiumText = (TextView) view.findViewById(R.id.friends_bets_text);
        friendsBetsAvatar = (AvatarView) view.findViewById(R.id.friends_bets_avatar);
        friendsBetsContainer = view.findViewById(R.id.friends_bets_container);
        premiumTile = view.findViewById(R.id.premium_tile);
        content = (ViewGroup) view.findViewById(R.id.content_container);
        // Kept hidden until init decides between the group list and the tile.
        premiumTile.setVisibility(View.GONE);

        winnerBetResultView = (WinnerBetResultView) view.findViewById(R.id.result);

        // retrieve winner bet from arguments
        winnerBet = getArguments().getParcelable(ARGS_WINNER_BET);

        // bind the views of the own winner bet
        initOwnGuess(view);

        // Takes color index 0 of the current color scheme for the ad loading indicator.
        rewardedVideoProgress.setColor(ColorSchemeFactory.get().getColor(0));

        // A result team exists only after evaluation, so an unevaluated bet hides the result view
        // completely.
        if(winnerBet.isEvaluated()) {
            winnerBetResultView.setTeam(winnerBet.getWinnerTeam());
        }
        else {
            winnerBetResultView.setVisibility(View.GONE);
        }

        // Must run after initOwnGuess and after winnerBet is read, because it writes into the
        // views and the bet bound just above.
        setOwnGuess();


        // Chooses between the two paths: an async group load for users with access, or the premium
        // tile at once.
        if(friendBetsAvailable()) {
            // trigger loading list, result will arrive via displayGroups
            getListener().getBetsPresenter().displayGroups();
        }
        else {
            // show premium tile or load ad to see bets of friends
            init(null);
        }

        // check if this user has already watched the video ad today
        hasWatchedAd = getListener().getMainPresenter().hasWatchedVideoAdToday(getContext(), VideoAdType.CHAMPION_BETS);

        // prepare video ad if user isn't premium and hasn't watched ad today
        if(!getListener().getMainPresenter().getAuthUser().getUser().isPremium() && !hasWatchedAd) {
            // Passes this fragment as the listener, so the load, reward, close and failure
            // callbacks below drive the tile's button and progress bar.
            championBetVideoAd = NativeAdsImpl.initRewardedVideoAd(getContext(), this);
        }
    }

    private void initOwnGuess(View view) {
        myWinnerBet = view.findViewById(R.id.my_winner_bet);
        myAvatar = (AvatarView) view.findViewById(R.id.my_avatar);

        myScore = (ScoreView) view.findViewById(R.id.my_score_view);

        myTeam = (ImageView) view.findViewById(R.id.my_team);
        myTeamName = (TextView) view.findViewById(R.id.my_team_name);

        share = (ImageView) view.findViewById(R.id.share_winner_bet);

    }

    /**
     * Without a chosen team, shows a placeholder text and makes sharing INVISIBLE, which keeps its
     * space in the layout. The score is still shown once the bet is evaluated.
     */
    private void setOwnGuess() {
        if(winnerBet == null || winnerBet.getTeam() == null) {
            myTeam.setVisibility(View.GONE);
            myAvatar.setUser(getListener().getMainPresenter().getAuthUser().getUser());
            myTeamName.setText(getString(R.string.Champion_bet_not_set));
            share.setVisibility(View.INVISIBLE);

            if(winnerBet.isEvaluated()) {
                myScore.setVisibility(View.VISIBLE);
                myScore.setScore(winnerBet.getUserScore());
            }
            else {
                myScore.setVisibility(View.GONE);
            }
        }
        else {

            // myWinnerBet is made visible only in this branch.
            myWinnerBet.setVisibility(View.VISIBLE);
            myTeam.setVisibility(View.VISIBLE);
            myAvatar.setUser(getListener().getMainPresenter().getAuthUser().getUser());
            myTeamName.setText(winnerBet.getTeam().getLocalizedTeamName(getActivity()));
            myTeam.setImageDrawable(winnerBet.getTeam().getFlag(getActivity()));

            if(winnerBet.isEvaluated()) {
                myScore.setVisibility(View.VISIBLE);
                myScore.setScore(winnerBet.getUserScore());
            }
            else {
                myScore.setVisibility(View.GONE);
            }

            share.setVisibility(View.VISIBLE);

            // The click reads the winnerBet field when clicked, not a copy taken here.
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListener().onShareWinnerBet(winnerBet);
                }
            });
        }
    }

    /**
     * groups is only read in the access branch. The premium path is called with null.
     */
    private void init(List<Group> groups) {
        if(friendBetsAvailable()) {
            // display friend bet groups
            premiumTile.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            friendsBetsContainer.setVisibility(View.VISIBLE);

            // The adapter is used only to build row views. Each row is added straight into content
            // instead of a list view, so three groups give rows at positions 0, 1 and 2 in list
            // order.
            GroupAdapter adapter = new GroupAdapter(getContext(), R.layout.list_item_group_friend_bets);
            adapter.addAll(groups);
            int position = 0;
            for(Group group : groups) {
                content.addView(createEntry(adapter, position, group));

                position++;
            }
        }
        else {
            // premium tile for users without access to friend bets
            content.setVisibility(View.GONE);
            friendsBetsContainer.setVisibility(View.GONE);
            premiumTile.setVisibility(View.VISIBLE);

            // With no auth user, the avatar gets null and the text's name argument is null.
            friendsBetsAvatar.setUser(getListener().getBetsPresenter().getAuthUser() != null
                    ? getListener().getBetsPresenter().getAuthUser().getUser()
                    : null);

            premiumText.setText(getString(R.string.___purchase_the_pro_package_now_to_view_the_bet_results_of_your_friends_among_other_great_features_, getListener().getBetsPresenter().getAuthUser() != null
                    ? getListener().getBetsPresenter().getAuthUser().getUser().getName()
                    : null));

            becomeAProNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListener().onPurchasePremiumClick();
                }
            });

            rewardedVideoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadRewardedVideoAd();
                }
            });

            // hide video while progressbar is still showing
            rewardedVideoButton.setVisibility(View.GONE);
        }

        // enforce hiding of bottom-bar if it was visible before
        getListener().setBottomBarVisibility(View.GONE);
    }

    /**
     * A click before the ad has loaded, or when no ad was created, does nothing.
     */
    private void loadRewardedVideoAd() {
        if(championBetVideoAd != null && championBetVideoAd.isLoaded()) {
            championBetVideoAd.show();
        }
    }

    /**
     * Checked again on every call rather than cached. Once onRewarded records today's watch, the
     * next init takes the groups path.
     */
    private boolean friendBetsAvailable() {
        return getListener().getMainPresenter().getAuthUser().getUser().isPremium()
                || getListener().getMainPresenter().hasWatchedVideoAdToday(getContext(), VideoAdType.CHAMPION_BETS);
    }

    private View createEntry(GroupAdapter adapter, int position, final Group g) {
        // A null convertView makes the adapter create a new view for each row. The parent is also
        // null because the row is added to content afterwards.
        View entry = adapter.getView(position, null, null);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // g is final so the click handler can capture the group of its own row.
                getListener().onFriendWinnerBetGroupClicked(g, winnerBet);
            }
        });

        return entry;
    }

    @Override
    public void displayGroups(List<Group> groups) {
        init(groups);
    }

    /**
     * After the ad closes, shows the progress bar again and hides the button. A new ad is loaded
     * only if no reward was earned, so a rewarded user gets none.
     */
    private void reloadRewardedVideoIfNecessary() {
        // The views are null before onViewCreated binds them, so they are only touched when both
        // exist.
        if(rewardedVideoButton != null && rewardedVideoProgress != null) {
            rewardedVideoProgress.setVisibility(View.VISIBLE);
            rewardedVideoButton.setVisibility(View.GONE);
        }

        if (!hasWatchedAd) {
            championBetVideoAd = NativeAdsImpl.initRewardedVideoAd(getContext(), this);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Sets the toolbar title and the back icon each time the menu is built.
        getListener().onAdjustToolbar(getString(R.string.winner_bet), R.drawable.zurueck_icon);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home (up) item is handled as back navigation and consumed here.
                getListener().onBackClick();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onRewardedVideoAdLoaded() {
        // Guarded because the ad callback only touches the views once onViewCreated has bound
        // them.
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

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Set before the persistence call, so a failure there still stops a new ad being loaded
        // when the ad closes.
        hasWatchedAd = true;
        try {
            getListener().getMainPresenter().setWatchedVideoAdToday(getContext(), VideoAdType.CHAMPION_BETS);
        } catch (Exception e) {
            // Errors from recording the watch are logged and not rethrown.
            Timber.e(e);
        }
        // Requests groups again. The presenter's displayGroups callback then calls init, which
        // checks access again.
        getListener().getBetsPresenter().displayGroups();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // On a failed load, both the button and the progress bar are hidden, leaving only the
        // purchase button on the tile.
        if(rewardedVideoButton != null && rewardedVideoProgress != null) {
            rewardedVideoButton.setVisibility(View.GONE);
            rewardedVideoProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the fragment's resume to the ad, if one was created.
        if (championBetVideoAd != null) {
            championBetVideoAd.resume(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (championBetVideoAd != null) {
            // Pauses the ad together with the fragment.
            championBetVideoAd.pause(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (championBetVideoAd != null) {
            // Releases the ad when the fragment is destroyed. Nothing is created again after this.
            championBetVideoAd.destroy(getActivity());
        }
    }
}
