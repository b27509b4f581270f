/*
 * A RelativeLayout whose background drawable gets a multiply filter with the scheme colour for the
 * helper's paintable type. PaintableHelper reads the attributes and applies the first tint from
 * every constructor. The background setters tint each newly set background. Painting is always on:
 * isPaintable returns true and setPaintable does nothing.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.paintable;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PaintableRelativeLayout extends RelativeLayout implements Paintable {

    private PaintableHelper paintableHelper = new PaintableHelper();

    public PaintableRelativeLayout(Context context) {
        super(context);
        paintableHelper.init(context, null, this);
    }

    public PaintableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintableHelper.init(context, attrs, this);
    }

    public PaintableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paintableHelper.init(context, attrs, this);
    }

    @Override
    public void setColor() {
        // paintableHelper is null if a background is set during super(...), before field
        // initializers run. The check skips that call, and init tints the background afterwards.
        // Without a background, nothing is done.
        if (paintableHelper != null && getBackground() != null) {
            getBackground().setColorFilter(paintableHelper.getColor(getContext()), PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override
    public void setColor(ColorScheme colorScheme) {
        if (paintableHelper != null && getBackground() != null) {
            getBackground().setColorFilter(colorScheme.getColor(paintableHelper.getPaintableType()), PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override
    public void setBackground(Drawable background) {
        // A filter set earlier stays on the old drawable, so the newly set background is tinted
        // here.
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
