/*
 * Keeps five color values as strings, parsed by Gson from the JSON keys shown, and carries them
 * between Android components as a Parcelable. Callers read them only through the getters, since
 * nothing here changes them after parsing. Parcelling writes the strings in field order, and the
 * Parcel constructor reads them back in that same order.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.PremiumColors;

public class ColorSet implements Parcelable, PremiumColors {

    @SerializedName("bg_box_color")
    private String bgBoxColor;

    @SerializedName("main_color")
    private String mainColor;

    @SerializedName("button_text_color")
    private String buttonTextColor;

    @SerializedName("headline_color")
    private String headlineColor;

    @SerializedName("text_color")
    private String textColor;

    /**
     * Leaves all five colors null until Gson fills them from JSON.
     */
    public ColorSet() {
    }

    public String getBgBoxColor() {
        return bgBoxColor;
    }

    public String getMainColor() {
        return mainColor;
    }

    public String getButtonTextColor() {
        return buttonTextColor;
    }

    public String getHeadlineColor() {
        return headlineColor;
    }

    public String getTextColor() {
        return textColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bgBoxColor);
        dest.writeString(this.mainColor);
        dest.writeString(this.buttonTextColor);
        dest.writeString(this.headlineColor);
        dest.writeString(this.textColor);
    }

    protected ColorSet(Parcel in) {
        this.bgBoxColor = in.readString();
        this.mainColor = in.readString();
        this.buttonTextColor = in.readString();
        this.headlineColor = in.readString();
        this.textColor = in.readString();
    }

    public static final Parcelable.Creator<ColorSet> CREATOR = new Parcelable.Creator<ColorSet>() {
        @Override
        public ColorSet createFromParcel(Parcel source) {
            return new ColorSet(source);
        }

        @Override
        public ColorSet[] newArray(int size) {
            return new ColorSet[size];
        }
    };
}
