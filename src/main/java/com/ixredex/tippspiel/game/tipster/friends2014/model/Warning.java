/*
 * Holds one warning text sent by the server, which Gson fills from the "warning_text" key, and
 * lets it pass between Android components as a Parcelable.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A warning the user has to acknowledge.
 */
public class Warning implements Parcelable {

    @SerializedName("warning_text")
    private String warningText;

    public Warning() {
    }

    protected Warning(Parcel in) {
        // Reads back the single string that writeToParcel writes. A new field must be read here in
        // the same position where writeToParcel writes it.
        warningText = in.readString();
    }

    public String getWarningText() {
        return warningText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(warningText);
    }

    public static final Parcelable.Creator<Warning> CREATOR = new Parcelable.Creator<Warning>() {
        @Override
        public Warning createFromParcel(Parcel source) {
            return new Warning(source);
        }

        @Override
        public Warning[] newArray(int size) {
            return new Warning[size];
        }
    };
}
