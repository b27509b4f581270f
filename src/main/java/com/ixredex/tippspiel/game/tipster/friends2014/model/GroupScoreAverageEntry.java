/*
 * Wraps a group with its rank and average score for a score list, read from the JSON keys rank,
 * average and group. It is parcelled as rank, points, group in that order. The name and id come
 * from the nested group, so group must be non-null before either is asked for.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ScoreEntry;

public class GroupScoreAverageEntry implements ScoreEntry, Parcelable {

    @SerializedName("rank")
    private int rank;
    @SerializedName("average")
    private float points;
    @SerializedName("group")
    private Group group;

    public GroupScoreAverageEntry() {
    }

    protected GroupScoreAverageEntry(Parcel in) {
        rank = in.readInt();
        points = in.readFloat();
        group = in.readParcelable(Group.class.getClassLoader());
    }

    @Override
    public String getName() {
        return group.getName();
    }

    @Override
    public float getPoints() {
        return points;
    }

    @Override
    public int getRank() {
        return rank;
    }

    @Override
    public String getPointString() {
        // Formats with one decimal in the default locale, so 12.46 becomes "12.5", or "12,5" where
        // a comma is the decimal separator.
        return String.format("%1$.1f", points);
    }

    @Override
    public String getFacebookId() {
        // Groups carry no Facebook id, and showPicture below also turns the picture off.
        return null;
    }

    @Override
    public boolean showPicture() {
        return false;
    }

    public int getGroupId() {
        return group.getGroupId();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rank);
        dest.writeFloat(points);
        dest.writeParcelable(group, flags);
    }

    public static final Creator<GroupScoreAverageEntry> CREATOR = new Creator<GroupScoreAverageEntry>() {
        @Override
        public GroupScoreAverageEntry createFromParcel(Parcel source) {
            return new GroupScoreAverageEntry(source);
        }

        @Override
        public GroupScoreAverageEntry[] newArray(int size) {
            return new GroupScoreAverageEntry[size];
        }
    };
}
