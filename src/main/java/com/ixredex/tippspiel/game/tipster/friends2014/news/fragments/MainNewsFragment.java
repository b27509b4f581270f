/*
 * Hosts the profile, contact and push-settings screens as three tabs over one container,
 * news_fragment_container. Each tab selection replaces the child fragment through a
 * FragmentNavigation built on the child fragment manager, and the main presenter's preselect value
 * decides which tab is active when the view is built. As INews.View it receives results meant for
 * its children and forwards each one to the object NavigationDispatcher returns for the container.
 * The additional-info list from create stays in its own arguments and is passed to a new
 * KontaktFragment each time the contact tab is chosen.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.news.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;
import com.ixredex.tippspiel.game.tipster.friends2014.BaseFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.NavigationDispatcher;
import com.ixredex.tippspiel.game.tipster.friends2014.R;
import com.ixredex.tippspiel.game.tipster.friends2014.fragments.PushSettingsFragment;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ToolbarListener;
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainPresenter;
import com.ixredex.tippspiel.game.tipster.friends2014.model.News;
import com.ixredex.tippspiel.game.tipster.friends2014.model.User;
import com.ixredex.tippspiel.game.tipster.friends2014.news.INews;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.FragmentNavigation;
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.CustomShopTabView;
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.CustomTabView;

import java.util.ArrayList;

public class MainNewsFragment extends BaseFragment<MainNewsFragment.Listener> implements FragmentNavigation.Listener, INews.View {

    /**
     * These values must equal the tab positions, which follow from the order of the addTab calls
     * in onViewCreated; both switches, on tab.getPosition and on the presenter's preselect value,
     * rely on that.
     */
    public static final int TAB_PROFILE = 0;
    public static final int TAB_CONTACT = 1;
    public static final int TAB_PUSH = 2;

    public interface Listener extends ToolbarListener {
        MainPresenter getMainPresenter();
    }

    private TabLayout tabLayout;
    private TabLayout.Tab tabProfile;
    private TabLayout.Tab tabContact;
    private TabLayout.Tab tabPush;
    /**
     * Recreated in every onViewCreated around the current child fragment manager.
     */
    FragmentNavigation fragmentNavigation;

    public static MainNewsFragment create(ArrayList<String> additionalInfo){
        MainNewsFragment newsFragment = new MainNewsFragment();
        Bundle arguments = new Bundle();

        // Reuses KontaktFragment's key so the tab listener can read the list back with the same
        // constant.
        arguments.putStringArrayList(KontaktFragment.ADDITIONAL_INFO, additionalInfo);
        newsFragment.setArguments(arguments);

        return newsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_main_news, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        fragmentNavigation = new FragmentNavigation(MainNewsFragment.this, getChildFragmentManager());

        tabLayout = view.findViewById(R.id.tab_news);

        tabProfile = tabLayout.newTab().setCustomView(new CustomShopTabView(getContext(), getString(R.string.profile)));
        tabContact = tabLayout.newTab().setCustomView(new CustomShopTabView(getContext(), getString(R.string.contact)));
        tabPush = tabLayout.newTab().setCustomView(new CustomShopTabView(getContext(), getString(R.string.push)));

        // TabLayout selects the first tab added to an empty layout, so tabProfile is already
        // selected here, before any listener exists, and that selection replaces no fragment.
        tabLayout.addTab(tabProfile);
        tabLayout.addTab(tabContact);
        tabLayout.addTab(tabPush);

        // ProfileFragment is placed explicitly because the automatic selection of the first tab
        // happens before the listener below is registered.
        fragmentNavigation.replaceFragment(new ProfileFragment(), R.id.news_fragment_container);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((CustomTabView)tab.getCustomView()).select();
                // Each selection creates a fresh child fragment and replaces the previous one, so
                // switching back rebuilds that tab's screen from scratch.
                switch (tab.getPosition()){
                    case TAB_PROFILE:
                        fragmentNavigation.replaceFragment(new ProfileFragment(), R.id.news_fragment_container);
                        break;
                    case TAB_CONTACT:
                        // Get the ArrayList from the arguments
                        Bundle arguments = getArguments();
                        // Read on each selection; a null argument bundle or missing list gives a
                        // KontaktFragment created with null.
                        ArrayList<String> additionalInfo = arguments == null ? null : arguments.getStringArrayList(KontaktFragment.ADDITIONAL_INFO);
                        fragmentNavigation.replaceFragment(KontaktFragment.create(additionalInfo), R.id.news_fragment_container);
                        break;
                    case TAB_PUSH:
                        fragmentNavigation.replaceFragment(new PushSettingsFragment(), R.id.news_fragment_container);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ((CustomTabView)tab.getCustomView()).unselect();
            }

            // Reselecting only restores the custom view's selected look; the fragment in the
            // container is left alone.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                ((CustomTabView)tab.getCustomView()).select();
            }
        });

        // Example: a preselect value of TAB_CONTACT, set by KontaktFragment when it was shown,
        // makes tabContact.select() fire onTabSelected and swap the ProfileFragment for a
        // KontaktFragment; TAB_PROFILE hits onTabReselected, since that tab is already selected,
        // and keeps the ProfileFragment. A value outside the three constants matches no case and
        // leaves the profile tab active.
        if(getListener().getMainPresenter() != null) {
            switch (getListener().getMainPresenter().getPreselectNewsTab()){
                case TAB_PROFILE:
                    ((CustomTabView)tabProfile.getCustomView()).select();
                    tabProfile.select();
                    break;
                case TAB_CONTACT:
                    ((CustomTabView)tabContact.getCustomView()).select();
                    tabContact.select();
                    break;
                case TAB_PUSH:
                    ((CustomTabView)tabPush.getCustomView()).select();
                    tabPush.select();
                    break;
            }
        }else{
            ((CustomTabView)tabProfile.getCustomView()).select();
            tabProfile.select();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The toolbar title is changed only while the fragment is attached, since getString needs
        // a context.
        if (getActivity() != null && isAdded()) {
            getListener().onAdjustToolbar(getString(R.string.mein_tippspiel));
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onReplaceFragment() {

    }

    @Override
    public void displayNews(News news) {
        ((INews.News)new NavigationDispatcher<INews.News>().dispatch(fragmentNavigation, INews.News.class, R.id.news_fragment_container)).displayNews(news);
    }

    @Override
    public void displayEditedUsername(String username) {
        ((INews.Tab2)new NavigationDispatcher<INews.Tab2>().dispatch(fragmentNavigation, INews.Tab2.class, R.id.news_fragment_container)).displayEditedUsername(username);
    }

    @Override
    public void displayEditedMail(String email) {
        ((INews.Tab2)new NavigationDispatcher<INews.Tab2>().dispatch(fragmentNavigation, INews.Tab2.class, R.id.news_fragment_container)).displayEditedMail(email);
    }

    @Override
    public void onDeleteAvatar(boolean isGroupAvatarEdit, Integer groupIndex) {
        ((INews.Tab2)new NavigationDispatcher<INews.Tab2>().dispatch(fragmentNavigation, INews.Tab2.class, R.id.news_fragment_container)).onDeleteAvatar(isGroupAvatarEdit, groupIndex);
    }

    @Override
    public void onUserAvatarEdited(User user) {
        ((INews.Tab2)new NavigationDispatcher<INews.Tab2>().dispatch(fragmentNavigation, INews.Tab2.class, R.id.news_fragment_container)).onUserAvatarEdited(user);
    }
}
