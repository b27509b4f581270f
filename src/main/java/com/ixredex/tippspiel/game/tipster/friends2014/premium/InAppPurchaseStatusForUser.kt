/*
 * Lists the purchase states a shop item can have for a single user.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.premium

enum class InAppPurchaseStatusForUser {

    ITEM_WAS_BOUGHT_BY_USER,

    ITEM_NOT_BOUGHT_BUT_USER_IS_PRO,

    ITEM_AVAILABLE_FOR_PURCHASE,

    ITEM_EXPIRES_SOON,

    ITEM_EXPIRES_SOON_BUT_WAS_NOT_BOUGHT_BEFORE
}
