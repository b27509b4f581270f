/*
 * Represents one row of a standings table: rank, team name, games played, goals for and against,
 * points, a marker alpha, plus the team and its colors as nested parcelables. Gson fills the
 * fields from snake_case keys and the getters expose them read-only. The parcel layout is not the
 * field declaration order: the five ints and the name come first, then the two nested objects,
 * then the marker, and the Parcel constructor must read exactly that order.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * TableEntry is the model which represents list entries of the standings table.
 */
public class TableEntry implements Parcelable {

    /**
     * The colors of the team.
     */
    @SerializedName("team_colors")
    private TeamColors teamColors;
    /**
     * The team object corresponding to the response.
     */
    @SerializedName("team")
    private Team team;
    /**
     * the rank in the table
     */
    @SerializedName("rank")
    private int      rank;
    /**
     * Team name
     */
    @SerializedName("name")
    private String   name;
    /**
     * Count of played games
     */
    @SerializedName("game_count")
    private int      game_count;
    /**
     * Count of goals shot by team
     */
    @SerializedName("goals_shot")
    private int      goals_shot;
    /**
     * Count of goals received by team
     */
    @SerializedName("goals_received")
    private int      goals_received;
    /**
     * Points in table
     */
    @SerializedName("points")
    private int      points;
    /**
     * Marker alpha value
     */
    @SerializedName("marker_alpha")
    private float    marker;

    /**
     * Used by Gson; unset ints and the marker stay 0, while the name and nested objects stay null.
     */
    public TableEntry() {
    }

    protected TableEntry(Parcel in) {
        rank = in.readInt();
        name = in.readString();
        game_count = in.readInt();
        goals_shot = in.readInt();
        goals_received = in.readInt();
        points = in.readInt();
        // Nested objects are read with their own classes' loaders, after every scalar field except
        // the marker.
        teamColors = in.readParcelable(TeamColors.class.getClassLoader());
        team = in.readParcelable(Team.class.getClassLoader());
        marker = in.readFloat();
    }

    public TeamColors getTeamColors() {
        return teamColors;
    }

    public Team getTeam() {
        return team;
    }

    public static final Creator<TableEntry> CREATOR = new Creator<TableEntry>() {
        @Override
        public TableEntry createFromParcel(Parcel in) {
            return new TableEntry(in);
        }

        @Override
        public TableEntry[] newArray(int size) {
            return new TableEntry[size];
        }
    };

    public int getRank() {
        return rank;
    }

    public String getName() {
        return name;
    }

    public int getGameCount() {
        return game_count;
    }

    public int getGoalsShot() {
        return goals_shot;
    }

    public int getGoalsReceived() {
        return goals_received;
    }

    public int getPoints() {
        return points;
    }

    /**
     * Float from the "marker_alpha" key; its range is not checked here.
     */
    public float getMarker() {
        return marker;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the read order in the Parcel constructor: rank, name, game count, goals shot,
        // goals received, points, team colors, team, marker.
        dest.writeInt(rank);
        dest.writeString(name);
        dest.writeInt(game_count);
        dest.writeInt(goals_shot);
        dest.writeInt(goals_received);
        dest.writeInt(points);
        // writeParcelable also accepts null, so rows without team colors or team still parcel and
        // read back as null.
        dest.writeParcelable(teamColors, flags);
        dest.writeParcelable(team, flags);
        dest.writeFloat(marker);
    }
}
