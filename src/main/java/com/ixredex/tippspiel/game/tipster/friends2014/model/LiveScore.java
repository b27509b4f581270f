/*
 * Gson model of a running game's score that is also Parcelable, so it can travel in an Intent or
 * Bundle. The parcel holds the home and guest scores as two ints. writeToParcel writes them and
 * the Parcel constructor reads them back in the same order, and CREATOR rebuilds instances through
 * that constructor.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The current score of a game in progress.
 */
public class LiveScore implements Parcelable {

    /**
     * Primitive ints, so a missing score field deserializes as 0.
     */
    @SerializedName("home_score")
    private int homeScore;

    @SerializedName("guest_score")
    private int guestScore;

    /**
     * Gson uses this no-argument constructor when it creates instances.
     */
    public LiveScore() {
    }

    /**
     * Must read in the order writeToParcel writes, home first and then guest; reading them the
     * other way round would swap the scores.
     */
    protected LiveScore(Parcel in) {
        homeScore = in.readInt();
        guestScore = in.readInt();
    }

    public int getHomeScore() {
        return homeScore;
    }

    public int getGuestScore() {
        return guestScore;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(homeScore);
        dest.writeInt(guestScore);
    }

    /**
     * The Parcelable contract requires this public static CREATOR field when instances are read
     * back from a Parcel.
     */
    public static final Parcelable.Creator<LiveScore> CREATOR = new Parcelable.Creator<LiveScore>() {
        @Override
        public LiveScore createFromParcel(Parcel source) {
            return new LiveScore(source);
        }

        @Override
        public LiveScore[] newArray(int size) {
            return new LiveScore[size];
        }
    };
}
