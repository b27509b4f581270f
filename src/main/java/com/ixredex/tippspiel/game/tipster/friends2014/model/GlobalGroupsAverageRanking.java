/*
 * Extends Ranking with a list of GroupScoreAverageEntry items read from the JSON key
 * global_group_ranks_average, and makes the whole ranking Parcelable. Parcelling writes Ranking's
 * part first through super and then the typed list; the Parcel constructor reads them back in that
 * order. Only the protected Parcel constructor is declared, and instances leave a Parcel through
 * CREATOR.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Contains a list of user groups and the user's position/points for a specific competition
 */
public class GlobalGroupsAverageRanking extends Ranking implements Parcelable {

    @SerializedName("global_group_ranks_average")
    private List<GroupScoreAverageEntry> userGroups;

    protected GlobalGroupsAverageRanking(Parcel in) {
        super(in);
        // Uses the entry type's CREATOR to rebuild each element. A null list written by
        // writeTypedList reads back as null.
        this.userGroups = in.createTypedArrayList(GroupScoreAverageEntry.CREATOR);
    }

    public List<GroupScoreAverageEntry> getUserGroups() {
        return userGroups;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the superclass state first, because the constructor calls super(in) before
        // reading the list.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.userGroups);
    }

    public static final Parcelable.Creator<GlobalGroupsAverageRanking> CREATOR = new Parcelable.Creator<GlobalGroupsAverageRanking>() {
        @Override
        public GlobalGroupsAverageRanking createFromParcel(Parcel source) {
            return new GlobalGroupsAverageRanking(source);
        }

        @Override
        public GlobalGroupsAverageRanking[] newArray(int size) {
            return new GlobalGroupsAverageRanking[size];
        }
    };
}
