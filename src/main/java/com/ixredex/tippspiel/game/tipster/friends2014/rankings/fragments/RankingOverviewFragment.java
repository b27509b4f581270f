/*
 * Shows the ranking menu, whose four tiles (own stats, top-100 users, top-100 groups and group
 * averages) each forward a click to one Listener method for navigation. Views are looked up and
 * wired in onViewCreated, which then tries to show a native ad. The ad container is hidden unless
 * a signed-in, non-premium user is known; otherwise an ad is requested and inflated into a
 * template when it arrives.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.rankings.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ixredex.tippspiel.game.tipster.friends2014.BaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.adtemplate.NativeTemplateStyle;
import com.ixredex.tippspiel.game.tipster.friends2014.adtemplate.TemplateView;
import com.ixredex.tippspiel.game.tipster.friends2014.advertisement.NativeAdsImpl;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ToolbarListener;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.model.User;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.AdStyleBuilder;

public class RankingOverviewFragment extends BaseFragment<RankingOverviewFragment.Listener> {

    private LinearLayout adContainer;

    /**
     * Callbacks the host supplies: access to the main presenter plus one navigation method for
     * each tile.
     */
    public interface Listener extends ToolbarListener {
        MainPresenter getMainPresenter();

        void onGlobalUserRankingClick();

        void onGlobalGroupsRankingClick();

        void onOpenStatsFromGlobal(User user);

        void onGlobalGroupsRankingAverageClick();
    }

    private View top100Users;
    private View top100Groups;
    private View top100GroupsAverage;
    private View ownStatsShortCut;

    public static Fragment create() {
        Fragment fragment = new RankingOverviewFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_ranking_select, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ownStatsShortCut = view.findViewById(R.id.own_stats_short_cut);
        top100Users = view.findViewById(R.id.fragment_main_rankings_users);
        top100Groups = view.findViewById(R.id.fragment_main_rankings_groups);
        top100GroupsAverage = view.findViewById(R.id.fragment_main_rankings_groups_average);
        adContainer = view.findViewById(R.id.ranking_ad_container);

        ownStatsShortCut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The own-stats tile does nothing when the presenter or the signed-in user is
                // missing, so onOpenStatsFromGlobal never receives a missing auth user.
                if (getListener().getMainPresenter() != null && getListener().getMainPresenter().getAuthUser() != null) {
                    getListener().onOpenStatsFromGlobal(getListener().getMainPresenter().getAuthUser().getUser());
                }
            }
        });

        top100Users.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener().onGlobalUserRankingClick();
            }
        });

        top100Groups.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener().onGlobalGroupsRankingClick();
            }
        });

        top100GroupsAverage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener().onGlobalGroupsRankingAverageClick();
            }
        });

        loadAd();
    }

    /**
     * The checks run in order, so each later call only happens on a non-null result; a missing
     * presenter, auth user or user, or a premium user, hides the container and requests no ad.
     */
    private void loadAd() {

        if (getListener().getMainPresenter() == null
                || getListener().getMainPresenter().getAuthUser() == null
                || getListener().getMainPresenter().getAuthUser().getUser() == null
                || getListener().getMainPresenter().getAuthUser().getUser().isPremium()) {
            adContainer.setVisibility(View.GONE);
            return;
        }

        adContainer.setVisibility(View.VISIBLE);

        new NativeAdsImpl(getContext(), new NativeAdsImpl.AdLoadedListener() {
            @Override
            public void loadedUnifiedAd(UnifiedNativeAd ad) {
                // The ad arrives asynchronously, so the fragment may already be detached; without
                // a context no inflater can be obtained and the ad is dropped.
                if (getContext() == null) {
                    return;
                }

                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final NativeTemplateStyle styles = AdStyleBuilder.INSTANCE.getDefault();
                final TemplateView template = (TemplateView) inflater.inflate(R.layout.template_view, adContainer, false);
                template.setStyles(styles);
                template.setNativeAd(ad);

                // A view can belong to only one parent, so the template is added only while it has
                // none.
                if (template.getParent() == null) {
                    adContainer.addView(template);
                }
            }
        }).ad();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Sets the toolbar title to the Global string with icon 0, unlike the ranking screens,
        // which show a back icon.
        getListener().onAdjustToolbar(getString(R.string.Global), 0);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getListener().onBackClick();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
