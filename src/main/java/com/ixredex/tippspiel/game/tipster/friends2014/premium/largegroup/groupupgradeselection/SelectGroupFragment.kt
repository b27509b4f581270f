/*
 * Shows a list of groups and forwards every tap on the list to the presenter. Once the view
 * exists, it sets up the toolbar, list and retry tile, then asks the presenter to load. The
 * presenter calls back into showConnectivityError, hideConnectivityError or onDisplayGroups. The
 * host activity must be a MainActivity, because toolbar, bottom bar and back handling all cast to
 * it.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.premium.largegroup.groupupgradeselection

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import com.ixredex.tippspiel.game.tipster.friends2014.R
import com.ixredex.tippspiel.game.tipster.friends2014.adapters.GroupAdapter
import com.ixredex.tippspiel.game.tipster.friends2014.fragmentpattern.BaseContractFragment
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainActivity
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableLinearLayout

class SelectGroupFragment : BaseContractFragment<SelectGroupContract.Presenter>(), SelectGroupContract.View {

    /**
     * Created in initListView. It stays null before that, and onDisplayGroups then does nothing.
     */
    var groupAdapter: GroupAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_select_group, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
        initListView()
        initConnectivityTile()
        // Loading runs last so the adapter already exists when the groups arrive.
        presenter?.onLoadGroups()
    }

    /**
     * If the presenter is missing, the check is not true and the renew or upgrade title is used.
     */
    fun initToolbar() {
        (activity as MainActivity).onAdjustToolbar(getString(if (presenter?.goesToRanking() == true) R.string.Groups else R.string.renew_or_upgrade), R.drawable.zurueck_icon)
        (activity as MainActivity).setBottomBarVisibility(View.GONE)
    }

    fun initConnectivityTile() {
        // The retry tile simply repeats the full load, including the progress indicator.
        view?.findViewById<LinearLayout>(R.id.connectivity_button)?.setOnClickListener { presenter?.onLoadGroups() }
    }

    fun initListView() {
        groupAdapter = GroupAdapter(activity as Context?, R.layout.list_item_group_overview, false)
        view?.findViewById<ListView>(R.id.select_group_listview)?.setOnItemClickListener { _, _,  i, _ ->
            groupAdapter?.getItem(i)?.let {
                presenter?.onGroupSelected(it)
            }
        }
        view?.findViewById<ListView>(R.id.select_group_listview)?.adapter = groupAdapter
    }

    override fun showConnectivityError() {
        view?.findViewById<PaintableLinearLayout>(R.id.tile_connectivity)?.visibility = View.VISIBLE
    }

    override fun hideConnectivityError() {
        view?.findViewById<PaintableLinearLayout>(R.id.tile_connectivity)?.visibility = View.GONE
    }

    /**
     * Clears first, so each load replaces the old list rather than adding to it.
     */
    override fun onDisplayGroups(groups: List<Group>) {
        groupAdapter?.clear()
        groupAdapter?.addAll(groups)
        groupAdapter?.notifyDataSetChanged()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's home arrow goes back through the activity, and the event is reported
            // as handled.
            android.R.id.home -> { (activity as MainActivity).onBackClick(); true }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
