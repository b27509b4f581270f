package com.ixredex.tippspiel.game.tipster.friends2014.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.AvatarUser;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ProfileUser;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ScoreEntry;

/**
 * Same shape as RankingUser, but the score is the number of wins rather than points.
 */
public class RankingUserWins implements ScoreEntry, AvatarUser, ProfileUser {

    /**
     * The user details corresponding to the list entry.
     */
    @SerializedName("user")
    private User user;

    /**
     * The wins the user achieved.
     */
    @SerializedName("wins")
    private int wins;

    /**
     * The rank of this entry in the given ranking.
     */
    @SerializedName("rank")
    private int rank;

    public RankingUserWins(User user, int wins, int rank) {
        this.user = user;
        this.wins = wins;
        this.rank = rank;
    }

    /**
     * Reads user, wins and rank in the order writeToParcel writes them.
     */
    protected RankingUserWins(Parcel in) {
        user = in.readParcelable(User.class.getClassLoader());
        wins = in.readInt();
        rank = in.readInt();
    }

    public static final Creator<RankingUserWins> CREATOR = new Creator<RankingUserWins>() {
        @Override
        public RankingUserWins createFromParcel(Parcel in) {
            return new RankingUserWins(in);
        }

        @Override
        public RankingUserWins[] newArray(int size) {
            return new RankingUserWins[size];
        }
    };

    @Override
    public User getUser() {
        return user;
    }

    @Override
    public float getPoints() {
        // The win count is reported through the points accessor of ScoreEntry, so code reading
        // points sees wins. For example, 3 wins give 3.0.
        return wins;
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
        // Delegates to user. A null user makes this getter and the other user-backed getters
        // throw.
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
        // Casts to int to drop the decimal part, so 3 wins print as "3".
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
        dest.writeInt(wins);
        dest.writeInt(rank);
    }

    @Override
    public boolean showPicture() {
        // Always shows the avatar picture.
        return true;
    }
}
