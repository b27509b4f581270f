/*
 * An edit text whose text, background tint, hint and left compound drawable come from
 * paintable-type slots. setColor() resolves them through PaintableHelper: the helper's default
 * color for the text, slot 0 for the left drawable, slot 2 for the hint and the helper's text-view
 * background color for the background. setColor(ColorScheme) sets only the text, from slot 1, and
 * the background, from slot 10. Both methods do nothing while paintable is false.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.paintable;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.ixredex.tippspiel.game.tipster.friends2014.widgets.ExtendedEditText;

public class PaintableExtendedEditText extends ExtendedEditText implements Paintable {

    private PaintableHelper paintableHelper = new PaintableHelper();
    private boolean paintable = true;

    public PaintableExtendedEditText(Context context) {
        super(context);
        paintableHelper.init(context, null, this);
    }

    public PaintableExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintableHelper.init(context, attrs, this);
    }

    public PaintableExtendedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paintableHelper.init(context, attrs, this);
    }

    @Override
    public void setColor() {
        if (isPaintable() && paintableHelper != null) {
            Drawable[] drawables = getCompoundDrawables();
            // Index 0 of getCompoundDrawables is the left drawable; the other three are left
            // untinted.
            if (drawables[0] != null) {
                drawables[0].setColorFilter(paintableHelper.getColor(getContext(), 0), PorterDuff.Mode.MULTIPLY);
            }

            setTextColor(paintableHelper.getColor(getContext()));
            if(getBackground() != null) {
                getBackground().setColorFilter(paintableHelper.getTextViewBackgroundColor(getContext()), PorterDuff.Mode.MULTIPLY);
            }
            setHintTextColor(paintableHelper.getColor(getContext(), 2));
        }
    }

    @Override
    public void setColor(ColorScheme colorScheme) {
        if (isPaintable() && paintableHelper != null) {
            // Uses fixed slots and ignores the configured paintable type. The hint and left
            // drawable keep whatever colors they had before.
            setTextColor(colorScheme.getColor(1));
            if(getBackground() != null) {
                getBackground().setColorFilter(colorScheme.getColor(10), PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    @Override
    public boolean isPaintable() {
        return paintable;
    }

    @Override
    public void setPaintable(boolean paintable) {
        this.paintable = paintable;
    }

    @Override
    public void setPaintableType(int paintableType) {
        paintableHelper.setPaintableType(paintableType);
    }

    /**
     * Stored in the helper separately from the paintable type. Nothing is repainted until setColor
     * runs.
     */
    public void setPaintableTypeBackground(int paintableType){
        paintableHelper.setPaintableBackgroundType(paintableType);
    }
}
