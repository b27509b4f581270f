/*
 * Shows one tile per in-app purchase offer for a group and decides, for each offer, how its buy
 * button looks and whether it can be pressed. The public group and inAppPurchaseForGroupList are
 * read on every bind, and the adapter does not notify itself when they change. onBindViewHolder
 * fills the name and end date, then getInAppPurchaseState compares the offer with the group's
 * subscription. initPurchaseButton routes the resulting state to one of four button setups. Only
 * the purchasable states attach a click listener, which hands the offer to the
 * LargeGroupClickListener.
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
import com.ixredex.tippspiel.game.tipster.friends2014.model.Group
import com.ixredex.tippspiel.game.tipster.friends2014.model.PremiumGroup
import com.ixredex.tippspiel.game.tipster.friends2014.model.billing.InAppPurchaseForGroup
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.ColorSchemeFactory
import com.ixredex.tippspiel.game.tipster.friends2014.paintable.PaintableButton
import com.ixredex.tippspiel.game.tipster.friends2014.premium.InAppPurchaseStatusForGroup
import com.ixredex.tippspiel.game.tipster.friends2014.premium.InAppPurchaseStatusForGroup.*
import com.ixredex.tippspiel.game.tipster.friends2014.utility.DateUtil

class LargeGroupRecyclerAdapter(val context: Context, val clickListener: LargeGroupClickListener) :
  RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  private var EMPTY_VIEW_TYPE = 0
  private val TILE_PURCHASE_VIEW_TYPE = 1
  /**
   * Subscription source that every offer is compared against; when null, each offer is shown as
   * plainly buyable, and the bought label shows no day count.
   */
  var group: Group? = null
  /**
   * Offers in display order, one row each; getItemCount returns its size.
   */
  var inAppPurchaseForGroupList: List<InAppPurchaseForGroup> = ArrayList()

  /**
   * Positions inside the list get the tile type; any other position gets the empty type, built
   * from a bare LinearLayout.
   */
  override fun getItemViewType(position: Int): Int {
    return if (!inAppPurchaseForGroupList.isEmpty() && inAppPurchaseForGroupList.size > position) {
      TILE_PURCHASE_VIEW_TYPE
    } else {
      EMPTY_VIEW_TYPE
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val holder: RecyclerView.ViewHolder
    if (viewType == TILE_PURCHASE_VIEW_TYPE) {
      val view = LayoutInflater.from(context).inflate(R.layout.tile_purchase, parent, false)
      holder = TileHolder(view)
    } else {
      holder = EmptyHolder(LinearLayout(context))
    }
    return holder
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (holder is TileHolder) {
      val itemHolder = holder as TileHolder?
      val inAppPurchaseForGroup = inAppPurchaseForGroupList[position]
      // Name and end date come straight from the offer; only the button depends on the group's
      // subscription.
      setItemName(itemHolder!!, inAppPurchaseForGroup)
      setItemDuration(itemHolder, inAppPurchaseForGroup)
      initPurchaseButton(itemHolder, inAppPurchaseForGroup)
    }
  }

  fun setItemName(holder: TileHolder, inAppPurchaseForGroup: InAppPurchaseForGroup) {
    holder.name.text = context.getString(R.string.up_to_i_members, inAppPurchaseForGroup.userLimit.toString())
  }

  fun setItemDuration(holder: TileHolder, inAppPurchaseForGroup: InAppPurchaseForGroup) {
    holder.duration.text = context.getString(
        R.string.until,
        DateUtil.getDateStringInLocalTime(inAppPurchaseForGroup.endDate, "dd.MM.yyyy")
    )
  }

  fun initPurchaseButton(holder: TileHolder, inAppPurchaseForGroup: InAppPurchaseForGroup) {
    val inAppPurchaseState = getInAppPurchaseState(inAppPurchaseForGroup)
    when (inAppPurchaseState) {
      ITEM_AVAILABLE_FOR_PURCHASE -> setPurchaseOrUpgradeAvailable(holder, inAppPurchaseForGroup, inAppPurchaseState)
      ITEM_ALREADY_BOUGHT -> setPurchaseBought(holder)
      ITEM_CAN_UPGRADE_TO_BIGGER_GROUP -> setPurchaseOrUpgradeAvailable(holder, inAppPurchaseForGroup, inAppPurchaseState)
      ITEM_USER_LIMIT_IS_SMALLER_CANNOT_BE_BOUGHT -> setCannotPurchaseSmallerGroup(holder)
      ITEM_EXTENSION_IS_POSSIBLE -> setPurchaseOrUpgradeAvailable(holder, inAppPurchaseForGroup, inAppPurchaseState)
      ITEM_GROUP_ALREADY_HAS_LONGER_SUBSCRIPTION -> setItemAlreadyHasLongerSubscription(holder)
      else -> {
      }
    }
    // Runs after every branch, so the button repaints with whatever paintable type and background
    // value that branch left; the empty else keeps the holder's earlier values.
    holder.buyButton.setColor()
  }

  fun setPurchaseOrUpgradeAvailable(
    holder: TileHolder,
    inAppPurchaseForGroup: InAppPurchaseForGroup,
    inAppPurchaseStatusForGroup: InAppPurchaseStatusForGroup
  ) {
    // These resets to 0 matter for a recycled holder, which may still carry the drawable and type
    // 2 set by the bought or not-possible states.
    holder.buyButton.setPaintable(true)
    holder.buyButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    holder.buyButton.setCompoundDrawablePaintableType(0)
    holder.buyButton.setPaintableType(0)
    holder.buyButton.setCustomBackgroundColor(0)
    // Upgrade and extension join a label to the price; every other state passes through here as a
    // plain purchase and uses the buy_for__ format.
    when (inAppPurchaseStatusForGroup) {
      ITEM_CAN_UPGRADE_TO_BIGGER_GROUP -> holder.buyButton.setText(context.getString(R.string.upgrade) + ": " + inAppPurchaseForGroup.price)
      ITEM_EXTENSION_IS_POSSIBLE -> holder.buyButton.setText(context.getString(R.string.Extend) + ": " + inAppPurchaseForGroup.price)
      else -> holder.buyButton.setText(context.getString(R.string.buy_for__, inAppPurchaseForGroup.price))
    }
    // The listener captures this row's offer; rebinding replaces it, and the disabled states clear
    // it with null.
    holder.buyButton.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        clickListener.onInAppPurchaseClicked(inAppPurchaseForGroup)
      }
    })
  }

  fun setPurchaseBought(holder: TileHolder) {
    holder.buyButton.setPaintable(true)
    // mutate gives this drawable its own state, so the color filter below does not tint other uses
    // of the same resource.
    val drawable = context.resources.getDrawable(
        R.drawable.ic_tipp_fertig
    ).mutate()
    drawable.setColorFilter(
        ColorSchemeFactory.get().getColor(2),
        PorterDuff.Mode.MULTIPLY
    )
    holder.buyButton.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
    holder.buyButton.setCompoundDrawablePaintableType(2)
    holder.buyButton.setPaintableType(2)
    holder.buyButton.setCustomBackgroundColor(2)
    holder.buyButton.setEnabled(false)
    holder.buyButton.setOnClickListener(null)
    // A null group or subscription counts as 0 days, which falls through to the Bought label.
    val daysLeft = group?.subscription?.daysLeftOnSubscription ?: 0
    // Only 1 to 29 days shows the countdown: 5 gives the days-left text, while 0 or 30 gives
    // Bought.
    if (daysLeft >= 1 && daysLeft <= 29) {
      holder.buyButton.setText(context.getString(R.string._i_day_s__left, daysLeft.toString()))
    } else {
      holder.buyButton.setText(context.getString(R.string.Bought))
    }
  }

  /**
   * Looks the same as setItemAlreadyHasLongerSubscription; the two states differ only in which
   * check in getInAppPurchaseState chose them.
   */
  fun setCannotPurchaseSmallerGroup(holder: TileHolder) {
    holder.buyButton.setPaintable(true)
    holder.buyButton.setPaintableType(2)
    holder.buyButton.setCustomBackgroundColor(2)
    holder.buyButton.setEnabled(false)
    holder.buyButton.setOnClickListener(null)
    holder.buyButton.setText(context.getString(R.string.purchase_not_possible))
  }

  fun setItemAlreadyHasLongerSubscription(holder: TileHolder) {
    holder.buyButton.setPaintable(true)
    holder.buyButton.setPaintableType(2)
    holder.buyButton.setCustomBackgroundColor(2)
    holder.buyButton.setEnabled(false)
    holder.buyButton.setOnClickListener(null)
    holder.buyButton.setText(context.getString(R.string.purchase_not_possible))
  }

  /**
   * With no group or no subscription, every offer is purchasable. Otherwise, when
   * DateUtil.isBefore(activeUntil, endDate) holds, the user limits decide. When it does not, the
   * offer is either the subscription already held, matched by id, or one the group already
   * outlasts.
   */
  fun getInAppPurchaseState(inAppPurchaseForGroup: InAppPurchaseForGroup): InAppPurchaseStatusForGroup {
    return if (group == null || group!!.subscription == null) {
      ITEM_AVAILABLE_FOR_PURCHASE
    } else {
      val isSubscriptionBiggerThanItem: Boolean = DateUtil.isBefore(
          group?.subscription?.activeUntil,
          inAppPurchaseForGroup.endDate
      )
      // A missing limit counts as 0, so any offer with a limit of 0 or more passes the >= and >
      // checks.
      val userCountForGroup = group?.subscription?.userLimit ?: 0
      if (isSubscriptionBiggerThanItem) {
        // Premium groups treat any offer at least as large as an extension. With a current limit
        // of 20, a premium group gets extension for 50 or 20 and not-buyable for 10. A plain group
        // gets upgrade for 50, extension for 20 and not-buyable for 10.
        if (group is PremiumGroup) {
          if (inAppPurchaseForGroup.userLimit >= userCountForGroup) {
            ITEM_EXTENSION_IS_POSSIBLE
          } else if (inAppPurchaseForGroup.userLimit < userCountForGroup) {
            ITEM_USER_LIMIT_IS_SMALLER_CANNOT_BE_BOUGHT
          } else {
            ITEM_AVAILABLE_FOR_PURCHASE
          }
        } else {
          if (inAppPurchaseForGroup.userLimit > userCountForGroup) {
            ITEM_CAN_UPGRADE_TO_BIGGER_GROUP
          } else if (inAppPurchaseForGroup.userLimit < userCountForGroup) {
            ITEM_USER_LIMIT_IS_SMALLER_CANNOT_BE_BOUGHT
          } else if (inAppPurchaseForGroup.userLimit == userCountForGroup) {
            ITEM_EXTENSION_IS_POSSIBLE
          } else {
            ITEM_AVAILABLE_FOR_PURCHASE
          }
        }
      } else {
        // Only subscriptionId is compared here, so an equal id counts as bought whatever the user
        // limit.
        if (group?.subscription?.subscriptionId == inAppPurchaseForGroup.subscriptionId) {
          ITEM_ALREADY_BOUGHT
        } else {
          ITEM_GROUP_ALREADY_HAS_LONGER_SUBSCRIPTION
        }
      }
    }
  }

  override fun getItemCount(): Int {
    return inAppPurchaseForGroupList.size
  }

  /**
   * Holder for positions outside the list; onBindViewHolder binds nothing to it.
   */
  inner class EmptyHolder(itemView: View) : RecyclerView.ViewHolder(
      itemView
  )

  /**
   * Looks up the three views once per inflated tile_purchase layout, so binding does not search
   * the view tree again.
   */
  inner class TileHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val name: TextView
    val duration: TextView
    val buyButton: PaintableButton

    init {
      name = itemView.findViewById<TextView>(R.id.premium_pro_tile_name)
      duration = itemView.findViewById<TextView>(R.id.premium_pro_tile_text)
      buyButton = itemView.findViewById<PaintableButton>(R.id.premium_pro_tile_price)
    }
  }

  /**
   * Called only from the purchasable button states, with the offer whose button was tapped.
   */
  interface LargeGroupClickListener {
    fun onInAppPurchaseClicked(inAppPurchaseForGroup: InAppPurchaseForGroup)
  }
}
