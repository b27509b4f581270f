/*
 * Holds two int arrays, one read from the "toggled_array" JSON key and one from "untoggled_array",
 * and passes them between components as a Parcelable. Both arrays are written and read in the same
 * order, toggled first.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SavedCompetitions implements Parcelable{

    @SerializedName("toggled_array")
    private int[] toggledArray;
    @SerializedName("untoggled_array")
    private int[] untoggledArray;

    /**
     * Returns the stored array itself, so changes the caller makes to it show up in this object.
     */
    public int[] getToggledArray() {
        return toggledArray;
    }

    public void setToggledArray(int[] toggledArray) {
        this.toggledArray = toggledArray;
    }

    public int[] getUntoggledArray() {
        return untoggledArray;
    }

    public void setUntoggledArray(int[] untoggledArray) {
        this.untoggledArray = untoggledArray;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null array is written as length -1 and createIntArray turns that back into null, so
        // null survives the round trip.
        dest.writeIntArray(toggledArray);
        dest.writeIntArray(untoggledArray);
    }

    public SavedCompetitions(int[] toggledArray, int[] untoggledArray) {
        this.toggledArray = toggledArray;
        this.untoggledArray = untoggledArray;
    }

    /**
     * Starts both arrays empty rather than null; Gson calls this constructor, so keys missing from
     * the JSON leave empty arrays.
     */
    public SavedCompetitions() {
        toggledArray = new int[0];
        untoggledArray = new int[0];
    }

    public static final Parcelable.Creator<SavedCompetitions> CREATOR
            = new Parcelable.Creator<SavedCompetitions>() {
        public SavedCompetitions createFromParcel(Parcel in) {
            return new SavedCompetitions(in);
        }

        public SavedCompetitions[] newArray(int size) {
            return new SavedCompetitions[size];
        }
    };

    /**
     * Unparcel the toggled and untoggled int arrays.
     * @param in
     */
    protected SavedCompetitions(Parcel in) {
        this.toggledArray = in.createIntArray();
        this.untoggledArray = in.createIntArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
