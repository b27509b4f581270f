/*
 * Bundles one store purchase of a subscription: the subscription id, the store's purchase id, data
 * signature and order id, with the platform fixed to "android". Values are set once in the
 * constructor and read through getters, since no setters exist.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.model;

/**
 * Subscription purchase model object.
 */
public class SubscriptionPurchase {

    public static final String PLATFORM = "android";

    private int subscriptionId;
    private String purchasePlatform;
    private String platformPurchaseId;
    private String platformDataSignature;
    private String orderId;

    public SubscriptionPurchase(int subscriptionId, String platformPurchaseId, String platformDataSignature, String orderId) {
        this.subscriptionId = subscriptionId;
        // Always PLATFORM, so callers cannot choose another platform.
        this.purchasePlatform = PLATFORM;
        this.platformPurchaseId = platformPurchaseId;
        this.platformDataSignature = platformDataSignature;
        this.orderId = orderId;
    }

    public int getSubscriptionId() {
        return subscriptionId;
    }

    public String getPlatform() {
        return purchasePlatform;
    }

    public String getPlatformPurchaseId() {
        return platformPurchaseId;
    }

    public String getPlatformDataSignature() {
        return platformDataSignature;
    }

    public String getOrderId() {
        return orderId;
    }
}
