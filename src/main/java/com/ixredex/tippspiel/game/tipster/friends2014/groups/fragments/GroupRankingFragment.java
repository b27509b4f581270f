/*
 * Shows a tipping group's standings in a ListView as one of three rankings, picked with a spinner
 * that sits in the list header: total points, the last matchday's ranking, or the number of
 * matchday wins. The fragment asks the GroupsPresenter, reached through its Listener, to load a
 * ranking. The presenter answers through the GroupRankingView callbacks, which fill the shared
 * ScoresListAdapter and rebuild header views that are found again by their tags. Competition
 * changes arrive through onCompetitionSelected, which reloads whichever spinner choice is active.
 * Groups flagged inactive get a notice tile instead of rankings. The options menu offers sharing
 * the group code to admins, and sharing plus reporting to every other member.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.groups.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixredex.tippspiel.game.tipster.friends2014.BaseActivity;
import com.ixredex.tippspiel.game.tipster.friends2014.PremiumGroupBaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.adapters.RankingSpinnerAdapter;
import com.ixredex.tippspiel.game.tipster.friends2014.adapters.ScoresListAdapter;
import com.ixredex.tippspiel.game.tipster.friends2014.competitions.CompetitionView;
import com.ixredex.tippspiel.game.tipster.friends2014.dao.RankingDao;
import com.ixredex.tippspiel.game.tipster.friends2014.deeplink.DeepLink;
import com.ixredex.tippspiel.game.tipster.friends2014.deeplink.DeepLinking;
import com.ixredex.tippspiel.game.tipster.friends2014.groups.Groups;
import com.ixredex.tippspiel.game.tipster.friends2014.groups.GroupsPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ScoreEntry;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ToolbarListener;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Category;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Competition;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;
import com.ixredex.tippspiel.game.tipster.friends2014.model.GroupRank;
import com.ixredex.tippspiel.game.tipster.friends2014.model.MatchdayRanking;
import com.ixredex.tippspiel.game.tipster.friends2014.model.MatchdayWinsRanking;
import com.ixredex.tippspiel.game.tipster.friends2014.model.PremiumGroup;
import com.ixredex.tippspiel.game.tipster.friends2014.model.RankingChoice;
import com.ixredex.tippspiel.game.tipster.friends2014.model.RankingUser;
import com.ixredex.tippspiel.game.tipster.friends2014.model.RankingUserWins;
import com.ixredex.tippspiel.game.tipster.friends2014.model.User;
import com.ixredex.tippspiel.game.tipster.friends2014.model.UserScoreEntry;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.ColorSchemeFactory;
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableTextView;
import com.ixredex.tippspiel.game.tipster.friends2014.statistic.StatisticPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.DateUtil;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.ListViewUtil;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.report.ReportingUtil;
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.AvatarView;
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.CustomToast;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * shows the pointsGroupRanking of the selected Group
 */
public class GroupRankingFragment extends PremiumGroupBaseFragment<GroupRankingFragment.Listener> implements Groups.GroupRankingView, CompetitionView {
    public static final int MATCHDAY_RANKING_POSITION = 1;

    /**
     * Argument key under which create stores the group id; onViewCreated reads it back, so the
     * fragment needs arguments built by create or an equivalent Bundle.
     */
    public static final String ARGS_GROUP_ID = "ARGS_GROUP_ID";
    public static final String ARGS_GROUP = "ARGS_GROUP";

    /**
     * Label inside the competition selection header; it is only assigned in initRankings, and
     * onCompetitionSelected writes the chosen competition's name into it.
     */
    private TextView competitionName;
    /**
     * Last competition passed to onCompetitionSelected other than ALL_MY_COMPETITIONS. It is
     * compared by reference to decide whether to clear the list, and initRankingSpinner falls back
     * to it when the MainPresenter has no current competition.
     */
    private Competition currentCompetition;
    private ListView listView;
    private ScoresListAdapter scoresListAdapter;
    private View rankingSpinnerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Spinner rankingSpinner;
    private RankingSpinnerAdapter spinnerAdapter;
    private View ownPositionHeader;
    /**
     * Makes the spinner listener swallow its first onItemSelected callback, which Android delivers
     * for the initial selection, so opening the screen does not trigger changeRanking;
     * onCompetitionSelected sets it back to true before it loads.
     */
    private boolean isFirstSelect = true;
    private View defaultHeader;
    private View defaultFooter;
    private View headerForLastMatchdayRanking;
    private View headerExplanationForLastMatchdayRanking;
    private View inactiveTileParent;
    private MenuInflater menuInflater;
    private Menu menu;
    /**
     * Tags set on header views so changeRanking and the matchday header builders can find them
     * again with findViewWithTag and remove them, since these headers are added and removed each
     * time the ranking type changes.
     */
    private static final String OWN_HEADER_TAG = "OWN_HEADER_TAG";
    private static final String MATCHDAY_HEADER_TAG = "MATCHDAY_HEADER_TAG";
    private static final String MATCHDAY_EXPLANATION_HEADER_TAG = "MATCHDAY_EXPLANATION_HEADER_TAG";

    /**
     * True when the signed-in user is the group's admin; it decides which inactivity tile is
     * filled and which options menu is inflated.
     */
    private boolean isAdmin;


