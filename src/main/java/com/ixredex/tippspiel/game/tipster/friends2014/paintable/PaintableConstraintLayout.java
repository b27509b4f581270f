/*
 * A ConstraintLayout whose background drawable is multiplied by the color of its paintable type,
 * looked up through PaintableHelper or from a given ColorScheme. The three background setters
 * repaint after changing the drawable, so a new background gets the tint at once. It always
 * reports itself paintable and ignores setPaintable.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.paintable;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class PaintableConstraintLayout extends ConstraintLayout implements Paintable {


    private PaintableHelper paintableHelper = new PaintableHelper();

    public PaintableConstraintLayout(Context context) {
        super(context);
        paintableHelper.init(context, null, this);
    }

    public PaintableConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintableHelper.init(context, attrs, this);
    }

    public PaintableConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paintableHelper.init(context, attrs, this);
    }

    @Override
    public void setColor() {
        // If the superclass constructor sets a background through one of the overridden setters,
        // this runs before the field initializers, while paintableHelper is still null; the check
        // skips painting in that case. With no background there is nothing to tint.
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
        super.setBackground(background);
        setColor();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // The color set here is itself multiplied by the paintable color, so what shows is the
        // product of the two.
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
        // Always true, whatever setPaintable was given.
        return true;
    }

    @Override
    public void setPaintable(boolean paintable) {

    }
}
