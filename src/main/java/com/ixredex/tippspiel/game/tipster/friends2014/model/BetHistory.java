/*
 * Pairs a User with that user's bet history, read from "user_bets" as a list of Game objects. Both
 * are Parcelable and written and read in the same order.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BetHistory implements Parcelable {

    @SerializedName("user")
    private User user;
    @SerializedName("user_bets")
    private List<Game> history;

    public BetHistory() {
    }

    public User getUser() {
        return user;
    }

    public List<Game> getHistory() {
        return history;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The user goes first with its class name. The games follow as a typed list that is
        // rebuilt with Game.CREATOR.
        dest.writeParcelable(this.user, flags);
        dest.writeTypedList(this.history);
    }

    protected BetHistory(Parcel in) {
        this.user = in.readParcelable(User.class.getClassLoader());
        this.history = in.createTypedArrayList(Game.CREATOR);
    }

    public static final Parcelable.Creator<BetHistory> CREATOR = new Parcelable.Creator<BetHistory>() {
        @Override
        public BetHistory createFromParcel(Parcel source) {
            return new BetHistory(source);
        }

        @Override
        public BetHistory[] newArray(int size) {
            return new BetHistory[size];
        }
    };
}
