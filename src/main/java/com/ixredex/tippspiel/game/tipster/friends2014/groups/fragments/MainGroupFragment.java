/*
 * Shows one group's screen as three tabs (ranking, chat, info) whose content is a child fragment
 * swapped in the container group_fragment_container. onViewCreated reads the arguments packed by
 * create, sets up the toolbar and asks the GroupsPresenter to load the group. The presenter
 * answers through displayGroupDetails, which applies the group's colours, rebuilds the tabs, picks
 * a start tab, wires a tab listener that drives selectTab and, outside preview, publishes a
 * launcher shortcut. Later presenter calls for rankings, competitions, avatars and reports are
 * passed on to whatever child fragment fills the container, found through NavigationDispatcher.
 * currentTab carries the last chosen tab across repeated displayGroupDetails calls.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.groups.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.material.tabs.TabLayout;
import com.ixredex.tippspiel.game.tipster.friends2014.BaseActivity;
import com.ixredex.tippspiel.game.tipster.friends2014.NavigationDispatcher;
import com.ixredex.tippspiel.game.tipster.friends2014.PremiumGroupBaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.chat.ChatFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.competitions.CompetitionView;
import com.ixredex.tippspiel.game.tipster.friends2014.gcm.utility.TSNotificationUtility;
import com.ixredex.tippspiel.game.tipster.friends2014.glide.GlideApp;
import com.ixredex.tippspiel.game.tipster.friends2014.groups.Groups;
import com.ixredex.tippspiel.game.tipster.friends2014.groups.GroupsPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ToolbarListener;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Category;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Competition;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;
import com.ixredex.tippspiel.game.tipster.friends2014.model.GroupRank;
import com.ixredex.tippspiel.game.tipster.friends2014.model.MatchdayRanking;
import com.ixredex.tippspiel.game.tipster.friends2014.model.MatchdayWinsRanking;
import com.ixredex.tippspiel.game.tipster.friends2014.model.PremiumGroup;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.ColorScheme;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.ColorSchemeFactory;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.Painter;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.FragmentNavigation;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.ShortcutUtility;
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.CustomTabView;

/**
 * Implements the presenter's view interfaces itself, so the presenter needs only this fragment;
 * most of those calls are relayed to the current child fragment rather than handled here.
 */
public class MainGroupFragment extends PremiumGroupBaseFragment<MainGroupFragment.Listener> implements FragmentNavigation.Listener, Groups.GroupInfoView, Groups.GroupRankingView, CompetitionView {

    /**
     * Host contract reached through getListener(): toolbar and bottom bar control from
     * ToolbarListener, plus the shared GroupsPresenter.
     */
    public interface Listener extends ToolbarListener {
        GroupsPresenter getGroupsPresenter();
    }

    /**
     * These indexes must match the order in which displayGroupDetails adds the tabs, because they
     * are compared with tab.getPosition() and passed to getTabAt().
     */
    public static final int GROUP_RANKING_TAB = 0;
    public static final int GROUP_CHAT_TAB = 1;
    public static final int GROUP_INFO_TAB = 2;

    public static final String ARGS_GROUP_ID = "ARGS_GROUP_ID";
    public static final String ARGS_GROUP_NAME = "ARGS_GROUP_NAME";
    public static final String ARGS_TAB_SELECTION = "ARGS_TAB_SELECTION";
    public static final String ARGS_PREVIEW = "ARGS_PREVIEW";
    public static final String ARGS_PREVIEW_GROUP = "ARGS_PREVIEW_GROUP";
    private int groupId;
    private String groupName;
    /**
     * -1 means no tab has been chosen yet, so displayGroupDetails falls back to the
     * ARGS_TAB_SELECTION argument.
     */
    private int currentTab = -1;
    private boolean isPreview;

    private ShortcutManager shortcutManager;
    private FragmentNavigation fragmentNavigation;

    private TabLayout tabLayout;
    private TabLayout.Tab tabRanking;
    private TabLayout.Tab tabChat;
    private TabLayout.Tab tabInfo;

