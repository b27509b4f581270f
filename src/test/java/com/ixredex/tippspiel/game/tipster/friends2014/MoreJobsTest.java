package com.ixredex.tippspiel.game.tipster.friends2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ixredex.tippspiel.game.tipster.friends2014.advertisement.AdSpaceBannerView;
import com.ixredex.tippspiel.game.tipster.friends2014.dao.TutorialDao;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainActivity;
import com.ixredex.tippspiel.game.tipster.friends2014.news.fragments.NewsFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.FragmentNavigation;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.RateApp;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import backend.Server;

/** Ads and the rest (jobs 80-89): from the stored user's auto-login. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {
    private Server server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before public void startServer() { server = StartApp.startServer(); }

    @After public void stopServer() { server.stop(); }

    private static Fragment current(Activity main) {
        return ((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** A shown dialog that shows this text (progress dialogs come and go beside it). */
    private static Dialog dialogShowing(String text) {
        StartApp.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && GroupsJobsTest.shows(d.getWindow().getDecorView(), text)));
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && GroupsJobsTest.shows(d.getWindow().getDecorView(), text)).findFirst().get();
    }

    /** Scrolls the bets tab's list (as a finger would) until its ad row is on screen. */
    private static AdSpaceBannerView scrollToAd(Activity main) {
        android.widget.ListView list = main.findViewById(R.id.listview);
        StartApp.waitFor(() -> list.getCount() > 1);
        for (int i = 0; i < list.getCount() && main.findViewById(R.id.adspace_view) == null; i++) {
            list.setSelection(i);
            StartApp.idle(50);
        }
        StartApp.waitFor(() -> main.findViewById(R.id.adspace_view) != null && main.findViewById(R.id.adspace_view).isShown());
        return main.findViewById(R.id.adspace_view);
    }

    /** 80: the cup's booked banner shows on the bets tab; a tap opens the ad server's page. */
    @Test
    public void job80_serverBannerOnTheBetsTab() throws Exception {
        Activity main = BetsJobsTest.autoLogin();
        BetsJobsTest.tap(main, "Demo Cup");
        AdSpaceBannerView banner = scrollToAd(main);
        StartApp.waitFor(() -> banner.getChildAt(banner.getChildCount() - 1).isShown()
                && ((android.widget.ImageView) banner.getChildAt(banner.getChildCount() - 1)).getDrawable() != null);   // the banner picture
        banner.performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals("https://adserver.example/ws/ad_space/7", browser.getDataString());
    }

    /** 81: no banner for the league: the slot waits for a native ad, AdMob answers no ad, so it stays empty; so does the rankings' slot. */
    @Test
    public void job81_nativeAdSlotsOfAnUnpaidUser() throws Exception {
        Activity main = BetsJobsTest.autoLogin();
        AdSpaceBannerView slot = scrollToAd(main);
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.ad_height_small), slot.getMinimumHeight());
        for (int i = 0; i < slot.getChildCount(); i++) assertFalse(slot.getChildAt(i).isShown());   // no banner, no native ad
        StartApp.click(main, R.id.action_rankings);
        StartApp.waitFor(() -> main.findViewById(R.id.ranking_ad_container) != null);
        assertTrue(main.findViewById(R.id.ranking_ad_container).isShown());
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.ranking_ad_container)).getChildCount());
    }

    /** 82: friends' bets on a finished game: after AdMob's rewarded video the list is open for the day. */
    @Test
    public void job82_rewardedVideoUnlocksFriendsBets() throws Exception {
        Activity main = BetsJobsTest.autoLogin();
        BetsJobsTest.tap(main, "3. Matchday");
        BetsJobsTest.tap(main, "Yellow Bees");
        BetsJobsTest.tap(main, "Demo Friends");
        BetsJobsTest.waitShows(main, "? : ?");
        RewardedVideoAdListener friendsBets = (RewardedVideoAdListener) current(main);
        friendsBets.onRewardedVideoAdLoaded();   // AdMob's answers: loaded, then the reward after the video
        assertTrue(main.findViewById(R.id.friends_bets_rewarded_video).isShown());
        main.findViewById(R.id.friends_bets_rewarded_video).performClick();
        friendsBets.onRewarded(new RewardItem() {
            public String getType() { return "coins"; }
            public int getAmount() { return 1; }
        });
        StartApp.waitFor(() -> !BetsJobsTest.shows(main, "? : ?"));
        assertFalse(main.findViewById(R.id.friends_bets_be_a_pro_now).isShown());
    }

    /** 83: an operator's warning pops up after the bets load, counts down, is acknowledged; the next start shows the server's news. */
    @Test
    public void job83_warningThenNews() throws Exception {
        server.warn(2, "Please update to 7.0", "7.0.0");
        TutorialDao.updateBetsTutorial(app);   // seen on an earlier start
        Activity main = BetsJobsTest.autoLogin();
        Dialog warning = dialogShowing("Please update to 7.0");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));   // the countdown
        warning.findViewById(R.id.close_warning).performClick();
        StartApp.waitFor(() -> server.acknowledged("demo@example.com").contains(2));
        assertFalse(warning.isShowing());
        StartApp.launch();   // the next start: no warning left, the news (held back on the first sign-in)
        dialogShowing("Welcome to the demo server.");
    }

    /** 84: Play offers a two-day-old update: the flexible flow starts; once it is downloaded "restart" installs it. */
    @Test @org.robolectric.annotation.Config(shadows = PlayStoreUpdates.class, instrumentedPackages = "com.google.android.play.core.appupdate")
    public void job84_inAppUpdate() throws Exception {
        PlayStoreUpdates.store = new FakeAppUpdateManager(app);
        PlayStoreUpdates.store.setUpdateAvailable(BuildConfig.VERSION_CODE + 1);
        PlayStoreUpdates.store.setClientVersionStalenessDays(2);
        Activity main = BetsJobsTest.autoLogin();
        StartApp.waitFor(PlayStoreUpdates.store::isConfirmationDialogVisible);
        PlayStoreUpdates.store.userAcceptsUpdate();
        PlayStoreUpdates.store.downloadStarts();
        PlayStoreUpdates.store.downloadCompletes();
        BetsJobsTest.waitShows(main, main.getString(R.string.an_update_has_just_been_downloaded));
        GroupsJobsTest.tap(main.getWindow().getDecorView(), main.getString(R.string.restart));
        assertTrue(PlayStoreUpdates.store.isInstallSplashScreenVisible());
    }

    /** Stands for the Play Store's update service, which the app reaches through AppUpdateManagerFactory. */
    @Implements(value = AppUpdateManagerFactory.class, isInAndroidSdk = false)
    public static class PlayStoreUpdates {
        static FakeAppUpdateManager store;

        @Implementation
        public static AppUpdateManager create(Context context) { return store; }
    }

    /** 85: Ben scored 6 on the matchday before the running one: from his second start on the bets tab asks Play's review (which answers unavailable here). */
    @Test
    public void job85_reviewPromptAfterAGoodMatchday() throws Exception {
        TutorialDao.updateBetsTutorial(app);
        StartApp.launchAs("ben@example.com", "ben12345");   // the first sign-in is left alone
        assertFalse(RateApp.INSTANCE.hasRateBeenShownThisLogin());
        BetsJobsTest.waitShows(StartApp.launch(), "Demo League");
        StartApp.waitFor(RateApp.INSTANCE::hasRateBeenShownThisLogin);
    }

    /** 86, 87: without Play services the app starts their resolution (and asks no push token); back at the root asks to quit; yes closes. */
    @Test
    public void job86_87_playServicesPromptAndQuit() throws Exception {
        Activity main = BetsJobsTest.autoLogin();
        // isGooglePlayServicesAvailable answers SERVICE_INVALID here: no FCM token is asked for, Play services' resolution is started
        assertTrue(((MainActivity) main).getSupportFragmentManager().findFragmentByTag("SupportLifecycleFragmentImpl") != null);
        assertEquals(null, server.pushToken("demo@example.com"));
        main.onBackPressed();
        StartApp.idle(100);
        AlertDialog quit = (AlertDialog) dialogShowing(main.getString(R.string.Do_you_really_want_to_quit));
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.idle(100);
        assertTrue(main.isFinishing());
    }

    /** 88 (nothing in the app opens it): the news feed, opened through the app's FragmentNavigation, lists the server's news. */
    @Test
    public void job88_newsFeed() throws Exception {
        Activity main = BetsJobsTest.autoLogin();
        new FragmentNavigation((MainActivity) main, ((MainActivity) main).getSupportFragmentManager())
                .replaceFragmentAddToBackstack(new NewsFragment(), R.id.fragment_container);
        BetsJobsTest.waitShows(main, "Welcome to the demo server.");
    }

    /** 89 (its entry is hidden by the code): the developer screen posts a test notification. */
    @Test
    public void job89_developerPushScreen() throws Exception {
        Activity main = BetsJobsTest.autoLogin();
        ((MainActivity) main).onDeveloperPushMenu();
        StartApp.click(main, R.id.new_game_push);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
    }
}
