/*
 * Holds three paintable type numbers for one view, read from the PaintableTextView styleable or
 * set from code, and turns them into colours from the scheme that ColorSchemeFactory.get()
 * returns. A Paintable view creates one helper and calls init from each constructor. It then asks
 * for colours through getColor or the background and compound-drawable variants.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.paintable;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.ixredex.tippspiel.game.tipster.friends2014.R;

class PaintableHelper {

    private int paintableType;
    private int paintableTypeBackground;
    private int paintableTypeCompoundDrawable;

    PaintableHelper() {}

    public int getPaintableType() {
        return paintableType;
    }

    public void setPaintableType(int paintableType) {
        this.paintableType = paintableType;
    }

    public int getPaintableTypeBackground() {
        return paintableTypeBackground;
    }

    public int getPaintableTypeCompoundDrawable() {
        return paintableTypeCompoundDrawable;
    }

    public void setPaintableBackgroundType(int paintableType) {
        this.paintableTypeBackground = paintableType;
    }

    public void setPaintableCompoundType(int paintableType) {
        this.paintableTypeCompoundDrawable = paintableType;
    }

    /**
     * Attributes are read before setColor, so the first tint already uses the types given in XML.
     * With null attrs, all three types stay 0.
     */
    public void init(Context context, AttributeSet attrs, Paintable paintable) {
        if (attrs != null) {
            readAttrs(context, attrs);
        }
        paintable.setColor();
    }

    private void readAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PaintableTextView);
        int indexCount = typedArray.getIndexCount();
        // Only attributes the layout actually sets are visited. For example, if the first and
        // third are set, indexCount is 2 and getIndex yields 0 and then 2, so
        // paintableTypeBackground keeps its earlier value.
        for (int currentIndex = 0; currentIndex < indexCount; currentIndex++) {
            int attributeIndex = typedArray.getIndex(currentIndex);
            // Attribute positions within the PaintableTextView styleable
            switch (attributeIndex) {
                case 0:
                    paintableType = typedArray.getInt(attributeIndex, 0);
                    break;
                case 1:
                    paintableTypeBackground = typedArray.getInt(attributeIndex, 0);
                    break;
                case 2:
                    paintableTypeCompoundDrawable = typedArray.getInt(attributeIndex, 0);
                    break;
                default:
                    break;
            }
        }
        // Returns the TypedArray for reuse, so it must not be read after this line.
        typedArray.recycle();
    }

    public int getColor(Context context) {
        return getColor(context, paintableType);
    }

    public int getColor(Context context, int paintableTypeToEvaluate) {
        ColorScheme colorScheme = ColorSchemeFactory.get();
        if (colorScheme != null) {
            return colorScheme.getColor(paintableTypeToEvaluate);
        }
        // With no scheme, -1 is returned. As a colour this is 0xFFFFFFFF, opaque white, so a
        // MULTIPLY filter with it leaves the drawable's colours unchanged.
        return -1;
    }

    public int getTextViewBackgroundColor(Context context) {
        return getColor(context, paintableTypeBackground);
    }

    public int getCompoundDrawableColor(Context context) {
        return getColor(context, paintableTypeCompoundDrawable);
    }
}