    private int groupId;
    private Group group;

    private View inactiveAdminTile;
    private View inactiveMemberTile;

    private TextView inactiveText;
    private TextView inactiveTextMember;


    /**
     * Builds the fragment with only the group id in its arguments; the Group object itself is
     * looked up from the GroupsPresenter in onViewCreated.
     */
    public static Fragment create(int groupId) {
        Fragment fragment = new GroupRankingFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(GroupRankingFragment.ARGS_GROUP_ID, groupId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_group_ranking, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getListener().setupCompetitionView(false);
        groupId = getArguments().getInt(ARGS_GROUP_ID);
        // The group may be missing from the presenter; with null the toolbar is left unchanged,
        // isAdmin becomes false and the ranking list is still set up.
        group = getListener().getGroupsPresenter().getGroupById(groupId);
        if (group != null) {
            Timber.d(group.toString() + "_");
            getListener().onAdjustToolbar(MainGroupFragment.createToolbarTitle(getContext(), group.getName(), group.getGroupCode()), R.drawable.zurueck_icon);
        }
        listView = (ListView) view.findViewById(R.id.group_ranking_listview);

        inactiveAdminTile= view.findViewById(R.id.inactivity_admin_tile);
        inactiveMemberTile = view.findViewById(R.id.inactivity_member_tile);
        inactiveTileParent = view.findViewById((R.id.inactive_premium_tile));
        inactiveText = view.findViewById(R.id.inactive_text);
        inactiveTextMember = view.findViewById(R.id.inactive_text_member);

        // The adapter starts empty and is filled by the presenter callbacks; it must exist before
        // the refresh and paging listeners below, because both use it.
        scoresListAdapter = new ScoresListAdapter(getContext(), new ArrayList<ScoreEntry>(), R.layout.list_item_group_ranking, false);
        scoresListAdapter.setGroup(group);

        // The user id is read once and captured for isMe, whereas getMe reads the auth user again
        // on every call.
        final int myUserId = getListener().getMainPresenter().getAuthUser().getUser().getUserId();
        swipeRefreshLayout = view.findViewById(R.id.refresh_group_ranking);

        // Pull to refresh empties the list, drops the own position header and reloads the ranking
        // the spinner currently shows, passing true as the last argument to every loader. Spinner
        // choice ids 0, 1 and 2 map to total points, last matchday and matchday wins. Without a
        // current competition, or without a usable spinner choice, it falls back to the total
        // points ranking.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                scoresListAdapter.clear();
                scoresListAdapter.notifyDataSetChanged();
                if (ownPositionHeader != null && listView != null) {
                    listView.removeHeaderView(ownPositionHeader);
                }
                if (getListener().getMainPresenter().getCurrentCompetition() != null) {

                    if (rankingSpinner != null && spinnerAdapter != null && !spinnerAdapter.isEmpty()) {
                        // Guards against a selected position beyond the adapter's end before
                        // reading the choice; otherwise the total points ranking is loaded.
                        if (spinnerAdapter.getCount() > rankingSpinner.getSelectedItemPosition()) {
                            RankingChoice choice = spinnerAdapter.getItem(rankingSpinner.getSelectedItemPosition());
                            switch (choice.getId()) {
                                case 0:
                                    getListener().getGroupsPresenter().loadGroupRanking(groupId, getListener().getMainPresenter().getCurrentCompetition(), true);
                                    break;
                                case 1:
                                    getListener().getGroupsPresenter().loadLastMatchdayRanking(getListener().getMainPresenter().getCurrentCompetition(), groupId, true);
                                    break;
                                case 2:
                                    getListener().getGroupsPresenter().loadTotalMatchdayWinsRanking(getListener().getMainPresenter().getCurrentCompetition(), groupId, true);
                                    break;
                            }
                        } else {
                            getListener().getGroupsPresenter().loadGroupRanking(groupId, getListener().getMainPresenter().getCurrentCompetition(), true);
                        }
                    } else {
                        getListener().getGroupsPresenter().loadGroupRanking(groupId, getListener().getMainPresenter().getCurrentCompetition(), true);
                    }

                } else {
                    getListener().getGroupsPresenter().loadGroupRanking(groupId, null, true);
                }
                // The refresh indicator is stopped as soon as the load is started, not when the
                // presenter delivers the data.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        scoresListAdapter.setListener(new ScoresListAdapter.Listener() {
            @Override
            public boolean isMe(int userId) {
                return userId == myUserId;
            }

            @Override
            public User getMe() {
                return getListener().getMainPresenter().getAuthUser().getUser();
            }

            @Override
            public void onLastItemReached() {
                // Load the next page of the total points ranking
                if (rankingSpinner != null && spinnerAdapter != null && !spinnerAdapter.isEmpty() && spinnerAdapter.getCount() > rankingSpinner.getSelectedItemPosition()) {
                    // Paging applies only to the total points ranking, choice id 0. The next page
                    // is requested with a null competition and false, unlike the refresh path,
                    // which passes the current competition and true.
                    if (spinnerAdapter.getItem(rankingSpinner.getSelectedItemPosition()).getId() == 0) {
                        getListener().getGroupsPresenter().loadGroupRanking(groupId, null, false);
                    }
                }
            }
        });
        // Admin status compares the group's admin id with the signed-in user's id; without a
        // group, nobody counts as admin.
        if (group != null) {
            isAdmin = group.getAdminUserId().intValue() == getListener().getMainPresenter().getAuthUser().getUser().getUserId();
        }else{
            isAdmin = false;
        }
        // An inactive group shows only the notice tile and skips initRankings, so the list gets no
        // headers, adapter or loads. An active or unknown group hides the tile and builds the
        // ranking list.
        inactiveTileParent.setVisibility(View.GONE);
        if (group != null && group.isInactive()) {
            inactiveTileParent.setVisibility(View.VISIBLE);
            initInactiveTile(group, isAdmin);
        } else {
            initRankings();
        }
        getListener().setBottomBarVisibility(View.GONE);

    }

    /**
     * Fills the notice tile. Admins get the admin tile with downgrade and renew buttons, while
     * members get a text saying the group returns once the admin renews. The wording differs
     * between a PremiumGroup and a plain group. The branches for an active group show the
     * remaining runtime to admins and hide both tiles for members.
     */
    private void initInactiveTile(final Group group, boolean isAdmin) {
        if (isAdmin) {
            inactiveAdminTile.setVisibility(View.VISIBLE);
            inactiveMemberTile.setVisibility(View.GONE);

            if (group.isInactive()) {
                inactiveAdminTile.findViewById(R.id.downgrade_button).setVisibility(View.VISIBLE);
                inactiveAdminTile.findViewById(R.id.downgrade_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getListener().getGroupsPresenter().downgradeGroup(group.getGroupId());
                    }
                });
                if (group instanceof PremiumGroup){
                    ((TextView) inactiveAdminTile.findViewById(R.id.inactive_header)).setText(getString(R.string.Group_currently_inactive));
                }else{
                    ((TextView) inactiveAdminTile.findViewById(R.id.inactive_header)).setText(getString(R.string.Group_inactive_extend_now_));

                }
                // Clears the runtime text, which only the active branch below fills.
                inactiveText.setText("");
                inactiveAdminTile.findViewById(R.id.renew_package_button).setVisibility(View.VISIBLE);
                inactiveAdminTile.findViewById(R.id.renew_package_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getListener().onRenewSubscriptionClick(group);
                    }
                });
            } else {
                // The runtime in days drives both the text and the renew button: with 30 or more
                // days left the button is hidden; with 12 days, for example, it is shown and opens
                // the renewal flow.
                int days = group.getDays();
                if (group instanceof PremiumGroup){
                    ((TextView) inactiveAdminTile.findViewById(R.id.inactive_header)).setText(getString(R.string.Premium_Group_Runtime));
                    inactiveText.setText((String.format(getString(R.string.premium_group_runtime_x), String.valueOf(days))));
                }else{
                    ((TextView) inactiveAdminTile.findViewById(R.id.inactive_header)).setText(getString(R.string.Group_Runtime));
                    inactiveText.setText(String.format(getString(R.string.group_runtime_x), String.valueOf(days)));
                }

                if (days >= 30) {
                    inactiveAdminTile.findViewById(R.id.renew_package_button).setVisibility(View.GONE);
                } else {
                    inactiveAdminTile.findViewById(R.id.renew_package_button).setVisibility(View.VISIBLE);
                    inactiveAdminTile.findViewById(R.id.renew_package_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getListener().onRenewSubscriptionClick(group);
                        }
                    });
                }
            }
        } else {
            if (group.isInactive()) {
                if (group instanceof PremiumGroup){
                    inactiveTextMember.setText(getString(R.string.This_premium_group_is_currently_inactive_because_the_admin_has_not_extended_their_premium_group_package_You_can_see_the_group_details_again_as_soon_as_the_admin_renews_their_premium_group_package));
                    inactiveMemberTile.setVisibility(View.VISIBLE);
                    inactiveAdminTile.setVisibility(View.GONE);
                }else{
                    inactiveTextMember.setText(getString(R.string.This_group_is_currently_inactive_because_the_admin_has_not_extended_their_premium_group_package_You_can_see_the_group_details_again_as_soon_as_the_admin_renews_their_group_package));
                    inactiveMemberTile.setVisibility(View.VISIBLE);
                    inactiveAdminTile.setVisibility(View.GONE);
                }
            } else {
                inactiveAdminTile.setVisibility(View.GONE);
                inactiveMemberTile.setVisibility(View.GONE);
            }
        }
    }


    /**
     * shows the total pointsRanking of the group
     */
    @Override
    public void updateRanking(GroupRank groupRank) {
        // Shows the total points ranking: it stores this choice, sets the own position header from
        // the GroupRank's user rank and points, then hands the group's ranks to the adapter.
        List<ScoreEntry> entries = new ArrayList<>();
        // The stored value is a RankingChoice id, but initRankingSpinner reads it back as a
        // spinner position, so each id must equal its position in getChoices.
        RankingDao.updateRankingChoice(getActivity(), RankingChoice.getChoices(getActivity()).get(0).getId());
        initOwnPosition(groupRank);
        entries.addAll(groupRank.getGroupRanks());
        initOwnPosition(groupRank);
        scoresListAdapter.setEntries(entries);
        scoresListAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateMatchdayRankingHint(Category category) {
        // Renames spinner items 1 and 2 to include the matchday category. For a category whose
        // localized name is X, item 1 reads the matchday label followed by (X). Item 2 is the wins
        // label, an opening bracket and the until string formatted with X), so the closing bracket
        // travels inside the argument. It does nothing unless the spinner is built, has more than
        // two items and the category name is non-empty.
        if (rankingSpinnerView != null && rankingSpinner != null && spinnerAdapter != null && !spinnerAdapter.isEmpty() && category != null && category.getName() != null && !"".equals(category.getName()) && spinnerAdapter.getCount() > 2 && spinnerAdapter.getItem(1) != null) {
            spinnerAdapter.getItem(1).setName(getString(R.string.ranking_by_matchday) + " (" + category.getLocalizedName(getActivity()) + ")");
            String placeholder = category.getLocalizedName(getActivity());
            spinnerAdapter.getItem(2).setName(getString(R.string.ranking_by_matchday_wins) + " (" + getString(R.string.until, placeholder + ")"));
            spinnerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateLastMatchdayRanking(MatchdayRanking matchdayRanking) {

        // Empties the list and stores choice 1. With ranks and a category, it adds the matchday
        // header with title, dates and share button and shows the ranks. With a category but no
        // ranks, it adds only the explanation header. Without a category, the list stays empty and
        // gets no header.
        scoresListAdapter.clear();
        List<ScoreEntry> entries = new ArrayList<>();
        RankingDao.updateRankingChoice(getActivity(), RankingChoice.getChoices(getActivity()).get(1).getId());
        if (matchdayRanking != null && matchdayRanking.getRanks() != null && !matchdayRanking.getRanks().isEmpty() && matchdayRanking.getCategory() != null) {
            createHeaderforMatchdayRankings(matchdayRanking);
            // The header goes below those already added, because ListView lists headers in the
            // order they were added.
            listView.addHeaderView(headerForLastMatchdayRanking);
            entries.addAll(matchdayRanking.getRanks());
            if (entries.isEmpty()) {
                defaultFooter.setVisibility(View.GONE);
                defaultHeader.setVisibility(View.GONE);
            }
            scoresListAdapter.setEntries(entries);
            scoresListAdapter.notifyDataSetChanged();
        } else if (matchdayRanking != null && matchdayRanking.getCategory() != null) {
            createHeaderForMatchdayRankingExplanation(matchdayRanking);
            listView.addHeaderView(headerExplanationForLastMatchdayRanking);
        }
    }

    @Override
    public void updateTotalMatchdayWinsRanking(MatchdayWinsRanking matchdayWinsRanking) {

        //This Ranking's success criteria are: the most earned first place on a matchday gives the place 1 in the ranking list etc
        scoresListAdapter.clear();
        List<ScoreEntry> entries = new ArrayList<>();
        RankingDao.updateRankingChoice(getActivity(), RankingChoice.getChoices(getActivity()).get(2).getId());
        // Ranks are copied only when present; on an empty result the default header and footer are
        // hidden so the empty list shows neither.
        if (matchdayWinsRanking != null && !matchdayWinsRanking.getRanks().isEmpty()) {
            entries.addAll(matchdayWinsRanking.getRanks());
        }
        if (entries.isEmpty()) {
            defaultFooter.setVisibility(View.GONE);
            defaultHeader.setVisibility(View.GONE);
        }
        if (matchdayWinsRanking != null) {
            // Adds the own position header from the wins data when the user's rank is worse than
            // 10.
            initOwnPosition(matchdayWinsRanking);
        }
        scoresListAdapter.setEntries(entries);
        scoresListAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the list's header stack in this order: competition selection header, ranking spinner,
     * default header and default footer, and then attaches the adapter. The own position header is
     * only inflated and tagged here; it is added later when the user's rank is worse than 10.
     * Finally it selects the competition, either from a pending competition deep link or with -1.
     */
    private void initRankings() {

        View competitionSelectionHeader = LayoutInflater.from(getContext()).inflate(R.layout.header_spinner_rankings, null, false);
        competitionName = competitionSelectionHeader.findViewById(R.id.competition_name);

        // Tapping the competition header resets the statistics cache, if a StatisticPresenter
        // exists, before opening the competition selection with false.
        competitionSelectionHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getListener().getStatisticPresenter() != null) {
                    getListener().getStatisticPresenter().resetCache();
                }
                getListener().onCompetitionSelectionClick(false);
            }
        });

        // Added with no data and as non-selectable, so the list does not treat it as an item; taps
        // reach only its own click listener.
        listView.addHeaderView(competitionSelectionHeader, null, false);
        initRankingSpinner();

        //Init header
        ownPositionHeader = LayoutInflater.from(getContext()).inflate(R.layout.header_own_position, null, false);
        //Set tag to identify it easily to add or remove it programmatically
        ownPositionHeader.setTag(OWN_HEADER_TAG);
        defaultHeader = ListViewUtil.getDefaultHeader(getContext(), 4);
        listView.addHeaderView(defaultHeader, null, false);
        defaultFooter = ListViewUtil.getDefaultFooter(getContext(), 4);
        listView.addFooterView(defaultFooter, null, false);
        listView.setAdapter(scoresListAdapter);
        // When checkNavigation returns false for the competition link key, no link was handled and
        // the competition is selected with -1.
        if (!DeepLink.get(getContext()).checkNavigation(new DeepLinking() {
            @Override
            public void handleDeepLink(DeepLink deepLink) {
                // A linked competition that differs from the current one, or any link while no
                // competition is current, is selected by its id, with -1 as the default when the
                // link carries no number. A link to the competition already current is cancelled,
                // and -1 is selected instead.
                if ((getListener().getMainPresenter() == null || getListener().getMainPresenter().getCurrentCompetition() == null) ||
                        deepLink.getLinkArgAsInt(-1) != getListener().getMainPresenter().getCurrentCompetition().getCompetitionId() || getListener().getMainPresenter().getCurrentCompetition() == null) {
                    getListener().getMainPresenter().selectCompetitionFromOutsideOfSelection(deepLink.getLinkArgAsInt(-1), false);
                } else {
                    deepLink.cancel();
                    getListener().getMainPresenter().selectCompetitionFromOutsideOfSelection(-1, false);
                }
            }
        }, "competition")) {
            getListener().getMainPresenter().selectCompetitionFromOutsideOfSelection(-1, false);
        }
    }

    /**
     * Creates the spinner from the RankingChoice list and restores the stored choice as both
     * spinner selection and highlighted adapter position. It then adds the spinner view as a list
     * header. Last, it asks for the matchday hint that updateMatchdayRankingHint uses to rename
     * items 1 and 2. The MainPresenter's competition is used for this, else currentCompetition;
     * with neither, no hint is loaded.
     */
    private void initRankingSpinner() {
        rankingSpinnerView = LayoutInflater.from(getContext()).inflate(R.layout.viewgroup_ranking_spinner, null, false);
        rankingSpinner = rankingSpinnerView.findViewById(R.id.spinner_ranking);
        spinnerAdapter = RankingSpinnerAdapter.create(getActivity(), RankingChoice.getChoices(getActivity()));
        rankingSpinner.setAdapter(spinnerAdapter);
        if (spinnerAdapter != null && !spinnerAdapter.isEmpty()) {

            rankingSpinner.setSelection(RankingDao.getRankingChoice(getActivity()));
            spinnerAdapter.setSelectedPosition(RankingDao.getRankingChoice(getActivity()));
        }
        rankingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // The first callback only clears the flag; later ones reload through changeRanking
                // and move the adapter's highlighted position.
                if (isFirstSelect) {
                    isFirstSelect = false;
                } else {
                    changeRanking(spinnerAdapter.getItem(position));
                    spinnerAdapter.setSelectedPosition(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Added as a selectable header, unlike the other headers, which are added with
        // isSelectable false.
        listView.addHeaderView(rankingSpinnerView);

        if (getListener().getMainPresenter() != null && getListener().getMainPresenter().getCurrentCompetition() != null) {
            getListener().getGroupsPresenter().loadMatchdayRankingHint(getListener().getMainPresenter().getCurrentCompetition().getCompetitionId(), groupId);
        } else {
            if (currentCompetition != null) {
                getListener().getGroupsPresenter().loadMatchdayRankingHint(currentCompetition.getCompetitionId(), groupId);
            }
        }
    }

    /**
     * Clears the list and removes the own position and matchday headers before loading, so headers
     * from the previous ranking type do not remain. Total points is loaded with a null
     * competition. The matchday loaders get the current competition, or null without one, and
     * false as the last argument.
     */
    private void changeRanking(RankingChoice choice) {

        scoresListAdapter.clear();
        scoresListAdapter.notifyDataSetChanged();
        if (listView != null) {
            if (listView.findViewWithTag(OWN_HEADER_TAG) != null) {
                listView.removeHeaderView(listView.findViewWithTag(OWN_HEADER_TAG));
            }
            // findViewWithTag returns one view at a time, so removal repeats up to the header
            // count to catch several copies of a tagged header; each pass removes at most one
            // header per tag.
            int headerViewsCount = listView.getHeaderViewsCount();
            for (int i = 0; i < headerViewsCount; i++) {
                if (listView.findViewWithTag(MATCHDAY_HEADER_TAG) != null) {
                    listView.removeHeaderView(listView.findViewWithTag(MATCHDAY_HEADER_TAG));
                }
                if (listView.findViewWithTag(MATCHDAY_EXPLANATION_HEADER_TAG) != null) {
                    listView.removeHeaderView(listView.findViewWithTag(MATCHDAY_EXPLANATION_HEADER_TAG));
                }
            }
        }
        switch (choice.getId()) {
            case 0:
                getListener().getGroupsPresenter().loadGroupRanking(groupId, null, true);
                break;
            case 1:
                if (getListener().getMainPresenter().getCurrentCompetition() != null) {
                    getListener().getGroupsPresenter().loadLastMatchdayRanking(getListener().getMainPresenter().getCurrentCompetition(), groupId, false);
                } else {
                    getListener().getGroupsPresenter().loadLastMatchdayRanking(null, groupId, false);
                }
                break;
            case 2:
                if (getListener().getMainPresenter().getCurrentCompetition() != null) {
                    getListener().getGroupsPresenter().loadTotalMatchdayWinsRanking(getListener().getMainPresenter().getCurrentCompetition(), groupId, false);
                } else {
                    getListener().getGroupsPresenter().loadTotalMatchdayWinsRanking(null, groupId, false);
                }
                break;
        }

    }

    /**
     * Scans the wins ranking for the signed-in user, and the last matching entry counts. Points
     * are cast to int for the header. Only a rank worse than 10 adds the header; unlike the
     * GroupRank overload, nothing is removed otherwise.
     */
    private void initOwnPosition(MatchdayWinsRanking winsRanking){
        if (winsRanking.getRanks() != null && !winsRanking.getRanks().isEmpty()) {
            RankingUser myRank = null;
            for (RankingUserWins rankingUser : winsRanking.getRanks()) {
                if (rankingUser.getUser() != null && rankingUser.getUser().getUserId() == getListener().getMainPresenter().getAuthUser().getUser().getUserId()) {
                    myRank = new RankingUser(rankingUser.getUser(), (int)rankingUser.getPoints(), rankingUser.getRank());
                }
            }
            if (myRank != null && myRank.getUser() != null) {
                //Only add header if own position is further down the list than 10
                if (myRank.getRank() > 10) {
                    createHeaderForOwnPosition(myRank);
                }
            }
        }
    }

    /**
     * Uses the user rank and points reported by GroupRank instead of scanning the list. A rank
     * worse than 10, for example 11, shows the header, while ranks 10 and better remove it.
     */
    private void initOwnPosition(GroupRank groupRank) {

        if (groupRank.getUserRank() > 10) {
            //Only add header if own position is further down the list than 10
            if (ownPositionHeader != null) {
                createHeaderForOwnPosition(new RankingUser(getListener().getMainPresenter().getAuthUser().getUser(), groupRank.getUserPoints(), groupRank.getUserRank()));
            }
        } else {
            listView.removeHeaderView(ownPositionHeader);
        }
    }

    /**
     * shows the own position as a header above the list
     *
     * @param me to display your own position
     */
    private void createHeaderForOwnPosition(final RankingUser me) {

        // Removing first keeps the header from being added twice on repeated loads; ListView
        // ignores removing a header that is not attached.
        listView.removeHeaderView(ownPositionHeader);
        listView.addHeaderView(ownPositionHeader, null, false);
        PaintableTextView rankTextView = (PaintableTextView) ownPositionHeader.findViewById(R.id.rank);
        PaintableTextView nameTextView = (PaintableTextView) ownPositionHeader.findViewById(R.id.name);
        PaintableTextView pointsTextView = (PaintableTextView) ownPositionHeader.findViewById(R.id.score);
        AvatarView avatarView = (AvatarView) ownPositionHeader.findViewById(R.id.avatar);
        ImageView trophyView = (ImageView) ownPositionHeader.findViewById(R.id.trophy);

        rankTextView.setText(String.valueOf(me.getRank()));
        // Rank 1 shows the crown image in place of the number; other ranks show the number, and
        // INVISIBLE keeps the trophy's space in the row.
        if (me.getRank() == 1) {
            trophyView.setVisibility(View.VISIBLE);
            trophyView.setImageResource(R.drawable.krone);
            rankTextView.setVisibility(View.GONE);
        } else {
            rankTextView.setVisibility(View.VISIBLE);
            trophyView.setVisibility(View.INVISIBLE);
        }
        pointsTextView.setText(me.getPointString());
        avatarView.setUser(me.getUser());
        ScoresListAdapter.setTextColor(nameTextView, 0, 1);
        ScoresListAdapter.setTextColor(rankTextView, 0, 1);
        ScoresListAdapter.setTextColor(pointsTextView, 0, 1);
        nameTextView.setText(me.getName());
        // The default header and footer are swapped for fresh ones, so the default header comes
        // after the own position header in the header order.
        listView.removeHeaderView(defaultHeader);
        listView.removeFooterView(defaultFooter);
        defaultHeader = ListViewUtil.getDefaultHeader(getContext(), 4);
        listView.addHeaderView(defaultHeader, null, false);
        defaultFooter = ListViewUtil.getDefaultFooter(getContext(), 4);
        listView.addFooterView(defaultFooter, null, false);
        // A tap passes a UserScoreEntry holding only the user, together with the group, to the
        // listener.
        ownPositionHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UserScoreEntry myUserScoreEntry = new UserScoreEntry();
                myUserScoreEntry.setUser(me.getUser());
                getListener().onOwnPositionClick(myUserScoreEntry, group);
            }
        });
    }

    @Override
    public void onCompetitionSelected(Competition competition) {

        // Resets isFirstSelect so the next spinner callback is ignored. ALL_MY_COMPETITIONS is
        // skipped entirely. The list is cleared only when the competition differs by reference
        // from the last one. The active spinner choice is then loaded for it, with total points as
        // the fallback.
        isFirstSelect = true;
        if (competition != Competition.ALL_MY_COMPETITIONS) {
            if (competition != currentCompetition) {
                currentCompetition = competition;

                scoresListAdapter.clear();
                scoresListAdapter.notifyDataSetChanged();
            }
            competitionName.setText(competition.getName());

            if (rankingSpinner != null && spinnerAdapter != null && !spinnerAdapter.isEmpty()) {
                if (spinnerAdapter.getCount() > rankingSpinner.getSelectedItemPosition()) {
                    // Load the ranking that is selected in the spinner for the new competition
                    RankingChoice choice = spinnerAdapter.getItem(rankingSpinner.getSelectedItemPosition());
                    switch (choice.getId()) {
                        case 0:
                            getListener().getGroupsPresenter().loadGroupRanking(groupId, competition, true);
                            break;
                        case 1:
                            getListener().getGroupsPresenter().loadLastMatchdayRanking(competition, groupId, false);

                            break;
                        case 2:
                            getListener().getGroupsPresenter().loadTotalMatchdayWinsRanking(competition, groupId, false);
                            break;
                    }
                } else {
                    getListener().getGroupsPresenter().loadGroupRanking(groupId, competition, true);
                }

            } else {
                getListener().getGroupsPresenter().loadGroupRanking(groupId, competition, true);
            }
        }
    }

    /**
     * Both connectivity callbacks from CompetitionView do nothing on this screen.
     */
    @Override
    public void displayConnectivityErrorCompetition() {
    }

    @Override
    public void hideConnectivityErrorCompetition() {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Menu and inflater are kept for initMenu, which nulls the inflater after use, so each
        // onCreateOptionsMenu call inflates the menu at most once.
        this.menu = menu;
        menuInflater = inflater;
        initMenu();

        // Recolours the host with the current color scheme; the cast requires the host to be a
        // BaseActivity.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).applyAppColors(ColorSchemeFactory.get());
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    private void initMenu() {
        if (menuInflater != null) {

            if (isAdmin) {
                menuInflater.inflate(R.menu.menu_share_code_button, menu);
            } else {
                menuInflater.inflate(R.menu.menu_share_and_report, menu);
            }
            menuInflater = null;

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Share code opens the invite flow for this group, report opens the reason dialog and home
        // goes back; any other id is left to the superclass.
        switch (item.getItemId()) {
            case R.id.action_share_code:
                getListener().onInviteClick(group);
                return true;
            case R.id.action_report_group:
                reportGroup(groupId);
                return true;
            case android.R.id.home:
                getListener().onBackClick();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows the reporting dialog and, once a reason is chosen, sends the group id and reason to
     * the presenter; success comes back through displayReportingSuccess.
     */
    private void reportGroup(final int groupId) {

        ReportingUtil.INSTANCE.showReportingDialog(getActivity(), getString(R.string.report_group), getString(R.string.report_group_dialog_message), new ReportingUtil.ReportingClickListener() {
            @Override
            public void onReportingClicked(Integer reason) {
                getListener().getGroupsPresenter().reportGroup(groupId, reason);
            }
        });
    }

    /**
     * Replaces any matchday or explanation header with a new explanation header. For competitions
     * of type 3, the title names the competition; otherwise the layout's own text stays. The
     * default header and footer are hidden while the explanation shows, and here only
     * createHeaderForOwnPosition replaces them.
     */
    private void createHeaderForMatchdayRankingExplanation(MatchdayRanking matchdayRanking) {
        if (headerForLastMatchdayRanking != null) {
            listView.removeHeaderView(listView.findViewWithTag(MATCHDAY_HEADER_TAG));
        }
        if (headerExplanationForLastMatchdayRanking != null) {
            listView.removeHeaderView(listView.findViewWithTag(MATCHDAY_EXPLANATION_HEADER_TAG));
        }
        headerExplanationForLastMatchdayRanking = LayoutInflater.from(getActivity()).inflate(R.layout.header_matchday_ranking_explanation, null);
        headerExplanationForLastMatchdayRanking.setTag(MATCHDAY_EXPLANATION_HEADER_TAG);

        if (getListener().getMainPresenter() != null && getListener().getMainPresenter().getCurrentCompetition() != null) {
            // type 3: multi-stage competition
            if (getListener().getMainPresenter().getCurrentCompetition().getType() == 3) {
                String text = String.format(getString(R.string.matchday_multistage_comp_empty_text), getListener().getMainPresenter().getCurrentCompetition().getName());
                TextView textView = (TextView) headerExplanationForLastMatchdayRanking.findViewById((R.id.no_rankings_yet_title));
                textView.setText(text);
            }
        }
        if (defaultFooter != null && defaultHeader != null) {

            defaultFooter.setVisibility(View.GONE);
            defaultHeader.setVisibility(View.GONE);
        }
    }

    /**
     * creates the header for the ranking by matchday
     *
     * @param matchdayRanking the ranking of the last matchday
     */
    private void createHeaderforMatchdayRankings(final MatchdayRanking matchdayRanking) {
        // A previous header is removed only when its field shows one was created; the view itself
        // is found by its tag.
        if (headerForLastMatchdayRanking != null) {
            listView.removeHeaderView(listView.findViewWithTag(MATCHDAY_HEADER_TAG));
        }
        if (headerExplanationForLastMatchdayRanking != null) {
            listView.removeHeaderView(listView.findViewWithTag(MATCHDAY_EXPLANATION_HEADER_TAG));
        }
        LayoutInflater inflater = getActivity().getLayoutInflater();

        headerForLastMatchdayRanking = inflater.inflate(R.layout.header_matchday_ranking, null);
        headerForLastMatchdayRanking.setTag(MATCHDAY_HEADER_TAG);
        PaintableTextView textView = (PaintableTextView) headerForLastMatchdayRanking.findViewById(R.id.matchday_ranking_header_title);
        PaintableTextView textTextView = (PaintableTextView) headerForLastMatchdayRanking.findViewById(R.id.matchday_ranking_header_title_date);
        // The date line shows start - end when both dates are non-empty, a single date when only
        // one is, and is hidden when neither is. Dates are converted to local time in the
        // dd.MM.yyyy pattern.
        if (matchdayRanking.getCategory() != null && matchdayRanking.getCategory().getName() != null) {
            textView.setText(matchdayRanking.getCategory().getLocalizedName(getContext()));
            String lastMatchdayText = "";
            if (matchdayRanking.getCategory().getStartDate() != null && matchdayRanking.getCategory().getEndDate() != null && !"".equals(matchdayRanking.getCategory().getStartDate()) && !"".equals(matchdayRanking.getCategory().getEndDate())) {
                textTextView.setVisibility(View.VISIBLE);
                String startDate = DateUtil.getDateStringInLocalTime(matchdayRanking.getCategory().getStartDate(), "dd.MM.yyyy");
                String endDate = DateUtil.getDateStringInLocalTime(matchdayRanking.getCategory().getEndDate(), "dd.MM.yyyy");

                lastMatchdayText = startDate + " - " + endDate;
            } else if (matchdayRanking.getCategory().getStartDate() != null && !"".equals(matchdayRanking.getCategory().getStartDate())) {
                textTextView.setVisibility(View.VISIBLE);
                String startDate = DateUtil.getDateStringInLocalTime(matchdayRanking.getCategory().getStartDate(), "dd.MM.yyyy");
                lastMatchdayText = startDate;
            } else if (matchdayRanking.getCategory().getEndDate() != null && !"".equals(matchdayRanking.getCategory().getEndDate())) {
                textTextView.setVisibility(View.VISIBLE);
                String endDate = DateUtil.getDateStringInLocalTime(matchdayRanking.getCategory().getEndDate(), "dd.MM.yyyy");
                lastMatchdayText = endDate;
            } else {
                textTextView.setVisibility(View.GONE);
            }
            textTextView.setText(lastMatchdayText);

        }
        View shareContainer = headerForLastMatchdayRanking.findViewById(R.id.matchday_ranking_share);

        // The share button is visible only when the signed-in user appears in the ranks; INVISIBLE
        // keeps its space in the header.
        RankingUser myRank = null;
        if (matchdayRanking.getRanks() != null && !matchdayRanking.getRanks().isEmpty()) {
            for (RankingUser rankingUser : matchdayRanking.getRanks()) {
                if (rankingUser.getUser() != null && rankingUser.getUser().getUserId() == getListener().getMainPresenter().getAuthUser().getUser().getUserId()) {
                    myRank = new RankingUser(rankingUser.getUser(), (int) rankingUser.getPoints(), rankingUser.getRank());
                }
            }
            if (myRank != null) {
                shareContainer.setVisibility(View.VISIBLE);
            } else {
                shareContainer.setVisibility(View.INVISIBLE);
            }
        } else {
            shareContainer.setVisibility(View.INVISIBLE);
        }

        shareContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click finds the user's entry in the ranking again rather than reusing the
                // earlier result, and shares only for a non-zero rank, with points and rank filled
                // into the share text.
                if (matchdayRanking.getRanks() != null && !matchdayRanking.getRanks().isEmpty()) {
                    RankingUser myRank = null;
                    for (RankingUser rankingUser : matchdayRanking.getRanks()) {
                        if (rankingUser.getUser() != null && rankingUser.getUser().getUserId() == getListener().getMainPresenter().getAuthUser().getUser().getUserId()) {
                            myRank = new RankingUser(rankingUser.getUser(), (int) rankingUser.getPoints(), rankingUser.getRank());
                        }
                    }
                    if (myRank != null && myRank.getUser() != null) {
                        String shareText = getString(R.string.I_have_made__i_points_this_match_day_and_ranking__i_in_the_daily_ranking_, myRank.getPointString(), String.valueOf(myRank.getRank()));
                        if (myRank.getRank() != 0) {
                            getListener().onMatchDayShareClick(shareText);
                        }
                    }
                }
            }
        });
    }

    /**
     * Confirms a sent group report with a toast.
     */
    @Override
    public void displayReportingSuccess() {
        CustomToast.createCustomAndShowToast(getActivity(), getString(R.string.report_group_success));
    }

    /**
     * Callbacks the host provides: the main, groups and statistics presenters, plus navigation for
     * competition selection, own position, invites, matchday sharing and renewal; the fragment
     * reaches all of them through getListener().
     */
    public interface Listener extends ToolbarListener {

        MainPresenter getMainPresenter();

        StatisticPresenter getStatisticPresenter();

        void onCompetitionSelectionClick(boolean allowAll);

        void onOwnPositionClick(UserScoreEntry user, Group group);

        GroupsPresenter getGroupsPresenter();

        void onInviteClick(Group group);

        void onMatchDayShareClick(String s);

        void onRenewSubscriptionClick(Group group);

    }
}
