/*
 * Represents one match parsed from JSON (teams, kickoff string, result, status code, the user's
 * bet and a live score) and carries it between Android components as a Parcelable, together with
 * its nested Result type. Status is an int compared to the constants here; the two finished checks
 * also require a result to be present. The category is transient and also left out of the Parcel,
 * so it exists only after setCategory. It feeds the partition id and name used to group games.
 * Equality and hashing use gameId only, while natural ordering compares kickoff strings.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ixredex.tippspiel.game.tipster.friends2014.utility.DateUtil;

import java.util.Objects;

public class Game implements Parcelable, Comparable<Game> {
    public static final int STATUS_NOT_STARTED = 0;
    public static final int STATUS_IN_PROGRESS = 1;
    public static final int STATUS_FINISHED_WITH_POINTS = 2;
    public static final int STATUS_ABANDONED = 3;
    public static final int STATUS_RESCHEDULED = 4;
    public static final int STATUS_RESCHEDULED_WITH_DATE = 5;
    public static final int STATUS_FINISHED_WITHOUT_POINTS = 6;

    /**
     * Gson skips transient fields, and writeToParcel omits it too. A Game rebuilt from JSON or
     * from a Parcel therefore has a null category until setCategory is called.
     */
    private transient Category category;

    @SerializedName("game_id")
    private int gameId;

    @SerializedName("home_team")
    private Team homeTeam;

    @SerializedName("guest_team")
    private Team guestTeam;

    @SerializedName("kickoff")
    private String kickoff;

    @SerializedName("result")
    private Result result;

    @SerializedName("bet_tendency")
    private float betTendency;

    @SerializedName("competition_name")
    private String competitionName;

    @SerializedName("current_status")
    private int currentStatus;

    @SerializedName("bet")
    private Bet bet;

    @SerializedName("livescore")
    private LiveScore liveScore;

    public Game() {
    }

    protected Game(Parcel in) {
        this.gameId = in.readInt();
        this.homeTeam = in.readParcelable(Team.class.getClassLoader());
        this.guestTeam = in.readParcelable(Team.class.getClassLoader());
        this.kickoff = in.readString();
        this.result = in.readParcelable(Result.class.getClassLoader());
        this.betTendency = in.readFloat();
        this.competitionName = in.readString();
        this.currentStatus = in.readInt();
        this.bet = in.readParcelable(Bet.class.getClassLoader());
        this.liveScore = in.readParcelable(LiveScore.class.getClassLoader());
    }

    public Bet getBet() {
        return bet;
    }

    public String getPartitionId(Context context) {
        // Joins the competition name (or "" when absent) with a suffix: the category's localized
        // name when a category is set, otherwise the kickoff in local time as "dd.MM.yyyy-HH:mm".
        // Without a category, two games of one competition get different ids whenever their
        // kickoff minutes differ.
        return ((getCompetitionName() != null) ? getCompetitionName() : "") +
                (getCategory() != null ? getCategory().getLocalizedName(context) : DateUtil.getDateStringInLocalTime(getKickoff(), "dd.MM.yyyy-HH:mm"));
    }

    public String getPartitionName(Context context) {
        // Uses a single source, taking the first available of: competition name, category name, or
        // kickoff date to the day. Two games with the same competition name therefore share a
        // partition name even when getPartitionId tells them apart.
        return (getCompetitionName() != null) ? getCompetitionName() :
                (getCategory() != null ? getCategory().getLocalizedName(context) : DateUtil.getDateStringInLocalTime(getKickoff(), "dd.MM.yyyy"));
    }

    public int getGameId() {
        return gameId;
    }

    public Team getHomeTeam() {
        return homeTeam;
    }

    public Team getGuestTeam() {
        return guestTeam;
    }

    public String getKickoff() {
        return kickoff;
    }

    public Result getResult() {
        return result;
    }

    public float getBetTendency() {
        return betTendency;
    }

    public boolean isFinished() {
        // Both conditions are needed: a status of 2 with a null result reports false. The same
        // holds for status 6 in isFinishedWithoutPoints.
        return getResult() != null && currentStatus == STATUS_FINISHED_WITH_POINTS;
    }

    public boolean isFinishedWithoutPoints() {
        return getResult() != null && currentStatus == STATUS_FINISHED_WITHOUT_POINTS;
    }

    public boolean isInProgress() {
        return currentStatus == STATUS_IN_PROGRESS;
    }

    public boolean isAbandoned() {
        return currentStatus == STATUS_ABANDONED;
    }

    public boolean isRescheduled() {
        return currentStatus == STATUS_RESCHEDULED;
    }

    public boolean isRescheduledWithDate() {
        return currentStatus == STATUS_RESCHEDULED_WITH_DATE;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public String getCompetitionName() {
        return competitionName;
    }

    public boolean hasPenaltyResult() {
        // True only when both real scores are present; one without the other gives false.
        return result != null && result.getHomeScoreReal() != null && result.getGuestScoreReal() != null;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }

    public LiveScore getLiveScore() {
        return liveScore;
    }

    /**
     * Holds the final score. The two "real" scores are boxed so that their absence stays null
     * through both JSON and Parcel.
     */
    public static class Result implements Parcelable {

        @SerializedName("home_score")
        private int homeScore;

        @SerializedName("guest_score")
        private int guestScore;

        // optional: is only filled when game ends after overtime/penalty results
        @SerializedName("home_score_real")
        private Integer homeScoreReal;

        /**
         * hasPenaltyResult needs both this value and homeScoreReal to be non-null.
         */
        @SerializedName("guest_score_real")
        private Integer guestScoreReal;

        public Result() {

        }

        public Integer getHomeScoreReal() {
            return homeScoreReal;
        }

        public void setHomeScoreReal(Integer homeScoreReal) {
            this.homeScoreReal = homeScoreReal;
        }

        public Integer getGuestScoreReal() {
            return guestScoreReal;
        }

        public void setGuestScoreReal(Integer guestScoreReal) {
            this.guestScoreReal = guestScoreReal;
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
            dest.writeInt(this.homeScore);
            dest.writeInt(this.guestScore);
            // writeValue and readValue keep null for the boxed scores, which writeInt could not.
            dest.writeValue(this.homeScoreReal);
            dest.writeValue(this.guestScoreReal);
        }

        protected Result(Parcel in) {
            this.homeScore = in.readInt();
            this.guestScore = in.readInt();
            this.homeScoreReal = (Integer) in.readValue(Integer.class.getClassLoader());
            this.guestScoreReal = (Integer) in.readValue(Integer.class.getClassLoader());
        }

        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            @Override
            public Result createFromParcel(Parcel source) {
                return new Result(source);
            }

            @Override
            public Result[] newArray(int size) {
                return new Result[size];
            }
        };
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Game other = (Game) obj;
        // Only the id is compared, so a refreshed copy of the same match equals the old one.
        return (this.gameId == other.gameId);
    }

    @Override
    public int hashCode() {
        // Hashes only gameId, in agreement with equals.
        return Objects.hash(gameId);
    }

    @Override
    public int compareTo(Game game) {
        // Orders by comparing kickoff strings character by character. This is chronological only
        // when every kickoff uses the same fixed-width, year-first layout, and a null kickoff on
        // either side throws NullPointerException.
        return this.getKickoff().compareTo(game.getKickoff());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.gameId);
        dest.writeParcelable(this.homeTeam, flags);
        dest.writeParcelable(this.guestTeam, flags);
        dest.writeString(this.kickoff);
        dest.writeParcelable(this.result, flags);
        dest.writeFloat(this.betTendency);
        dest.writeString(this.competitionName);
        dest.writeInt(this.currentStatus);
        dest.writeParcelable(this.bet, flags);
        dest.writeParcelable(liveScore, flags);
    }

    public static final Parcelable.Creator<Game> CREATOR = new Parcelable.Creator<Game>() {
        @Override
        public Game createFromParcel(Parcel source) {
            return new Game(source);
        }

        @Override
        public Game[] newArray(int size) {
            return new Game[size];
        }
    };
}
