package com.ixredex.tippspiel.game.tipster.friends2014.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Ranking is the model which represents a ranking.
 * <p/>
 * A ranking contains a list of user score entries and the current user's rank and points.
 */
public class Ranking implements Parcelable {

    /**
     * Special ranking ids for the top-100 lists. Being negative, they cannot collide with any
     * non-negative ranking id.
     */
    public static final int TOP_100 = -1;
    public static final int TOP_100_GROUPS = -2;
    public static final int TOP_100_GROUPS_AVERAGE = -3;

    public static final Creator<Ranking> CREATOR = new Creator<Ranking>() {
        @Override
        public Ranking createFromParcel(Parcel in) {
            return new Ranking(in);
        }

        @Override
        public Ranking[] newArray(int size) {
            return new Ranking[size];
        }
    };

    /**
     * The list of user score entry objects.
     */
    @SerializedName("global_ranks")
    private List<UserScoreEntry> entries;

    /**
     * ID of the ranking.
     */
    private int rankingId;

    /**
     * The details of the ranking's user.
     */
    private GroupUser self;

    /**
     * The user's rank in the given ranking.
     */
    @SerializedName("user_rank")
    private int userRank;

    @SerializedName("user_points")
    private int userPoints;

    public Ranking() {

    }

    public Ranking(List<UserScoreEntry> entries, int rankingId) {
        this.entries = entries;
        this.rankingId = rankingId;
    }

    public Ranking(List<UserScoreEntry> entries, int rankingId, GroupUser self) {
        this.entries = entries;
        this.rankingId = rankingId;
        this.self = self;
    }


    /**
     * Field order must mirror writeToParcel. userRank and userPoints go through
     * writeValue/readValue, which store a type tag before each number, so both sides must keep
     * using that same pair of calls.
     */
    protected Ranking(Parcel in) {
        entries = in.createTypedArrayList(UserScoreEntry.CREATOR);
        rankingId = in.readInt();
        self = in.readParcelable(GroupUser.class.getClassLoader());
        userRank = (int) in.readValue(Integer.class.getClassLoader());
        userPoints = (int) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public String toString() {
        return "Ranking{" +
                ", self=" + self +
                ", rankingId=" + rankingId +
                "entries=" + entries +
                '}';
    }

    public int getUserRank() {
        return userRank;
    }

    public int getUserPoints() {
        return userPoints;
    }

    /**
     * @return The list of user score entry objects.
     */
    public List<UserScoreEntry> getEntries() {
        return entries;
    }

    public int getRankingId() {
        return rankingId;
    }

    public void setRankingId(int rankingId) {
        this.rankingId = rankingId;
    }

    public GroupUser getSelf() {
        return self;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as a typed list and rebuilt with UserScoreEntry.CREATOR, so every element must
        // be a UserScoreEntry.
        dest.writeTypedList(entries);
        dest.writeInt(rankingId);
        dest.writeParcelable(self, flags);
        dest.writeValue(userRank);
        dest.writeValue(userPoints);
    }
}
