/*
 * Checks that NavigationDispatcher returns the fragment in the fragment container when that
 * fragment implements the requested view interface, and NullPresenter.INSTANCE for every other
 * view type. The test puts one fragment on screen through FragmentNavigation, then asks the
 * dispatcher for its own view type and for eleven other view types. Each answer is cast back to
 * the requested interface, so NullPresenter must implement every one of them. The final call shows
 * that NullPresenter takes a null argument without throwing.
 */
package com.ixredex.tippspiel.game.tipster.friends2014;

import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixredex.tippspiel.game.tipster.friends2014.bets.Bets;
import com.ixredex.tippspiel.game.tipster.friends2014.competitions.CompetitionView;
import com.ixredex.tippspiel.game.tipster.friends2014.groups.Groups;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Competition;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;
import com.ixredex.tippspiel.game.tipster.friends2014.news.INews;
import com.ixredex.tippspiel.game.tipster.friends2014.statistic.Statistic;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.FragmentNavigation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertSame;

/**
 * The screens push presenter results through NavigationDispatcher and cast what it returns: the
 * current fragment when it is of the asked view type, NullPresenter otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationDispatcherTest {

    /**
     * The smallest fragment that implements GroupsOverviewView. Its methods are empty because the
     * test only checks which object the dispatcher returns.
     */
    public static class OverviewFragment extends Fragment implements Groups.GroupsOverviewView {
        @Override public void displayGroups(List<Group> groups) { }
        @Override public void submitCompetitions(List<Competition> competitions) { }
        @Override public void displayConnectivityError() { }
    }

    @Test
    public void currentFragmentWhenItMatchesElseNullPresenterThatEveryCallerCanCast() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.fragment_container);
        activity.setContentView(container);
        // The navigation is built around the activity's fragment manager, with null passed as its
        // first argument.
        FragmentNavigation navigation = new FragmentNavigation(null, activity.getSupportFragmentManager());
        OverviewFragment overview = new OverviewFragment();
        navigation.replaceFragment(overview, R.id.fragment_container);
        // This runs any commit that replaceFragment queued. Without it the container could still
        // be empty when dispatch looks up the current fragment.
        activity.getSupportFragmentManager().executePendingTransactions();

        // The fragment matches the requested type, so the dispatcher must return that same
        // instance, not a copy or a wrapper.
        assertSame(overview, new NavigationDispatcher<Groups.GroupsOverviewView>()
                .dispatch(navigation, Groups.GroupsOverviewView.class));

        // every view type the app dispatches: when the fragment is another screen, the cast the
        // caller makes must hold
        for (Class<?> view : Arrays.<Class<?>>asList(Bets.FriendBetsOverviewView.class, CompetitionView.class,
                Groups.GroupInfoView.class, Groups.GroupRankingView.class, Groups.GroupSelectionView.class,
                Groups.MainGroupView.class, INews.News.class, INews.Tab2.class, Statistic.BetHistory.class,
                Statistic.StatsView.class, Statistic.UserStats.class)) {
            // The class is cast to Class<Object> so a single raw loop can call the generic
            // dispatch for each view type in the list.
            @SuppressWarnings("unchecked") Object result = new NavigationDispatcher<Object>()
                    .dispatch(navigation, (Class<Object>) view);
            // view.cast throws ClassCastException if NullPresenter does not implement that
            // interface, so this line checks both the fallback instance and that the caller's cast
            // holds.
            assertSame(NullPresenter.INSTANCE, view.cast(result));
        }
        ((Statistic.UserStats) new NavigationDispatcher<Statistic.UserStats>()
                .dispatch(navigation, Statistic.UserStats.class)).displayUserStats(null);
    }
}
