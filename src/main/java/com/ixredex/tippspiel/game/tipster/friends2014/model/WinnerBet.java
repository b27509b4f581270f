package com.ixredex.tippspiel.game.tipster.friends2014.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * This class contains information on the current winner bet state, such as user team selection and winner team
 */
public class WinnerBet implements Parcelable {
    /**
     * There is currently no bet set, but this is the normal state, so the user can place a bet
     */
    public static final int STATE_BET_NEEDED = 0;
    /**
     * The user has a team selected, but the bet is still changeable, so he has a possibility to change the team
     */
    public static final int STATE_SET_BUT_CHANGEABLE = 1;
    /**
     * The user has a team selected and the bet is locked, so he has a no possibility to change the team
     */
    public static final int STATE_SET_BUT_UNCHANGEABLE = 2;
    /**
     * The user has no set a bet and the bet is no longer changeable and the winner team is still not known
     */
    public static final int STATE_NOT_SET = 3;
    /**
     * The bet is evaluated and there is either a sucess or a loose message
     */
    public static final int STATE_EVALUATED = 4;
    /**
     * The winner is known, but the user has never set a bet
     */
    public static final int STATE_EVALUATED_BUT_NOT_BET = 5;

    @SerializedName("competition_id")
    private int competitionId;

    @SerializedName("team")
    private Team team;

    @SerializedName("winner_team")
    private Team winnerTeam;

    @SerializedName("user_score")
    private int userScore;

    @SerializedName("user_id")
    private int userId;

    public WinnerBet() {
    }

    protected WinnerBet(Parcel in) {
        competitionId = in.readInt();
        team = in.readParcelable(Team.class.getClassLoader());
        winnerTeam = in.readParcelable(Team.class.getClassLoader());
        userScore = in.readInt();
        userId = in.readInt();
    }

    public boolean success() {
        return team != null && winnerTeam != null && winnerTeam.getTeamId() == team.getTeamId();
    }

    public boolean wrong() {
        return winnerTeam != null && (team == null || team.getTeamId() != winnerTeam.getTeamId());
    }

    public boolean isEvaluated() {
        return winnerTeam != null;
    }

    public int getCompetitionId() {
        return competitionId;
    }

    public Team getTeam() {
        return team;
    }

    public Team getWinnerTeam() {
        return winnerTeam;
    }

    public int getUserScore() {
        return userScore;
    }

    @Override
    public String toString() {
        return "WinnerBet{" +
                "competitionId=" + competitionId +
                ", team=" + team +
                ", winnerTeam=" + winnerTeam +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.competitionId);
        dest.writeParcelable(this.team, flags);
        dest.writeParcelable(this.winnerTeam, flags);
        dest.writeInt(this.userScore);
        dest.writeInt(this.userId);
    }

    /**
     * Calculates the status appropriate to the given data
     *
     * @param competition The competition
     * @param winnerBet   The winner bet to evaluate
     * @return The status of the given data
     */
    public static int calculateState(Competition competition, WinnerBet winnerBet) {
        //If we have no valid data we do nothing
        if (winnerBet == null || competition == null) {
            return STATE_BET_NEEDED;
        }
        if (winnerBet.getTeam() != null && winnerBet.getWinnerTeam() != null) {
            return STATE_EVALUATED;
        } else if (winnerBet.getWinnerTeam() != null) {
            return STATE_EVALUATED_BUT_NOT_BET;
        } else if (winnerBet.getTeam() != null && competition.canPlaceWinnerBet()) {
            return STATE_SET_BUT_CHANGEABLE;
        } else if (winnerBet.getTeam() != null && !competition.canPlaceWinnerBet()) {
            return STATE_SET_BUT_UNCHANGEABLE;
        } else if (!competition.canPlaceWinnerBet()) {
            return STATE_NOT_SET;
        }
        return STATE_BET_NEEDED;
    }

    public static final Parcelable.Creator<WinnerBet> CREATOR = new Parcelable.Creator<WinnerBet>() {
        @Override
        public WinnerBet createFromParcel(Parcel source) {
            return new WinnerBet(source);
        }

        @Override
        public WinnerBet[] newArray(int size) {
            return new WinnerBet[size];
        }
    };
}
