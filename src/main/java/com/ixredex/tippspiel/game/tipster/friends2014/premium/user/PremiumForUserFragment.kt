/*
 * Shows the premium shop as a list and forwards item taps to the presenter. Once the view exists,
 * it sets up the toolbar, attaches the lazily built adapter and wires the retry button. It then
 * asks the presenter to load items, and retry repeats that same load. The presenter answers
 * through the View callbacks, which replace the adapter's list or refresh its user and then redraw
 * every row.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.premium.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.android.billingclient.api.Purchase
import com.ixredex.tippspiel.game.tipster.friends2014.R
import com.ixredex.tippspiel.game.tipster.friends2014.adapters.PremiumProRecyclerAdapter
import com.ixredex.tippspiel.game.tipster.friends2014.fragmentpattern.BaseContractFragment
import com.ixredex.tippspiel.game.tipster.friends2014.main.MainActivity
import com.ixredex.tippspiel.game.tipster.friends2014.model.SubscriptionPurchase
import com.ixredex.tippspiel.game.tipster.friends2014.model.billing.InAppPurchaseForUser
import com.ixredex.tippspiel.game.tipster.friends2014.widgets.CustomToast
/**
 * Each accessor looks the widget up again on every read. It yields null when no view exists, so
 * callers must use safe calls.
 */
private val PremiumForUserFragment.premium_pro_recycler: androidx.recyclerview.widget.RecyclerView? get() = view?.findViewById(R.id.premium_pro_recycler)
private val PremiumForUserFragment.shop_retry: View? get() = view?.findViewById(R.id.shop_retry)
private val PremiumForUserFragment.shop_unavailable: View? get() = view?.findViewById(R.id.shop_unavailable)

class PremiumForUserFragment : BaseContractFragment<PremiumForUserContract.Presenter>(),
    PremiumForUserContract.View,
    PremiumProRecyclerAdapter.PremiumProClickListener {

    // Built on first access, which is initRecyclerView. It needs an attached activity. The user
    // given here is replaced later by the callbacks.
    val adapter by lazy { PremiumProRecyclerAdapter(activity!!, presenter?.getAuthUserFromPresenter()?.user, this)}

    companion object {
        fun create(): PremiumForUserFragment {
            return PremiumForUserFragment().apply {
                arguments = Bundle().apply {  }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_premium_for_user, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initToolbar()
        initRecyclerView()
        initShopUnavailable()

        // Runs only after the views exist, so the presenter's replies can reach the recycler and
        // the unavailable panel.
        presenter?.loadShopItems()

    }

    // Shows the back arrow and hides the bottom bar under the same presenter condition. Otherwise
    // it passes 0 instead of an icon and shows the bar.
    fun initToolbar() {
        (activity as MainActivity).onAdjustToolbar(
                getString(R.string.Pro),
                if (presenter?.showBack() == true) R.drawable.zurueck_icon else 0
        )
        (activity as MainActivity).setBottomBarVisibility(if (presenter?.showBack() == true) View.GONE else View.VISIBLE)
    }

    fun initRecyclerView() {
        premium_pro_recycler?.setHasFixedSize(true)
        premium_pro_recycler?.adapter = adapter
    }

    fun initShopUnavailable() {
        shop_retry?.setOnClickListener {
            presenter?.loadShopItems()
        }
    }

    override fun onDisplayAvailableInAppPurchases(inAppPurchaseForUserList: List<InAppPurchaseForUser>) {
        adapter.inAppPurchaseForUsers = inAppPurchaseForUserList
        // Re-reads the user so rows match the current account along with the new list.
        adapter.user = presenter?.getAuthUserFromPresenter()?.user
        adapter.notifyDataSetChanged()
    }

    override fun displayShopUnavailable(show: Boolean) {
        if (shop_unavailable != null) {
            shop_unavailable?.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    override fun onInAppPurchaseClicked(inAppPurchaseForUser: InAppPurchaseForUser?) {
        inAppPurchaseForUser?.let {
            presenter?.startInAppPurchase(inAppPurchaseForUser)
        }
    }

    override fun displaySuccessfullySubmittedInAppPurchaseToServer(subscriptionPurchase: SubscriptionPurchase, purchase: Purchase) {
        // Re-reads the user from the presenter and redraws every row with it.
        adapter.user = presenter?.getAuthUserFromPresenter()?.user
        adapter.notifyDataSetChanged()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            // The toolbar back arrow is handed to the activity, and the event is consumed.
            android.R.id.home -> {
                (activity as MainActivity).onBackClick()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun displayUserCanceled() {
    }

    override fun displayAlreadyPurchased() {
        CustomToast.createCustomAndShowToast(activity, getString(R.string.you_have_already_purchased_this_item))
    }
}
