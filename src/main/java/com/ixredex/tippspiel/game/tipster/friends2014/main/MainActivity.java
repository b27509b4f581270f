/*
 * Hosts the signed-in part of the app in a single activity: a bottom navigation bar swaps
 * top-level screens into one fragment container, and every later screen is pushed onto that
 * container's back stack. Startup reads the authenticated user from the launch intent, builds the
 * presenters that share it, registers push and ads, and picks the first tab from a deep link, a
 * launcher shortcut or the bets default. The activity also serves as the view for those
 * presenters. It forwards each result to the fragment now in the container when that fragment
 * implements the matching view interface, or through a NavigationDispatcher lookup. Image picking,
 * cropping and avatar upload span several calls, so the pending target is kept in fields that
 * survive recreation.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.ixredex.tippspiel.game.tipster.friends2014.AppInvites;
import com.ixredex.tippspiel.game.tipster.friends2014.BaseActivity;
import com.ixredex.tippspiel.game.tipster.friends2014.DeviceLanguage;
import com.ixredex.tippspiel.game.tipster.friends2014.NavigationDispatcher;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.activities.ScheduleActivity;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.Bets;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.BetsPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.Categories;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.FriendBets;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.GameDetails;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.GameResult;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.Games;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.fragments.BetsFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.fragments.CategoryFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.fragments.EnterBetFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.fragments.FriendBetsFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.fragments.FriendWinnerBetsFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.fragments.FriendWinnerBetsOverviewFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.fragments.GameResultFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.fragments.TableFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.fragments.WinnerBetFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.competitions.CompetitionView;
import com.ixredex.tippspiel.game.tipster.friends2014.dao.AuthUserDao;
import com.ixredex.tippspiel.game.tipster.friends2014.dao.NewsDao;
import com.ixredex.tippspiel.game.tipster.friends2014.dao.RateDao;
import com.ixredex.tippspiel.game.tipster.friends2014.data_layer.AppSettings;
import com.ixredex.tippspiel.game.tipster.friends2014.data_layer.GroupsData;
import com.ixredex.tippspiel.game.tipster.friends2014.deeplink.DeepLink;
import com.ixredex.tippspiel.game.tipster.friends2014.deeplink.DeepLinking;
import com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments.ChoosePictureDialog;
import com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments.DialogHelper;
import com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments.DynamicDialogFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments.DynamicWebDialogFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments.WarningDialogFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.fragments.ColorPickerFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.fragments.ComputerBildFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.fragments.DeleteGroupMembersFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.fragments.DeveloperPushFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.fragments.GroupSelectionFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.fragments.PushFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.fragments.TeamSelectionFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.fragments.TransferAdminFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.fragments.group_creation.CreateGroupSelectionFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.fragments.group_creation.EditPremiumGroupFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.fragments.group_creation.NewGroupFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.gcm.data.GameResultDataPrefs;
import com.ixredex.tippspiel.game.tipster.friends2014.glide.GlideApp;
import com.ixredex.tippspiel.game.tipster.friends2014.groups.Groups;
import com.ixredex.tippspiel.game.tipster.friends2014.groups.GroupsPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.groups.fragments.GroupsOverviewFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.groups.fragments.MainGroupFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.MainFragmentListeners;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ProfileUser;
import com.ixredex.tippspiel.game.tipster.friends2014.login.LoginActivity;
import com.ixredex.tippspiel.game.tipster.friends2014.main.fragments.CompetitionSettingsFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.main.fragments.SelectCompetitionFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.migrate.MigrateAccountFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.migrate.MigrateAccountPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Alerts;
import com.ixredex.tippspiel.game.tipster.friends2014.model.AuthUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Avatar;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Bet;
import com.ixredex.tippspiel.game.tipster.friends2014.model.BetHistory;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Category;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Competition;
import com.ixredex.tippspiel.game.tipster.friends2014.model.FriendBet;
import com.ixredex.tippspiel.game.tipster.friends2014.model.FriendWinnerBet;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Game;
import com.ixredex.tippspiel.game.tipster.friends2014.model.GlobalGroupsAverageRanking;
import com.ixredex.tippspiel.game.tipster.friends2014.model.GlobalGroupsRanking;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;
import com.ixredex.tippspiel.game.tipster.friends2014.model.GroupRank;
import com.ixredex.tippspiel.game.tipster.friends2014.model.MatchdayRanking;
import com.ixredex.tippspiel.game.tipster.friends2014.model.MatchdayWinsRanking;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Message;
import com.ixredex.tippspiel.game.tipster.friends2014.model.News;
import com.ixredex.tippspiel.game.tipster.friends2014.model.PremiumGroup;
import com.ixredex.tippspiel.game.tipster.friends2014.model.StatsProfile;
import com.ixredex.tippspiel.game.tipster.friends2014.model.SubscriptionPurchase;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Team;
import com.ixredex.tippspiel.game.tipster.friends2014.model.User;
import com.ixredex.tippspiel.game.tipster.friends2014.model.UserScoreEntry;
import com.ixredex.tippspiel.game.tipster.friends2014.model.WinnerBet;
import com.ixredex.tippspiel.game.tipster.friends2014.model.agb.AGBType;
import com.ixredex.tippspiel.game.tipster.friends2014.news.INews;
import com.ixredex.tippspiel.game.tipster.friends2014.news.fragments.MainNewsFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.AppColor;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.ColorScheme;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.ColorSchemeFactory;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.Painter;
import com.ixredex.tippspiel.game.tipster.friends2014.premium.BillingController;
import com.ixredex.tippspiel.game.tipster.friends2014.premium.BillingControllerContract;
import com.ixredex.tippspiel.game.tipster.friends2014.premium.host.PremiumHostFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.premium.host.PremiumHostPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.premium.largegroup.LargeGroupFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.premium.largegroup.LargeGroupPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.premium.largegroup.groupupgradeselection.SelectGroupFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.premium.largegroup.groupupgradeselection.SelectGroupPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.premium.user.PremiumForUserFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.premium.user.PremiumForUserPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.rankings.Ranking;
import com.ixredex.tippspiel.game.tipster.friends2014.rankings.RankingPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.rankings.fragments.GlobalGroupsScoresFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.rankings.fragments.GlobalUserScoresFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.rankings.fragments.RankingOverviewFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.rankings.old.OldRankingsFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.rankings.old.OldRankingsPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.ServerError;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.GroupsClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.PushClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.clients.UserClient;
import com.ixredex.tippspiel.game.tipster.friends2014.retrofit.interfaces.RequestResult;
import com.ixredex.tippspiel.game.tipster.friends2014.social.ShareDialogFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.social.SocialInterface;
import com.ixredex.tippspiel.game.tipster.friends2014.statistic.MainStatisticFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.statistic.Statistic;
import com.ixredex.tippspiel.game.tipster.friends2014.statistic.StatisticPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.AGBUtility;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.FragmentNavigation;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.KeyboardUtility;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.KotlinUtil;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.PlayCoreUtility;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.RateApp;
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.CustomToast;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * One object acts as view, navigation listener and callback for every presenter built here, which
 * is why `this` is passed several times into each presenter constructor. Presenter results reach
 * fragments only through the forwarding methods below.
 */
