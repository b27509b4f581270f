/*
 * Hosts the ranking list screen inside MainActivity and serves as the view side of the
 * old-rankings contract. After the layout is inflated, onViewCreated adjusts the toolbar, makes
 * the connectivity tile trigger a reload and asks the presenter for rankings. The presenter then
 * calls onDisplayRankings on success or showConnectivityError on failure. The presenter comes from
 * the base fragment and may be null, in which case no load starts.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.rankings.old

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView

import com.ixredex.tippspiel.game.tipster.friends2014.R
import com.ixredex.tippspiel.game.tipster.friends2014.adapters.ScoresListAdapter
import com.ixredex.tippspiel.game.tipster.friends2014.fragmentpattern.BaseContractFragment
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ScoreEntry
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainActivity
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group
import com.ixredex.tippspiel.game.tipster.friends2014.model.GroupRank
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableLinearLayout

class OldRankingsFragment : BaseContractFragment<OldRankingsContract.Presenter>(), OldRankingsContract.View {
    private var scoresListAdapter: ScoresListAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_old_rankings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
        initConnectivityTile()
        presenter?.onLoadRankings()
    }

    /**
     * Both calls cast the host to MainActivity, so the fragment only works inside it; the back
     * icon set here is what later arrives as android.R.id.home.
     */
    fun initToolbar() {
        (activity as MainActivity).onAdjustToolbar(getString(R.string.Ranks), R.drawable.zurueck_icon)
        (activity as MainActivity).setBottomBarVisibility(View.GONE)
    }

    fun initConnectivityTile() {
        // Tapping the tile repeats the same load, which makes it the retry after a failure.
        view?.findViewById<LinearLayout>(R.id.connectivity_button)?.setOnClickListener {
            presenter?.onLoadRankings()
        }
    }

    override fun showConnectivityError() {
        view?.findViewById<PaintableLinearLayout>(R.id.tile_connectivity)?.visibility = View.VISIBLE
    }

    override fun hideConnectivityError() {
        view?.findViewById<PaintableLinearLayout>(R.id.tile_connectivity)?.visibility = View.GONE
    }

    override fun onDisplayRankings(group: Group?, ranking: GroupRank) {
        // A new adapter replaces the previous one on every result, so a reload shows only the
        // latest ranking rather than adding to it.
        scoresListAdapter = ScoresListAdapter(context, ArrayList<ScoreEntry>(), R.layout.list_item_group_ranking, false)
        scoresListAdapter?.setGroup(group)
        ranking.calculateRanks(0)
        // A null rank list falls back to an empty one, which leaves the list blank instead of
        // failing.
        scoresListAdapter?.setEntries(ranking.groupRanks ?: ArrayList<ScoreEntry>())
        view?.findViewById<ListView>(R.id.rankings_list_view)?.adapter = scoresListAdapter
        scoresListAdapter?.notifyDataSetChanged()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Consumes the home press by passing it to MainActivity; every other item goes to the
        // default handling.
        return if (item.itemId == android.R.id.home) {
            (activity as MainActivity).onBackClick()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
