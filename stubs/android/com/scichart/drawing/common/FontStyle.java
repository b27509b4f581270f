/* Stand-in for SciChart (com.scichart.*, a commercial renderer no registry serves): only the members
 * this app calls, drawn plainly with Canvas. It never holds a valid licence. */
package com.scichart.drawing.common;

import android.graphics.Color;
import android.graphics.Typeface;

public class FontStyle {
    public static final FontStyle DEFAULT_FONT_STYLE = new FontStyle(Typeface.DEFAULT, 12f, Color.WHITE, false);

    private final Typeface typeface;
    private final float textSize;
    private final int textColor;

    public FontStyle(float textSize, int textColor) {
        this(Typeface.DEFAULT, textSize, textColor, false);
    }

    public FontStyle(Typeface typeface, float textSize, int textColor, boolean antiAliasing) {
        this.typeface = typeface;
        this.textSize = textSize;
        this.textColor = textColor;
    }

    public Typeface getTypeface() { return typeface; }
    public float getTextSize() { return textSize; }
    public int getTextColor() { return textColor; }
}
