/*
 * A seek bar whose progress drawable and thumb are both tinted with the same scheme colour through
 * multiply filters, chosen by the helper's paintable type. init applies the tint from each
 * constructor, and it is applied again whenever setColor is called. Tinting cannot be turned off,
 * because isPaintable always returns true and setPaintable does nothing.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.paintable;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

public class PaintableSeekBar extends AppCompatSeekBar implements Paintable {

    private PaintableHelper paintableHelper = new PaintableHelper();

    public PaintableSeekBar(Context context) {
        super(context);
        paintableHelper.init(context, null, this);
    }

    public PaintableSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintableHelper.init(context, attrs, this);
    }

    public PaintableSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paintableHelper.init(context, attrs, this);
    }

    @Override
    public void setColor() {
        if (paintableHelper != null) {
            // Each drawable is checked on its own. A bar without a thumb still gets its progress
            // drawable tinted, and the reverse also holds.
            if (getProgressDrawable() != null) {
                getProgressDrawable().setColorFilter(paintableHelper.getColor(getContext()), PorterDuff.Mode.MULTIPLY);
            }
            if (getThumb() != null) {
                getThumb().setColorFilter(paintableHelper.getColor(getContext()), PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    @Override
    public void setColor(ColorScheme colorScheme) {
        if (paintableHelper != null) {
            if (getProgressDrawable() != null) {
                // Both drawables use the colour for one paintable type, so the track and thumb
                // always match.
                getProgressDrawable().setColorFilter(colorScheme.getColor(paintableHelper.getPaintableType()), PorterDuff.Mode.MULTIPLY);
            }
            if (getThumb() != null) {
                getThumb().setColorFilter(colorScheme.getColor(paintableHelper.getPaintableType()), PorterDuff.Mode.MULTIPLY);
            }
        }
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
