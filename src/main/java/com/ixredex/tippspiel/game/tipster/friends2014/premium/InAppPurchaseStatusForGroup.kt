package com.ixredex.tippspiel.game.tipster.friends2014.premium

/**
 * Purchase status of a shop item for the corresponding group
 */
enum class InAppPurchaseStatusForGroup {

    ITEM_AVAILABLE_FOR_PURCHASE,

    ITEM_ALREADY_BOUGHT,

    ITEM_CAN_UPGRADE_TO_BIGGER_GROUP,

    /**
     * The item allows fewer users than the group already has.
     */
    ITEM_USER_LIMIT_IS_SMALLER_CANNOT_BE_BOUGHT,

    ITEM_EXTENSION_IS_POSSIBLE,

    ITEM_GROUP_ALREADY_HAS_LONGER_SUBSCRIPTION
}
