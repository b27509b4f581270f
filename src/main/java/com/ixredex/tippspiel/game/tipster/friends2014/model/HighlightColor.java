/*
 * Describes a selectable highlight colour parsed from JSON, with flags for the themes that offer
 * it. Equality and hashing go by the parsed colour value, so "#FFFF00" and "#ffff00" match.
 * Sorting puts colours that are available in both themes first.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.model;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class HighlightColor implements Comparable<HighlightColor> {

    public static final int YELLOW = 4;
    @SerializedName("color")
    private String stringColor;

    @SerializedName("color_id")
    private int colorId;

    @SerializedName("available_black_theme")
    boolean blackTheme;

    @SerializedName("available_white_theme")
    boolean whiteTheme;

    @SerializedName("default_color")
    boolean defaultColor;

    /**
     * Color.parseColor throws IllegalArgumentException when stringColor is not a recognised
     * colour, and equals and hashCode call it as well.
     */
    public int getColor() {
        return Color.parseColor(stringColor);
    }

    public boolean isInBlackTheme() {
        return blackTheme;
    }

    public boolean isInWhiteTheme() {
        return whiteTheme;
    }

    public boolean isDefaultColor() {
        return defaultColor;
    }

    public boolean isInBothThemes() {
        return blackTheme && whiteTheme;
    }

    public int getColorId() {
        return colorId;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        final HighlightColor other = (HighlightColor) o;
        return Color.parseColor(stringColor) == Color.parseColor(other.stringColor);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getColor());
    }

    @Override
    public int compareTo(HighlightColor o) {
        // Gives -1 when only this colour is in both themes, 1 when only the other one is, and 0
        // when both or neither are.
        return (this.isInBothThemes() ? -1 : 0) - (o.isInBothThemes() ? -1 : 0);
    }
}
