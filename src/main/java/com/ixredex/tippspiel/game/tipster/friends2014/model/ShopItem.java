/*
 * Gson model of a premium package offered to the user, with fields filled from the server's
 * snake_case names.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.model;

import com.google.gson.annotations.SerializedName;

/**
 * A premium package for the user, sold under its Play product id.
 */
public class ShopItem {

    @SerializedName("android_purchase_id")
    private String androidPurchaseId;

    /**
     * A primitive, so an item without subscription_id reads as 0.
     */
    @SerializedName("subscription_id")
    private int subscriptionId;

    /**
     * A boxed Integer, so it is null when the server sends no duration, unlike subscriptionId.
     */
    @SerializedName("duration_months")
    private Integer durationMonths;

    /**
     * Kept as the raw string; it is not parsed here.
     */
    @SerializedName("end_date")
    private String endDate;

    public String getAndroidPurchaseId() {
        return androidPurchaseId;
    }

    public int getSubscriptionId() {
        return subscriptionId;
    }

    public Integer getDurationMonths() {
        return durationMonths;
    }

    public String getEndDate() {
        return endDate;
    }
}
