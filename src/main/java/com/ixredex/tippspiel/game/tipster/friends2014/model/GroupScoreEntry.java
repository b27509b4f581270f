/*
 * Pairs a group with its rank and whole-number points from the JSON key points. getPoints widens
 * the points to float for the ScoreEntry interface, while getPointString prints the int, so 42
 * shows as "42". It is parcelled as rank, points, group, and the nested group must be set before
 * getName or getGroupId is called.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.ScoreEntry;

public class GroupScoreEntry implements ScoreEntry, Parcelable {

    @SerializedName("rank")
    private int rank;
    @SerializedName("points")
    private int points;
    @SerializedName("group")
    private Group group;

    public GroupScoreEntry() {
    }


    protected GroupScoreEntry(Parcel in) {
        rank = in.readInt();
        points = in.readInt();
        // readParcelable rebuilds the group from the class that writeParcelable recorded, so a
        // PremiumGroup written here comes back as a PremiumGroup with its extra fields.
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

    public int getGroupId() {
        return group.getGroupId();
    }

    @Override
    public String getFacebookId() {
        return null;
    }

    @Override
    public boolean showPicture() {
        return false;
    }

    @Override
    public String getPointString() {
        return String.valueOf(points);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rank);
        dest.writeInt(points);
        dest.writeParcelable(group, flags);
    }

    public static final Creator<GroupScoreEntry> CREATOR = new Creator<GroupScoreEntry>() {
        @Override
        public GroupScoreEntry createFromParcel(Parcel source) {
            return new GroupScoreEntry(source);
        }

        @Override
        public GroupScoreEntry[] newArray(int size) {
            return new GroupScoreEntry[size];
        }
    };
}