    /**
     * Packs id, name, requested tab, preview flag and the whole Group into the arguments that
     * onViewCreated and displayGroupDetails read back; group must not be null.
     */
    public static Fragment create(Group group, int selectTab, boolean preview) {
        Fragment fragment = new MainGroupFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ARGS_GROUP_ID, group.getGroupId());
        arguments.putString(ARGS_GROUP_NAME, group.getName());
        arguments.putInt(ARGS_TAB_SELECTION, selectTab);
        arguments.putBoolean(ARGS_PREVIEW, preview);
        arguments.putParcelable(ARGS_PREVIEW_GROUP, group);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Returns "" for a null or empty name, the bare name when there is no code, otherwise the
     * name, a line break and the Group_code___ string formatted with the code.
     */
    public static String createToolbarTitle(Context context, String groupName, String groupCode) {
        if(groupName == null || groupName.isEmpty())
            return "";
        if(groupCode == null || groupCode.isEmpty())
            return groupName;
        return groupName + "\n" + context.getResources().getString(R.string.Group_code___, groupCode);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view returned by super is discarded; only the inflated fragment_main_group layout is
        // used, not yet attached to the container.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_main_group, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assumes the fragment was built by create; without arguments getArguments() returns null
        // and these reads throw.
        groupId = getArguments().getInt(ARGS_GROUP_ID);
        groupName = getArguments().getString(ARGS_GROUP_NAME);
        isPreview = getArguments().getBoolean(ARGS_PREVIEW);
        Parcelable parcelable = getArguments().getParcelable(ARGS_PREVIEW_GROUP);
        Group previewGroup = (Group) parcelable;

        // Uses the child fragment manager so the tab fragments live inside this fragment; this
        // fragment is passed as the FragmentNavigation listener.
        fragmentNavigation = new FragmentNavigation(this, getChildFragmentManager());

        tabLayout = view.findViewById(R.id.tabs);

        getListener().setBottomBarVisibility(View.GONE);
        getListener().onAdjustToolbar(groupName, R.drawable.zurueck_icon);
        // The preview group travels along so the presenter can show it in preview mode; the result
        // comes back through displayGroupDetails.
        getListener().getGroupsPresenter().loadGroupDetailsData(getArguments().getInt(ARGS_GROUP_ID), isPreview, previewGroup, false);
    }

