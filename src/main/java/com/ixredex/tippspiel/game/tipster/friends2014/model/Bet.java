/*
 * Carries one bet: the predicted home and guest scores, plus a game id and a user score taken from
 * server JSON. Its four ints go through a Parcel in a fixed order.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Bet implements Parcelable {

    @SerializedName("game_id")
    private int gameId;
    @SerializedName("home_score")
    private int homeScore;
    @SerializedName("guest_score")
    private int guestScore;
    @SerializedName("user_score")
    private int userScore;

    public Bet() {
    }

    /**
     * This constructor sets only the two scores. The game id and user score stay 0 unless Gson or
     * a Parcel fills them.
     */
    public Bet(int home, int guest) {
        homeScore = home;
        guestScore = guest;
    }

    public int getGameId() {
        return gameId;
    }

    public int getHomeScore() {
        return homeScore;
    }

    public int getGuestScore() {
        return guestScore;
    }

    public int getUserScore() {
        return userScore;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order game id, home, guest, user score must stay in step with the Parcel
        // constructor. Any swap would silently mix up the values.
        dest.writeInt(this.gameId);
        dest.writeInt(this.homeScore);
        dest.writeInt(this.guestScore);
        dest.writeInt(this.userScore);
    }

    protected Bet(Parcel in) {
        this.gameId = in.readInt();
        this.homeScore = in.readInt();
        this.guestScore = in.readInt();
        this.userScore = in.readInt();
    }

    public static final Parcelable.Creator<Bet> CREATOR = new Parcelable.Creator<Bet>() {
        @Override
        public Bet createFromParcel(Parcel source) {
            return new Bet(source);
        }

        @Override
        public Bet[] newArray(int size) {
            return new Bet[size];
        }
    };
}
