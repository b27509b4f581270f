/*
 * Shows the purchase offers for a group and routes every user action to the presenter.
 * onViewCreated sets up the toolbar, the tiles and the recycler view, gives the adapter the
 * current group, and then asks the presenter to load purchases. Results come back through
 * displayAvailableGroupPurchases and displayShopUnavailable. A click on a row reaches the fragment
 * through LargeGroupClickListener and goes to startGroupPurchase. The presenter's currentGroup
 * decides the toolbar title, which tiles are visible and the upgrade label.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.premium.largegroup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixredex.tippspiel.game.tipster.friends2014.R
import com.ixredex.tippspiel.game.tipster.friends2014.adapters.LargeGroupRecyclerAdapter
import com.ixredex.tippspiel.game.tipster.friends2014.fragmentpattern.BaseContractFragment
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainActivity
import com.ixredex.tippspiel.game.tipster.friends2014.model.PremiumGroup
import com.ixredex.tippspiel.game.tipster.friends2014.model.billing.InAppPurchaseForGroup
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableFrameLayout
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableLinearLayout
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.CustomToast

class LargeGroupFragment: BaseContractFragment<LargeGroupContract.Presenter>(), LargeGroupContract.View, LargeGroupRecyclerAdapter.LargeGroupClickListener {
    /**
     * Created on first access with activity!!, so it must not be touched before the fragment is
     * attached; onViewCreated is the first place it is used.
     */
    val adapter: LargeGroupRecyclerAdapter by lazy { LargeGroupRecyclerAdapter(activity!!, this) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_large_user_group, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
        initFAQTile()
        initSupportTile()
        initUpgradeExistingGroupTile()
        initSetUpgradeText()
        initUnavailableTile()
        initRecyclerView()
        // Set before loading so the adapter already holds the current group, which may be null,
        // when the purchase list arrives and rows are bound.
        adapter.group = presenter?.currentGroup
        // This is the same call the retry tile makes, so the first load and a retry follow one
        // path.
        presenter?.loadAvailableGroupPurchases()
    }

    /**
     * With a current group the title is its name, otherwise the Pro string. When showBack() is
     * true, the back icon is shown and the bottom bar is hidden; with a null presenter both fall
     * back to false, which passes 0 as the icon and leaves the bar visible.
     */
    private fun initToolbar() {
        (activity as MainActivity).onAdjustToolbar(
                if(presenter?.currentGroup != null) presenter?.currentGroup?.name else getString(R.string.Pro),
                if(presenter?.showBack() ?: false) R.drawable.zurueck_icon else 0)
        (activity as MainActivity).setBottomBarVisibility(if (presenter?.showBack() ?: false) View.GONE else View.VISIBLE)
    }

    private fun initFAQTile() {
        view?.findViewById<PaintableLinearLayout>(R.id.faq_button)
                ?.setOnClickListener { presenter?.onFAQClicked() }
    }

    private fun initSupportTile() {
        view?.findViewById<PaintableLinearLayout>(R.id.customer_support)
                ?.setOnClickListener { presenter?.onContactSupportClicked() }
    }

    /**
     * The tile is visible only when there is no current group.
     */
    private fun initUpgradeExistingGroupTile() {
        val group = presenter?.currentGroup
        view?.findViewById<PaintableLinearLayout>(R.id.upgrade_or_extend_existing_group)
                ?.visibility = if(group == null) View.VISIBLE else View.GONE

        view?.findViewById<PaintableLinearLayout>(R.id.upgrade_or_extend_existing_group)
                ?.setOnClickListener { presenter?.onUpgradeExistingGroupClicked() }
    }

    /**
     * Branch order matters: a PremiumGroup gets renew even without a subscription, another group
     * with a subscription also gets renew, a group without one gets upgrade, and with no group the
     * text is hidden.
     */
    private fun initSetUpgradeText() {
        val group = presenter?.currentGroup
        if(group is PremiumGroup) {
            view?.findViewById<TextView>(R.id.extend_or_upgrade_text)?.text = getString(R.string.renew)
        }else if(group?.subscription != null){
            view?.findViewById<TextView>(R.id.extend_or_upgrade_text)?.text = getString(R.string.renew)
        }else if(group != null) {
            view?.findViewById<TextView>(R.id.extend_or_upgrade_text)?.text = getString(R.string.upgrade)
        }else
            view?.findViewById<TextView>(R.id.extend_or_upgrade_text)?.visibility = View.GONE
    }

    /**
     * Uses view!!, so this may only run once the view exists, as it does from onViewCreated.
     */
    fun initUnavailableTile() {
        view!!.findViewById<LinearLayout>(R.id.shop_retry).setOnClickListener {
            presenter?.loadAvailableGroupPurchases()
        }
    }

    fun initRecyclerView() {
        // The RecyclerView is told its size does not depend on the adapter contents.
        view!!.findViewById<RecyclerView>(R.id.user_group_recycler).setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(R.id.user_group_recycler).adapter = adapter
    }

    override fun displayAvailableGroupPurchases(groupPurchases: List<InAppPurchaseForGroup>) {
        // The whole list is replaced and every row is redrawn; no per-item diffing is done.
        adapter.inAppPurchaseForGroupList = groupPurchases
        adapter.notifyDataSetChanged()
    }

    /**
     * Called by the adapter when a row is tapped, and passes the chosen offer on unchanged.
     */
    override fun onInAppPurchaseClicked(inAppPurchaseForGroup: InAppPurchaseForGroup) {
        presenter?.startGroupPurchase(inAppPurchaseForGroup)
    }

    override fun displayShopUnavailable(show: Boolean) {
        // Does nothing when the view no longer exists.
        view?.findViewById<PaintableFrameLayout>(R.id.shop_unavailable)?.visibility = if(show) View.VISIBLE else View.GONE
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar home/back item hands navigation to MainActivity, and returning true
            // consumes the event.
            android.R.id.home -> {
                (activity as MainActivity).onBackClick()
                true
            }
            else -> super.onOptionsItemSelected((item))
        }
    }

    override fun displayAlreadyPurchased() {
        // Gives feedback only; the list and the view state stay unchanged.
        CustomToast.createCustomAndShowToast(activity, getString(R.string.you_have_already_purchased_this_item))
    }
}
