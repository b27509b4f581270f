/*
 * Hosts a two-tab premium screen whose body is a child fragment that is swapped on each tab
 * choice. Selecting a tab asks the presenter for content, and the presenter calls back into
 * showFragment, which replaces the premium container through a FragmentNavigation built on the
 * child fragment manager. Tab 0 maps to the user content and tab 1 to the groups content.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.premium.host

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.google.android.material.tabs.TabLayout
import com.ixredex.tippspiel.game.tipster.friends2014.R
import com.ixredex.tippspiel.game.tipster.friends2014.fragmentpattern.BaseContractFragment
import com.ixredex.tippspiel.game.tipster.friends2014.utility.FragmentNavigation
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.CustomShopTabView
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.CustomTabView
/**
 * Looks the TabLayout up in the current view on every access, so it is null before onCreateView
 * returns and after the view is destroyed; each use below is null-safe.
 */
private val PremiumHostFragment.tab_layout: TabLayout? get() = view?.findViewById(R.id.tab_layout)

class PremiumHostFragment : BaseContractFragment<PremiumHostContract.Presenter>(),
        PremiumHostContract.View, FragmentNavigation.Listener {

    var fragmentNavigation: FragmentNavigation? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_main_premium, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must exist before initTabLayout runs, because selecting the first tab there already
        // leads to showFragment, which does nothing while this is still null.
        fragmentNavigation = FragmentNavigation(this, childFragmentManager)

        initTabLayout()
    }

    fun initTabLayout() {
        val firstTab = tab_layout?.newTab()?.setCustomView(CustomShopTabView(context, getString(R.string.annual_passes)))
        val secondTab = tab_layout?.newTab()?.setCustomView(CustomShopTabView(context, getString(R.string.Groups)))

        // Under TabLayout's rule the first tab added becomes selected, and this happens before the
        // listener below is attached, so no content is loaded at this point.
        if(firstTab != null) tab_layout?.addTab(firstTab)
        if(secondTab != null) tab_layout?.addTab(secondTab)

        tab_layout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // The final select of tab 0 hits an already selected tab and arrives here, so
            // repeating the selection logic is what loads the initial content; it also reloads a
            // tab that is tapped again.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                val position = tab?.position
                (tab?.customView as CustomTabView?)?.select()
                when (position) {
                    0 -> {
                        presenter?.switchToPremiumForUserTab()
                    }
                    1 -> {
                        presenter?.switchToPremiumForGroupsTab()
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                (tab?.customView as CustomTabView?)?.unselect()
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val position = tab?.position
                (tab?.customView as CustomTabView?)?.select()
                when (position) {
                    0 -> {
                        presenter?.switchToPremiumForUserTab()
                    }
                    1 -> {
                        presenter?.switchToPremiumForGroupsTab()
                    }
                }
            }
        })

        val tab: TabLayout.Tab? = tab_layout?.getTabAt(0)
        tab?.select()
    }

    override fun showFragment(fragment: Fragment) {
        fragmentNavigation?.replaceFragment(fragment, R.id.premium_fragment_container)
    }

    override fun onReplaceFragment() {

    }
}
