/*
 * Extends ActiveSubscription with a lifetime flag that Gson fills from "is_lifetime". It writes
 * that flag to the Parcel after all of the parent's fields. The protected Parcel constructor reads
 * them back in the same order.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ActivePremiumUserSubscription extends ActiveSubscription{

    @SerializedName("is_lifetime")
    private boolean isLifeTime;

    public ActivePremiumUserSubscription() {
    }

    public boolean isLifeTime() {
        return isLifeTime;
    }

    public void setLifeTime(boolean lifeTime) {
        isLifeTime = lifeTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The flag is written as one byte, 1 or 0, and is read back as true for any non-zero byte.
        dest.writeByte(this.isLifeTime ? (byte) 1 : (byte) 0);
    }

    protected ActivePremiumUserSubscription(Parcel in) {
        // super(in) has to run first so the parent consumes its fields before this byte is read.
        // Otherwise the flag would be read from the wrong position.
        super(in);
        this.isLifeTime = in.readByte() != 0;
    }

    /**
     * This own CREATOR lets unparcelling rebuild this subclass, including the flag, instead of a
     * plain ActiveSubscription.
     */
    public static final Parcelable.Creator<ActivePremiumUserSubscription> CREATOR = new Parcelable.Creator<ActivePremiumUserSubscription>() {
        @Override
        public ActivePremiumUserSubscription createFromParcel(Parcel source) {
            return new ActivePremiumUserSubscription(source);
        }

        @Override
        public ActivePremiumUserSubscription[] newArray(int size) {
            return new ActivePremiumUserSubscription[size];
        }
    };
}