public class MainActivity extends BaseActivity implements Main.View, Bets.View, Groups.View,
    Ranking.View, Main.WinnerFriendsBetsView, MainFragmentListeners,
    FragmentNavigation.Listener, SocialInterface, Statistic.View, Main.CompetitionSelectView,
    INews.View, AGBUtility.AGBListener {

  /**
   * Intent extra key whose value picks the starting tab when the activity is opened from a
   * launcher shortcut; it is read in onCreate.
   */
  public static final String SHORTCUT_TYPE = "shortcut_type";
  /**
   * With SHORTCUT_TYPE set to this value, onCreate selects the rankings tab instead of bets.
   */
  public static final String SHORTCUT_TYPE_GLOBAL = "shortcut_type_global";
  /**
   * With SHORTCUT_TYPE set to this value, onCreate selects the groups tab instead of bets.
   */
  public static final String SHORTCUT_TYPE_GROUP = "shortcut_type_group";
  /**
   * Request code for the gallery pick started in startImagePick; onActivityResult uses it to tell
   * the raw pick apart from the cropper's result.
   */
  public static final int REQUEST_PICK_GALLERY = 9997;
  /**
   * Holds the authenticated user, app settings and current competition for the other presenters
   * and fragments. It stays null when the launch intent has no "user" extra, and getMainPresenter
   * and createMainPresenter rebuild it from the intent on demand.
   */
  private MainPresenter mainPresenter;
  private BottomNavigationView bottomBar;
  private BetsPresenter betsPresenter;
  private GroupsPresenter groupsPresenter;
  private RankingPresenter rankingPresenter;
  private StatisticPresenter statisticPresenter;
  /**
   * Wraps the support fragment manager; every screen change in this class goes through it and
   * targets R.id.fragment_container.
   */
  private FragmentNavigation fragmentNavigation;
  /**
   * True while the image being picked and cropped is a group logo rather than the user's avatar.
   * It is set before the picker starts and read when the crop result arrives, and it is saved in
   * the instance state so a recreated activity still uploads to the right place.
   */
  private boolean croppingGroupImage;
  /**
   * Group whose logo is being replaced, or null for the user's own avatar. It is saved only when
   * non-null, so after recreation a missing key leaves it null.
   */
  private Integer groupIdForAvatar;
  /**
   * Starts true and is cleared whenever a deep link or shortcut has already chosen a tab during
   * onCreate. The bets tab is selected at the end of onCreate only if it is still true, so one tab
   * load replaces the other instead of both running.
   */
  private boolean shouldNavigateToBets = true;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Restores the pending crop target before anything else, because a crop started before
    // recreation returns its result to this new instance.
    if (savedInstanceState != null) {
      croppingGroupImage = savedInstanceState.getBoolean("cropping_group_image", false);
      // getInt would give 0 for a missing key, so the key is checked first to keep "no group" as
      // null.
      if (savedInstanceState.containsKey("group_id_for_avatar")) {
        groupIdForAvatar = savedInstanceState.getInt("group_id_for_avatar");
      }
    }
    AppSettings appSettings = new AppSettings(getApplicationContext());
    // Without an authenticated user passed by the caller, nothing here can work, so the else
    // branch sends the user to login instead.
    if (getIntent() != null && getIntent().hasExtra("user")) {
      AuthUser authUser = getIntent().getParcelableExtra("user");
      // mainPresenter must exist before initAppColors, which reads the user and app settings from
      // it.
      mainPresenter = new MainPresenter(this, this, this, appSettings);
      mainPresenter.setAuthUser(authUser);

      // Installs the colour scheme stored for this user id before the layout is inflated, so views
      // created by setContentView already use it.
      initAppColors();

      // Clears the game result data kept in preferences on each start of a signed-in session.
      new GameResultDataPrefs(getApplicationContext()).clear();

      // Stores the intent's deep link, with id 0 when none is given. The stored link is read back
      // by checkNavigation further down.
      DeepLink.get(getApplicationContext()).setDeepLink(getIntent().getStringExtra("deeplink"), getIntent().getIntExtra("deeplink_id", 0));

      setContentView(R.layout.activity_main);


      // A stored category sorting value of 2 is replaced by 0 before the presenters created below
      // receive appSettings.
      if (appSettings.getCategorySorting() == 2) appSettings.setCategorySorting(0);

      // The groups and rankings presenters share one GroupsData backed by the same GroupsClient,
      // so both work on the same group data.
      DeviceLanguage deviceLanguage = new DeviceLanguage();
      GroupsClient groupsClient = GroupsClient.create(getApplicationContext());
      GroupsData groupsData = new GroupsData(groupsClient);
      betsPresenter = new BetsPresenter(this, this, authUser, deviceLanguage, appSettings);
      groupsPresenter = new GroupsPresenter(this, groupsClient, groupsData, this, authUser, deviceLanguage);
      rankingPresenter = new RankingPresenter(this, groupsData, this, authUser, deviceLanguage);
      statisticPresenter = new StatisticPresenter(this, this, authUser);
      fragmentNavigation = new FragmentNavigation(this, getSupportFragmentManager());

      bottomBar = (BottomNavigationView) findViewById(R.id.bottom_bar);
      // Both listeners must be registered before any setSelectedItemId call below, because
      // selecting an item through code fires these listeners, and they load the tab's fragment.
      // Returning true lets the bar show the item as selected.
      bottomBar.setOnNavigationItemSelectedListener(
          new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
              onTabSelection(item.getItemId());
              selectTab(item.getItemId());
              return true;
            }
          });
      // Tapping the tab that is already selected reloads it, which replaces any screens pushed on
      // top with a fresh top-level fragment.
      bottomBar.setOnNavigationItemReselectedListener(
          new BottomNavigationView.OnNavigationItemReselectedListener() {
            @Override
            public void onNavigationItemReselected(@NonNull MenuItem item) {
              onTabSelection(item.getItemId());
              selectTab(item.getItemId());
            }
          });

      // Reads the stored link for the "bottom_menu" target and jumps to the tab it names. A
      // missing or unreadable argument becomes -1 and Math.max turns it into 0. No case matches 0,
      // so shouldNavigateToBets stays true and the bets tab is loaded at the end of onCreate. For
      // example, an argument of 2 selects rankings and stops the later bets selection.
      DeepLink.get(MainActivity.this).checkNavigation(new DeepLinking() {
        @Override public void handleDeepLink(DeepLink link) {
          if (bottomBar != null) {
            int arg = Math.max(0, link.getLinkArgAsInt(-1));

            switch (arg) {
              case 1: // groups
                shouldNavigateToBets = false;
                bottomBar.setSelectedItemId(R.id.action_groups);
                break;
              case 2: // rankings
                shouldNavigateToBets = false;
                bottomBar.setSelectedItemId(R.id.action_rankings);
                break;
              case 3: // premium
                shouldNavigateToBets = false;
                bottomBar.setSelectedItemId(R.id.action_premium);
                break;
              case 4: // more
                shouldNavigateToBets = false;
                bottomBar.setSelectedItemId(R.id.action_more);
                break;
            }
          }
        }
      }, "bottom_menu");

      // Removes any old stored password for the signed-in account.
      AuthUserDao.deleteOldPassword(this);

      initToolbar();

      // A launcher shortcut is handled after the deep link, so when both are present the
      // shortcut's tab is selected last and is the one shown.
      if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString(SHORTCUT_TYPE) != null && bottomBar != null) {
        String shortcutType = getIntent().getExtras().getString(SHORTCUT_TYPE);

        if (shortcutType != null) {
          switch (shortcutType) {
            case SHORTCUT_TYPE_GROUP:
              shouldNavigateToBets = false;
              bottomBar.setSelectedItemId(R.id.action_groups);
              break;
            case SHORTCUT_TYPE_GLOBAL:
              shouldNavigateToBets = false;
              bottomBar.setSelectedItemId(R.id.action_rankings);
              break;
          }
        }
      }

      // Push registration runs only when Google Play services report SUCCESS. Otherwise the user
      // is asked to install or update them. The whole block is wrapped so that a failure here is
      // logged instead of stopping startup.
      try {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
          FirebaseInstanceId.getInstance().getInstanceId()
                  .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override public void onSuccess(InstanceIdResult instanceIdResult) {
                      // Once an instance id exists, its token is sent to the push backend together
                      // with the user. Both result callbacks are empty, so the outcome of the
                      // request has no effect on the screen.
                      if (instanceIdResult != null) {
                        PushClient.create(MainActivity.this)
                                .connectGcm(authUser,
                                        FirebaseInstanceId.getInstance().getToken(),
                                        new RequestResult<Message>() {
                                          @Override
                                          public void onFail(ServerError error) {
                                          }

                                          @Override
                                          public void onSuccess(Message result) {
                                          }
                                        });
                      }
                    }
                  });
        } else {
          GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this);
        }
      } catch (Exception e) {
        Timber.e(e);
      }

      // Runs after push setup, and the activity is passed so that a repairable Play services
      // problem can show its dialog here.
      updateAndroidSecurityProvider(this);

      // Starts the mobile ads SDK; completion is only logged.
      MobileAds.initialize(this, new OnInitializationCompleteListener() {
        @Override public void onInitializationComplete(InitializationStatus initializationStatus) {
          Timber.tag("Ads").d("Init Complete");
        }
      });

      // Loads the default bets tab only if neither the deep link nor a shortcut chose a tab above.
      if(shouldNavigateToBets){
        bottomBar.setSelectedItemId(R.id.action_bets);
      }

      // try to consume all purchases as soon as the app starts
      new BillingController(this, new BillingControllerContract.NullInAppPurchaseReceiver()).consumeAllPurchases();

      // Asks the Play Core helper to check for an in-app update once the main screen is set up.
      PlayCoreUtility.INSTANCE.checkForInAppUpdate(this);
    } else {
      // finish() comes first so this activity leaves the task, and all intent extras, including
      // any deep link, are copied so the login screen can pass them on.
      finish();
      Intent intent = new Intent(this, LoginActivity.class);
      if (getIntent() != null && getIntent().getExtras() != null) {
        intent.putExtras(getIntent().getExtras());
      }
      this.startActivity(intent);
    }
  }

  /**
   * updates the Android security provider (for old devices)
   */
  private void updateAndroidSecurityProvider(Activity activity) {
    // Any failure here is logged, and startup continues. A repairable Play services error also
    // shows the platform's error dialog, and a failure while showing it is logged as well.
    try {
      ProviderInstaller.installIfNeeded(MainActivity.this);
    } catch (GooglePlayServicesRepairableException e) {
      try {
        GooglePlayServicesUtil.getErrorDialog(e.getConnectionStatusCode(), activity, 0).show();
      } catch (Exception ex) {
        Timber.e(ex);
      }
    } catch (GooglePlayServicesNotAvailableException e) {
      Timber.e(e);
    } catch (Exception e) {
      Timber.e(e);
    }
  }

  /**
   * Leaving the bets tab drops the bets presenter's in-memory cache, so returning to bets loads
   * fresh data. Reselecting bets keeps the cache.
   */
  private void onTabSelection(int itemId) {
    if (!(itemId == R.id.action_bets)) {
      this.betsPresenter.clearMemoryCache();
    }
  }

  /**
   * Maps a bottom bar item to its top-level fragment. Each branch replaces the container rather
   * than adding to the back stack. Ids that match no case do nothing.
   */
  private void selectTab(int itemId) {
    switch (itemId) {
      case R.id.action_bets:
        loadBetsTab();
        break;
      case R.id.action_groups:
        // Passing null means no newly created group is handed to the overview; onGroupCreated
        // passes the new group instead.
        fragmentNavigation.replaceFragment(GroupsOverviewFragment.create(null), R.id.fragment_container);
        break;
      case R.id.action_rankings:
        fragmentNavigation.replaceFragment(RankingOverviewFragment.create(), R.id.fragment_container);
        break;
      case R.id.action_more:
        fragmentNavigation.replaceFragment(new MainNewsFragment(), R.id.fragment_container);
        break;
      case R.id.action_premium:
        loadPremiumHostFragment();
        break;
    }
  }


  private void loadBetsTab() {
    fragmentNavigation.replaceFragment(new BetsFragment(), R.id.fragment_container);
  }

  /**
   * The premium host screen gets its presenter before it is shown, and that presenter is built
   * with the current user from getMainPresenter.
   */
  private void loadPremiumHostFragment() {
    PremiumHostFragment premiumHostFragment = new PremiumHostFragment();
    premiumHostFragment.setPresenter(new PremiumHostPresenter(this, premiumHostFragment, getMainPresenter().getAuthUser()));
    fragmentNavigation.replaceFragment(premiumHostFragment, R.id.fragment_container);
  }


  @Override protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * Saves the pending crop target under the same keys onCreate reads back.
   */
  @Override protected void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean("cropping_group_image", croppingGroupImage);
    if (groupIdForAvatar != null) {
      outState.putInt("group_id_for_avatar", groupIdForAvatar);
    }
  }

  @Override
  public void onBackPressed() {
    // Pops one pushed screen at a time. On a top-level tab with nothing pushed, the user is asked
    // whether to quit instead of the activity closing at once.
    if (!fragmentNavigation.isBackStackEmpty()) {
      fragmentNavigation.popFragmentBackstack();
    } else {
      DialogHelper.showQuitDialog(this);
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    // setIntent makes later getIntent calls see the new intent, including the ones in
    // getMainPresenter and createMainPresenter.
    setIntent(intent);
    DeepLink.get(MainActivity.this).setDeepLink(getIntent().getStringExtra("deeplink"), getIntent().getIntExtra("deeplink_id", 0));
    // Unlike the onCreate handler, this one maps argument 0 to the bets tab explicitly, because
    // there is no later default selection here. For example, an unreadable argument gives -1,
    // Math.max turns it into 0, and bets is selected.
    DeepLink.get(MainActivity.this).checkNavigation(new DeepLinking() {
      @Override public void handleDeepLink(DeepLink link) {
        int arg = Math.max(0, link.getLinkArgAsInt(-1));
        if (bottomBar != null) {
          switch (arg) {
            case 0: // bets
              bottomBar.setSelectedItemId(R.id.action_bets);
              break;
            case 1: // groups
              bottomBar.setSelectedItemId(R.id.action_groups);
              break;
            case 2: // rankings
              bottomBar.setSelectedItemId(R.id.action_rankings);
              break;
            case 3: // premium
              bottomBar.setSelectedItemId(R.id.action_premium);
              break;
            case 4: // more
              bottomBar.setSelectedItemId(R.id.action_more);
              break;
          }
        }
      }
    }, "bottom_menu");
  }

  @Override
  public void onReplaceFragment() {
    // Called on every fragment replacement so that a keyboard left open by the previous screen
    // does not stay over the new one.
    KeyboardUtility.hideKeyboard(this);
  }

  /**
   * Reads the colour stored for the current user id and installs it as the global scheme. This
   * needs mainPresenter and its authenticated user to be set.
   */
  @Override public void initAppColors() {
    User user = mainPresenter.getAuthUser().getUser();
    ColorScheme scheme = ColorScheme
        .create(mainPresenter.getAppSettings().getColorSettings().readAppColor(user.getUserId()));
    ColorSchemeFactory.setColorScheme(scheme);
  }

  @Override
  public void displayConnectivityErrorCompetition() {
    // Forwards the result to the fragment now in the container only if it implements
    // Categories.View. If the user has already moved to another screen, the update is dropped. The
    // other forwarding methods below follow the same rule for their view interfaces.
    Fragment currentFragment = fragmentNavigation.getCurrentFragment(R.id.fragment_container);
    if (currentFragment instanceof Categories.View) {
      ((Categories.View) currentFragment).displayConnectivityErrorCategories();
    }
  }

  @Override
  public void hideConnectivityErrorCompetition() {
    Fragment currentFragment = fragmentNavigation.getCurrentFragment(R.id.fragment_container);
    if (currentFragment instanceof Categories.View) {
      ((Categories.View) currentFragment).hideConnectivityErrorCategories();
    }
  }

  @Override
  public void displayCategories(List<Category> categories, int categoryOrGame) {
    Fragment currentFragment = fragmentNavigation.getCurrentFragment(R.id.fragment_container);
    if (currentFragment instanceof Categories.View) {
      ((Categories.View) currentFragment).displayCategories(categories, categoryOrGame);
    }
  }

  @Override
  public void displayWinnerBet(WinnerBet winnerBet) {
    Fragment currentFragment = fragmentNavigation.getCurrentFragment(R.id.fragment_container);
    if (currentFragment instanceof Categories.View) {
      ((Categories.View) currentFragment).displayWinnerBet(winnerBet);
    }
  }

  @Override public void displayConnectivityErrorCategories() {
    Fragment currentFragment = fragmentNavigation.getCurrentFragment(R.id.fragment_container);
    if (currentFragment instanceof Categories.View) {
      ((Categories.View) currentFragment).displayConnectivityErrorCategories();
    }
  }

  @Override public void hideConnectivityErrorCategories() {
    Fragment currentFragment = fragmentNavigation.getCurrentFragment(R.id.fragment_container);
    if (currentFragment instanceof Categories.View) {
      ((Categories.View) currentFragment).hideConnectivityErrorCategories();
    }
  }

  @Override
  public void displayGames(List<Game> games, boolean isOverview) {
    Fragment currentFragment = fragmentNavigation.getCurrentFragment(R.id.fragment_container);
    if (currentFragment instanceof Games.View) {
      ((Games.View) currentFragment).displayGames(games, isOverview);
    }
  }

  @Override
  public void displayBets(List<Game> games, Map<Game, Bet> bets, boolean hasEnteredAllPredictableGameBets, boolean isOverview) {
    Fragment currentFragment = fragmentNavigation.getCurrentFragment(R.id.fragment_container);
    if (currentFragment instanceof Games.View) {
      ((Games.View) currentFragment).displayBets(games, bets, hasEnteredAllPredictableGameBets, isOverview);
    }
  }

  @Override
  public void displayConnectivityErrorGames() {
    Fragment currentFragment = fragmentNavigation.getCurrentFragment(R.id.fragment_container);
    if (currentFragment instanceof Games.View) {
      ((Games.View) currentFragment).displayConnectivityErrorGames();
    }
  }

  /**
   * The presenter is given the category before the screen is created, so the new CategoryFragment
   * can load that category's games from it. The localized name is the screen title, and the push
   * keeps the list reachable with back.
   */
  @Override
  public void onSelectCategoryClick(Category category) {
    betsPresenter.setCurrentCategory(category);
    fragmentNavigation
        .replaceFragmentAddToBackstack(CategoryFragment.create(category.getLocalizedName(this)),
            R.id.fragment_container);
  }

  /**
   * The same game data can arrive while either the bet entry screen or the result screen is
   * showing. The result screen gets null groups and friend bets in this case, and the
   * four-argument overload supplies them.
   */
  @Override
  public void displayGame(Game game, Bet bet, boolean hasPlacedAllPredictableBets) {
    Fragment currentFragment = fragmentNavigation.getCurrentFragment(R.id.fragment_container);
    if (currentFragment instanceof GameDetails.View) {
      ((GameDetails.View) currentFragment).displayGame(game, bet, hasPlacedAllPredictableBets);
    } else if (currentFragment instanceof GameResult.View) {
      ((GameResult.View) currentFragment).displayGame(game, bet, null, null);
    }
  }

  @Override public void displayGame(Game game, Bet bet, List<Group> fbGroups,
      List<FriendBet> friendBets) {
    Fragment currentFragment = fragmentNavigation.getCurrentFragment(R.id.fragment_container);
    if (currentFragment instanceof GameResult.View) {
      ((GameResult.View) currentFragment).displayGame(game, bet, fbGroups, friendBets);
    }
  }

  @Override
  public void onGameClick(Game game) {
    // The presenter is told about the game first, and only then is the screen picked from its
    // state. Finished, in-progress, abandoned and finished-without-points games open the result
    // screen; any other state opens bet entry.
    betsPresenter.clickGame(game);
    if (game.isFinished() || game.isInProgress() || game.isAbandoned() || game.isFinishedWithoutPoints()) {
      fragmentNavigation.replaceFragmentAddToBackstack(GameResultFragment.create(), R.id.fragment_container);
    } else {
      fragmentNavigation.replaceFragmentAddToBackstack(EnterBetFragment.create(), R.id.fragment_container);
    }
  }

  @Override
  public void betSaveComplete(Bet bet, final boolean showNext, boolean shared) {
    if (!shared) {
      new Handler().post(new Runnable() {
        @Override
        public void run() {
          if (!showNext) {
            try {
              fragmentNavigation.popFragmentBackstack();
            } catch (IllegalStateException e) {
              Timber.e(e);
            }
          }
        }
      });
    }
  }

  @Override
  public void displayFriendBets(List<FriendBet> friendBets) {
    Fragment currentFragment = fragmentNavigation.getCurrentFragment(R.id.fragment_container);
    if (currentFragment instanceof FriendBets.View) {
      ((FriendBets.View) currentFragment).displayFriendBets(friendBets);
    }
  }

  /**
   * The premium screen gets a presenter with the current user and the activity as both its host
   * and its listener before it is pushed.
   */
  @Override public void onPurchasePremiumClick() {
    PremiumForUserFragment pPerk = new PremiumForUserFragment();
    PremiumForUserPresenter pp = new PremiumForUserPresenter(this, this, pPerk,
        this.getMainPresenter().getAuthUser(), true, this);
    pPerk.setPresenter(pp);

    fragmentNavigation.replaceFragmentAddToBackstack(pPerk, R.id.fragment_container);
  }

  @Override
  public void onFriendBetGroupClicked(Game game, Group group) {
    // The game is stored only when both the presenter and the game exist, so FriendBetsFragment
    // may see the game that was current before.
    if (getBetsPresenter() != null && game != null) {
      getBetsPresenter().setCurrentGame(game);
    }
    fragmentNavigation
        .replaceFragmentAddToBackstack(FriendBetsFragment.create(group.getGroupId()), R.id.fragment_container);
  }

  /**
   * Depending on the current competition, a winner bet opens one of two screens. If the
   * competition no longer allows winner bets, the friends' winner bets overview for this bet is
   * pushed; otherwise the editable winner bet screen is pushed. A null bet or no current
   * competition does nothing.
   */
  @Override public void onWinnerBetClick(WinnerBet winnerBet) {
    if (winnerBet != null) {
      Competition competition = getMainPresenter().getCurrentCompetition();
      if (competition != null) {
        if (!competition.canPlaceWinnerBet()) {
          fragmentNavigation.replaceFragmentAddToBackstack(
              FriendWinnerBetsOverviewFragment.create(winnerBet),
              R.id.fragment_container);
        } else {
          fragmentNavigation.replaceFragmentAddToBackstack(new WinnerBetFragment(), R.id.fragment_container);
        }
      }
    }
  }

  @Override public void tryToShowRateDialog() {
      // The first-sign-in flag is cleared on every call, so the rating prompt is never shown on
      // the first sign-in but can be shown on a later one. It is shown at most once per login.
      if (RateApp.INSTANCE.tryToShowDialog(this)) {
          // Just show if not already shown this login and not the user's first sign-in
          if (!RateApp.INSTANCE.hasRateBeenShownThisLogin() && !(RateDao.getUserFirstSignIn(this))) {
              RateDao.updateUserFirstSignIn(this, false);
              RateApp.INSTANCE.setRateHasBeenShownThisLogin(true);
              RateApp.INSTANCE.showRating(this);
          }
      }
      RateDao.updateUserFirstSignIn(this, false);
  }

  @Override
  public void winnerBetSaveComplete() {
    // Confirms the saved winner bet and leaves the winner bet screen.
    DialogHelper.buildAlertMessage(this, getString(R.string.Champion_bet_set));
    fragmentNavigation.popFragmentBackstack();
  }

  @Override
  public void displayWinnerBet(List<Team> teams, String winnerBetDate, WinnerBet winnerBet) {
    Fragment currentFragment = fragmentNavigation.getCurrentFragment(R.id.fragment_container);
    if (currentFragment instanceof com.ixredex.tippspiel.game.tipster.friends2014.bets.WinnerBet.View) {
      ((com.ixredex.tippspiel.game.tipster.friends2014.bets.WinnerBet.View) currentFragment)
          .displayWinnerBet(teams, winnerBetDate, winnerBet);
    }
  }

  /**
   * Both the groups overview and the friend bets overview get the same list, each through its own
   * dispatch lookup. Unlike the instanceof forwarders above, these calls use the dispatched value
   * without checking it first, and so do the other dispatch-based methods in this class.
   */
  @Override
  public void displayGroups(List<Group> groups) {
    ((Groups.GroupsOverviewView) new NavigationDispatcher<>().dispatch(fragmentNavigation, Groups.GroupsOverviewView.class)).displayGroups(groups);
    ((Bets.FriendBetsOverviewView) new NavigationDispatcher<>().dispatch(fragmentNavigation, Bets.FriendBetsOverviewView.class)).displayGroups(groups);
  }

  @Override
  public void submitCompetitions(List<Competition> competitions) {
    ((Groups.GroupsOverviewView) new NavigationDispatcher<>().dispatch(fragmentNavigation, Groups.GroupsOverviewView.class)).submitCompetitions(competitions);
  }

  @Override
  public void displayConnectivityError() {
    ((Groups.GroupsOverviewView) new NavigationDispatcher<>().dispatch(fragmentNavigation, Groups.GroupsOverviewView.class)).displayConnectivityError();
  }

  @Override
  public void onGroupClicked(Group group, int position) {
    // Group screens are pushed with the "group" tag, which onDeleteGroupSuccess uses to pop back
    // past all of them at once.
    fragmentNavigation.replaceFragmentAddToBackstack(
        MainGroupFragment.create(group, position, false),
        R.id.fragment_container, "group");
  }

  @Override
  public void displayGroupDetails(Group group, boolean isAdmin, boolean isPreview) {
    ((Groups.GroupInfoView) new NavigationDispatcher<>().dispatch(fragmentNavigation, Groups.GroupInfoView.class)).displayGroupDetails(group, isAdmin, isPreview);
  }

  @Override
  public void updateRanking(GroupRank groupRank) {
    ((Groups.GroupRankingView) new NavigationDispatcher<>().dispatch(fragmentNavigation, Groups.GroupRankingView.class)).updateRanking(groupRank);
  }

  @Override public void updateMatchdayRankingHint(Category lastPlayedMatchday) {
    ((Groups.GroupRankingView) new NavigationDispatcher<>().dispatch(fragmentNavigation, Groups.GroupRankingView.class)).updateMatchdayRankingHint(lastPlayedMatchday);
  }

  @Override
  public void updateLastMatchdayRanking(MatchdayRanking matchdayRanking) {
    ((Groups.GroupRankingView) new NavigationDispatcher<>().dispatch(fragmentNavigation, Groups.GroupRankingView.class)).updateLastMatchdayRanking(matchdayRanking);
  }

  @Override public void updateTotalMatchdayWinsRanking(
      MatchdayWinsRanking totalMatchdayWinsRanking) {
    ((Groups.GroupRankingView) new NavigationDispatcher<>().dispatch(fragmentNavigation, Groups.GroupRankingView.class)).updateTotalMatchdayWinsRanking(totalMatchdayWinsRanking);
  }


  @Override
  public void displayReportingSuccess() {
    ((Groups.MainGroupView) new NavigationDispatcher<>().dispatch(fragmentNavigation, Groups.MainGroupView.class)).displayReportingSuccess();
  }

  @Override
  public void onMatchDayShareClick(String shareText) {
    // Shares matchday text with an empty second argument and mode 1, the same form as the other
    // share dialogs here.
    showDialogFragment(ShareDialogFragment
        .create(getString(R.string.Share_it_on), "",
            shareText, 1));
  }


  @Override public void onCreateGroupClicked() {
    fragmentNavigation
        .replaceFragmentAddToBackstack(new CreateGroupSelectionFragment(), R.id.fragment_container);
  }

  @Override public void onJoinGroupClicked() {
    fragmentNavigation
        .replaceFragmentAddToBackstack(new GroupSelectionFragment(), R.id.fragment_container);
  }

  @Override
  public void onEditLargeUserGroup(final Group group, int mode, boolean creating) {

    if (creating || mode == 0) {
      if (!creating) {
        groupsPresenter.addNewGroup(group);
      }

      fragmentNavigation.popFragmentBackstack(3);
      fragmentNavigation.replaceFragmentAddToBackstack(NewGroupFragment.create(group, mode), R.id.fragment_container);
    } else {
      fragmentNavigation.replaceFragmentAddToBackstack(NewGroupFragment.create(group, mode), R.id.fragment_container);
    }
  }

  /**
   * The group in the presenter's list is swapped for the renewed copy, then three screens are
   * popped before the confirmation is shown.
   */
  @Override public void onRenewalSuccess(Group group) {
    groupsPresenter.replaceGroup(group);
    fragmentNavigation.popFragmentBackstack(3);
    DialogHelper.buildAlertMessage(this,
        getString(R.string.Renewal_of_the_group_package_was_successful));
  }

  /**
   * The dialog shows the caller's error text followed by a hint about the More tab. Choosing
   * support builds an info list whose first entry names the purchase type, because getEmailSubject
   * uses the first entry as the mail subject suffix when the list reaches onEmailSupport. The
   * group id is added only when a group is given.
   */
  @Override public void onSupportIntent(int errorStringResource, final User user,
      final Group group, final String transactionId) {
    DialogInterface.OnClickListener goToSupport = new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ArrayList<String> additionalInfo = new ArrayList<>();
        additionalInfo.add(getString(R.string.Premium_group) + " Purchase");
        additionalInfo.add("Transaction-Id: " + transactionId);
        if (group != null) {
          additionalInfo.add("Group-Id: " + group.getGroupId());
        }
        contactSupport(additionalInfo);
      }
    };
    DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    };

    DialogHelper.buildDialog(this, getString(R.string.Contact_Support), getString(errorStringResource
        )+ "\n\n"
        + getString(R.string.You_can_also_find_the_support_email_under_More), goToSupport,
        getString(R.string.Contact_Support), cancel, getString(R.string.Cancel));
  }

  /**
   * A null group with mode 0 opens the form for a new group.
   */
  @Override public void onCreateGroupClick() {
    fragmentNavigation
        .replaceFragmentAddToBackstack(NewGroupFragment.create(null, 0),
            R.id.fragment_container);
  }

  @Override public void onCreatePremiumGroupClick() {
    LargeGroupFragment groupFragment = new LargeGroupFragment();
    // A null group tells the presenter this is a new premium group rather than an upgrade of an
    // existing one.
    LargeGroupPresenter pp = new LargeGroupPresenter(this, this, groupFragment,
        this.getMainPresenter().getAuthUser(), null, true);
    groupFragment.setPresenter(pp);

    fragmentNavigation.replaceFragmentAddToBackstack(groupFragment, R.id.fragment_container);
  }

  @Override
  public void onGroupCreated(final Group group) {
    groupsPresenter.addNewGroup(group);
    fragmentNavigation.replaceFragment(GroupsOverviewFragment.create(group), R.id.fragment_container);

    try {
      AppInvites.createGroupLink(this, group.getGroupCode(), new OnSuccessListener<ShortDynamicLink>() {
        @Override public void onSuccess(ShortDynamicLink shortDynamicLink) {
          showDialogFragment(ShareDialogFragment
                  .create(getString(R.string.Invite_friends_to_this_group),
                          getString(R.string.share_create_group),
                          getString(R.string.Join_my_group____and_let_us_guess_together_The_group_code_is_____nYou_don_t_have_the_app_yet__Download_it_at_http__wwwappfwdto_tippspiel,
                                  group.getName(), group.getGroupCode()),
                          shortDynamicLink.getShortLink()
                                  .toString(), 1));
        }
      }, new OnFailureListener() {
        @Override public void onFailure(@NonNull Exception e) {
        }
      });
    } catch (Exception e) {
      Timber.e(e);
    }
  }


  /**
   * The same premium group screen as onCreatePremiumGroupClick, but given the existing group so it
   * acts on that group.
   */
  @Override public void onUpgradeClick(Group group) {
    LargeGroupFragment groupFragment = new LargeGroupFragment();
    LargeGroupPresenter pp = new LargeGroupPresenter(this, this, groupFragment,
        this.getMainPresenter().getAuthUser(), group, true);
    groupFragment.setPresenter(pp);

    fragmentNavigation.replaceFragmentAddToBackstack(groupFragment, R.id.fragment_container);
  }


  @Override public void onLeaveGroupSuccess() {
    fragmentNavigation.popFragmentBackstack();
  }

  @Override
  public void displayGroupSuggestions(List<Group> groups) {
    ((Groups.GroupSelectionView) new NavigationDispatcher<>().dispatch(fragmentNavigation, Groups.GroupSelectionView.class)).displayGroupSuggestions(groups);
  }

  /**
   * The selection screen is popped first, then the joined group is pushed, so back from the group
   * returns to where the join began. Index -1 is passed as its position.
   */
  @Override public void showJoinGroupSuccess(Group group) {
    DialogHelper.buildAlertMessage(this, getString(R.string.You_are_now_a_member_of___,
        group.getName()));
    fragmentNavigation.popFragmentBackstack();
    fragmentNavigation
        .replaceFragmentAddToBackstack(MainGroupFragment.create(group, -1, false),
            R.id.fragment_container, "group");
  }

  @Override
  public void onJoinGroupClick(Group group) {
    // Joining is refused with a message for the user's own group, checked by admin id, and for
    // private groups. Any other group opens a preview of its screen with position 2.
    if (group.getAdminUserId() == getMainPresenter().getAuthUser().getUser().getUserId()) {
      DialogHelper
          .buildAlertMessage(this, getString(R.string.this_is_your_group));
    } else if (group.isPrivate()) {
      DialogHelper.buildAlertMessage(this, getString(R.string.You_cannot_join_a_private_group));
    } else {
      fragmentNavigation.replaceFragmentAddToBackstack(
          MainGroupFragment.create(group, 2, true),
          R.id.fragment_container, "group");
    }
  }

  @Override public void onShareGameClick(Game game, Bet bet) {
    share(bet, game);
  }


  /**
   * A bet's scores and the localized team names fill the share text. With no bet, a popup explains
   * that there is nothing to share. gameDetails is read only when a bet exists.
   */
  public void share(Bet betDetails, Game gameDetails) {
    if (betDetails != null) {
      int homeTeamScore = betDetails.getHomeScore();
      int guestTeamScore = betDetails.getGuestScore();
      String homeTeamName = gameDetails.getHomeTeam().getLocalizedTeamName(this);
      String guestTeamName = gameDetails.getGuestTeam().getLocalizedTeamName(this);

      String shareMessage = getString(
          R.string.My_guess_for_the_World_Cup_football_match____vs____is_______What_is_your_tip_,
          homeTeamName, guestTeamName, String.valueOf(homeTeamScore),
          String.valueOf(guestTeamScore));

      showDialogFragment(ShareDialogFragment
          .create(getString(R.string.Share_it_on), "",
              shareMessage, 1));

    } else {
      showEnterBetPopup(getString(R.string.No_bet_entered),
          getString(R.string.cannot_share_without_a_bet));
    }
  }

  private void showEnterBetPopup(String title, String content) {
    // The dialog cannot be cancelled by tapping outside or pressing back; only its OK button
    // closes it.
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(content).setTitle(title).setCancelable(false).setNeutralButton(
        getString(R.string.OK), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
          }
        });
    AlertDialog alert = builder.create();
    alert.show();
  }

  @Override
  public void showError(ServerError error) {
    super.showError(error);
  }

  @Override
  public void onTableClick(int type) {

    // Type 0 pushes the table screen. Any other type opens the schedule image of the current
    // competition in its own activity, and does nothing when no competition is set.
    if (type == 0) {
      fragmentNavigation.replaceFragmentAddToBackstack(TableFragment.create(),
              R.id.fragment_container);
    } else {
      if (mainPresenter.getCurrentCompetition() != null) {
        startActivity(ScheduleActivity.getStartIntent(this, mainPresenter.getCurrentCompetition().getScheduleImage()));
      }
    }

  }

  @Override
  public MainPresenter getMainPresenter() {
    // Lazily rebuilds the presenter from the intent's user, using the same steps as onCreate. If
    // the intent has no "user" extra, it still returns null.
    if (mainPresenter == null) {
      // create the presenter from the intent's user if it is not set yet
      AppSettings appSettings = new AppSettings(getApplicationContext());
      if (getIntent() != null && getIntent().hasExtra("user")) {
        AuthUser authUser = getIntent().getParcelableExtra("user");
        mainPresenter = new MainPresenter(this, this, this, appSettings);
        mainPresenter.setAuthUser(authUser);
      }
    }
    return mainPresenter;
  }

  @Override public void onCBClick(ComputerBildFragment fragment) {
    fragmentNavigation.replaceFragmentAddToBackstack(fragment, R.id.fragment_container);
  }

  @Override public void displayCompetitionSelection() {
    updateCompViewAppearance(0, getMainPresenter().getCurrentCompetition(), false);  // just update the top bar competition view
  }

  @Override public void displayFAQ(String title, String data) {
    showDialogFragment(DynamicWebDialogFragment.create(title, data, false));
  }

  @Override
  public void onShareWinnerBet(Team team) {
    if (team != null) {
      showDialogFragment(ShareDialogFragment.create(getString(R.string.Share_it_on), "",
          getString(R.string.My_favorite_for_this_season_is_____What_do_you_think_,
              mainPresenter.getCurrentCompetition().getName(),
              team.getLocalizedTeamName(this)), 1));
    }
  }

  @Override public StatisticPresenter getStatisticPresenter() {
    return statisticPresenter;
  }

  @Override public void onEditedUsername(String username) {
    ((INews.Tab2) new NavigationDispatcher<>().dispatch(fragmentNavigation, INews.Tab2.class)).displayEditedUsername(username);
  }

  @Override
  public void onEditedMail(String mail) {
    ((INews.Tab2) new NavigationDispatcher<>().dispatch(fragmentNavigation, INews.Tab2.class)).displayEditedMail(mail);
  }

  @Override
  public RankingPresenter getRankingPresenter() {
    return rankingPresenter;
  }

  @Override
  public BetsPresenter getBetsPresenter() {
    return betsPresenter;
  }

  @Override
  public void switchToBetsTab() {
    loadBetsTab();
  }

  @Override
  public void createBetsPresenter() {
    AppSettings appSettings = new AppSettings(getApplicationContext());
    DeviceLanguage deviceLanguage = new DeviceLanguage();
    // The new bets presenter takes its user from mainPresenter, so that presenter is created first
    // when missing.
    if (mainPresenter == null) {
      createMainPresenter();
    }
    betsPresenter = new BetsPresenter(this, this, mainPresenter.getAuthUser(), deviceLanguage, appSettings);
  }

  @Override
  public GroupsPresenter getGroupsPresenter() {
    // Builds the groups presenter on first use with its own client and data. Unlike onCreate, this
    // one does not share its GroupsData with the ranking presenter.
    if (groupsPresenter == null) {
      DeviceLanguage deviceLanguage = new DeviceLanguage();
      GroupsClient groupClient = GroupsClient.create(getApplicationContext());
      GroupsData groupsData = new GroupsData(groupClient);
      groupsPresenter= new GroupsPresenter(this, groupClient, groupsData, this, getMainPresenter().getAuthUser(), deviceLanguage);
    }
    return groupsPresenter;
  }

  /**
   * Menu items go to the fragment in the container, and its result is returned as is. The
   * activity's default handling runs only when the container is empty.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    Fragment fragment = fragmentNavigation.getCurrentFragment(R.id.fragment_container);
    if (fragment != null) {
      return fragment.onOptionsItemSelected(item);
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void contactSupport() {
    // The news screen is told to open its second tab, index 1, before the More tab is selected.
    if (mainPresenter != null) {
      mainPresenter.setPreselectNewsTab(1);
    }
    // selecting the "more" tab loads the news fragment
    bottomBar.setSelectedItemId(R.id.action_more);
  }

  /**
   * Unlike the overload above, this pushes a news screen that carries the support details onto the
   * back stack, so back returns to the screen that asked for support.
   */
  public void contactSupport(ArrayList<String> additionalProperties) {
    if (mainPresenter != null) {
      mainPresenter.setPreselectNewsTab(1);
    }
    fragmentNavigation.replaceFragmentAddToBackstack(MainNewsFragment.create(additionalProperties),
            R.id.fragment_container);
  }

  @Override
  public void onUserPremiumExtensionSuccess(AuthUser updatedUser) {
    // The updated user replaces the old one in every presenter that exists, so later requests from
    // any tab use the new premium status. It is then saved in the background.
    getMainPresenter().setAuthUser(updatedUser);
    if (this.betsPresenter != null) {
      this.betsPresenter.setAuthUser(updatedUser);
    }
    if (this.groupsPresenter != null) {
      this.groupsPresenter.setAuthUser(updatedUser);
    }
    if (this.statisticPresenter != null) {
      this.statisticPresenter.setAuthUser(updatedUser);
    }
    if (this.rankingPresenter != null) {
      this.rankingPresenter.setAuthUser(updatedUser);
    }

    // persist the updated user
    KotlinUtil.INSTANCE.saveAuthUserAsync(this, updatedUser);
  }

  /**
   * Builds the same support dialog as onSupportIntent. The first info entry marks a pro purchase,
   * and the order id follows it.
   */
  @Override public void openSupport(int stringId, final SubscriptionPurchase purchase,
      final AuthUser authUser, final String orderId) {
    DialogInterface.OnClickListener support = new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ArrayList<String> infos = new ArrayList<>();
        infos.add("Pro-Purchase");
        infos.add("Order-Id: " + orderId);
        contactSupport(infos);
      }
    };
    DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    };
  DialogHelper.buildDialog(this, getString(R.string.Contact_Support), getString(stringId)
      + "\n\n"
      + getString(R.string.You_can_also_find_the_support_email_under_More), support, getString(R.string.Contact_Support), cancel, getString(R.string.Cancel));

  }


  @Override public void showPremiumGroupUpgradeFragment() {
    SelectGroupFragment groupFragment = new SelectGroupFragment();
    // The group upgrade selection screen gets its presenter with the current user before it is
    // pushed.
    SelectGroupPresenter sp = new SelectGroupPresenter(this, groupFragment,
        getMainPresenter().getAuthUser(), this, false);
    groupFragment.setPresenter(sp);

    fragmentNavigation.replaceFragmentAddToBackstack(groupFragment, R.id.fragment_container);
  }

  @Override public void onPlaceBetError() {
    // Shown when a bet is required but none was entered.
    DialogHelper.buildErrorAlertMessage(this, getString(R.string.Place_your_bet_for_this_match_),
        getString(R.string.No_bet_entered));
  }

  @Override public void onProfileUserClick(ProfileUser profileUser) {
    displayUserStatistics(profileUser, null);
  }

  @Override
  public void onEditedPremium(Group createdGroup) {
    groupsPresenter.replaceGroup(createdGroup);
    fragmentNavigation.popFragmentBackstack();
  }

  @Override public void onGroupSettingsClick(Group group) {
    // Premium groups open their own settings screen. Any other group opens the shared group form
    // in mode 1. Both are tagged "group".
    if (group instanceof PremiumGroup) {
      fragmentNavigation.replaceFragmentAddToBackstack(
          EditPremiumGroupFragment.create((PremiumGroup) group, 1),
          R.id.fragment_container, "group");
    } else {
      fragmentNavigation
          .replaceFragmentAddToBackstack(NewGroupFragment.create(group, 1),
              R.id.fragment_container, "group");
    }
  }

  @Override public void onDeleteGroupSuccess() {
    // Pops back to the "group" tag, so every screen of the deleted group leaves the back stack.
    fragmentNavigation.popFragmentBackstack("group");
  }

  @Override
  public void disableGroupShortcut(final int groupId) {
    // Launcher shortcuts exist only from API 25, so older devices skip this. The id is "gr"
    // followed by the group id, so group 42 disables "gr42".
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
      ShortcutManager shortcutManager = (ShortcutManager) getSystemService(Context.SHORTCUT_SERVICE);
      List<String> groupShortcuts = new ArrayList<>();
      groupShortcuts.add("gr"+groupId);
      shortcutManager.disableShortcuts(groupShortcuts);
    }
  }

  @Override public void onGroupDowngradeSuccess(Group group) {
    // Replaces the screens with a fresh groups overview that has no new group to show.
    fragmentNavigation.replaceFragment(GroupsOverviewFragment.create(null), R.id.fragment_container);
  }

  @Override public void sendAvatarRefresh(Group group) {
    ((Groups.GroupInfoView)new NavigationDispatcher<>().dispatch(fragmentNavigation, Groups.GroupInfoView.class)).sendAvatarRefresh(group);
  }


  @Override public void onDeleteGroupClick(Group group) {
    getGroupsPresenter().deleteGroup(group);
  }

  @Override public void onEditedGroup(Group editedGroup, int mode) {
    // Selecting the groups tab replaces the current screens with a fresh overview through the
    // bar's listener.
    groupsPresenter.replaceGroup(editedGroup);
    bottomBar.setSelectedItemId(R.id.action_groups); // show groups overview
  }


  @Override public void onInviteClick(Group group) {
    // The share text is built now, while the short link is created in the background. The dialog
    // opens only once the link arrives, and a failed request shows nothing.
    final String shareText = getString(
        R.string.Join_my_group____and_let_us_guess_together_The_group_code_is_____nYou_don_t_have_the_app_yet__Download_it_at_http__wwwappfwdto_tippspiel,
        group.getName(), group.getGroupCode());

    AppInvites.createGroupLink(this, group.getGroupCode(), new OnSuccessListener<ShortDynamicLink>() {
      @Override public void onSuccess(ShortDynamicLink shortDynamicLink) {
        showDialogFragment(
            ShareDialogFragment.create(getString(R.string.Share_it_on), "", shareText,
                shortDynamicLink
                    .getShortLink().toString(), 1));
      }
    }, new OnFailureListener() {
      @Override public void onFailure(@NonNull Exception e) {
      }
    });
  }

  @Override public void onRenewSubscriptionClick(Group group) {
    LargeGroupFragment groupFragment = new LargeGroupFragment();
    LargeGroupPresenter pp = new LargeGroupPresenter(this, this, groupFragment,
        this.getMainPresenter().getAuthUser(), group, true);
    groupFragment.setPresenter(pp);

    fragmentNavigation.replaceFragmentAddToBackstack(groupFragment, R.id.fragment_container);
  }


  @Override public void onOldRankingsClicked(Group group) {
   // A null group does nothing; otherwise the competition selection opens for that group.
   if (group != null) {
     onGoToCompetitionSelection(group);
   }
  }

  @Override public void onTransferAdminClick(Group group) {
    fragmentNavigation.replaceFragmentAddToBackstack(TransferAdminFragment.create(group.getGroupId()),
            R.id.fragment_container);
  }

  @Override public void onRemoveMembersClick(Group group) {
    fragmentNavigation.replaceFragmentAddToBackstack(DeleteGroupMembersFragment.create(group.getGroupId()),
            R.id.fragment_container);
  }

  @Override
  public void onAvatarRefresh(Group group) {
    Fragment currentFragment = fragmentNavigation.getCurrentFragment(R.id.fragment_container);
    if (currentFragment instanceof Groups.GroupInfoView) {
      ((Groups.GroupInfoView)currentFragment).sendAvatarRefresh(group);
    }
  }

  @Override public void onColorPickerClick() {
    fragmentNavigation.replaceFragmentAddToBackstack(new ColorPickerFragment(), R.id.fragment_container);
  }

  @Override
  public void onAppInvite() {
    // Requires mainPresenter for the user whose referral link is built. The share chooser opens
    // once the short link exists, and a failure is logged.
    if (mainPresenter != null) {
      AppInvites.createReferralLink(this, mainPresenter.getAuthUser(), new OnSuccessListener<ShortDynamicLink>() {
        @Override public void onSuccess(ShortDynamicLink shortDynamicLink) {
          Uri shortLink = shortDynamicLink.getShortLink();
          AppInvites.runShareChooser(MainActivity.this, getString(R.string.Do_you_want_to_predict_soccer_results_with_me__Download_Tipster_for_friends__http__wwwappfwdto_tippspiel), shortLink.toString());
        }
      }, new OnFailureListener() {
        @Override public void onFailure(@NonNull Exception e) {
          Timber.e(e);
        }
      });
    }
  }

  @Override
  public void onMigrateAccount() {
    MigrateAccountFragment pp = new MigrateAccountFragment();
    // The migration screen gets its presenter with the current user before it is pushed.
    MigrateAccountPresenter migrateAccountPresenter = new MigrateAccountPresenter(this, pp,
        this.getMainPresenter().getAuthUser());
    pp.setPresenter(migrateAccountPresenter);

    fragmentNavigation.replaceFragmentAddToBackstack(pp, R.id.fragment_container);
  }

  @Override public void onPushSettingsClick() {
  }

  @Override
  public void onDeveloperPushMenu() {
    fragmentNavigation
            .replaceFragmentAddToBackstack(new DeveloperPushFragment(), R.id.fragment_container);
  }

  @Override
  public void onPushPerGroup() {
    fragmentNavigation
            .replaceFragmentAddToBackstack(new PushFragment(), R.id.fragment_container);
  }

  /**
   * Lists app, OS, device and user details, one per line of the support mail body. The first
   * additional entry is removed from the caller's list because it is already the subject, and the
   * rest are appended. A null or empty list throws inside the try block and leaves only the fixed
   * lines. For example, ["Pro-Purchase", "Order-Id: 7"] adds just "Order-Id: 7".
   */
  private List<String> getEmailTags(final ArrayList<String> additionalProperties) {
    User user = getMainPresenter().getAuthUser().getUser();
        List<String> tags = new ArrayList<>(Arrays.asList(
            "Appversion: 6.4.2 (122)",
            "OS-Version: " + "Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT
                + ")", "Gerät: " + Build.MANUFACTURER + " " + Build.MODEL,
            "Nutzer-Id: " + user.getUserId(), "Nutzername: " + user.getName(),
            "Nutzerstatus: " + (user.isPremium() ? "Pro" : "User")));
        // the first property is already used as the subject, so it is not added again
        try {
          additionalProperties.remove(0);
          tags.addAll(additionalProperties);
        } catch (RuntimeException e) {
          // ignore, the additional properties may be null or empty
        }
        return tags;
  }

  /**
   * Adds the first additional entry to the app name when there is one; otherwise the subject is
   * just the app name.
   */
  private String getEmailSubject(final ArrayList<String> additionalProperties) {
    if (additionalProperties != null && !additionalProperties.isEmpty()) {
      return getString(R.string.Tipster_For_Friends) + " " + additionalProperties.get(0);
    } else {
      return getString(R.string.Tipster_For_Friends);
    }
  }

  @Override
  public void onEmailSupport(final ArrayList<String> additionalProperties) {
    // The subject is computed before the body, and the order matters: getEmailTags removes the
    // first entry that getEmailSubject reads. If no app handles the mail intent, the error is
    // logged and nothing else happens.
    Intent mailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:support@app.example"))
            .putExtra(Intent.EXTRA_SUBJECT, getEmailSubject(additionalProperties))
            .putExtra(Intent.EXTRA_TEXT, TextUtils.join("\n", getEmailTags(additionalProperties)));
    try {
      startActivity(mailIntent);
    } catch (ActivityNotFoundException e) {
      Timber.e(e);
    }
  }


  @Override public void onLogout() {
    // Ends this screen and opens login without passing any extras along.
    finish();
    startActivity(new Intent(this, LoginActivity.class));
  }

  @Override public void onTeamSelection() {
    fragmentNavigation
            .replaceFragmentAddToBackstack(new TeamSelectionFragment(), R.id.fragment_container);
  }


  @Override
  public void onAppColorChange(AppColor appColor) {
    // The colour is stored per user id, installed as the global scheme and switched in, and the
    // layout is painted again. The toolbar colours are then updated so the change shows without a
    // restart.
    User user = getMainPresenter().getAuthUser().getUser();
    getMainPresenter().getAppSettings().getColorSettings().writeAppColor(appColor, user.getUserId());

    ColorScheme colorScheme = ColorScheme.create(appColor);
    ColorSchemeFactory.setColorScheme(colorScheme);
    ColorSchemeFactory.switchColorScheme();
    Painter.getInstance().paintLayout(this);
    applyAppColors(colorScheme);
  }


  @Override
  public void onAdminTransferSuccess() {
    fragmentNavigation.popFragmentBackstack(2); // group edit & admin transfer
  }

  @Override
  public void displayUserRankings(com.ixredex.tippspiel.game.tipster.friends2014.model.Ranking ranking) {
    Fragment currentFragment = fragmentNavigation.getCurrentFragment(R.id.fragment_container);
    if (currentFragment instanceof Ranking.View) {
      ((Ranking.View) currentFragment).displayUserRankings(ranking);
    }
  }

  @Override
  public void displayGroupRankings(GlobalGroupsRanking globalGroupRankings, List<Group> groups) {
    Fragment currentFragment = fragmentNavigation.getCurrentFragment(R.id.fragment_container);
    if (currentFragment instanceof Ranking.View) {
      ((Ranking.View) currentFragment).displayGroupRankings(globalGroupRankings, groups);
    }
  }

  @Override public void displayGroupAverageRankings(
      GlobalGroupsAverageRanking groupsAverageRanking, List<Group> groups) {
    Fragment currentFragment = fragmentNavigation.getCurrentFragment(R.id.fragment_container);
    if (currentFragment instanceof Ranking.View) {
      ((Ranking.View) currentFragment).displayGroupAverageRankings(groupsAverageRanking, groups);
    }
  }

  @Override
  public void refreshUserRankings(com.ixredex.tippspiel.game.tipster.friends2014.model.Ranking ranking) {
    Fragment currentFragment = fragmentNavigation.getCurrentFragment(R.id.fragment_container);
    if (currentFragment instanceof Ranking.View) {
      ((Ranking.View) currentFragment).refreshUserRankings(ranking);
    }
  }

  @Override
  public void refreshGroupsRankings(GlobalGroupsRanking ranking) {
    Fragment currentFragment = fragmentNavigation.getCurrentFragment(R.id.fragment_container);
    if (currentFragment instanceof Ranking.View) {
      ((Ranking.View) currentFragment).refreshGroupsRankings(ranking);
    }
  }

  @Override public void refreshGroupsAverageRankings(GlobalGroupsAverageRanking ranking) {
    Fragment currentFragment = fragmentNavigation.getCurrentFragment(R.id.fragment_container);
    if (currentFragment instanceof Ranking.View) {
      ((Ranking.View) currentFragment).refreshGroupsAverageRankings(ranking);
    }
  }

  /**
   * Both profile dialog callbacks open the statistics screen; only the group-scoped one passes a
   * group.
   */
  @Override
  public void onShowProfileDialog(ProfileUser profileUser) {
    displayUserStatistics(profileUser, null);
  }

  @Override public void onShowProfileDialog(ProfileUser profileUser, Group group) {
    displayUserStatistics(profileUser, group);
  }

  @Override
  public void onChangeAvatar(Group group) {
    // Opens the picture source dialog for this group's logo.
    showDialogFragment(ChoosePictureDialog.create(false, true, group.getGroupId()));
  }

  @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  public void displayEditedUsername(String name) {
    ((INews.Tab2) new NavigationDispatcher<>().dispatch(fragmentNavigation, INews.Tab2.class)).displayEditedUsername(name);
  }

  @Override
  public void displayEditedMail(String mail) {
    ((INews.Tab2) new NavigationDispatcher<>().dispatch(fragmentNavigation, INews.Tab2.class)).displayEditedMail(mail);
  }

  /**
   * The target is stored before the picker starts, because the picker's result and the later crop
   * result come back through onActivityResult without it.
   */
  @Override public void onChooseGallery(final boolean isGroupAvatar, Integer groupId) {
    this.groupIdForAvatar = groupId;
    croppingGroupImage = isGroupAvatar;
    startImagePick();
  }

  private void startImagePick() {
     // Any app that can return an image through ACTION_GET_CONTENT may answer. Its result comes
     // back under REQUEST_PICK_GALLERY.
     startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
            REQUEST_PICK_GALLERY);
  }


  @Override public void onUserAvatarEdited(User user) {
    ((INews.Tab2) new NavigationDispatcher<>().dispatch(fragmentNavigation, INews.Tab2.class)).onUserAvatarEdited(user);
  }

  @Override
  public void onChooseCamera(boolean isGroupAvatar) {
    // nothing to do on camera choosing
  }

  /**
   * Ignored until the bottom bar exists.
   */
  @Override public void setBottomBarVisibility(int visibility) {
    if (bottomBar != null) {
      bottomBar.setVisibility(visibility);
    }
  }

  @Override public void onCompetitionSettingsClick(boolean fromMain) {
    fragmentNavigation.replaceFragmentAddToBackstack(CompetitionSettingsFragment.create(fromMain), R.id.fragment_container);
  }

  @Override
  public void onFinishedCompetitionClick(Competition competition, Group currentGroup) {
    // The finished competition's rankings get a presenter scoped to that competition and the given
    // group.
    OldRankingsFragment fragment = new OldRankingsFragment();
    OldRankingsPresenter oldRankingsPresenter = new OldRankingsPresenter(this, this, fragment,getMainPresenter().getAuthUser(), competition, currentGroup);
    fragment.setPresenter(oldRankingsPresenter);
    fragmentNavigation.replaceFragmentAddToBackstack(fragment, R.id.fragment_container);
  }


  @Override
  public void onCompetitionSelectionClick(boolean select_or_exit_comp) {
    // Competition selection slides in from the bottom and fades out the screen below, with the
    // matching reverse animation on back. It is pushed with an empty tag.
    fragmentNavigation.replaceFragmentAddToBackstackAnimated(SelectCompetitionFragment.create(select_or_exit_comp, true, true, false, null), R.id.fragment_container, "",
            R.anim.abc_slide_in_bottom, R.anim.abc_fade_out,
            R.anim.abc_slide_in_top, R.anim.abc_fade_out);

  }


  /**
   * Repeats the onCreate setup for mainPresenter and leaves it unchanged when the intent has no
   * "user" extra.
   */
  @Override
  public void createMainPresenter() {
    AppSettings appSettings = new AppSettings(getApplicationContext());
    if (getIntent() != null && getIntent().hasExtra("user")) {
      AuthUser authUser = getIntent().getParcelableExtra("user");
      mainPresenter = new MainPresenter(this, this, this, appSettings);
      mainPresenter.setAuthUser(authUser);
    }
  }


  @Override public void onOwnPositionClick(UserScoreEntry entry, Group currentGroup) {
    displayUserStatistics(entry, currentGroup);
  }

  @Override
  public void onGlobalUserRankingClick() {
    fragmentNavigation.replaceFragmentAddToBackstack(GlobalUserScoresFragment.create(), R.id.fragment_container);
  }

  @Override
  public void onGlobalGroupsRankingClick() {
    // Both group ranking screens use GlobalGroupsScoresFragment; the mode string picks the total
    // ranking here.
    fragmentNavigation.replaceFragmentAddToBackstack(GlobalGroupsScoresFragment.create("GROUP_RANKING"), R.id.fragment_container);
  }

  @Override
  public void onDeleteAvatar(boolean isGroupAvatarEdit, Integer groupId) {
    this.groupIdForAvatar = groupId;
    if (!isGroupAvatarEdit) {
      ((INews.Tab2) new NavigationDispatcher<>().dispatch(fragmentNavigation, INews.Tab2.class)).onDeleteAvatar(isGroupAvatarEdit, null);
    }
  }

  /**
   * The two requests chain. A gallery pick with an image uri starts the cropper with a square
   * frame and guidelines. The cropper's OK result then goes to handleCroppedImage with the target
   * saved earlier. A pick without data or uri, and a crop that is not OK, end the flow without
   * changes.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
        if (resultCode == Activity.RESULT_OK) {
          CropImage.ActivityResult result = CropImage.getActivityResult(data);
          handleCroppedImage(croppingGroupImage, groupIdForAvatar, result);
        }
        break;
      case REQUEST_PICK_GALLERY:
        if (data != null) {
          Uri imageUri = data.getData();
          if (imageUri != null) {
            CropImage.activity(imageUri)
                .setAspectRatio(1, 1)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(this);
          }
        }
        break;
    }
  }

  private void handleCroppedImage(final boolean refreshingGroupAvatar, final Integer groupId,
      final CropImage.ActivityResult result) {
    // Progress stays visible until the upload callback or the load failure hides it.
    showProgress();
    GlideApp.with(this)
        .asBitmap()
        .load(result.getUri())
        .into(new SimpleTarget<Bitmap>() {
          @Override public void onResourceReady(Bitmap resource,
              Transition<? super Bitmap> transition) {
            // Every avatar is resized to 192 by 192 pixels, without filtering, and encoded as PNG.
            // PNG is lossless, so the quality value of 90 does not change the output.
            Bitmap scaled = Bitmap.createScaledBitmap(resource, 192, 192, false);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            scaled.compress(Bitmap.CompressFormat.PNG, 90, stream);
            byte[] byteArray = stream.toByteArray();
            // The scaled copy is released once the byte array has been extracted from it. The
            // full-size bitmap belongs to the image loader.
            if (scaled != resource) {
              scaled.recycle();
            }

            // A group logo is uploaded for the stored group id and the group's details are then
            // reloaded. A user avatar upload instead copies the new avatar names into the
            // signed-in user and tells the profile tab. Both paths hide progress and show server
            // errors on failure.
            if (refreshingGroupAvatar) {
              GroupsClient groupsClient = GroupsClient.create(MainActivity.this);
              groupsClient.uploadGroupLogo(getMainPresenter().getAuthUser(), groupId,
                  new DeviceLanguage().getLanguage(), byteArray, new RequestResult<Message>() {
                    @Override public void onSuccess(Message result) {
                      hideProgress();
                      CustomToast.createCustomAndShowToast(MainActivity.this, getString(R.string.Image_uploaded_successfully));
                      getGroupsPresenter().loadGroupDetailsData(groupId, false, null, true);
                    }

                    @Override public void onFail(ServerError error) {
                      hideProgress();
                      showError(error);
                    }
                  });
            } else {
              UserClient userClient = UserClient.create(MainActivity.this);
              userClient.uploadAvatar(getMainPresenter().getAuthUser(), byteArray, new RequestResult<Avatar>() {
                @Override public void onFail(ServerError error) {
                  hideProgress();
                  showError(error);
                }

                @Override
                public void onSuccess(Avatar avatar) {
                  hideProgress();
                  if (avatar != null) {
                    getMainPresenter().getAuthUser().getUser().setAvatarEdited(avatar.getAvatar().getAvatarEdited());
                    getMainPresenter().getAuthUser().getUser().setAvatarFilename(avatar.getAvatar().getAvatarFileV2());
                  }
                  onUserAvatarEdited(mainPresenter.getAuthUser().getUser());
                }
              });
            }
          }

          // Hides progress if the cropped file cannot be decoded, so the spinner does not stay on
          // screen.
          @Override public void onLoadFailed(Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            hideProgress();
          }
        });
  }

  @Override
  public void dismissedWebDialog() {

  }

  @Override public void onFriendWinnerBetGroupClicked(Group group, WinnerBet winnerBet) {
    // Opens the friends' winner bets for one group and keeps the bet that led here.
    fragmentNavigation
        .replaceFragmentAddToBackstack(FriendWinnerBetsFragment.create(group.getGroupId(), winnerBet), R.id.fragment_container);
  }

  @Override public void onShareWinnerBet(WinnerBet winnerBet) {
    // Unlike the team overload, this reads the team from the bet without a null check, and it
    // needs a current competition for the name.
    showDialogFragment(ShareDialogFragment.create(getString(R.string.Share_it_on), "",
        getString(R.string.My_favorite_for_this_season_is_____What_do_you_think_,
                mainPresenter.getCurrentCompetition().getName(),
                winnerBet.getTeam().getLocalizedTeamName(this)), 1));
  }

  @Override
  public void onGlobalGroupsRankingAverageClick() {
    // Same screen as onGlobalGroupsRankingClick, but the mode string selects the average ranking.
    fragmentNavigation.replaceFragmentAddToBackstack(GlobalGroupsScoresFragment.create("GROUP_RANKING_AVERAGE"), R.id.fragment_container);
  }

  @Override public void shareOnWhatsApp(String shareMessage, String referralUrl) {
    // A null intent means the target package is not installed, which gets its own message. A
    // failure while starting the activity shows a general sharing error.
    Intent intent = createWhatsAppShareIntent(shareMessage, referralUrl);
    if (intent != null) {
      try {
        startActivity(intent);
      } catch (Exception e) {
        CustomToast.createCustomAndShowToast(this, getString(R.string.somethin_went_wrong_trying_to_share));
      }
    } else {
      CustomToast.createCustomAndShowToast(this, getString(R.string.whatsapp_not_installed));
    }
  }

  public Intent createWhatsAppShareIntent(String shareMessage, String referralUrl) {
    // The launch intent is only used to test whether the package is installed. It is then replaced
    // by a plain text send aimed at that package. The text gets the referral url when one is
    // given, and the default forward url otherwise; for example, a null or empty referral uses the
    // default.
    Intent intent = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
    if (intent != null) {
      intent = new Intent(Intent.ACTION_SEND);
      intent.setType("text/plain");
      intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.Tipster_For_Friends));
      if (referralUrl != null && !"".equals(referralUrl)) {
        intent.putExtra(Intent.EXTRA_TEXT, shareMessage + "\n" + referralUrl);
      } else {
        intent.putExtra(Intent.EXTRA_TEXT, shareMessage + "\n" + getString(R.string.url_forward));
      }
      intent.setPackage("com.whatsapp");
    }
    return intent;
  }

  @Override public void shareOnOthers(String shareMessage, String referralUrl) {
    // Lets the user choose any app for the share text and referral url.
    AppInvites.runShareChooser(this, shareMessage, referralUrl);
  }

  /**
   * When the profile is the signed-in user, it is replaced by a score entry that wraps that user
   * object, so the statistics screen shows the user's own data. The presenter gets the profile
   * before the screen is pushed with the "stats" tag, scoped to the group when one is given.
   */
  private void displayUserStatistics(ProfileUser profileUser, Group group) {
    User currentUser = getMainPresenter().getAuthUser().getUser();
    // own position (Own user)
    if (profileUser.getUserId() == currentUser.getUserId()) {
      UserScoreEntry userScoreEntry = new UserScoreEntry();
      userScoreEntry.setUser(getMainPresenter().getAuthUser().getUser());
      profileUser = userScoreEntry;
    }
    statisticPresenter.setProfileUser(profileUser);
    if (group != null) {
      fragmentNavigation.replaceFragmentAddToBackstack(MainStatisticFragment.create(group), R.id.fragment_container, "stats");
    } else {
      fragmentNavigation.replaceFragmentAddToBackstack(MainStatisticFragment.create(), R.id.fragment_container, "stats");
    }
  }

  @Override public void displayBetHistory(BetHistory betHistory) {
    ((Statistic.BetHistory) new NavigationDispatcher<>().dispatch(fragmentNavigation, Statistic.BetHistory.class)).displayBetHistory(betHistory);
  }

  @Override public void displayUserStats(StatsProfile statsProfile) {
    ((Statistic.UserStats) new NavigationDispatcher<>().dispatch(fragmentNavigation, Statistic.UserStats.class)).displayUserStats(statsProfile);
  }

  @Override public void displayReportUserSuccess() {
    ((Statistic.StatsView) new NavigationDispatcher<>().dispatch(fragmentNavigation, Statistic.StatsView.class)).displayReportUserSuccess();
  }

  @Override public void displayConnectivityError(boolean isErrorGlobalStats) {
    ((Statistic.StatsView) new NavigationDispatcher<>().dispatch(fragmentNavigation, Statistic.StatsView.class)).displayConnectivityError(isErrorGlobalStats);
  }

  @Override public void openNewsContent(String url) {
    try {
      // An IllegalStateException while showing the web dialog is dropped without showing anything.
      showDialogFragment(DynamicWebDialogFragment.create("", url, true));
    } catch (java.lang.IllegalStateException e) {
    }
  }

  /**
   * Warnings take precedence and are shown first. News is considered only when its id differs from
   * the last one stored. It is shown only if this is not the first sign-in and it has text or a
   * url, and its id is saved so it appears once. Any new news clears the first-sign-in flag. For
   * example, stored id 5, news 6 at first sign-in: nothing shows; on the next call news 6 shows
   * and 6 is stored.
   */
  @Override public void openDynamicDialog(Alerts alerts) {
    int lastNewsId = NewsDao.getNewsId(this);
    if (alerts.getWarnings() != null && !alerts.getWarnings().isEmpty()) {
      showDialogFragment(WarningDialogFragment.create(alerts));
    } else if (alerts.getNews() != null && lastNewsId != alerts.getNews().getId()) {
      if (!NewsDao.getUserFirstSignIn(this) && ((alerts.getNews().getText() != null && !"".equals(alerts.getNews().getText())) || (alerts.getNews().getUrl() != null && !"".equals(alerts.getNews().getUrl())))) {
        NewsDao.updateNewsId(this, alerts.getNews().getId());
        try {
          showDialogFragment(DynamicDialogFragment.create(alerts.getNews(), true));
        } catch (java.lang.IllegalStateException e) {
        }
      }
      NewsDao.updateUserFirstSignIn(this, false);
    }
  }

  @Override public void displayWarnings(Alerts alerts) {
    showDialogFragment(WarningDialogFragment.create(alerts));
  }

  @Override
  public void acknowledgedWarnings(Alerts alerts) {
    int lastNewsId = NewsDao.getNewsId(this);
    if (alerts.getNews() != null && lastNewsId != alerts.getNews().getId()) {
      if (!NewsDao.getUserFirstSignIn(this)) {
        NewsDao.updateNewsId(this, alerts.getNews().getId());
        showDialogFragment(DynamicDialogFragment.create(alerts.getNews(), true));
      }
      NewsDao.updateUserFirstSignIn(this, false);
    }
  }

  @Override public void onOpenStatisticsFromChatClick(User user, Group group) {
    displayUserStatistics(user, group);
  }

  @Override
  public void onOpenStatsFromGlobal(User user) {
    displayUserStatistics(user, null);
  }

  @Override public void displayFriendsWinnerBets(List<FriendWinnerBet> winnerBets) {
    Fragment currentFragment = fragmentNavigation.getCurrentFragment(R.id.fragment_container);
    if (currentFragment instanceof Main.WinnerFriendsBetsView) {
      ((Main.WinnerFriendsBetsView) currentFragment).displayFriendsWinnerBets(winnerBets);
    }
  }

  @Override
  public void displayCompetitionsForSelection(List<Competition> competitions) {
    Fragment currentFragment = fragmentNavigation.getCurrentFragment(R.id.fragment_container);
    if (currentFragment instanceof Main.CompetitionSelectView) {
      ((Main.CompetitionSelectView) currentFragment).displayCompetitionsForSelection(competitions);
    }
  }

  @Override
  public void displayFinishedCompetitionsForSelection(List<Competition> competitions) {
    Fragment currentFragment = fragmentNavigation.getCurrentFragment(R.id.fragment_container);
    if (currentFragment instanceof Main.CompetitionSelectView) {
      ((Main.CompetitionSelectView) currentFragment).displayFinishedCompetitionsForSelection(competitions);
    }
  }

  @Override
  public void onCompetitionSelected(Competition competition) {
    Fragment currentFragment = fragmentNavigation.getCurrentFragment(R.id.fragment_container);
    // The toolbar name is updated only while a CompetitionView is in the container, and only when
    // both the name view and a competition exist.
    if (currentFragment instanceof CompetitionView) {
      if (findViewById(R.id.competition_name) != null && competition != null) {
        ((TextView) findViewById(R.id.competition_name)).setText(competition.getName());
      }
      ((CompetitionView) currentFragment).onCompetitionSelected(competition);
    }
  }

  @Override
  public void setupCompetitionView(final boolean selectOrExit) {
    // The base setup runs first. The toolbar competition view then clears the statistics cache
    // before opening selection, so statistics reload for the newly chosen competition.
    super.setupCompetitionView(selectOrExit);

    View view = findViewById(R.id.toolbar_competition_selection);
    if (view != null) {
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if(statisticPresenter != null){
            statisticPresenter.resetCache();
          }
          onCompetitionSelectionClick(selectOrExit);
        }
      });
    }
  }

  @Override
  public void displayCompetitions(List<Competition> competitions) {
    Fragment currentFragment = fragmentNavigation.getCurrentFragment(R.id.fragment_container);
    if (currentFragment instanceof Categories.View) {
      ((Categories.View) currentFragment).displayCompetitions(competitions);
    }
  }

  @Override
  public void displayCompetitionsForSettings(List<Competition> competitions) {
    Fragment currentFragment = fragmentNavigation.getCurrentFragment(R.id.fragment_container);
    if (currentFragment instanceof Main.CompetitionSettingsView) {
      ((Main.CompetitionSettingsView) currentFragment).displayCompetitionsForSettings(competitions);
    }
  }

  @Override
  public void navigateBackToBets(boolean disableAnimation) {
    Fragment currentFragment = fragmentNavigation.getCurrentFragment(R.id.fragment_container);
    if (currentFragment instanceof Main.CompetitionSettingsView) {
      ((Main.CompetitionSettingsView) currentFragment).navigateBackToBets(disableAnimation);
    }
  }

  @Override
  public void displayCompetitionsForAll(List<Competition> competitions) {
    Fragment currentFragment = fragmentNavigation.getCurrentFragment(R.id.fragment_container);
    if (currentFragment instanceof Main.AllCompetitionsView) {
      ((Main.AllCompetitionsView) currentFragment).displayCompetitionsForAll(competitions);
    }
  }

  @Override
  public void displayTeams(List<Team> teams) {
    Fragment currentFragment = fragmentNavigation.getCurrentFragment(R.id.fragment_container);
    if (currentFragment instanceof Main.TeamView) {
      ((Main.TeamView) currentFragment).displayTeams(teams);
    }
  }

  @Override
  public void onTeamSaved() {
    Fragment currentFragment = fragmentNavigation.getCurrentFragment(R.id.fragment_container);
    if (currentFragment instanceof Main.TeamView) {
      ((Main.TeamView) currentFragment).onTeamSaved();
    }
  }

  @Override
  public void displayNews(News news) {
    ((INews.News) new NavigationDispatcher<>().dispatch(fragmentNavigation, INews.News.class)).displayNews(news);
  }

  @Override
  public void onGoToPremiumForGroupFragmentWithGroup(Group group) {
    LargeGroupFragment groupFragment = new LargeGroupFragment();
    LargeGroupPresenter pp = new LargeGroupPresenter(this, this, groupFragment,
      this.getMainPresenter().getAuthUser(), group, true);
    groupFragment.setPresenter(pp);

    fragmentNavigation.replaceFragmentAddToBackstack(groupFragment, R.id.fragment_container);
  }

  @Override
  public void onLoadingAGBSuccess(String agb, AGBType agbType) {
    hideProgress();
    // Progress was shown by the caller before loading the terms. The dialog title comes from the
    // terms type.
    showDialogFragment(DynamicWebDialogFragment.createStatic(getString(agbType.getTitleId()), agb));
  }

  @Override
  public void onLoadingAGbFailure() {
    hideProgress();
    showError(getString(R.string.unknown_error_try_again));
  }

  @Override
  public void onGoToCompetitionSelection(Group currentGroup) {
    // Opens competition selection for a group, the path used by onOldRankingsClicked.
    fragmentNavigation.replaceFragmentAddToBackstack(SelectCompetitionFragment.create(false, false, false, true, currentGroup), R.id.fragment_container);
  }
}
