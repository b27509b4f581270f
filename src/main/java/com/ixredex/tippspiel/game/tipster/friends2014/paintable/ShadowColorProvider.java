package com.ixredex.tippspiel.game.tipster.friends2014.paintable;

import android.graphics.Color;

/**
 * Keeps a base colour and gives its darker variant, shown while a view is pressed.
 */
public class ShadowColorProvider {

    /** Share of each RGB channel kept in the shadow colour. */
    private static final float SHADOW_FACTOR = 0.7f;

    private int baseColor;

    public ShadowColorProvider() {
    }

    public void setBaseColor(int baseColor) {
        this.baseColor = baseColor;
    }

    public int getBaseColor() {
        return baseColor;
    }

    /**
     * The base colour with every RGB channel scaled by 0.7; alpha is kept.
     */
    public int getShadowColor() {
        return Color.argb(Color.alpha(baseColor),
                (int) (Color.red(baseColor) * SHADOW_FACTOR),
                (int) (Color.green(baseColor) * SHADOW_FACTOR),
                (int) (Color.blue(baseColor) * SHADOW_FACTOR));
    }
}
