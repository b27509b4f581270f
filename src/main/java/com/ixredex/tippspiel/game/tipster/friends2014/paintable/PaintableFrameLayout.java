/*
 * A FrameLayout whose background drawable is tinted by a multiply colour filter, using the scheme
 * colour for the paintable type kept in a PaintableHelper. Each constructor lets the helper read
 * the layout attributes and apply the first tint. Each background setter applies the tint again,
 * so a replaced background is tinted as well.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.paintable;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PaintableFrameLayout extends FrameLayout implements Paintable {

    /**
     * The initializer runs only after super(...) returns, so an override reached from the
     * superclass constructor sees this field as null.
     */
    private PaintableHelper paintableHelper = new PaintableHelper();

    public PaintableFrameLayout(Context context) {
        super(context);
        paintableHelper.init(context, null, this);
    }

    public PaintableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintableHelper.init(context, attrs, this);
    }

    public PaintableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paintableHelper.init(context, attrs, this);
    }

    @Override
    public void setColor() {
        // View's constructor can call setBackground before the helper exists. The null check skips
        // that early call, and init applies the tint once the helper is in place. A view with no
        // background is left untouched.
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
        // The filter belongs to the drawable, so a newly set background needs it applied again.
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

    protected PaintableHelper getPaintableHelper() {
        return paintableHelper;
    }

    @Override
    public boolean isPaintable() { return true; }

    @Override
    public void setPaintable(boolean paintable) {}
}