    /**
     * Two-pass switch: if the tab widget already marks the tab selected, the child fragment is
     * replaced; otherwise select() fires onTabSelected, which calls back here with the tab now
     * selected. Example: ask for 1 while ranking is selected, tabChat.select() runs, the listener
     * sets currentTab to 1 and reenters, and ChatFragment is shown. A value matching no case does
     * nothing.
     */
    private void selectTab(int tabToSelect, Group group) {
        switch (tabToSelect) {
            case GROUP_RANKING_TAB:
                if (tabRanking.isSelected())
                    fragmentNavigation.replaceFragment(GroupRankingFragment.create(groupId), R.id.group_fragment_container);
                else
                    tabRanking.select(); // Triggers selectTab() again through the tab listener
                break;
            case GROUP_CHAT_TAB:
                if (tabChat.isSelected())
                    fragmentNavigation.replaceFragment(ChatFragment.create(groupId), R.id.group_fragment_container);
                else
                    tabChat.select();
                break;
            case GROUP_INFO_TAB:
                // In preview the tab bar is hidden, so the info fragment is shown directly instead
                // of waiting for a tab selection.
                if (tabInfo.isSelected() || isPreview)
                    fragmentNavigation.replaceFragment(GroupInfoFragment.create(groupId, isPreview, group), R.id.group_fragment_container);
                else
                    tabInfo.select();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onReplaceFragment() {

    }

    @Override
    public void displayGroupDetails(Group group, boolean isAdmin, boolean isPreview) {

        // Runs first because it installs the colour scheme that createDynamicShortcut later reads
        // through ColorSchemeFactory.get() to tint placeholder icons.
        setGroupColors(group);

        // A later call for the same view builds the tabs and their listener anew, in place of
        // the ones the call before added.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.removeAllTabs();
        tabRanking = tabLayout.newTab().setCustomView(new CustomTabView(getContext(), getString(R.string.Ranks)));
        tabChat = tabLayout.newTab().setCustomView(new CustomTabView(getContext(), getString(R.string.Chat)));
        tabInfo = tabLayout.newTab().setCustomView(new CustomTabView(getContext(), getString(R.string.Info)));

        tabLayout.addTab(tabRanking);
        tabLayout.addTab(tabChat);
        tabLayout.addTab(tabInfo);

        // The presenter gets a preferred tab, the last one on repeat calls and the argument on the
        // first, and returns the tab to show; that result is kept in currentTab.
        int tabToSelect = getListener().getGroupsPresenter().getCurrentGroupTabSelection(currentTab == -1 ? getArguments().getInt(ARGS_TAB_SELECTION) : currentTab);
        currentTab = tabToSelect;

        // Preview always opens the info tab and hides the tab bar.
        if (isPreview) {
            tabToSelect = GROUP_INFO_TAB;
            currentTab = tabToSelect;
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
        }

        // Any index of 3 or more becomes the info tab, e.g. 5 is shown as 2.
        if (tabToSelect >= 3) {
            tabToSelect = GROUP_INFO_TAB;
            currentTab = tabToSelect;
        }

        // Highlights the chosen tab's custom view by hand because the listener below is not
        // attached yet; the real TabLayout selection is made later by selectTab.
        CustomTabView tabView = (CustomTabView) tabLayout.getTabAt(tabToSelect).getCustomView();
        tabView.select();

        // Records the position in currentTab so a later displayGroupDetails reopens it, swaps the
        // custom view highlight, and loads content through selectTab with the group captured from
        // this call.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                currentTab = tab.getPosition();

                CustomTabView customTabView = (CustomTabView) tab.getCustomView();
                customTabView.select();

                selectTab(tab.getPosition(), group);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                CustomTabView customTabView = (CustomTabView) tab.getCustomView();
                customTabView.unselect();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting only re-highlights the tab; the child fragment is not reloaded.
                CustomTabView tabView = (CustomTabView) tab.getCustomView();
                tabView.select();
            }
        });

        if (!isPreview) {
            createDynamicShortcut(group);
        }

