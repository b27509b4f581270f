/*
 * A ScrollView whose background is multiplied by the scheme colour chosen by the helper's
 * paintable type. Each constructor passes its attributes to PaintableHelper, which applies the
 * first tint. Every background setter applies the filter to the new background. The view is always
 * treated as paintable, and setPaintable has no effect.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.paintable;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PaintableScrollView extends ScrollView implements Paintable {

    private PaintableHelper paintableHelper = new PaintableHelper();

    public PaintableScrollView(Context context) {
        super(context);
        paintableHelper.init(context, null, this);
    }

    public PaintableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintableHelper.init(context, attrs, this);
    }

    public PaintableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paintableHelper.init(context, attrs, this);
    }

    @Override
    public void setColor() {
        // View's constructor may set a background while paintableHelper is still unassigned. The
        // null check lets that call pass harmlessly, and init applies the colour once the helper
        // exists.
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
        // Filters are held by the drawable, so the background just set needs its own filter.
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
