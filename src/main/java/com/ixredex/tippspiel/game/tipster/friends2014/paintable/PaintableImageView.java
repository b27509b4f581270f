/*
 * An image view that tints its image and its background separately with multiply filters. The
 * image uses the helper's main paintable type, and the background uses its background type. Both
 * setColor variants clear both filters when painting is off. Changing the paintable flag or the
 * image resource applies the current state again.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.paintable;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PaintableImageView extends AppCompatImageView implements Paintable {

    private PaintableHelper paintableHelper = new PaintableHelper();
    /**
     * This field is false while super(...) runs, so a setColor reached from the superclass
     * constructor would clear the filters. init applies the tint once this field is true.
     */
    private boolean paintable = true;

    public PaintableImageView(Context context) {
        super(context);
        paintableHelper.init(context, null, this);
    }

    public PaintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintableHelper.init(context, attrs, this);
    }

    public PaintableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paintableHelper.init(context, attrs, this);
    }

    @Override
    public void setColor() {
        if (isPaintable() && paintableHelper != null) {
            setColorFilter(paintableHelper.getColor(getContext()), PorterDuff.Mode.MULTIPLY);
            if (getBackground() != null) {
                // getTextViewBackgroundColor resolves the background type, the same type that
                // setColor(ColorScheme) reads, so both paths tint the background alike.
                getBackground().setColorFilter(paintableHelper.getTextViewBackgroundColor(getContext()), PorterDuff.Mode.MULTIPLY);
            }
        } else {
            // Passing null removes the filter, so the image and background show their own colours
            // again.
            setColorFilter(null);
            if (getBackground() != null) {
                getBackground().setColorFilter(null);
            }
        }
    }

    @Override
    public void setColor(ColorScheme colorScheme) {
        if (isPaintable() && paintableHelper != null) {
            setColorFilter(colorScheme.getColor(paintableHelper.getPaintableType()), PorterDuff.Mode.MULTIPLY);
            if (getBackground() != null) {
                getBackground().setColorFilter(colorScheme.getColor(paintableHelper.getPaintableTypeBackground()), PorterDuff.Mode.MULTIPLY);
            }
        } else {
            setColorFilter(null);
            if (getBackground() != null) {
                getBackground().setColorFilter(null);
            }
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        setColor();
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
