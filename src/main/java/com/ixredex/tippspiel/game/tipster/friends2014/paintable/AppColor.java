package com.ixredex.tippspiel.game.tipster.friends2014.paintable;

import android.graphics.Color;

/**
 * The user's colour choice: highlight (main) colour, theme colour ({@link ColorScheme#DARK_THEME}
 * or {@link ColorScheme#WHITE_THEME}) and the id of the chosen colour.
 */
public class AppColor {

    public static final AppColor DEFAULT_COLORS = new AppColor(
            Color.parseColor(ColorScheme.DarkTheme.DEFAULT_HIGHLIGHT), ColorScheme.DARK_THEME, -1);

    private int mainColor;
    private int themeColor;
    private int id;

    public AppColor(int mainColor, int themeColor, int id) {
        this.mainColor = mainColor;
        this.themeColor = themeColor;
        this.id = id;
    }

    public int getMainColor() {
        return mainColor;
    }

    public void setMainColor(int mainColor) {
        this.mainColor = mainColor;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    public int getId() {
        return id;
    }
}
