/*
 * A progress bar tinted from the colour scheme through a multiply filter on its progress drawable.
 * setColor(int) is a second path that sets the progress and indeterminate tint lists directly. The
 * no-argument setColor uses the helper's main paintable type, while setColor(ColorScheme) uses its
 * background type. Clearing the paintable flag removes the filter through setColor.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.paintable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class PaintableProgressBar extends ProgressBar implements Paintable {

    private PaintableHelper paintableHelper = new PaintableHelper();
    /**
     * Read by all three setColor methods. While it is false, the two filter-based variants clear
     * the progress drawable's filter.
     */
    private boolean paintable = true;

    public PaintableProgressBar(Context context) {
        super(context);
        paintableHelper.init(context, null, this);
    }

    public PaintableProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintableHelper.init(context, attrs, this);
    }

    public PaintableProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paintableHelper.init(context, attrs, this);
    }

    /**
     * Every caller of getProgress receives getMax(), whatever progress value was set.
     */
    @Override
    public synchronized int getProgress() {
        return getMax();
    }

    @Override
    public void setColor() {
        if (isPaintable() && paintableHelper != null) {
            if (getProgressDrawable() != null) {
                getProgressDrawable().setColorFilter(paintableHelper.getColor(getContext()), PorterDuff.Mode.MULTIPLY);
            }
        } else {
            if (getProgressDrawable() != null) {
                getProgressDrawable().setColorFilter(null);
            }
        }
    }

    @Override
    public void setColor(ColorScheme colorScheme) {
        if (isPaintable() && paintableHelper != null) {
            if (getProgressDrawable() != null) {
                getProgressDrawable().setColorFilter(colorScheme.getColor(paintableHelper.getPaintableTypeBackground()), PorterDuff.Mode.MULTIPLY);
            }
        } else {
            if (getProgressDrawable() != null) {
                getProgressDrawable().setColorFilter(null);
            }
        }
    }

    /**
     * SRC_IN replaces the drawable's colours with the given colour and keeps only its alpha,
     * unlike the MULTIPLY filter used elsewhere. When paintable is false, nothing changes and
     * earlier tints stay.
     */
    public void setColor(int color) {
        if (paintable) {
            setProgressTintMode(PorterDuff.Mode.SRC_IN);
            setProgressTintList(ColorStateList.valueOf(color));
            setIndeterminateTintMode(PorterDuff.Mode.SRC_IN);
            setIndeterminateTintList(ColorStateList.valueOf(color));
        }
    }

    @Override
    public boolean isPaintable() {
        return paintable;
    }

    @Override
    public void setPaintable(boolean paintable) {
        this.paintable = paintable;
        setColor();
    }

    @Override
    public void setPaintableType(int paintableType) {
        paintableHelper.setPaintableType(paintableType);
    }
}
