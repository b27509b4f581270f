/*
 * Describes one subscription as read by Gson, with id, user limit, optional duration in months,
 * store purchase id and end date, and passes it between components as a Parcelable. There are no
 * setters, so values come only from JSON or a Parcel.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Subscription model object.
 */
public class Subscription implements Parcelable {

    @SerializedName("subscription_id")
    private int subscriptionId;
    @SerializedName("user_limit")
    private int userLimit;
    /**
     * Boxed so that a missing or null duration stays null instead of becoming 0.
     */
    @SerializedName("duration_months")
    private Integer duration;
    @SerializedName("android_purchase_id")
    private String playstoreId;
    /**
     * Kept as the raw string from the JSON; no date parsing happens here.
     */
    @SerializedName("end_date")
    private String endDate;

    public int getSubscriptionId() {
        return subscriptionId;
    }

    public int getUserLimit() {
        return userLimit;
    }

    public String getPlaystoreId() {
        return playstoreId;
    }

    /**
     * True only when the store id is set and non-empty; for example null or "" gives false, and
     * any other string gives true.
     */
    public boolean isAvailable() {
        return playstoreId != null && !playstoreId.isEmpty();
    }

    public String getEndDate() {
        return endDate;
    }

    public Subscription() {
    }

    protected Subscription(Parcel in) {
        this.subscriptionId = in.readInt();
        this.userLimit = in.readInt();
        // readValue pairs with writeValue, which records a type tag, so a null duration comes back
        // as null.
        this.duration = (Integer) in.readValue(Integer.class.getClassLoader());
        this.playstoreId = in.readString();
        this.endDate = in.readString();
    }

    public static final Creator<Subscription> CREATOR = new Creator<Subscription>() {
        @Override
        public Subscription createFromParcel(Parcel in) {
            return new Subscription(in);
        }

        @Override
        public Subscription[] newArray(int size) {
            return new Subscription[size];
        }
    };

    public Integer getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(subscriptionId);
        dest.writeInt(userLimit);
        dest.writeValue(duration);
        dest.writeString(playstoreId);
        dest.writeString(endDate);
    }
}