        // Must run after the listener is attached, since for a tab that is not yet selected it
        // depends on select() firing onTabSelected.
        selectTab(tabToSelect, group);
    }

    @Override
    public void sendAvatarRefresh(Group group) {
        // The dispatcher gets the navigation, the expected interface and the container id, and the
        // view it returns receives the call.
        NavigationDispatcher<Groups.GroupInfoView> groupInfoViewNavigationDispatcher = new NavigationDispatcher<>();
        Groups.GroupInfoView groupInfoView = groupInfoViewNavigationDispatcher.dispatch(fragmentNavigation, Groups.GroupInfoView.class, R.id.group_fragment_container);
        groupInfoView.sendAvatarRefresh(group);
    }

    /**
     * Publishes a launcher shortcut that reopens the current activity with a deeplink to this
     * group; the shortcut id is "gr" plus the group id, one id per group. Nothing happens below
     * Android 7.1.
     */
    private void createDynamicShortcut(Group group) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) { // Description: Dynamic shortcuts were added in N MR1

            shortcutManager = getActivity().getSystemService(ShortcutManager.class);

            Intent shortcutIntent = new Intent();
            shortcutIntent.setPackage(getActivity().getApplicationContext().getPackageName());
            shortcutIntent.setAction(Intent.ACTION_VIEW);
            shortcutIntent.setClass(getContext(), getActivity().getClass());

            // E.g. group 42 gives "bottom_menu:1///group:42"; deeplink_id is a fresh id from
            // TSNotificationUtility.
            String deeplink = "bottom_menu:1///group:" + groupId;
            int notificationId = TSNotificationUtility.createUniqueId();

            shortcutIntent.putExtra("deeplink", deeplink);
            shortcutIntent.putExtra("deeplink_id", notificationId);

            String shortLabel = group.getName();
            String longLabel = group.getName();

            // Names of 10 or more characters are cut to 10 plus "...", so a 10-character name also
            // gains "..."; the long label is cut to 25 plus "..." only inside that branch, e.g. a
            // 30-character name gives 10+"..." and 25+"...".
            if (shortLabel.length() >= 10) {
                shortLabel = shortLabel.substring(0, 10) + "...";
                if (longLabel.length() >= 25) {
                    longLabel = longLabel.substring(0, 25) + "...";
                }
            }

            final ShortcutInfo.Builder shortcutBuilder = new ShortcutInfo.Builder(getActivity(), "gr" + groupId)
                    .setShortLabel(shortLabel)
                    .setLongLabel(longLabel)
                    .setIntent(shortcutIntent);

            // Picks the icon: an active premium group with a logo loads it through Glide, one
            // without a logo uses the premium placeholder, an inactive premium group the expired
            // placeholder, and any other group the plain placeholder. Each branch registers the
            // shortcut only after the icon is set, and the Glide branch does so later in its
            // callbacks.
            if (group instanceof PremiumGroup) {
                if (!group.isInactive()) {
                    if (group.getLogo() != null) {
                        // The signature is keyed on the logo's edit metadata, so Glide's cache
                        // stops serving the old bitmap once that value changes. The request is
                        // bound to this fragment, so it ends when the fragment is destroyed.
                        GlideApp.with(this).asBitmap().load(group.getLogo()).signature(new ObjectKey(group.getMetadataEditedForLogo())).listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) { // Description: Dynamic shortcuts were added in N MR1
                                    Drawable logoPlaceholder = getResources().getDrawable(R.drawable.premiumgruppen_placeholder, null);
                                    // Tints the placeholder with colour 0 of the scheme set by
                                    // setGroupColors, multiplied into the drawable's pixels.
                                    logoPlaceholder.setColorFilter(ColorSchemeFactory.get().getColor(0), PorterDuff.Mode.MULTIPLY);
                                    shortcutBuilder.setIcon(Icon.createWithBitmap(((BitmapDrawable) logoPlaceholder).getBitmap()));
                                    ShortcutUtility.safeLyAddDynamicShortCut(getActivity(), shortcutManager, shortcutBuilder, 1);
                                }
                                // Returning false lets Glide go on with its normal failure
                                // handling for the target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets the SimpleTarget below receive the bitmap.
                                return false;
                            }
                        }).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) { // Description: Dynamic shortcuts were added in N MR1
                                    shortcutBuilder.setIcon(Icon.createWithBitmap(resource));
                                    ShortcutUtility.safeLyAddDynamicShortCut(getActivity(), shortcutManager, shortcutBuilder, 1);
                                }
                            }
                        });
                    } else {
                        Drawable logoPlaceholder = getResources().getDrawable(R.drawable.premiumgruppen_placeholder, null);
                        logoPlaceholder.setColorFilter(ColorSchemeFactory.get().getColor(0), PorterDuff.Mode.MULTIPLY);
                        shortcutBuilder.setIcon(Icon.createWithBitmap(((BitmapDrawable) logoPlaceholder).getBitmap()));
                        ShortcutUtility.safeLyAddDynamicShortCut(getActivity(), shortcutManager, shortcutBuilder, 1);
                    }
                } else {
                    Drawable inactivePlaceholder = getResources().getDrawable(R.drawable.premiumgruppe_abgelaufen_placeholder, null);
                    inactivePlaceholder.setColorFilter(ColorSchemeFactory.get().getColor(0), PorterDuff.Mode.MULTIPLY);
                    shortcutBuilder.setIcon(Icon.createWithBitmap(((BitmapDrawable) inactivePlaceholder).getBitmap()));
                    ShortcutUtility.safeLyAddDynamicShortCut(getActivity(), shortcutManager, shortcutBuilder, 1);
                }
            } else {
                // mutate() gives this drawable its own state, so the colour filter does not change
                // other users of the same resource.
                Drawable logoPlaceholder = getResources().getDrawable(R.drawable.gruppen_placeholder, null).mutate();
                logoPlaceholder.setColorFilter(ColorSchemeFactory.get().getColor(0), PorterDuff.Mode.MULTIPLY);
                shortcutBuilder.setIcon(Icon.createWithBitmap(((BitmapDrawable) logoPlaceholder).getBitmap()));
                ShortcutUtility.safeLyAddDynamicShortCut(getActivity(), shortcutManager, shortcutBuilder, 1);
            }
        }
    }

    /**
     * Builds a premium scheme from the normal scheme, the group's colour set and its inactive
     * flag, or clears it and switches back for other groups, then repaints only while the fragment
     * still has a view and an activity.
     */
    private void setGroupColors(Group group) {
        ((BaseActivity)getActivity()).initBackground(group);
        if(group instanceof PremiumGroup) {
            ColorSchemeFactory.setPremiumGroupColorScheme(ColorScheme.create(ColorSchemeFactory.getNormal(), ((PremiumGroup) group).getColorSet(), group.isInactive()));
            ColorSchemeFactory.switchPremiumGroupColorScheme();
        }
        else {
            ColorSchemeFactory.setPremiumGroupColorScheme(null);
            ColorSchemeFactory.switchColorScheme();
        }

        if(getView() != null && getActivity() != null) {
            Painter.getInstance().paintLayout(getView());
            ((BaseActivity)getActivity()).applyAppColors(ColorSchemeFactory.get());
        }
    }

    @Override
    public void displayConnectivityErrorCompetition() {

    }

    @Override
    public void hideConnectivityErrorCompetition() {

    }

    @Override
    public void updateRanking(GroupRank groupRank) {
        NavigationDispatcher<Groups.GroupRankingView> groupRankingViewNavigationDispatcher = new NavigationDispatcher<>();
        Groups.GroupRankingView groupRankingView = groupRankingViewNavigationDispatcher.dispatch(fragmentNavigation, Groups.GroupRankingView.class, R.id.group_fragment_container);
        groupRankingView.updateRanking(groupRank);
    }

    @Override
    public void updateMatchdayRankingHint(Category category) {
        NavigationDispatcher<Groups.GroupRankingView> groupRankingViewNavigationDispatcher = new NavigationDispatcher<>();
        Groups.GroupRankingView groupRankingView = groupRankingViewNavigationDispatcher.dispatch(fragmentNavigation, Groups.GroupRankingView.class, R.id.group_fragment_container);
        groupRankingView.updateMatchdayRankingHint(category);
    }

    @Override
    public void updateLastMatchdayRanking(MatchdayRanking matchdayRanking) {
        NavigationDispatcher<Groups.GroupRankingView> groupRankingViewNavigationDispatcher = new NavigationDispatcher<>();
        Groups.GroupRankingView groupRankingView = groupRankingViewNavigationDispatcher.dispatch(fragmentNavigation, Groups.GroupRankingView.class, R.id.group_fragment_container);
        groupRankingView.updateLastMatchdayRanking(matchdayRanking);
    }

    @Override
    public void updateTotalMatchdayWinsRanking(MatchdayWinsRanking matchdayWinsRanking) {
        NavigationDispatcher<Groups.GroupRankingView> groupRankingViewNavigationDispatcher = new NavigationDispatcher<>();
        Groups.GroupRankingView groupRankingView = groupRankingViewNavigationDispatcher.dispatch(fragmentNavigation, Groups.GroupRankingView.class, R.id.group_fragment_container);
        groupRankingView.updateTotalMatchdayWinsRanking(matchdayWinsRanking);
    }

    @Override
    public void onCompetitionSelected(Competition competition) {
        NavigationDispatcher<CompetitionView> groupRankingViewNavigationDispatcher = new NavigationDispatcher<>();
        CompetitionView competitionView = groupRankingViewNavigationDispatcher.dispatch(fragmentNavigation, CompetitionView.class, R.id.group_fragment_container);
        competitionView.onCompetitionSelected(competition);
    }

    @Override
    public void displayReportingSuccess() {
        NavigationDispatcher<Groups.MainGroupView> mainGroupViewNavigationDispatcher = new NavigationDispatcher<>();
        Groups.MainGroupView mainGroupView = mainGroupViewNavigationDispatcher.dispatch(fragmentNavigation, Groups.MainGroupView.class, R.id.group_fragment_container);
        mainGroupView.displayReportingSuccess();
    }
}
