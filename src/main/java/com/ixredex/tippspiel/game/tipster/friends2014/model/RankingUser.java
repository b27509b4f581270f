package com.ixredex.tippspiel.game.tipster.friends2014.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.AvatarUser;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ProfileUser;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ScoreEntry;

/**
 * RankingUser is a model class that represents a user in a ranking list.
 */
public class RankingUser implements ScoreEntry, AvatarUser, ProfileUser {

    /**
     * The user details corresponding to the list entry.
     */
    @SerializedName("user")
    private User user;

    /**
     * The points the user achieved.
     */
    @SerializedName("points")
    private int points;

    /**
     * The rank of this entry in the given ranking.
     */
    @SerializedName("rank")
    private int rank;

    /**
     * points is kept as an int even though getPoints returns a float.
     */
    public RankingUser(User user, int points, int rank) {
        this.user = user;
        this.points = points;
        this.rank = rank;
    }

    /**
     * Reads user, points and rank in the same order writeToParcel writes them.
     */
    protected RankingUser(Parcel in) {
        user = in.readParcelable(User.class.getClassLoader());
        points = in.readInt();
        rank = in.readInt();
    }

    public static final Creator<RankingUser> CREATOR = new Creator<RankingUser>() {
        @Override
        public RankingUser createFromParcel(Parcel in) {
            return new RankingUser(in);
        }

        @Override
        public RankingUser[] newArray(int size) {
            return new RankingUser[size];
        }
    };

    @Override
    public User getUser() {
        return user;
    }

    /**
     * Widened to float to fit ScoreEntry. Any int up to 16,777,216 (2^24) converts exactly.
     */
    @Override
    public float getPoints() {
        return points;
    }

    @Override
    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * @return The id of the user.
     */
    @Override
    public int getUserId() {
        // Delegates to user. A RankingUser holding a null user throws a NullPointerException here
        // and in every other user-backed getter.
        return user.getUserId();
    }

    /**
     * @return The name of the user.
     */
    @Override
    public String getName() {
        return user.getName();
    }

    /**
     * @return The users points to a string.
     */
    @Override
    public String getPointString() {
        // Casts back to int so the text has no decimal part: 12 points give "12", not "12.0".
        return String.valueOf((int) getPoints());
    }

    /**
     * @return The users corresponding facebook profile id.
     */
    @Override
    public String getFacebookId() {
        return user.getFacebookId();
    }

    /**
     * @return The user's avatar image filename.
     */
    @Override
    public String getAvatarFilename() {
        return user.getAvatarFilename();
    }

    /**
     * @return The user's avatar edit value.
     */
    @Override
    public String getAvatarEdited() {
        return user.getAvatarEdited();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(user, flags);
        dest.writeInt(points);
        dest.writeInt(rank);
    }

    @Override
    public boolean showPicture() {
        // Ranking entries always show the avatar picture.
        return true;
    }
}
