/*
 * A LinearLayout whose background is tinted by multiplying it with the scheme colour for the
 * helper's paintable type. The constructors hand attributes to PaintableHelper, which applies the
 * first tint. The three background setters tint the new background right after it is set. Painting
 * cannot be switched off, because isPaintable always returns true and setPaintable ignores its
 * argument.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.paintable;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PaintableLinearLayout extends LinearLayout implements Paintable {

    private PaintableHelper paintableHelper = new PaintableHelper();

    public PaintableLinearLayout(Context context) {
        super(context);
        paintableHelper.init(context, null, this);
    }

    public PaintableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintableHelper.init(context, attrs, this);
    }

    public PaintableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paintableHelper.init(context, attrs, this);
    }

    @Override
    public void setColor() {
        // The helper is still null if View's constructor sets a background before this class's
        // initializers run. That call is skipped, and init tints the background afterwards.
        if (paintableHelper != null && getBackground() != null) {
            getBackground().setColorFilter(paintableHelper.getColor(getContext()), PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override
    public void setColor(ColorScheme colorScheme) {
        if (getBackground() != null && paintableHelper != null) {
            getBackground().setColorFilter(colorScheme.getColor(paintableHelper.getPaintableType()), PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override
    public void setBackground(Drawable background) {
        // The filter lives on the drawable itself, so whatever is now the background must be
        // tinted again.
        super.setBackground(background);
        setColor();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        setColor();
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        setColor();
    }

    @Override
    public void setPaintableType(int paintableType) {
        paintableHelper.setPaintableType(paintableType);
    }

    @Override
    public boolean isPaintable() {
        return true;
    }

    @Override
    public void setPaintable(boolean paintable) {}
}
