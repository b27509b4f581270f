/*
 * Shows one premium tile per InAppPurchaseForUser and turns the user's current subscription state
 * into each tile's title, duration text and buy-button look. RecyclerView drives it through
 * getItemViewType, onCreateViewHolder and onBindViewHolder. Binding a tile runs setItemName,
 * setItemDuration and initPurchaseButton in that order. The last of these classifies the item with
 * getInAppPurchaseState and styles the button through one of three setters. Callers may replace
 * the public user and inAppPurchaseForUsers fields, and taps on a purchasable or soon-expiring
 * tile go to the PremiumProClickListener.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.adapters

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixredex.tippspiel.game.tipster.friends2014.R
import com.ixredex.tippspiel.game.tipster.friends2014.model.User
import com.ixredex.tippspiel.game.tipster.friends2014.model.billing.InAppPurchaseForUser
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.ColorSchemeFactory
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableButton
import com.ixredex.tippspiel.game.tipster.friends2014.premium.InAppPurchaseStatusForUser
import com.ixredex.tippspiel.game.tipster.friends2014.premium.InAppPurchaseStatusForUser.*
import com.ixredex.tippspiel.game.tipster.friends2014.utility.DateUtil

class PremiumProRecyclerAdapter(val context: Context,
                                var user: User?,
                                val clickListener: PremiumProClickListener) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callers replace this list as a whole; getItemCount reports its size, so an empty list shows
     * no rows at all.
     */
    var inAppPurchaseForUsers: List<InAppPurchaseForUser> = mutableListOf()
    private val TILE_PRO_VIEW_TYPE = 1
    /**
     * onCreateViewHolder falls back to an empty row for this and for any other type that is not
     * TILE_PRO_VIEW_TYPE.
     */
    private var EMPTY_VIEW_TYPE = 0

    /**
     * Positions below the list size get the tile type. Because getItemCount equals that size,
     * every position RecyclerView asks about is a tile, and the empty branches only answer
     * positions outside the list.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            inAppPurchaseForUsers.isEmpty() -> EMPTY_VIEW_TYPE
            inAppPurchaseForUsers.size > position -> TILE_PRO_VIEW_TYPE
            else -> EMPTY_VIEW_TYPE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            TILE_PRO_VIEW_TYPE -> {
                val view = LayoutInflater.from(this.context).inflate(R.layout.tile_purchase, parent, false)
                return TileHolder(view)
            }
            else -> {
                // A bare layout with no children; onBindViewHolder leaves EmptyHolder untouched.
                val emptyRow = LinearLayout(this.context)
                return EmptyHolder(emptyRow)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only TileHolder is bound, and position indexes the list directly, which holds because
        // tiles exist only below the list size.
        when(holder) {
            is TileHolder -> {
                val inAppPurchaseForUser = inAppPurchaseForUsers[position]
                setItemName(holder, inAppPurchaseForUser)
                setItemDuration(holder, inAppPurchaseForUser)
                initPurchaseButton(holder, inAppPurchaseForUser)
            }
        }
    }

    /**
     * A nonzero durationMonths selects the annual_pass_for title, which setItemDuration completes
     * with the month count. Otherwise, an item with a non-empty endDate is named by subscriptionId
     * 4 plus a case-insensitive SKU prefix, "wm" versus "em" or "euro". All other ids and prefixes
     * get the plain annual_pass title, and an empty endDate goes back to annual_pass_for.
     */
    fun setItemName(holder: TileHolder, inAppPurchaseForUser: InAppPurchaseForUser) {
        if (inAppPurchaseForUser.durationMonths != null && inAppPurchaseForUser.durationMonths != 0) {
            holder.name.text = context.getString(R.string.annual_pass_for)
        } else {
                if (inAppPurchaseForUser.endDate != "") {
                val subscriptionId = inAppPurchaseForUser.subscriptionId
                val skuDetails = inAppPurchaseForUser.skuDetails
                val sku = skuDetails.sku
                if (subscriptionId == 4 && sku.startsWith("wm", true)) {
                    holder.name.text = context.getString(R.string.world_cup_pass)
                } else if (subscriptionId == 4 && (sku.startsWith("em", true) || sku.startsWith("euro", true))) {
                    holder.name.text = context.getString(R.string.euro_cup_pass)
                } else {
                    holder.name.text = context.getString(R.string.annual_pass)
                }
            } else {
                holder.name.text = context.getString(R.string.annual_pass_for)
            }
        }
    }

    /**
     * Follows the same branches as setItemName. A nonzero duration or an empty endDate gives the
     * __months text; otherwise the until text gets endDate reformatted by DateUtil as dd.MM.yyyy
     * in local time. For example, durationMonths 12 fills __months with "12".
     */
    fun setItemDuration(holder: TileHolder, inAppPurchaseForUser: InAppPurchaseForUser) {
        if (inAppPurchaseForUser.durationMonths != null && inAppPurchaseForUser.durationMonths != 0) {
                holder.duration.text = context.getString(R.string.__months, inAppPurchaseForUser.durationMonths.toString())
        } else {
            if (inAppPurchaseForUser.endDate == "") {
                holder.duration.text = context.getString(R.string.__months, inAppPurchaseForUser.durationMonths.toString())
            } else {
                holder.duration.text = context.getString(R.string.until, DateUtil.getDateStringInLocalTime(inAppPurchaseForUser.endDate, "dd.MM.yyyy"))
            }
        }
    }


    fun initPurchaseButton(holder: TileHolder, inAppPurchaseForUser: InAppPurchaseForUser) {
        // The status picks one of three button styles. The two bought-like states share one setter
        // and the two expiring states share another, and each setter reads the status again to
        // choose its label.
        val itemStatusForUser = getInAppPurchaseState(inAppPurchaseForUser)

        when (itemStatusForUser) {
            ITEM_AVAILABLE_FOR_PURCHASE -> setPurchaseAvailable(holder, inAppPurchaseForUser)
            ITEM_WAS_BOUGHT_BY_USER -> setPurchaseBought(holder, itemStatusForUser)
            ITEM_NOT_BOUGHT_BUT_USER_IS_PRO -> setPurchaseBought(holder, itemStatusForUser)
            ITEM_EXPIRES_SOON -> setPurchaseExpiresSoon(holder, inAppPurchaseForUser, itemStatusForUser)
            ITEM_EXPIRES_SOON_BUT_WAS_NOT_BOUGHT_BEFORE -> setPurchaseExpiresSoon(holder, inAppPurchaseForUser, itemStatusForUser)
            else -> {}
        }
        // Runs last, after the chosen branch has set the paintable type and background values.
        holder.buyButton.setColor()
    }

    /**
     * Clears any check icon a recycled holder may still carry from a bought state, and sets every
     * style value to 0. The button is labelled with the item's price, and a tap forwards the item
     * to the listener.
     */
    fun setPurchaseAvailable(holder: TileHolder, inAppPurchaseForUser: InAppPurchaseForUser){
        holder.buyButton.setPaintable(true)
        holder.buyButton.setCompoundDrawablesWithIntrinsicBounds(null, null,null,null)
        holder.buyButton.setCompoundDrawablePaintableType(0)
        holder.buyButton.setPaintableType(0)
        holder.buyButton.setCustomBackgroundColor(0)
        holder.buyButton.text = context.getString(R.string.buy_for__, inAppPurchaseForUser.price)
        holder.buyButton.setOnClickListener {
            clickListener.onInAppPurchaseClicked(inAppPurchaseForUser)
        }
    }

    /**
     * Shows a check icon tinted with scheme color 2, with 2 used for every style value. It then
     * disables the button and removes its click listener, so a bought tile cannot start another
     * purchase. The label tells the user's own purchase apart from pro status gained some other
     * way.
     */
    fun setPurchaseBought(holder: TileHolder, statusForUser: InAppPurchaseStatusForUser){
        holder.buyButton.setPaintable(true)
        val drawable = context.resources.getDrawable(R.drawable.ic_tipp_fertig).mutate()
        drawable.setColorFilter(ColorSchemeFactory.get().getColor(2), PorterDuff.Mode.MULTIPLY)
        holder.buyButton.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
        holder.buyButton.setCompoundDrawablePaintableType(2)
        holder.buyButton.setPaintableType(2)
        holder.buyButton.setCustomBackgroundColor(2)
        holder.buyButton.isEnabled = false
        holder.buyButton.setOnClickListener(null)
        if (statusForUser == ITEM_WAS_BOUGHT_BY_USER){
            holder.buyButton.text = context.getString(R.string.Bought)
        } else {
            holder.buyButton.text = context.getString(R.string.Already_pro)
        }
    }

    /**
     * Keeps the tile tappable so the user can buy again, with the check icon tinted in scheme
     * color 0 and every style value set to 0.
     */
    fun setPurchaseExpiresSoon(holder: TileHolder, inAppPurchaseForUser: InAppPurchaseForUser, itemStatusForUser: InAppPurchaseStatusForUser){
        holder.buyButton.setPaintable(true)
        val drawable = context.resources.getDrawable(R.drawable.ic_tipp_fertig).mutate()
        drawable.setColorFilter(ColorSchemeFactory.get().getColor(0), PorterDuff.Mode.MULTIPLY)
        holder.buyButton.setCompoundDrawables(drawable, null, null, null)
        holder.buyButton.setCompoundDrawablePaintableType(0)
        holder.buyButton.setPaintableType(0)
        holder.buyButton.setCustomBackgroundColor(0)
        holder.buyButton.setOnClickListener {
            clickListener.onInAppPurchaseClicked(inAppPurchaseForUser)
        }
        // When a different subscription is ending soon, the tile shows the pro label; the user's
        // own expiring item shows the days remaining instead.
        if (itemStatusForUser == ITEM_EXPIRES_SOON_BUT_WAS_NOT_BOUGHT_BEFORE) {
            holder.buyButton.text = context.getString(R.string.Already_pro)
        } else {
            holder.buyButton.text = getDaysLeftOnSubscription(inAppPurchaseForUser)
        }
    }

    /**
     * No user or no subscription means purchasable, and a lifetime subscription marks every item
     * as covered. Otherwise, days left are split at 30 and 0. For the item matching a premium
     * user's subscriptionId, 45 days gives ITEM_WAS_BOUGHT_BY_USER, 10 gives ITEM_EXPIRES_SOON and
     * 0 gives purchasable. A premium user looking at any other item gets the NOT_BOUGHT variants
     * at the same cut-offs, and a non-premium user sees every item as purchasable.
     */
    fun getInAppPurchaseState(inAppPurchaseForUser: InAppPurchaseForUser): InAppPurchaseStatusForUser {
        if (user == null) return ITEM_AVAILABLE_FOR_PURCHASE
        if (user!!.premiumUserSubscription == null) {
            return ITEM_AVAILABLE_FOR_PURCHASE
        }
        val premiumUserSubscription = user!!.premiumUserSubscription!!
        val userHasPremiumState = user!!.isPremium
        if (premiumUserSubscription.isLifeTime) {
            return ITEM_NOT_BOUGHT_BUT_USER_IS_PRO
        }
        return if ((premiumUserSubscription.subscriptionId == inAppPurchaseForUser.subscriptionId) && userHasPremiumState) {
            when {
                premiumUserSubscription.daysLeftOnSubscription > 30 -> ITEM_WAS_BOUGHT_BY_USER
                premiumUserSubscription.daysLeftOnSubscription > 0 -> ITEM_EXPIRES_SOON
                else -> ITEM_AVAILABLE_FOR_PURCHASE
            }
        } else {
            when {
                userHasPremiumState -> {
                    when {
                        premiumUserSubscription.daysLeftOnSubscription > 30 -> ITEM_NOT_BOUGHT_BUT_USER_IS_PRO
                        premiumUserSubscription.daysLeftOnSubscription > 0 -> ITEM_EXPIRES_SOON_BUT_WAS_NOT_BOUGHT_BEFORE
                        else -> ITEM_AVAILABLE_FOR_PURCHASE
                    }
                }
                else -> ITEM_AVAILABLE_FOR_PURCHASE
            }
        }
    }

    fun getDaysLeftOnSubscription(inAppPurchaseForUser: InAppPurchaseForUser): String {
        // Only reached from setPurchaseExpiresSoon with ITEM_EXPIRES_SOON, which
        // getInAppPurchaseState returns only when both user and subscription are present, so the
        // assertion holds. The price fallback covers a day count that is no longer positive.
        val daysLeft = user!!.premiumUserSubscription.daysLeftOnSubscription
        return when {
            daysLeft > 0 -> {
                context.getString(R.string._i_day_s__left, daysLeft.toString())
            }
            else -> context.getString(R.string.buy_for__, inAppPurchaseForUser.price)
        }
    }

    override fun getItemCount(): Int {
        return inAppPurchaseForUsers.size
    }

    /**
     * Implemented by the host screen. This adapter only ever passes it the tile's non-null item.
     */
    interface PremiumProClickListener {
        fun onInAppPurchaseClicked(inAppPurchaseForUser: InAppPurchaseForUser?)
    }

    /**
     * Looks up the three tile views once for each inflated tile_purchase layout; that layout's
     * price view must be a PaintableButton for the cast to succeed.
     */
    inner class TileHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView
        val duration: TextView
        val buyButton: PaintableButton

        init {
            name = itemView.findViewById(R.id.premium_pro_tile_name)
            duration = itemView.findViewById(R.id.premium_pro_tile_text)
            buyButton = itemView.findViewById(R.id.premium_pro_tile_price)
        }
    }

    /**
     * Wraps the placeholder row, which is never bound.
     */
    inner class EmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
