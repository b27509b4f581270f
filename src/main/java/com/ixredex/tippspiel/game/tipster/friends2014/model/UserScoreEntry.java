/*
 * Pairs a user's points and rank in a score table with the User they belong to; Gson fills it and
 * it is carried as a parcel. The name, id, avatar and Facebook id getters forward to that nested
 * User, so they need it to be set.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ProfileUser;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ScoreEntry;

public class UserScoreEntry implements ScoreEntry, ProfileUser {
    @SerializedName("points")
    private int points;

    @SerializedName("rank")
    private int rank;

    @SerializedName("user")
    private User user;

    public UserScoreEntry() {
    }

    /**
     * Reads points, then rank, then the user, matching the order in writeToParcel.
     */
    protected UserScoreEntry(Parcel in) {
        points = in.readInt();
        rank = in.readInt();
        user = in.readParcelable(User.class.getClassLoader());
    }

    public int getRank() {
        return rank;
    }

    /**
     * Always reports true, so a picture is shown for every user score entry.
     */
    @Override
    public boolean showPicture() {
        return true;
    }

    /**
     * Throws NullPointerException when no user is set, and the same holds for the other getters
     * that forward to it.
     */
    public int getUserId() {
        return user.getUserId();
    }

    public String getName() {
        return user.getName();
    }

    /**
     * The whole number of points is widened to float, e.g. 12 becomes 12.0, while getPointString
     * gives "12".
     */
    public float getPoints() {
        return points;
    }

    public String getPointString() {
        return String.valueOf(points);
    }

    public String getAvatarFilename() {
        return user.getAvatarFilename();
    }

    public String getAvatarEdited() {
        return user.getAvatarEdited();
    }

    public String getFacebookId() {
        return user.getFacebookId();
    }

    @Override
    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.points);
        dest.writeInt(this.rank);
        dest.writeParcelable(this.user, flags);
    }

    public static final Parcelable.Creator<UserScoreEntry> CREATOR = new Parcelable.Creator<UserScoreEntry>() {
        @Override
        public UserScoreEntry createFromParcel(Parcel source) {
            return new UserScoreEntry(source);
        }

        @Override
        public UserScoreEntry[] newArray(int size) {
            return new UserScoreEntry[size];
        }
    };
}
