/*
 * A plain view whose only painted part is its background drawable, tinted with MULTIPLY.
 * setColor() uses the helper color, and setColor(ColorScheme) uses the scheme color at the
 * helper's paintable type. Without a background, both calls do nothing. The view always reports
 * itself as paintable and ignores setPaintable, so Painter always paints it.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.paintable;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * View, that is paintable
 *
 * @see com.ixredex.tippspiel.game.tipster.friends2014.paintable.Paintable
 */
public class PaintableView extends View implements Paintable {

    // helper
    private PaintableHelper paintableHelper = new PaintableHelper();

    // region Constructor

    public PaintableView(@NonNull Context context) {
        super(context);

        // init
        paintableHelper.init(context, null, this);
    }

    public PaintableView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        paintableHelper.init(context, attrs, this);
    }

    public PaintableView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paintableHelper.init(context, attrs, this);
    }

    // endregion

    @Override
    public void setColor() {
        // Also returns for views without a background, because there is nothing to tint.
        if (paintableHelper == null || this.getBackground() == null) return;

        // set color for background
        this.getBackground().setColorFilter(paintableHelper.getColor(getContext()), PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public void setColor(ColorScheme colorScheme) {
        if (paintableHelper == null || this.getBackground() == null) return;

        // Which scheme index is used follows setPaintableType, read at paint time.
        this.getBackground().setColorFilter(colorScheme.getColor(paintableHelper.getPaintableType()), PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public void setPaintableType(int paintableType) {
        paintableHelper.setPaintableType(paintableType);
    }

    /**
     * Fixed true, so Painter never skips this view.
     */
    @Override
    public boolean isPaintable() {
        return true;
    }

    @Override
    public void setPaintable(boolean paintable) {
        return;
    }
}
