/*
 * Maps integer slot ids to ARGB colors and builds such maps for the app. The static factories
 * start from a fixed white or dark base, chosen by comparing the theme color with DARK_THEME, and
 * then set slot 6 from the theme and slot 0 from the main or highlight color. The premium variant
 * instead lays a group's optional hex strings over an existing scheme. Every write goes through
 * addColor, which fills slots 8 and 9 whenever slot 6 is set, so every scheme built here that has
 * a background also has both variants. getColor returns -1 for any slot that was never set.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.paintable;

import android.graphics.Color;

import com.ixredex.tippspiel.game.tipster.friends2014.interfaces.PremiumColors;

import java.util.HashMap;
import java.util.Map;

public class ColorScheme {
    /**
     * Keyed by slot id. Only the private addColor writes to it, so a scheme cannot change once a
     * factory method has returned it.
     */
    private Map<Integer, Integer> colorMap = new HashMap();
    public static final int DARK_THEME = Color.parseColor("#9916172C");
    public static final int WHITE_THEME = Color.parseColor("#B3D9DEFF");
    /**
     * Reference color for create's slot 3 choice: a background whose HSV value is below this
     * color's counts as dark.
     */
    private static final int CONTUR_COLOR = Color.parseColor("#7C8197");
    /**
     * Filled by getDefaultColors on its first call and never reset.
     */
    private static ColorScheme defaultColors;

    public ColorScheme() {
    }

    public static ColorScheme getDefaultColors() {
        // Builds the scheme once from AppColor.DEFAULT_COLORS and returns that same instance on
        // every later call.
        return defaultColors == null? (defaultColors = create(AppColor.DEFAULT_COLORS)):defaultColors;
    }

    /**
     * For an inactive group the app scheme object itself is returned, not a copy. Otherwise slots
     * 0, 1, 2, 4 and 6 each take the group's hex string when it is non-null and non-empty, and
     * fall back to the app scheme's slot when it is not; slot 10 always comes from the app.
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, and that
     * exception propagates out of this method.
     */
    public static ColorScheme create(ColorScheme appColorScheme, PremiumColors premiumGroupColors, boolean isInactive) {
        if (isInactive) {
            return appColorScheme;
        } else {

            ColorScheme groupColorScheme = new ColorScheme();
            groupColorScheme.addColor(1, colorAvailable(premiumGroupColors.getHeadlineColor())?Color.parseColor(premiumGroupColors.getHeadlineColor()):appColorScheme.getColor(1));
            groupColorScheme.addColor(0,colorAvailable(premiumGroupColors.getMainColor())?Color.parseColor(premiumGroupColors.getMainColor()):appColorScheme.getColor(0));
            groupColorScheme.addColor(2,colorAvailable(premiumGroupColors.getTextColor())?Color.parseColor(premiumGroupColors.getTextColor()):appColorScheme.getColor(2));
            groupColorScheme.addColor(10, appColorScheme.getColor(10));

            int bgColor;
            if (colorAvailable(premiumGroupColors.getBgBoxColor())) {
                bgColor = Color.parseColor(premiumGroupColors.getBgBoxColor());
            } else {
                bgColor = appColorScheme.getColor(6);
            }

            //Detect if bg item color is lighter or darker
            double brightness = brightness(ColorScheme.CONTUR_COLOR);
            // Slot 3 follows the final background. A bgColor darker than the contour color gets
            // the same slot 3 value as the dark base scheme; any other bgColor gets the white
            // base's value.
            if (brightness(bgColor) < brightness) {
                groupColorScheme.addColor(3, Color.parseColor("#4DFFFFFF"));
            } else {
                groupColorScheme.addColor(3, Color.parseColor("#7789ba"));
            }

            // Added after slot 3 is decided. This call also derives slots 8 and 9 from bgColor.
            groupColorScheme.addColor(6, bgColor);
            groupColorScheme.addColor(4,colorAvailable(premiumGroupColors.getButtonTextColor())?Color.parseColor(premiumGroupColors.getButtonTextColor()):appColorScheme.getColor(4));

            return groupColorScheme;
        }
    }

    /**
     * Returns the HSV value component, which colorToHSV computes as max(r, g, b) / 255 and ignores
     * alpha. For example, RGB 40, 200, 90 gives 200 / 255 ≈ 0.78.
     */
    private static double brightness(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv[2];
    }

    /**
     * A null or empty string means the group did not supply that color.
     */
    private static boolean colorAvailable(String color) {
        return color != null && !color.isEmpty();
    }

    /**
     * Forces slot 6 to WHITE_THEME, so isLightTheme is true for the result. The highlight color
     * goes into slot 0.
     */
    public static ColorScheme createLightTheme(int highlightColor)  {
        ColorScheme colorScheme = createWhiteColorScheme();
        colorScheme.addColor(6, WHITE_THEME);
        colorScheme.addColor(0, highlightColor);

        return colorScheme;
    }

    /**
     * A null argument returns the shared cached default scheme. Only exact equality with
     * DARK_THEME selects the dark base; any other theme color gets the white base but keeps that
     * color in slot 6. isLightTheme is therefore true only when the theme color equals
     * WHITE_THEME.
     */
    public static ColorScheme create(AppColor appColor) {
        if (appColor != null) {
            ColorScheme colorScheme;
            if (appColor.getThemeColor() == DARK_THEME){
                colorScheme = createDarkColorScheme();
            } else {
                colorScheme = createWhiteColorScheme();
            }

            colorScheme.addColor(6, appColor.getThemeColor());
            colorScheme.addColor(0, appColor.getMainColor());

            return colorScheme;
        } else {
            return getDefaultColors();
        }
    }

    /**
     * Fills only slots 1, 2, 3, 4 and 10. The caller must still add slots 0 and 6.
     */
    private static ColorScheme createWhiteColorScheme() {
        ColorScheme colorScheme = new ColorScheme();
        colorScheme.addColor(1, Color.parseColor("#262b4b"));
        colorScheme.addColor(3, Color.parseColor("#7789ba"));
        colorScheme.addColor(2, Color.parseColor("#435687"));
        colorScheme.addColor(10, Color.parseColor("#7790b3"));
        colorScheme.addColor(4, Color.parseColor("#FFFFFF"));

        return colorScheme;
    }

    private static ColorScheme createDarkColorScheme() {
        ColorScheme colorScheme = new ColorScheme();
        colorScheme.addColor(1, Color.parseColor("#FFFFFF"));
        colorScheme.addColor(3, Color.parseColor("#4DFFFFFF"));
        colorScheme.addColor(2, Color.parseColor("#989CC4"));
        colorScheme.addColor(10, Color.parseColor("#262b4b"));
        colorScheme.addColor(4, Color.parseColor("#262b4b"));

        return colorScheme;
    }

    /**
     * Keeps the RGB channels and replaces alpha with 249. addColor stores this result in slot 9.
     */
    public static int getOpaqueColor(int color) {
        return Color.argb(249, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * True only when slot 6 holds exactly WHITE_THEME. The stored Integer is unboxed for the
     * comparison.
     */
    public boolean isLightTheme() {
        return colorMap != null && colorMap.containsKey(6)
                && colorMap.get(6) != null
                && WHITE_THEME == colorMap.get(6);
    }

    /**
     * Returns -1 for a slot that was never added. As an ARGB int, -1 has every bit set.
     */
    public int getColor(int colorIntId) {
        if (colorMap.containsKey(colorIntId)) {
            return colorMap.get(colorIntId);
        } else {
            return -1;
        }
    }

    /**
     * A later write to the same slot replaces the earlier one, and its derived slots 8 and 9 are
     * replaced with it.
     */
    private void addColor(int colorIntId, int color) {
        colorMap.put(colorIntId, color);

        // The background color also derives its reverse (8) and opaque (9) variants
        if (colorIntId == 6) {
            colorMap.put(8, getReverseColor(color));
            colorMap.put(9, getOpaqueColor(color));
        }
    }

    private int getReverseColor(int color) {
        // Takes the integer mean of R, G and B and ignores alpha. Below 128 gives WHITE, otherwise
        // BLACK. For example, 200, 100, 30 gives 330 / 3 = 110, so WHITE; 150, 150, 150 gives 150,
        // so BLACK.
        int averageColor = (Color.red(color) + Color.green(color) + Color.blue(color)) / 3;
        int reverseColor;
        if (averageColor < 128) {
            reverseColor = Color.WHITE;
        } else {
            reverseColor = Color.BLACK;
        }

        return reverseColor;
    }

    /**
     * Holds the same strings that createWhiteColorScheme parses: HEADLINE_COLOR for slot 1,
     * TEXT_COLOR for slot 2, SEPARATOR_COLOR for slot 3, BUTTON_TEXT_COLOR for slot 4 and
     * INPUT_COLOR for slot 10. BACKGROUND_COLOR is the WHITE_THEME string.
     */
    public static class LightTheme {
        public static final String HEADLINE_COLOR = "#262b4b";
        public static final String TEXT_COLOR = "#435687";
        public static final String BACKGROUND_COLOR = "#B3D9DEFF";
        public static final String INPUT_COLOR = "#7790b3";
        public static final String SEPARATOR_COLOR = "#7789ba";
        public static final String DEFAULT_HIGHLIGHT = getDefaultHighLight();
        public static final String BUTTON_TEXT_COLOR = "#FFFFFF";

        private LightTheme() {
        }

        private static String getDefaultHighLight() {
            return "#3ef27d";
        }
    }

    /**
     * Holds the strings that createDarkColorScheme parses, slot for slot. BACKGROUND_COLOR is the
     * DARK_THEME string, and BACKGROUND_COLOR_OPAQUE is that string without its first two hex
     * digits.
     */
    public static class DarkTheme {
        public static final String BUTTON_TEXT_COLOR = "#262b4b";
        public static final String HEADLINE_COLOR = "#FFFFFF";
        public static final String TEXT_COLOR = "#989CC4";
        public static final String BACKGROUND_COLOR = "#9916172C";
        public static final String BACKGROUND_COLOR_OPAQUE = "#16172C";
        public static final String INPUT_COLOR = "#262b4b";
        public static final String DEFAULT_HIGHLIGHT = getDefaultHighLight();
        public static final String SEPARATOR_COLOR = "#4DFFFFFF";

        private DarkTheme() {
        }

        private static String getDefaultHighLight() {
            return "#3ef27d";
        }
    }
}
