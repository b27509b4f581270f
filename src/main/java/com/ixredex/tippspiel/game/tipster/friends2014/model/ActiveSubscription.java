/*
 * Holds a subscription as parsed from server JSON: id, end date, server time and an optional user
 * limit. getDaysLeftOnSubscription derives the remaining days from the two date strings through
 * DateUtil. The object is Parcelable, and its fields are written and read in one fixed order.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.DateUtil;

import timber.log.Timber;

@SuppressWarnings("unused")
public class ActiveSubscription implements Parcelable {

    @SerializedName("subscription_id")
    private int subscriptionId;
    @SerializedName("active_until")
    private String activeUntil;
    @SerializedName("server_time")
    private String serverTime;
    @SerializedName("user_limit")
    private Integer userLimit;

    public ActiveSubscription() {
    }

    public int getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(int subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public String getActiveUntil() {
        return activeUntil;
    }

    public String getServerTime() {
        return serverTime;
    }

    /**
     * Returns -1 only when both dates are null. If only one is null, DateUtil is still called. Any
     * exception from DateUtil is logged and leaves days at 0, so the result is then 0, not -1. A
     * negative count is clamped: -3 becomes -1, while 12 stays 12.
     */
    public int getDaysLeftOnSubscription() {

        if (serverTime == null && activeUntil == null) {
            return -1;
        }

        int days = 0;
        try {
            days = DateUtil.getDays(serverTime, activeUntil);
        } catch (Exception e) {
            Timber.e(e);
        }

        return days >= 0 ? days : -1;
    }

    public Integer getUserLimit() {
        return userLimit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.subscriptionId);
        dest.writeString(this.activeUntil);
        dest.writeString(this.serverTime);
        // writeValue keeps a null limit as null. The matching readValue uses Integer's class
        // loader to restore it.
        dest.writeValue(this.userLimit);
    }

    protected ActiveSubscription(Parcel in) {
        // The read order must match writeToParcel exactly: id, end date, server time, limit.
        this.subscriptionId = in.readInt();
        this.activeUntil = in.readString();
        this.serverTime = in.readString();
        this.userLimit = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<ActiveSubscription> CREATOR = new Parcelable.Creator<ActiveSubscription>() {
        @Override
        public ActiveSubscription createFromParcel(Parcel source) {
            return new ActiveSubscription(source);
        }

        @Override
        public ActiveSubscription[] newArray(int size) {
            return new ActiveSubscription[size];
        }
    };
}
