/*
 * Carries a user's betting statistics, namely totals, percentages, ranks, average score, favourite
 * team, winner bet and a history list, filled by Gson from JSON keys and passed between Android
 * components as a Parcelable. Several field names differ from their JSON keys, so the
 * SerializedName values, not the names, decide which number lands where. Parceling writes thirteen
 * values in field order and the Parcel constructor reads them back in that order, with User, Team
 * and WinnerBet as nested parcelables and history as a typed list of Category.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * User's stat profile model object.
 */
public class StatsProfile implements Parcelable {
    /**
     * User's total points of all betted games.
     */
    @SerializedName("user_total_score")
    private int totalPoints;
    /**
     * The total amount of bets.
     */
    @SerializedName("total_bet_count")
    private int totalBetCount;
    /**
     * The total amount of games.
     */
    @SerializedName("total_game_count")
    private int totalGameCount;
    /**
     * The percentage of correct bets.
     */
    @SerializedName("percent_correct")
    private int percentCorrect;
    /**
     * The percentage of correct tendencies.
     */
    @SerializedName("diff_percent_correct")
    private int percentTendency;
    /**
     * The percentage correct winner bets.
     */
    @SerializedName("tendency_percent_correct")
    private int percentWinnerCorrect;
    /**
     * {@link User} of the profile.
     */
    @SerializedName("user")
    private User user;
    /**
     * Team object of the user's favorite team.
     */
    @SerializedName("fav_team")
    private Team userFavTeam;
    /**
     * The user's average points per played game.
     */
    @SerializedName("user_avg_score")
    private float userAverageScore;
    /**
     * Absolute user rank.
     */
    @SerializedName("user_rank")
    private int userRank;
    /**
     * Relative user rank.
     */
    @SerializedName("rank_count")
    private int relativeRank;
    /**
     * Winner bet the user has made.
     */
    @SerializedName("winner_bet")
    private WinnerBet winnerBet;
    /**
     * History entries of the user.
     */
    @SerializedName("history")
    private List<Category> history;

    /**
     * Used by Gson; fields absent from the JSON stay 0, 0f or null.
     */
    public StatsProfile() {
    }

    /**
     * Parameter order is game count, winner percentage, tendency percentage, then correct
     * percentage, which differs from the field order; for example new StatsProfile(34, 50, 40, 20)
     * gives percentCorrect 20 and percentWinnerCorrect 50. Every other field keeps its default.
     */
    public StatsProfile(int totalGameCount, int percentWinnerCorrect, int percentTendency, int percentCorrect) {
        this.totalGameCount = totalGameCount;
        this.percentCorrect = percentCorrect;
        this.percentTendency = percentTendency;
        this.percentWinnerCorrect = percentWinnerCorrect;
    }

    protected StatsProfile(Parcel in) {
        totalPoints = in.readInt();
        totalBetCount = in.readInt();
        totalGameCount = in.readInt();
        percentCorrect = in.readInt();
        percentTendency = in.readInt();
        percentWinnerCorrect = in.readInt();
        // Nested objects are read with their own class loaders and come back null if null was
        // written.
        user = in.readParcelable(User.class.getClassLoader());
        userFavTeam = in.readParcelable(Team.class.getClassLoader());
        userAverageScore = in.readFloat();
        userRank = in.readInt();
        relativeRank = in.readInt();
        winnerBet = in.readParcelable(WinnerBet.class.getClassLoader());
        // Rebuilds the list through Category.CREATOR; it is null only when a null list was
        // written.
        history = in.createTypedArrayList(Category.CREATOR);
    }

    public static final Creator<StatsProfile> CREATOR = new Creator<StatsProfile>() {
        @Override
        public StatsProfile createFromParcel(Parcel in) {
            return new StatsProfile(in);
        }

        @Override
        public StatsProfile[] newArray(int size) {
            return new StatsProfile[size];
        }
    };

    public int getTotalBetCount() {
        return totalBetCount;
    }

    public int getTotalGameCount() {
        return totalGameCount;
    }

    public int getPercentCorrect() {
        return percentCorrect;
    }

    public User getUser() {
        return user;
    }

    /**
     * The only setter, so the user can be replaced after parsing while the other stats stay as
     * read.
     */
    public void setUser(User user) {
        this.user = user;
    }

    public Team getUserFavTeam() {
        return userFavTeam;
    }

    public float getUserAverageScore() {
        return userAverageScore;
    }

    public int getUserRank() {
        return userRank;
    }

    public List<Category> getHistory() {
        return history;
    }

    /**
     * Value comes from the "rank_count" key.
     */
    public int getRelativeRank() {
        return relativeRank;
    }

    /**
     * Value comes from the "diff_percent_correct" key.
     */
    public int getPercentTendency() {
        return percentTendency;
    }

    /**
     * Value comes from the "tendency_percent_correct" key.
     */
    public int getPercentWinnerCorrect() {
        return percentWinnerCorrect;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public WinnerBet getWinnerBet() {
        return winnerBet;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay in step with the Parcel constructor; inserting a field on only one
        // side shifts every later read.
        dest.writeInt(totalPoints);
        dest.writeInt(totalBetCount);
        dest.writeInt(totalGameCount);
        dest.writeInt(percentCorrect);
        dest.writeInt(percentTendency);
        dest.writeInt(percentWinnerCorrect);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(userFavTeam, flags);
        dest.writeFloat(userAverageScore);
        dest.writeInt(userRank);
        dest.writeInt(relativeRank);
        dest.writeParcelable(winnerBet, flags);
        // writeTypedList accepts a null list, and the reader then returns null.
        dest.writeTypedList(history);
    }
}
