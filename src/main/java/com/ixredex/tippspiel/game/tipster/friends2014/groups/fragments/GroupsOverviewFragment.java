/*
 * Shows the user's groups for a competition in a list whose header rows switch between a
 * create/join header with a native ad and an empty-state layout, and sends taps, deep links and a
 * group passed in arguments to the host listener. onViewCreated builds the headers and click
 * handlers, then asks the groups presenter to load data for the current competition, else the
 * first known competition, else the competition list. submitCompetitions stores the competitions
 * and starts a group load, displayGroups fills the adapter and rearranges the headers, and
 * displayConnectivityError shows a retry tile. Presenters are fetched through getListener on every
 * use, so the host must supply them.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.groups.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ixredex.tippspiel.game.tipster.friends2014.BaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.adapters.GroupAdapter;
import com.ixredex.tippspiel.game.tipster.friends2014.adtemplate.NativeTemplateStyle;
import com.ixredex.tippspiel.game.tipster.friends2014.adtemplate.TemplateView;
import com.ixredex.tippspiel.game.tipster.friends2014.advertisement.NativeAdsImpl;
import com.ixredex.tippspiel.game.tipster.friends2014.bets.BetsPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.deeplink.DeepLink;
import com.ixredex.tippspiel.game.tipster.friends2014.deeplink.DeepLinking;
import com.ixredex.tippspiel.game.tipster.friends2014.groups.Groups;
import com.ixredex.tippspiel.game.tipster.friends2014.groups.GroupsPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ToolbarListener;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Competition;
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.AdStyleBuilder;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.ListViewUtil;

import java.util.List;

public class GroupsOverviewFragment extends BaseFragment<GroupsOverviewFragment.Listener> implements Groups.GroupsOverviewView {

    /**
     * Host contract. The second argument of onGroupClicked is a tap type: this class passes -1 for
     * a row tap or an argument group, 1 for the chat icon or a chat deep link, and 2 for a group
     * deep link with no chat part.
     */
    public interface Listener extends ToolbarListener {
        void onCreateGroupClicked();

        void onJoinGroupClicked();

        void onGroupClicked(Group group, int tappedIconType);

        GroupsPresenter getGroupsPresenter();

        /**
         * Called only from onViewCreated, and only when getMainPresenter returns null, before any
         * load reads the main presenter.
         */
        void createMainPresenter();

        MainPresenter getMainPresenter();

        BetsPresenter getBetsPresenter();
    }

    /**
     * Tile made visible by displayConnectivityError and hidden again when competitions or groups
     * arrive; its button repeats the initial load chain.
     */
    private View connectivityTile;
    private View connectivityButton;

    private SwipeRefreshLayout swipeRefreshLayout;

    private ListView listView;

    private GroupAdapter groupAdapter;

    /**
     * Arguments key for a group that displayGroups opens once, then removes.
     */
    public static final String GROUP_KEY = "GROUP_KEY";

    /**
     * The group may be null; displayGroups skips the open when the parcelable is null.
     */
    public static Fragment create(Group groupToLinkInto) {
        Fragment fragment = new GroupsOverviewFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(GROUP_KEY, groupToLinkInto);
        fragment.setArguments(bundle);
        return fragment;
    }

    private View header;
    private View emptyState;
    private View emptyStateHeader;
    /**
     * Set to true after an empty list removes header and adHeader from the ListView, so the next
     * non-empty list knows to add them back in order.
     */
    private boolean headersRemoved;
    /**
     * Both views stay hidden until the first non-empty list arrives; nothing in this class hides
     * them again.
     */
    private View defaultHeader;
    private View defaultFooter;

    private LinearLayout adContainer;
    private View adHeader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_groups_overview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListener().onAdjustToolbar(getString(R.string.Groups), 0);

        connectivityTile = view.findViewById(R.id.connectivity_tile);
        connectivityButton = view.findViewById(R.id.connectivity_button);

        header = LayoutInflater.from(getContext()).inflate(R.layout.header_groups_overview, null, false);

        adHeader = LayoutInflater.from(getContext()).inflate(R.layout.ad_container_default, null, false);
        adContainer = adHeader.findViewById(R.id.ad_container_default);
        listView = view.findViewById(R.id.groups_listview);

        connectivityTile.setVisibility(View.GONE);
        // Retry picks the current competition, else the first stored competition, else reloads
        // competitions, the same chain used at the end of onViewCreated.
        connectivityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener().getMainPresenter().getCurrentCompetition() != null)
                    getListener().getGroupsPresenter().loadGroupsOverviewData(getListener().getMainPresenter().getCurrentCompetition(), true);
                else if (getListener().getMainPresenter().getCompetitions() != null && !getListener().getMainPresenter().getCompetitions().isEmpty())
                    getListener().getGroupsPresenter().loadGroupsOverviewData(getListener().getMainPresenter().getCompetitions().get(0), true);
                else
                    getListener().getGroupsPresenter().loadCompetitions();
            }
        });
        // Headers are added as non-selectable, so taps on them never reach the item click
        // listener. The starting order is header, adHeader, emptyStateHeader, defaultHeader.
        listView.addHeaderView(header, null, false);
        listView.addHeaderView(adHeader, null, false);
        header.findViewById(R.id.create_group_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener().onCreateGroupClicked();
            }
        });
        header.findViewById(R.id.join_group_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener().onJoinGroupClicked();
            }
        });
        // Kept hidden until displayGroups knows whether the list is empty.
        header.setVisibility(View.GONE);

        // This must run before the load chain below, which dereferences getMainPresenter without a
        // null check.
        if (getListener().getMainPresenter() == null)
            getListener().createMainPresenter();

        swipeRefreshLayout = view.findViewById(R.id.swiperefresh_group_overview);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh uses only the current competition. The spinner is stopped right away
                // instead of waiting for the load to finish.
                getListener().getGroupsPresenter().loadGroupsOverviewData(getListener().getMainPresenter().getCurrentCompetition(), true);
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // Inflated empty-state header. It stays in the list until a non-empty result removes it,
        // and this class never adds it back.
        emptyState = LayoutInflater.from(getContext()).inflate(R.layout.header_empty_state_groups, null, false);
        listView.addHeaderView(emptyState, null, false);
        emptyStateHeader = emptyState;
        headersRemoved = false;

        defaultHeader = ListViewUtil.getDefaultHeader(getContext());
        listView.addHeaderView(defaultHeader, null, false);

        defaultFooter = ListViewUtil.getDefaultFooter(getContext());
        listView.addFooterView(defaultFooter, null, false);

        // From here on emptyState refers to the view in the fragment layout; the inflated header
        // added above is kept as emptyStateHeader.
        emptyState = view.findViewById(R.id.empty_state_groups);

        // These buttons belong to the layout's empty-state view, which displayGroups shows for an
        // empty list.
        emptyState.findViewById(R.id.empty_join_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener().onJoinGroupClicked();
            }
        });
        emptyState.findViewById(R.id.empty_create_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener().onCreateGroupClicked();
            }
        });
        emptyState.setVisibility(View.GONE);

        defaultFooter.setVisibility(View.GONE);
        defaultHeader.setVisibility(View.GONE);

        groupAdapter = new GroupAdapter(getContext(), R.layout.list_item_group_overview, true);
        groupAdapter.setListener(new GroupAdapter.Listener() {
            @Override
            public void onChatClick(Group group) {
                getListener().onGroupClicked(group, 1);
            }
        });
        listView.setAdapter(groupAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include header rows. After a non-empty result the headers are header,
                // adHeader and defaultHeader, so position 3 maps to adapter item 0; for a premium
                // user adHeader is gone and position 2 maps to item 0.
                int count = listView.getHeaderViewsCount();
                int clickedPosition = position - count;
                Group clickedItem = (Group) groupAdapter.getItem(clickedPosition);
                getListener().onGroupClicked(clickedItem, -1);
            }
        });

        // Resets the bets presenter's last category and clears its caches, but only if the host
        // has already created it.
        if (getListener().getBetsPresenter() != null) {
            getListener().getBetsPresenter().deleteLastSelectedCategoryPosition();
            getListener().getBetsPresenter().clearMemoryCacheAllComps();
        }

        if (getListener().getMainPresenter().getCurrentCompetition() != null)
            getListener().getGroupsPresenter().loadGroupsOverviewData(getListener().getMainPresenter().getCurrentCompetition(), true);
        else if (getListener().getMainPresenter().getCompetitions() != null && !getListener().getMainPresenter().getCompetitions().isEmpty())
            getListener().getGroupsPresenter().loadGroupsOverviewData(getListener().getMainPresenter().getCompetitions().get(0), true);
        else
            getListener().getGroupsPresenter().loadCompetitions();

        loadAd();
    }

    /**
     * groups must not be null because isEmpty is called on it. The adapter contents are replaced,
     * not appended to.
     */
    @Override
    public void displayGroups(final List<Group> groups) {
        connectivityTile.setVisibility(View.GONE);
        if (!groups.isEmpty()) {
            defaultFooter.setVisibility(View.VISIBLE);
            defaultHeader.setVisibility(View.VISIBLE);
        }
        groupAdapter.clear();
        groupAdapter.addAll(groups);
        groupAdapter.notifyDataSetChanged();


        // Handles a "group" deep link whose argument is a group id, defaulting to -1. The first
        // group with a matching id is opened, and the return stops the search. If no group
        // matches, the link is cancelled.
        DeepLink.get(getContext()).checkNavigation(new DeepLinking() {
            @Override
            public void handleDeepLink(DeepLink deepLink) {
                int linkId = deepLink.getLinkArgAsInt(-1);
                for (Group group : groups) {
                    if (group.getGroupId() == linkId) {
                        // If the nested "chat" check returns false, the group is opened directly
                        // with type 2 and the link is cancelled.
                        if (!DeepLink.get(getContext()).checkNavigation(new DeepLinking() {
                            @Override
                            public void handleDeepLink(DeepLink deepLink) {
                                // Posted to the current thread's looper, so the chat open runs
                                // after this callback returns, and after the cancel on the next
                                // line.
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        getListener().onGroupClicked(group, 1);
                                    }
                                });
                                deepLink.cancel();
                            }
                        }, "chat")) {
                            getListener().onGroupClicked(group, 2);
                            deepLink.cancel();
                        }
                        return;
                    }
                }
                deepLink.cancel();
            }
        }, "group");

        // Empty list: show the layout's empty view and remove the create/join and ad headers.
        // Otherwise remove the inflated empty header and, if the headers were removed earlier,
        // re-add them. defaultHeader is taken out first so it ends up after header and adHeader,
        // as in onViewCreated.
        if (groups.isEmpty()) {
            emptyState.setVisibility(View.VISIBLE);
            header.setVisibility(View.GONE);
            adHeader.setVisibility(View.GONE);
            listView.removeHeaderView(header);
            listView.removeHeaderView(adHeader);
            headersRemoved = true;
        } else {
            emptyState.setVisibility(View.GONE);
            header.setVisibility(View.VISIBLE);
            adHeader.setVisibility(View.VISIBLE);
            listView.removeHeaderView(emptyStateHeader);
            if (headersRemoved) {
                listView.removeHeaderView(defaultHeader);
                listView.addHeaderView(header, null, false);
                listView.addHeaderView(adHeader, null, false);
                listView.addHeaderView(defaultHeader, null, false);
                headersRemoved = false;
            }
            // Premium users lose the ad header. This runs after the re-add above, so a premium
            // user never keeps it.
            if (checkIfPremium()) {
                adHeader.setVisibility(View.GONE);
                listView.removeHeaderView(adHeader);
            }
        }

        // Removing the key makes the open happen only once, even though displayGroups can run
        // again after a refresh.
        if (getArguments() != null && getArguments().getParcelable(GROUP_KEY) != null) {
            Group groupToOpen = getArguments().getParcelable(GROUP_KEY);
            getArguments().remove(GROUP_KEY);
            getListener().onGroupClicked(groupToOpen, -1);
        }
    }

    /**
     * Returns false if any link in the chain is null, so a user with no loaded account data is
     * treated as non-premium and sees ads.
     */
    private boolean checkIfPremium() {
        return getListener().getMainPresenter() != null && getListener().getMainPresenter().getAuthUser() != null
                && getListener().getMainPresenter().getAuthUser().getUser() != null
                && getListener().getMainPresenter().getAuthUser().getUser().isPremium();
    }

    /**
     * For non-premium users, shows the ad header and requests a native ad. When the ad arrives, it
     * is inflated into a template with the default style and added to adContainer.
     */
    private void loadAd() {
        if (!checkIfPremium()) {
            adHeader.setVisibility(View.VISIBLE);
            new NativeAdsImpl(getContext(), new NativeAdsImpl.AdLoadedListener() {
                @Override
                public void loadedUnifiedAd(UnifiedNativeAd unifiedNativeAd) {
                    // The callback can arrive after the fragment has lost its context; then the ad
                    // is dropped.
                    if (getContext() != null) {
                        LayoutInflater ll = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                        NativeTemplateStyle styles = AdStyleBuilder.INSTANCE.getDefault();
                        TemplateView template = (TemplateView) ll.inflate(R.layout.template_view, adContainer, false);
                        template.setStyles(styles);
                        template.setNativeAd(unifiedNativeAd);
                        if (template.getParent() == null)
                            adContainer.addView(template);
                    }
                }
            }).ad();
        } else {
            adHeader.setVisibility(View.GONE);
        }
    }

    /**
     * A "competition" deep link selects the linked competition id when no competition is current
     * or the current id differs. Otherwise the link is cancelled and -1 is selected, which is also
     * what happens when no competition link is handled.
     */
    @Override
    public void submitCompetitions(List<Competition> competitions) {
        connectivityTile.setVisibility(View.GONE);

        if (!DeepLink.get(getContext()).checkNavigation(new DeepLinking() {
            @Override
            public void handleDeepLink(DeepLink deepLink) {
                // && binds tighter than ||, so this reads as (presenter and current competition
                // present and ids differ) || current competition is null.
                if (getListener().getMainPresenter() != null && getListener().getMainPresenter().getCurrentCompetition() != null && deepLink.getLinkArgAsInt(-1) != getListener().getMainPresenter().getCurrentCompetition().getCompetitionId() ||
                        getListener().getMainPresenter().getCurrentCompetition() == null) {
                    getListener().getMainPresenter().selectCompetitionFromOutsideOfSelection(deepLink.getLinkArgAsInt(-1), true);
                } else {
                    deepLink.cancel();
                    getListener().getMainPresenter().selectCompetitionFromOutsideOfSelection(-1, true);
                }
            }
        }, "competition")) {
            getListener().getMainPresenter().selectCompetitionFromOutsideOfSelection(-1, true);
        }

        // Competitions are stored after the selection, then groups load with false. Unlike
        // onViewCreated, this method does not fall back to loading competitions again when the
        // list is empty.
        getListener().getMainPresenter().setCompetitions(competitions);
        if (getListener().getMainPresenter().getCurrentCompetition() != null)
            getListener().getGroupsPresenter().loadGroupsOverviewData(getListener().getMainPresenter().getCurrentCompetition(), false);
        else if (getListener().getMainPresenter().getCompetitions() != null && !getListener().getMainPresenter().getCompetitions().isEmpty())
            getListener().getGroupsPresenter().loadGroupsOverviewData(getListener().getMainPresenter().getCompetitions().get(0), false);
    }

    @Override
    public void displayConnectivityError() {
        connectivityTile.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

}
