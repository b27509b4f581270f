/*
 * Extends Ranking with a list of GroupScoreEntry items read from the JSON key global_group_ranks,
 * and is Parcelable. Ranking's state is parcelled first and the typed list after it, and the
 * Parcel constructor reverses this in the same order. Its only constructor is the protected Parcel
 * one, used by CREATOR.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Contains a list of user groups and the user's position/points for a specific competition
 */
public class GlobalGroupsRanking extends Ranking implements Parcelable {

    @SerializedName("global_group_ranks")
    private List<GroupScoreEntry> userGroups;

    protected GlobalGroupsRanking(Parcel in) {
        super(in);
        // Builds each element through GroupScoreEntry.CREATOR; a list written as null comes back
        // as null.
        this.userGroups = in.createTypedArrayList(GroupScoreEntry.CREATOR);
    }

    public List<GroupScoreEntry> getUserGroups() {
        return userGroups;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must come before the list, matching the super(in) call that opens the constructor.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.userGroups);
    }

    public static final Parcelable.Creator<GlobalGroupsRanking> CREATOR = new Parcelable.Creator<GlobalGroupsRanking>() {
        @Override
        public GlobalGroupsRanking createFromParcel(Parcel source) {
            return new GlobalGroupsRanking(source);
        }

        @Override
        public GlobalGroupsRanking[] newArray(int size) {
            return new GlobalGroupsRanking[size];
        }
    };
}
