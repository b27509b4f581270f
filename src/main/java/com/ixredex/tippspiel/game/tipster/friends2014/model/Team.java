package com.ixredex.tippspiel.game.tipster.friends2014.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A team with its colours (or flag), its last results and, in a league, its table row.
 */
public class Team implements Parcelable {

    @SerializedName("team_id")
    private int teamId;

    @SerializedName("name")
    private String name;

    @SerializedName("team_colors")
    private TeamColors teamColors;

    /**
     * Last results, oldest first: 0 loss, 1 draw, 2 win.
     */
    @SerializedName("performance")
    private List<Integer> performance;

    @SerializedName("table")
    private TableEntry table;

    public Team() {
    }

    protected Team(Parcel in) {
        teamId = in.readInt();
        name = in.readString();
        teamColors = in.readParcelable(TeamColors.class.getClassLoader());
        if (in.readByte() != 0) {
            performance = new ArrayList<>();
            in.readList(performance, Integer.class.getClassLoader());
        }
        table = in.readParcelable(TableEntry.class.getClassLoader());
    }

    public int getTeamId() {
        return teamId;
    }

    public String getName() {
        return name;
    }

    /**
     * The name from a string resource named after the team with spaces as underscores
     * (e.g. "Bayern_Munich"), else the name as sent.
     */
    public String getLocalizedTeamName(Context context) {
        if (context != null && name != null && !name.isEmpty()) {
            int id = context.getResources().getIdentifier(name.replaceAll(" ", "_"), "string", context.getPackageName());
            if (id > 0) {
                return context.getString(id);
            }
        }
        return name;
    }

    /**
     * The flag or jersey of the team; without colours, its flag if there is one.
     */
    public Drawable getFlag(Context context) {
        if (teamColors == null) {
            return TeamColors.createFlagDrawable(context, name);
        }
        return teamColors.getFlag(context, name);
    }

    public TeamColors getTeamColors() {
        return teamColors;
    }

    public List<Integer> getPerformance() {
        return performance;
    }

    public void setPerformance(List<Integer> performance) {
        this.performance = performance;
    }

    public TableEntry getTable() {
        return table;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(teamId);
        dest.writeString(name);
        dest.writeParcelable(teamColors, flags);
        dest.writeByte(performance != null ? (byte) 1 : (byte) 0);
        if (performance != null) {
            dest.writeList(performance);
        }
        dest.writeParcelable(table, flags);
    }

    public static final Parcelable.Creator<Team> CREATOR = new Parcelable.Creator<Team>() {
        @Override
        public Team createFromParcel(Parcel source) {
            return new Team(source);
        }

        @Override
        public Team[] newArray(int size) {
            return new Team[size];
        }
    };
}
